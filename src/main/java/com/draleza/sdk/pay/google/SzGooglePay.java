/*
 * Runs Google Play in-app purchases through one shared IabHelper and reports results through the
 * base class's callPayFail and callPaySuccessful. A purchase runs in this order: pay checks SDK
 * and login state, and setUpPay readies the helper. checkOrderState settles owned purchases first,
 * then the product's price and currency are queried. SzPayAssistance creates a server order, and
 * the purchase flow runs with that order as payload. verifyDeveloperPayload has the server check
 * the purchase before consumeOrder consumes it. The finishAsync flag allows one helper operation
 * at a time, and release drops the helper so the next call builds a new one.
 */
package com.draleza.sdk.pay.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.draleza.sdk.SzApplication;
import com.draleza.sdk.SzSDK;
import com.draleza.sdk.core.SzConst;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.pay.SzPay;
import com.draleza.sdk.modules.pay.google.SzAbsGooglePay;
import com.draleza.sdk.pay.google.util.IabHelper;
import com.draleza.sdk.pay.google.util.IabResult;
import com.draleza.sdk.pay.google.util.Inventory;
import com.draleza.sdk.pay.google.util.Purchase;
import com.draleza.sdk.pay.google.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SzGooglePay extends SzAbsGooglePay {
    /**
     * Lazily created singleton; volatile so the double-checked lock in getInstance publishes a
     * fully built object.
     */
    private volatile static SzGooglePay googlePay = null;
    public static final String PLATFORM_GOOGLE_PAY = "GOOGLEPAY";
    private IabHelper mHelper;
    /**
     * True when no IabHelper operation is pending; each async step sets it false before starting
     * and back to true in its callback, and while it is false later steps return without acting or
     * calling back.
     */
    private boolean finishAsync = true;
    /**
     * Request code given to launchPurchaseFlow; the helper matches it when onActivityResult
     * forwards the purchase result.
     */
    private static final int RC_REQUEST = 887;
    private SzPayAssistance assistance;
    /**
     * Product and server order id of the last created order, kept so wasterOrder can report them
     * after a failed purchase.
     */
    private String proId;
    private String szOrderId;

    private SzGooglePay() {
        assistance = new SzPayAssistance();
    }

    public static SzGooglePay getInstance() {
        if (googlePay == null) {
            synchronized (SzGooglePay.class) {
                if (googlePay == null) {
                    googlePay = new SzGooglePay();
                }
            }
        }
        return googlePay;
    }


    /**
     * Tells the caller whether the helper is ready for queries and purchases.
     */
    private interface onSetUpListener {
        void onComplete(boolean succ);
    }

    /**
     * Creates the helper on first use and starts setup only if it is not done yet. A finished
     * setup calls back true at once, and missing Play services calls back false. If another
     * operation is pending, the listener is not called at all.
     */
    private void setUpPay(final Activity activity, final onSetUpListener listener) {
        if (null == mHelper) {
            // Built with the application context, not the activity, and with the key read from the
            // string resource named Base_64_RSA.
            mHelper = new IabHelper(SzApplication.getInstance(), SzResourceManage.findStringByName("Base_64_RSA"));
            mHelper.enableDebugLogging(SzConst.LOG_OPEN);
        }
        if (mHelper.mSetupDone == false) {
            if (isHaveGooglePlay(activity)) {
                if (finishAsync) {
                    finishAsync = false;
                    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) {
                            finishAsync = true;
                            if (result.isSuccess()) {
                                listener.onComplete(true);
                            } else {
                                // A failed setup disposes the helper so the next call starts over;
                                // for response code 9 the listener is not told of the failure.
                                release();
                                if (result.getResponse() != 9) {
                                    listener.onComplete(false);
                                }
                            }
                        }
                    });
                }
            } else {
                listener.onComplete(false);
            }
        } else {
            listener.onComplete(true);
        }
    }

    @Override
    protected void init(final Activity activity, final String productID) {
        setUpPay(activity, new onSetUpListener() {
            @Override
            public void onComplete(boolean succ) {
                if (succ) {
                    checkOrderThenPay(activity, productID);
                } else {
                    sendUnSupPayCallBack("SzGooglePay 初始化出错,本机型不支持支付");
                    SzException.saveLog("SzGooglePay 初始化出错,本机型不支持支付");
                }
            }
        });
    }

    /**
     * checkOrderState calls back only when no purchases are owned or the query failed, so an owned
     * purchase keeps a new one from starting. After that, details are queried for this single
     * product, and its currency and integer price go on to order creation.
     */
    private void checkOrderThenPay(final Activity activity, final String productID) {
        checkOrderState(new ActionCompletelistener() {
            @Override
            public void onComplete() {
                if (finishAsync) {
                    finishAsync = false;
                    List<String> skuList = new ArrayList<String>(1);
                    skuList.add(productID);
                    mHelper.queryInventoryAsync(true, skuList, new IabHelper.QueryInventoryFinishedListener() {
                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                            finishAsync = true;
                            if (result.isSuccess()) {
                                SkuDetails skuDetails = inv.getSkuDetails(productID);
                                if (skuDetails != null) {
                                    String currency = skuDetails.getCurrentcy();
                                    String price = skuDetails.getPriceInt();
                                    creatSzOrder(activity, productID, currency, price);
                                } else {
                                    SzResponse response = new SzResponse();
                                    response.timestamp = (int) SzUtility.getTimestamp();
                                    response.code = 11001;
                                    response.msg = productID + "不存在,请确实该商品是否存在,result:" + result.getMessage();
                                    callPayFail(response);
                                }
                            } else {
                                SzResponse response = new SzResponse();
                                response.timestamp = (int) SzUtility.getTimestamp();
                                response.code = 11002;
                                response.msg = productID + "查询失败,result:" + result.getMessage();
                                callPayFail(response);
                            }

                        }
                    });
                }
            }
        }, activity);
    }

    @Override
    public void pay(Activity activity, String productID) {
        if (!SzSDK.isInit()) {
            SzLogger.debug("SzSDK未初始化成功,请先调用SzSdk.init(Activity activity, String cpId, String cpKey, int gameId)方法初始化");
            sendUnSupPayCallBack("SzSDK未初始化成功,请先调用SzSdk.init(Activity activity, String cpId, String cpKey, int gameId)方法初始化");
        } else if (SzUtility.checkNull(SzSettingDm.getSdkId())) {
            SzLogger.debug("SzSDK用户未登录");
            sendUnSupPayCallBack("SzSDK用户未登录");
        } else {
            init(activity, productID);
        }
    }

    /**
     * Gets an order id from the server, then starts the purchase with a payload JSON holding
     * sdk_id and szOrder_id. verifyDeveloperPayload reads those two keys back, so the names must
     * stay in step. A reply without sz_order_id fails with code 990 on the server's response
     * object.
     */
    private void creatSzOrder(final Activity activity, final String productID, final String currency, String price) {
        assistance.createSzOrderId(productID, price, currency, PLATFORM_GOOGLE_PAY, new SzCallBack() {
            @Override
            public void onSuccess(SzResponse response) {
                try {
                    // Saved before the purchase starts so a failed purchase can waste this order.
                    proId = productID;
                    szOrderId = response.response.getString("sz_order_id");
                    JSONObject object = new JSONObject();
                    object.put("sdk_id", SzSettingDm.getSdkId());
                    object.put("szOrder_id", szOrderId);
                    pay(activity, productID, object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    response.code = 990;
                    callPayFail(response);
                }
            }

            @Override
            public void onError(SzResponse response) {
                callPayFail(response);
            }
        });
    }

    /**
     * Opens the store's purchase screen; its result arrives only after the host activity forwards
     * onActivityResult to this class.
     */
    private void pay(final Activity activity, final String productID, final String payload) {
        if (finishAsync) {
            finishAsync = false;
            mHelper.launchPurchaseFlow(activity, productID, RC_REQUEST,
                    new IabHelper.OnIabPurchaseFinishedListener() {
                        @Override
                        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                            finishAsync = true;
                            // release may have disposed the helper while the purchase screen was
                            // open; the result is then dropped.
                            if (mHelper != null) {
                                if (result.isFailure()) {
                                    SzResponse response = new SzResponse();
                                    response.timestamp = (int) SzUtility.getTimestamp();
                                    // A failed purchase is reported with code 11000, and the saved
                                    // order is then sent to the waste_order request.
                                    response.code = 11000;
                                    response.msg = result.toString();
                                    callPayFail(response);
                                    SzLogger.debug("购买失败: " + result
                                            + "   purchase:" + purchase);
                                    wasterOrder();
                                } else {
                                    SzLogger.debug("购买完成:" + purchase.toString());
                                    // Success is not reported yet; the server must confirm the
                                    // purchase first.
                                    verifyDeveloperPayload(purchase, activity);
                                }
                            }
                        }
                    }, payload);
        }
    }

    @Override
    public void checkOrder(final Activity activity) {
        setUpPay(activity, new onSetUpListener() {
            @Override
            public void onComplete(boolean succ) {
                if (succ) {
                    checkOrderState(new ActionCompletelistener() {
                        @Override
                        public void onComplete() {
                            if (SzPay.getPayCallBack() != null) {
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("timestamp", (int) SzUtility.getTimestamp());
                                    jsonObject.put("msg", "未查询到需要修复的订单");
                                    jsonObject.put("code", 834);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                SzPay.getPayCallBack().onCallBack(jsonObject.toString());
                            }
                        }
                    }, activity);
                } else {
                    SzLogger.debug("GooglePay未初始化或初始化失败");
                    sendUnSupPayCallBack("GooglePay未初始化或初始化失败");
                }
            }
        });
    }


    @Override
    public void checkOrderState(final ActionCompletelistener completelistener, final Activity activity) {
        if ((mHelper != null) && (mHelper.mSetupDone)) {
            if (finishAsync) {
                finishAsync = false;
                mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
                    public void onQueryInventoryFinished(IabResult result,
                                                         Inventory inventory) {
                        finishAsync = true;
                        if (mHelper != null) {
                            if (result.isFailure()) {
                                SzLogger.debug("Failed to query inventory: " + result);
                                completelistener.onComplete();
                            } else {
                                List<Purchase> purchases = inventory.getAllPurchases();
                                int size = purchases.size();
                                SzLogger.debug("查询到订单数目:" + size);
                                if (size > 0) {
                                    for (int i = 0; i < size; i++) {
                                        Purchase purchase = purchases.get(i);
                                        SzLogger.debug("查询到订单:" + purchase.toString());
                                        verifyDeveloperPayload(purchase, activity);
                                    }
                                } else {
                                    completelistener.onComplete();
                                }
                            }
                        }
                    }

                });
            }
        }
    }


    /**
     * Consumes the purchase, then reports the server's verdict whether or not consuming succeeded.
     * A verified order is reported with a result rebuilt from the server's fields plus pay_type
     * GOOGLEPAY; a JSONException keeps only the keys put so far. An unverified order is reported
     * as a failure.
     */
    private void consumeOrder(final Purchase purchase, final SzResponse response, final boolean checkOrderSuc) {
        if (finishAsync) {
            finishAsync = false;
            mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    SzLogger.debug("onConsumeFinished:" + purchase.toString());
                    finishAsync = true;
                    if (result.isSuccess()) {
                        SzLogger.debug("Success to onConsumeFinished: " + result);
                    } else {
                        SzLogger.debug("Failed to onConsumeFinished: " + result);
                    }
                    if (checkOrderSuc) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            JSONObject object = response.response;
                            jsonObject.put("sdk_id", object.getString("sdk_id"));
                            jsonObject.put("game_id", object.getInt("game_id"));
                            jsonObject.put("code", response.code);
                            jsonObject.put("msg", response.msg);
                            jsonObject.put("timestamp", response.timestamp);
                            jsonObject.put("game_product_id", object.getString("game_product_id"));
                            jsonObject.put("sz_order_id", object.getString("sz_order_id"));
                            jsonObject.put("pay_type", PLATFORM_GOOGLE_PAY);
                            jsonObject.put("currency", object.getString("currency"));
                            jsonObject.put("amount", object.getString("amount"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        response.response = jsonObject;
                        callPaySuccessful(response);
                    } else {
                        callPayFail(response);
                    }
                }
            });
        }
    }

    /**
     * Reads sdk_id and szOrder_id from the payload; if it does not parse, both stay empty and are
     * still sent. Server errors 10000, 10001 and 824 are reported without consuming, so the
     * purchase stays owned and a later checkOrderState finds it again. Any other error consumes it
     * and reports failure.
     */
    private void verifyDeveloperPayload(final Purchase purchase, final Activity activity) {
        String payload = purchase.getDeveloperPayload();
        String sdkId = "";
        // Local variable, separate from the field of the same name.
        String szOrderId = "";
        try {
            JSONObject object = new JSONObject(payload);
            sdkId = object.getString("sdk_id");
            szOrderId = object.getString("szOrder_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        assistance.checkOrder(szOrderId, sdkId, purchase.getSku(), purchase.getOrderId(), PLATFORM_GOOGLE_PAY,
                purchase.getPackageName(), purchase.getToken(), new SzCallBack() {
                    @Override
                    public void onSuccess(SzResponse response) {
                        consumeOrder(purchase, response, true);
                    }

                    @Override
                    public void onError(SzResponse response) {
                        if (response.code == 10000 || response.code == 10001 || response.code == 824) {
                            callPayFail(response);
                        } else {
                            consumeOrder(purchase, response, false);
                        }
                    }
                });
    }

    /**
     * Reports the order saved by creatSzOrder as wasted; the reply is ignored either way.
     */
    private void wasterOrder() {
        assistance.wasteOrder(szOrderId, proId, PLATFORM_GOOGLE_PAY, new SzCallBack() {
            @Override
            public void onSuccess(SzResponse response) {
            }

            @Override
            public void onError(SzResponse response) {
            }
        });
    }

    @Override
    public void release() {
        if (mHelper != null) {
            mHelper.dispose();
        }
        mHelper = null;
        finishAsync = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((mHelper != null) && mHelper.mSetupDone) {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * True only for ConnectionResult.SUCCESS; any other status counts as unavailable.
     */
    protected boolean isHaveGooglePlay(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(context);
        return (resultCode == ConnectionResult.SUCCESS);
    }

    /**
     * Shared failure for unsupported or not-ready cases, always with code 11003.
     */
    protected void sendUnSupPayCallBack(String msg) {
        SzResponse response = new SzResponse();
        response.timestamp = (int) SzUtility.getTimestamp();
        response.code = 11003;
        response.msg = msg;
        callPayFail(response);
    }
}
