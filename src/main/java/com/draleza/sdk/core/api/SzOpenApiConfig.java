/*
 * Holds the service configuration returned by the update endpoint and serves it to the rest of the
 * SDK. parseConfig reads each expected field from the server's data object, stores each one
 * through SzSdkConfigDm, keeps a few in memory, and last records the API server address. Getters
 * return the in-memory value and fall back to stored config when it is empty, so values last until
 * the next parse. Both server addresses get the API version segment appended.
 */
package com.draleza.sdk.core.api;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.SzConst;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.model.SzLanguage;
import com.draleza.sdk.core.utility.SzLanguageManage;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.core.utility.SzUtility;

import org.json.JSONObject;

/**
 * Service configuration
 */
public enum SzOpenApiConfig {
    /**
     * Only one instance
     */
    INSTANCE;

    /**
     * In-memory copies filled by parseConfig or loaded on first access from SzSdkConfigDm;
     * setApiServer and the setters below keep both copies in step.
     */
    private String apiServer;
    private String logAccessToken;
    private String timeZone;
    private String state;

    public static SzOpenApiConfig getInstance() {
        return INSTANCE;
    }

    public boolean setApiServerUpdata(String apiServerUpdata) {
        return SzSdkConfigDm.setApiServiceUpdata(apiServerUpdata);
    }

    /**
     * Access the address of the background service
     */
    public String getApiServerUpdata() {
        // The stored base must end with a slash; the version and another slash are appended,
        // giving "<base>2.1/" with the current API_SERVER_VERSION.
        return SzSdkConfigDm.getApiServiceUpdata() + SzConst.API_SERVER_VERSION + "/";
    }

    /**
     * Parses the configuration returned by the server
     *
     * @param obj
     * @return
     */
    public boolean parseConfig(JSONObject obj) throws Exception {

        // getString throws on any missing key, so a partial reply stops part-way: fields already
        // stored stay changed, but the API server is not updated and initSdk treats the start-up
        // as failed.
        setMinVersion(obj.getString("MinVersion"));
        setVersion(obj.getString("Version"));
        setState(obj.getString("State"));
        setAppName(obj.getString("AppName"));
        setLogAccessToken(obj.getString("LogAccessToken"));
        setIpUrl(obj.getString("IPURL"));
        setTimeZone(obj.getString("timezone"));
        setGoogleUrl(obj.getString("google"));
        setTwitterUrl(obj.getString("twitter"));
        setFaceBookUrl(obj.getString("facebook"));
        setWebUrl(obj.getString("WebUrl"));
        setFacebookAppId(obj.getString("FacebookAppId"));
        setTwitterKey(obj.getString("consumer_key"));
        setTwitterSecret(obj.getString("consumer_secret"));
        setGooglePlayLicenseKey(obj.getString("GooglePlayLicenseKey"));
        setSupEmail(obj.getString("emails"));

        // When the returned server differs from the last one, ignoring case, all saved settings
        // are wiped before the new server is recorded.
        String oldServer = SzSdkConfigDm.getLastService(); //The old server
        String newServer = obj.getString("ApiServer"); //The new server
        if (!oldServer.equalsIgnoreCase(newServer)) {
            SzSettingDm.cleanAllInfo(SzApplication.getInstance());
        }

        // Recorded before setApiServer so the next parse compares against this value; the method's
        // result is whatever setApiService returns.
        SzSdkConfigDm.setLastService(newServer);
        return setApiServer(newServer);
    }

    /**
     * Set the address of the API server
     */
    public boolean setApiServer(String service) {
        // Only the in-memory copy gets the version suffix; the stored value stays the bare base,
        // and getApiServer appends the suffix again when reloading.
        apiServer = service + SzConst.API_SERVER_VERSION + "/";
        return SzSdkConfigDm.setApiService(service);
    }
    /**
     * The minimum version of the client
     */
    protected void setMinVersion(String version) {
        SzSdkConfigDm.setMineVersion(version);
        // Compares dotted parts numerically from the left; parts must be integers or parseInt
        // throws and aborts parseConfig.
        String[] curVersions = SzConst.SZ_SDK_VERSION.split("\\.");
        String[] minVersions = version.split("\\.");
        for (int i = 0, len = minVersions.length; i < len; i++) {
            if (i < curVersions.length) {
                // A greater current part ends the check with no log, and an equal part moves to
                // the next one. With current 2.5.1: min 1.9 stops at the first part; min 2.5.1
                // matches every part and logs nothing.
                if (Integer.parseInt(curVersions[i]) > Integer.parseInt(minVersions[i])) {
                    break;
                }
                if (Integer.parseInt(curVersions[i]) == Integer.parseInt(minVersions[i])) {
                    continue;
                }
            }
            SzLogger.debug("current version is lower than min version, recommend updating vendorco sdk");
            break;
        }
    }

