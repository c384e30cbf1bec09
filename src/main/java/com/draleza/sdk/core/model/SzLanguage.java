/*
 * Converts a language entry to and from JSON, using the keys "language" and "name" in both
 * directions so the output can be parsed back.
 */
package com.draleza.sdk.core.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SzLanguage {
    public String language;
    public String chinaLanguageName;

    public SzLanguage() {
    }

    /**
     * Never returns null: on invalid JSON or a missing key the stack trace is printed and any
     * field not yet read stays null, e.g. {"language":"en"} gives language "en" and a null name.
     */
    public static SzLanguage getInstance(String jsonStr) {
        SzLanguage data = new SzLanguage();
        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
            data.language = json.getString("language");
            data.chinaLanguageName = json.getString("name");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * With org.json a null field passed to put removes the key, so a null field is left out of the
     * output.
     */
    public String toJsonString() {
        JSONObject result = new JSONObject();
        try {
            result.put("language", language);
            result.put("name", chinaLanguageName);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
