/*
 * Asks the server for the newest patch; when its version differs from the last one handed over,
 * downloads the file, passes it to Tinker and records that version. The record lives in its own
 * preferences file, so each version is fetched once. Nothing runs until the SDK is initialised,
 * and server errors are ignored.
 */
package com.draleza.sdk.tinker;

import android.content.Context;
import android.content.SharedPreferences;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.SzSDK;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.request.SzFileLoader;
import com.draleza.sdk.core.request.SzNetTool;
import com.draleza.sdk.core.request.SzRequest;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzUtility;
import com.tencent.tinker.TingConfig;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 补丁检查: 向服务器查询本版本的最新补丁, 下载后交给Tinker安装
 */
public class TinkerManage {
    private static final String FILE_NAME = "sz_tinker";
    private static final String PATCH_VERSION = "patch_version";

    public static void checkPatchVer() {
        if (!SzSDK.isInit()) {
            return;
        }
        final SzFileLoader fileLoader = new SzFileLoader();
        // One timestamp is reused for both the timestamp field and the sign so the two agree.
        final String timestamp = String.valueOf(SzUtility.getTimestamp());
        final SzOpenApi openApi = SzOpenApi.getInstance();
        String[] api = {"user", "get_patch"};
        // Double-brace initialisation builds an anonymous HashMap subclass; if signing throws, the
        // error is logged and the request goes out without a sign field.
        Map<String, Object> params = new HashMap<String, Object>() {
            {
                put("cp_id", openApi.getCpId());
                put("game_id", openApi.getGameId() + "");
                put("tinker_id", TingConfig.TINKER_ID);
                put("platform", TingConfig.PLATFORM);
                put("timestamp", timestamp);
                try {
                    put("sign", SzUtility.getSign(openApi.getCpId(), timestamp, openApi.getCpKey()));
                } catch (Exception e) {
                    SzException.saveLog("TinkerManage::checkPatchVer:" + e.toString());
                }
            }
        };
        SzNetTool.getInstance().doPost(new SzRequest(api, params), new SzCallBack() {
            @Override
            public void onSuccess(SzResponse response) {
                JSONObject data = response.response.optJSONObject("data");
                final String version = data == null ? "" : data.optString("version");
                // Stops when SzUtility.checkNull flags the version or it equals the stored patch
                // version: stored "3" with server "3" fetches nothing, while server "4" proceeds.
                if (SzUtility.checkNull(version) || version.equals(getPatchVersion())) {
                    return;
                }
                fileLoader.asynDownloadFile(data.optString("url"), new SzFileLoader.SzFileLoaderLis() {
                    @Override
                    public void onSuccess(File file, String requestUrl) {
                        SzLogger.debug("TinkerManage: patch " + version + " downloaded");
                        TinkerInstaller.onReceiveUpgradePatch(SzApplication.getInstance(), file.getAbsolutePath());
                        // Saved once Tinker has received the patch path, before any install
                        // result; a failed download saves nothing, so the next check tries that
                        // version again.
                        getSetDm().edit().putString(PATCH_VERSION, version).commit();
                    }

                    @Override
                    public void onFailure(String requestUrl) {
                        SzLogger.debug("TinkerManage: patch download failed " + requestUrl);
                    }
                });
            }

            @Override
            public void onError(SzResponse response) {
            }
        });
    }

    /**
     * A file separate from SzSdkConfigDm's, holding only the patch version string.
     */
    private static SharedPreferences getSetDm() {
        return SzApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static String getPatchVersion() {
        return getSetDm().getString(PATCH_VERSION, "");
    }
}
