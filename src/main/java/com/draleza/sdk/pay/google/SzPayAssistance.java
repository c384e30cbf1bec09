/*
 * Signs and posts the SDK's payment requests: creating an order, checking a store purchase against
 * it, and marking an order wasted. Each method builds a parameter map, adds a sign from
 * createOrderSign, posts it with netTool under a two-part api name, and passes the reply to the
 * caller's callback through callSuccessInMainThread or callErrorInMainThread.
 */
package com.draleza.sdk.pay.google;

import com.draleza.sdk.core.api.SzAbstractApi;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.request.SzRequest;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SzPayAssistance extends SzAbstractApi {

    /**
     * Takes the getMD5 value of a fixed string and the getSign value of the arguments, then
     * inserts the first half of the second into the middle of the first. For lengths 32 and 32,
     * the first 16 characters of sms2 go in at index 16, giving 48 characters. Argument order
     * differs per request and changes the result. On any exception it saves a log and returns what
     * was built so far, which may be empty.
     */
    private String createOrderSign( String... args) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            String sms = SzUtility.getMD5("YOUR_ORDER_SIGN_KEY");
            String sms2 = SzUtility.getSign(args);
            //在sms的中间位置插入sms2的前一半
            stringBuilder.append(sms);
            stringBuilder.insert(sms.length() / 2, sms2.substring(0, sms2.length() / 2));
        } catch (Exception e) {
            e.printStackTrace();
            SzException.saveLog("SzPayAssistance::createOrderSign:"+e.toString());
        }
        return  stringBuilder.toString();
    }

    /**
     * Sent before the purchase starts; the reply's sz_order_id goes into the purchase payload.
     * Quantity is fixed at one and client_type at 1, and the sign covers sdk id, game id, product,
     * price and currency in that order.
     */
    public void createSzOrderId(final String proId, final String price, final String currency, final String platformType, final SzCallBack callback) {
        final String[] apiNames = {"pay", "new_order"};
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("sdk_id", SzSettingDm.getSdkId());
                put("game_id", SzOpenApi.getInstance().gameId + "");
                put("game_product_id", proId);
                put("game_product_total", "1");
                put("amount", price);
                put("currency", currency);
                put("platform_id", platformType);
                put("client_type", 1);
                put("sign",  createOrderSign(SzSettingDm.getSdkId(), SzOpenApi.getInstance().gameId + "",proId, price, currency));
            }
        };
        netTool.doPost(new SzRequest(apiNames, params), new SzCallBack() {
            @Override
            public void onSuccess(SzResponse response) {
                callSuccessInMainThread(callback, response);
            }

            @Override
            public void onError(SzResponse r) {
                callErrorInMainThread(callback, r);
            }
        });

    }

    /**
     * Sends the store's order id and, as a JSON string in extend_param, the package name, product
     * id and purchase token for the server to verify. A JSONException while filling extend leaves
     * only the keys put so far.
     */
    public void checkOrder(final String sz_order_id, final String sdk_id, final String proId, final String platFormOrderId, final String platformType, final String packageName, final String payToken, final SzCallBack callback) {
        final JSONObject extend = new JSONObject();
        try {
            extend.put("packageName", packageName);
            extend.put("productId", proId);
            extend.put("purchaseToken", payToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String[] apiNames = {"pay", "check_order"};
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("sdk_id", sdk_id);
                put("sz_order_id", sz_order_id);
                put("game_id", SzOpenApi.getInstance().gameId + "");
                put("game_product_id", proId);
                put("platform_order_id", platFormOrderId);
                put("platform_id", platformType);
                put("extend_param", extend.toString());
                put("cp_id", SzOpenApi.getInstance().cpId);
                put("sign",  createOrderSign(SzSettingDm.getSdkId(), SzOpenApi.getInstance().gameId + "",proId, platformType, sz_order_id));
            }
        };
        netTool.doPost(new SzRequest(apiNames, params), new SzCallBack() {
            @Override
            public void onSuccess(SzResponse response) {
                callSuccessInMainThread(callback, response);
            }

            @Override
            public void onError(SzResponse r) {
                callErrorInMainThread(callback, r);
            }
        });

    }

    /**
     * Marks an order wasted after a failed purchase; here the sign puts sz_order_id second, right
     * after the sdk id.
     */
    public void wasteOrder(final String sz_order_id, final String proId, final String platformType, final SzCallBack callback) {
        final String[] apiNames = {"pay", "waste_order"};
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("sdk_id", SzSettingDm.getSdkId());
                put("sz_order_id", sz_order_id);
                put("game_id", SzOpenApi.getInstance().gameId + "");
                put("game_product_id", proId);
                put("platform_id", platformType);
                put("sign",  createOrderSign(SzSettingDm.getSdkId(),sz_order_id, SzOpenApi.getInstance().gameId + "", proId, platformType));
            }
        };
        netTool.doPost(new SzRequest(apiNames, params), new SzCallBack() {
            @Override
            public void onSuccess(SzResponse response) {
                callSuccessInMainThread(callback, response);
            }

            @Override
            public void onError(SzResponse r) {
                callErrorInMainThread(callback, r);
            }
        });
    }
}
