/*
 * Runs SDK start-up and keeps the session's identity state: CP id, key, game id, user id,
 * registration time, session id and whether start-up succeeded. init stores the credentials, makes
 * a session id, then either reports success at once if already connected or calls initSdk, which
 * posts a signed request to the update server. The reply's data object goes to
 * SzOpenApiConfig.parseConfig; on success the SDK is marked connected and buffered logs are
 * resent, otherwise a blocking retry dialog reruns initSdk. Network and parse callbacks move their
 * UI work to the main thread.
 */
package com.draleza.sdk.core.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.logger.SzAbstractFileLogger;
import com.draleza.sdk.core.request.SzRequest;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.ui.SzTwoBtnDia;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzTip;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.dataanalytics.SzAbsDataAnalyticsSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: Mainly to do the initialization operation
 */
public class SzOpenApi extends SzAbstractApi {

    /**
     * Volatile so the double-checked locking in getInstance cannot publish a half-built instance
     * to another thread.
     */
    private static volatile SzOpenApi instance = null;

    /**
     * The status of SDK is initialized
     */
    private Boolean connected = false;

    /**
     * These three start from stored config when the singleton is built; the getters reload them
     * again if they are still empty.
     */
    public String cpId = SzSdkConfigDm.getCpId();

    public String cpKey = SzSdkConfigDm.getCpKey();

    public int gameId = SzSdkConfigDm.getGameId();

    protected String sessionId;

    private String userId = null;

    private long registrationTime;

    public static SzOpenApi getInstance() {
        if (instance == null) {
            synchronized (SzOpenApi.class) {
                if (instance == null) {
                    instance = new SzOpenApi();
                }
            }
        }
        return instance;
    }

    // Private constructor for the singleton
    private SzOpenApi() {
        super();
        // User id and registration time are restored from saved settings, so they survive a
        // restart until setUserId or setRegisterTime replace them.
        userId = SzSettingDm.getUid(SzApplication.getInstance());
        registrationTime = SzSettingDm.getUidTime(SzApplication.getInstance());
    }


    /**
     * To get CP Id
     */
    public String getCpId() {
        // Reloads from stored config only when the field is null or empty per SzUtility.checkNull;
        // a non-empty value is returned as is.
        if (SzUtility.checkNull(cpId)) {
            cpId = SzSdkConfigDm.getCpId();
        }
        return cpId;
    }

    /**
     * To set CP Id
     */
    public void setCpId(String cpId) {
        this.cpId = cpId;
        SzSdkConfigDm.setCpId(cpId);
    }

    /**
     * To get CP Key
     */
    public String getCpKey() {
        if (SzUtility.checkNull(cpKey)) {
            cpKey = SzSdkConfigDm.getCpKey();
        }
        return cpKey;
    }

    /**
     * To set CP Key
     */
    public void setCpKey(String cpKey) {
        this.cpKey = cpKey;
        SzSdkConfigDm.setCpKey(cpKey);
    }

    /**
     * To set your GameId
     */
    public void setGameId(int mGameId) {
        gameId = mGameId;
        SzSdkConfigDm.setGameId(gameId);
    }

    /**
     * To get GameId
     */
    public int getGameId() {
        // Zero counts as unset, so a real game id of 0 always triggers a reload from stored
        // config.
        if (gameId == 0) {
            gameId = SzSdkConfigDm.getGameId();
        }
        return gameId;
    }

    /**
     * To set User Id
     */
    public void setUserId(String uid) {
        SzSettingDm.setUid(SzApplication.getInstance(), uid);
        userId = uid;
    }

    /**
     * To get User Id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * To set user registration time
     * @param registerTime
     */
    public void setRegisterTime(long registerTime) {
        SzSettingDm.setUidTime(SzApplication.getInstance(), registerTime);
        this.registrationTime = registerTime;
    }

    /**
     * To get user registration time
     */
    public long getRegisterTime() {
        return registrationTime;
    }

    /**
     * To set initialize the status, you can re initialize after failure
     */
    private void setConnected(Boolean cn) {
        connected = cn;
    }

    /**
     * To get initialize the status, you can re initialize after failure
     */
    public Boolean getConnected() {
        return connected;
    }


    /**
     * To initialize cpid and cpKey must be set before initialization, otherwise, the string will be wrong
     */
    public void init(Activity context, String cpid, String cpkey, int mGameId) throws Exception {
        //To set cpid
        setCpId(cpid);
        //To set cpkey
        setCpKey(cpkey);
        //To set gameId
        setGameId(mGameId);

        // The session id is regenerated on every init call, even when already connected.
        sessionId = SzUtility.genStatisticsSessionID(context);
        // Once a start-up has succeeded, a later init skips the network call and only fires the
        // success callback and resends logs.
        if (connected) {
            SzCallBackManage.callSdkInitSuccessful();
            reSendLog();
        } else {
            initSdk(context);
        }
    }

