/*
 * Exposes SzDataAnalyticsSDK's logging calls as static methods that a Unity script can call. Each
 * method forwards its arguments unchanged and in the same order. Apart from setUserInfo and
 * logInstall, every call starts with the player's coin, cash, level and areaId. Three calls,
 * logUserItemInfo, logResourceInput and logResourceOutput, take item counts as a JSON object
 * string and turn it into a name-to-integer map with jsonToMap before forwarding. No state is kept
 * here.
 */
package com.draleza.sdk.unity;

import com.draleza.sdk.dataanalytics.SzDataAnalyticsSDK;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SzDataAnalyticsSDKUnityBridge extends AbsSDKUnityBridge{

    public static void setUserInfo(String userId, long registrationTime) {
        SzDataAnalyticsSDK.setUserInfo(userId, registrationTime);
    }

    public static void logConsume(int coin, int cash,int level,int areaId, String currencyType, String item,
                                  String channel, int amount) {
        SzDataAnalyticsSDK.logConsume(coin, cash,level,areaId, currencyType, item, channel, amount);
    }
    public static void logTutorialStep(int coin, int cash,int level, int areaId, int stepId) {
        SzDataAnalyticsSDK.logTutorialStep(coin, cash,level, areaId, stepId);
    }
    /**
     * amount is a double here, while logConsume, logUseCash and logGain take int amounts.
     */
    public static void logRecharge(int coin, int cash,int level,int areaId, String orderId, String itemId,
                                   double amount,int payment_type) {
        SzDataAnalyticsSDK.logRecharge(coin, cash,level,areaId, orderId, itemId, amount,payment_type);
    }
    public static void logUseCash(int coin,int cash, int level, int areaId, String channel,int amount) {
        SzDataAnalyticsSDK.logUseCash(coin,cash, level, areaId, channel,amount);
    }

    public static void logUserInfo(int coin,int cash, int level, int areaId, String name, String gender, String local, String nick, String tz, String email) {
        SzDataAnalyticsSDK.logUserInfo(coin,cash, level, areaId, name, gender, local, nick, tz, email);
    }
    public static void logLevelUp(int coin, int cash,int level, int areaId) {
        SzDataAnalyticsSDK.logLevelUp(coin, cash,level, areaId);
    }

    public static void logGain(int coin, int cash,int level ,int areaId, String currencyType, String item, String channel, int amount, int inventory) {
        SzDataAnalyticsSDK.logGain(coin, cash,level,areaId, currencyType, item, channel,amount,inventory);
    }

    /**
     * A jsonStr such as {"wood":3} reaches the SDK as a map wood→3. A malformed string reaches it
     * as an empty or partial map, never as null.
     */
    public static void logUserItemInfo(int coin, int cash,int level,int areaId,String jsonStr) {
        SzDataAnalyticsSDK.logUserItemInfo(coin, cash,level,areaId, jsonToMap(jsonStr));
    }
    public static void logUpgrade(int coin, int cash,int level,int areaId,String objective, String item, String formLevel, String changeLev,String targetLev) {
        SzDataAnalyticsSDK.logUpgrade(coin, cash,level,areaId,objective, item, formLevel,changeLev,targetLev);
    }
    public static void logUserOrbit(int coin, int cash,int level,int areaId,String module, String action, String info, int info2) {
        SzDataAnalyticsSDK.logUserOrbit(coin, cash,level,areaId, module, action, info, info2);
    }
    public static void logSpecialDetail(int coin, int cash,int level,int areaId,String type, String info) {
        SzDataAnalyticsSDK.logSpecialDetail(coin, cash,level,areaId, type,info);
    }
    /**
     * Same JSON-to-map conversion as logUserItemInfo, with channel passed through after the map.
     */
    public static void logResourceInput(int coin, int cash,int level,int areaId, String jsonStr,String channel) {
        SzDataAnalyticsSDK.logResourceInput(coin, cash,level,areaId, jsonToMap(jsonStr),channel);
    }
    /**
     * Same conversion as logResourceInput, forwarded to the output variant.
     */
    public static void logResourceOutput(int coin, int cash,int level,int areaId, String jsonStr,String channel) {
        SzDataAnalyticsSDK.logResourceOutput(coin, cash,level,areaId, jsonToMap(jsonStr),channel);
    }
    public static void logUserStatus(int coin, int cash,int level,int areaId,String statusType, String statusInfo) {
        SzDataAnalyticsSDK.logUserStatus(coin, cash,level,areaId, statusType,statusInfo);
    }
    public static void logIpParser(int coin, int cash,int level,int areaId,String ccode, String cname, String city) {
        SzDataAnalyticsSDK.logIpParser(coin, cash,level,areaId, ccode, cname, city);
    }
    public static void logInstall() {
        SzDataAnalyticsSDK.logInstall();
    }
    public static void logLoginInfo(int coin, int cash,int level,int areaId,String virusId, int virusType){
        SzDataAnalyticsSDK.logLoginInfo(coin, cash,level,areaId,virusId,virusType);
    }
    public static void logLoadStep(int coin, int cash,int level,int areaId,String loadStep) {
        SzDataAnalyticsSDK.logLoadStep(coin, cash,level,areaId, loadStep);
    }
    public static void logExplorer(int coin, int cash,int level,int areaId) {
        SzDataAnalyticsSDK.logExplorer(coin, cash,level,areaId);
    }
    public static void logFeedPopup(int coin, int cash,int level,int areaId,String feedType){
        SzDataAnalyticsSDK.logFeedPopup(coin, cash,level,areaId, feedType);
    }
    public static void logFeedSent(int coin, int cash,int level,int areaId,String feedId,String feedType){
        SzDataAnalyticsSDK.logFeedSent(coin, cash,level,areaId, feedId,feedType);
    }

    /**
     * Builds a map from every top-level key of the JSON object to its value read as an int. Parse
     * errors are caught and printed rather than thrown, so the caller always gets a map back.
     */
    private static HashMap<String, Integer> jsonToMap(String strJson)
    {
        HashMap<String, Integer> map = new HashMap<>();
        try {
            // A string that is not a JSON object throws here, which leaves the map empty.
            JSONObject jsonObj = new JSONObject(strJson);
            Iterator<String> nameItr = jsonObj.keys();
            String name;
            while(nameItr.hasNext()) {
                name = nameItr.next();
                // getInt throws JSONException for a value it cannot read as an int, and that ends
                // the loop. Entries added before that key remain, so the result may be partial.
                map.put(name,jsonObj.getInt(name));
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return  map;
    }
}