    /**
     * The version number of service
     */
    protected void setVersion(String version) {
        SzSdkConfigDm.setVersion(version);
    }

    /**
     * The status of the product
     */
    protected void setState(String state) {
        this.state = state;
        SzSdkConfigDm.setState(state);
    }

    /**
     * Application name
     */
    protected void setAppName(String appName) {
        SzSdkConfigDm.setAppName(appName);
    }

    /**
     * Logging access token
     */
    protected void setLogAccessToken(String logAccessToken) {
        this.logAccessToken = logAccessToken;
        SzSdkConfigDm.setLogAccessToken(logAccessToken);
    }

    /**
     * IP information acquisition server
     */
    protected void setIpUrl(String ipUrl) {
        SzSdkConfigDm.setIpUrl(ipUrl);
    }

    /**
     * Set time zone
     */
    protected void setTimeZone(String timezone) {
        this.timeZone = timezone;
        SzSdkConfigDm.setTimeZone(timezone);
    }

    /**
     * Web address
     */
    protected void setWebUrl(String webUrl) {
        SzSdkConfigDm.setWebUrl(SzApplication.getInstance(), webUrl);
    }

    /**
     * Facebook platform appid
     */
    protected void setFacebookAppId(String facebookAppId) {
        SzSdkConfigDm.setFaceBookAppId(facebookAppId);
    }

    /**
     * Twitter platform key
     */
    protected void setTwitterKey(String twitterKey) {
        SzSdkConfigDm.setTwitterKey(twitterKey);
    }

    /**
     * Twitter platform secret
     */
    protected void setTwitterSecret(String twitterSecret) {
        SzSdkConfigDm.setTwitterSecret(twitterSecret);
    }

    /**
     * GooglePlay platform key
     */
    protected void setGooglePlayLicenseKey(String licenseKey) {
        SzSdkConfigDm.setGooglePayKey(licenseKey);
    }

    /**
     * Login Google platform url
     */
    protected void setGoogleUrl(String url) {
        SzSdkConfigDm.setGurl(SzApplication.getInstance(), url);
    }

    /**
     * Login Twitter platform url
     */
    protected void setTwitterUrl(String url) {
        SzSdkConfigDm.setTwUrl(SzApplication.getInstance(), url);
    }

    /**
     * Log on to Facebook platform url
     */
    protected void setFaceBookUrl(String url) {
        SzSdkConfigDm.setFbUrl(SzApplication.getInstance(), url);
    }

    /**
     * Set default language
     */
    protected void setDefaultLanguage(JSONObject obj) {

        SzLanguage userSzLanguage = SzLanguageManage.getUserLanguage(SzApplication.getInstance());
        // A language is taken from obj only when the user has none saved; a saved language is
        // never replaced.
        if (SzUtility.checkNull(userSzLanguage.language)) {
            SzLanguage language = SzLanguage.getInstance(obj.toString());
            SzLanguageManage.setUserLanguage(SzApplication.getInstance(), language);
        }
    }

    protected void setSupEmail(String email){
        SzSdkConfigDm.setSupEmail(email);
    }

    /**
     * Get the address of the API server
     */
    public String getApiServer() {
        // The stored base has no version suffix, so it is added here to match the form that
        // setApiServer keeps in memory.
        if (SzUtility.checkNull(apiServer)) {
            apiServer = SzSdkConfigDm.getApiService() + SzConst.API_SERVER_VERSION + "/";
        }
        return apiServer;
    }

    /**
     * Get the logger access token
     */
    public String getLogAccessToken() {
        if (SzUtility.checkNull(logAccessToken)) {
            logAccessToken = SzSdkConfigDm.getLogAccessToken();

        }
        return logAccessToken;
    }

    /**
     * To get the time zone
     */
    public String getTimeZone() {
        if (SzUtility.checkNull(timeZone)) {
            timeZone = SzSdkConfigDm.getTimeZone();
        }
        return timeZone;
    }

    /**
     * To get the status of the product
     */
    public String getState(){
        if (SzUtility.checkNull(state)){
            state = SzSdkConfigDm.getState();
        }
        return state;
    }
}