    public void updataSessionId(Context context) {
        sessionId = SzUtility.genStatisticsSessionID(context);
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * SDK initialization
     * @param ac
     */
    public void initSdk(final Activity ac) throws Exception {

        // The same timestamp string goes into both the timestamp field and the sign, so the server
        // can check the signature against the sent value.
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        //Interface route
        String[] ct = {"user", "update_version"};
        //Interface parameters
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("cp_id", cpId);
                put("timestamp", timestamp);
                put("sign", SzUtility.getSign(cpId, timestamp, cpKey));
                put("game_id", String.valueOf(gameId));
            }
        };
        final SzTip szTip = new SzTip();
        // The progress indicator is closed in the success branch's main-thread task but not in
        // onError.
        szTip.showWaitProgress(ac);
        netTool.doPost(new SzRequest(SzOpenApiConfig.getInstance().getApiServerUpdata(), ct, params), new SzCallBack() {
            @Override
            public void onSuccess(final SzResponse response) {
                String ex = "";
                boolean bufParseSuc = false;
                try {
                    // A missing data object or any exception from parseConfig leaves bufParseSuc
                    // false and keeps the exception message for the failure response.
                    JSONObject objData = response.response.getJSONObject("data");
                    bufParseSuc = SzOpenApiConfig.getInstance().parseConfig(objData);
                } catch (Exception e) {
                    ex = e.getMessage();
                    SzException.saveLog("SzOpenApi::connect:"+e.toString());
                }

                // Copied into finals so the anonymous Runnable below can capture them.
                final String bufException = ex;
                final boolean configParsed = bufParseSuc;
                SzOpenApi.this.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        szTip.disWaitProgress();
                        if (configParsed) {
                            // Set only here, after the config has parsed, so a failed parse keeps
                            // the SDK unconnected and retryable.
                            SzOpenApi.getInstance().setConnected(true);
                            SzCallBackManage.callSdkInitSuccessful(response);
                            reSendLog();
                        } else {
                            // This local response hides the server reply and carries code 990 and
                            // the parse error message to the failure callback and dialog.
                            SzResponse response = new SzResponse();
                            response.code = 990;
                            response.msg = bufException;
                            showReInitDialog(ac, response);
                        }
                    }
                });
            }

            @Override
            public void onError(final SzResponse response) {
                SzOpenApi.this.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        szTip.showFailToast(SzResourceManage.findDefaultLocStringByName("error_net"));
                        // A network error after an earlier successful start-up shows only the
                        // toast, with no retry dialog.
                        if (!SzOpenApi.getInstance().connected) {
                            showReInitDialog(ac, response);
                        }
                    }
                });
            }
        });
    }

    /**
     * To upload log
     * @param logContentsJStr
     */
    public void sendLog(String logContentsJStr, SzCallBack callBack) throws Exception {
        // Throws if logContentsJStr is not a valid JSON object, before any request is built.
        final JSONObject object = new JSONObject(logContentsJStr);
        //Interface route
        String[] ct = {"logs"};
        //Interface parameters
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                // contents is sent as a Map, or as null if jsonToMap could not reparse it.
                put("contents", jsonToMap(object));
                put("access_token", SzOpenApiConfig.getInstance().getLogAccessToken());
            }
        };
        netTool.doPost(new SzRequest(ct, params), callBack);
    }

    /**
     * To show the refresh dialog
     * @param ac
     */
    private void showReInitDialog(final Activity ac, final SzResponse szResponse) {
        // The failure callback fires before the dialog appears, so the caller hears of each failed
        // attempt, including each failed retry.
        SzCallBackManage.callSdkInitFail(szResponse);
        final SzTwoBtnDia tipDia = new SzTwoBtnDia(ac);
        tipDia.setCancelable(false);
        tipDia.leftBtn.setText(SzResourceManage.findDefaultLocStringByName("re_try"));
        tipDia.rightBtn.setVisibility(View.GONE);
        tipDia.line.setVisibility(View.GONE);
        tipDia.tipsTx.setText(SzResourceManage.findDefaultLocStringByName("fail_to_initialize"));
        tipDia.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDia.cancel();
                // Retry starts a fresh initSdk with the same Activity; an exception here is only
                // logged, leaving the dialog closed and nothing further shown.
                try {
                    initSdk(ac);
                } catch (Exception e) {
                    SzException.saveLog("SzOpenApi::showReInitDialog:"+e.toString());
                    e.printStackTrace();
                }
            }
        });
        tipDia.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDia.cancel();
                SzCallBackManage.callSdkInitFail(szResponse);
            }
        });
        tipDia.closeBtn.setVisibility(View.INVISIBLE);
        tipDia.setCancelable(false);
        tipDia.show();
    }

    private void reSendLog() {
        // Either the analytics module or its file logger may be absent; then resending is skipped
        // without error.
        SzAbsDataAnalyticsSDK abs = SzModulesManage.getAbsSzDataAnalyticsSDK();
        if (null != abs) {

            SzAbstractFileLogger absSzDataAnalytics = abs.getAbsSzDataAnalytics();
            if (null != absSzDataAnalytics) {
                absSzDataAnalytics.reSendLogFromLogFile();
            }
        }
    }
}
