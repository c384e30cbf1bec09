/*
 * Gives API classes a main-thread Handler and the shared SzNetTool, converts org.json values into
 * plain Java collections, and delivers SzCallBack results on the main thread. Subclasses build
 * requests with netTool and pass their outcome through the call*InMainThread helpers, which only
 * post work and return at once.
 */
package com.draleza.sdk.core.api;

import android.os.Handler;
import android.os.Looper;

import com.draleza.sdk.core.request.SzNetTool;
import com.draleza.sdk.core.request.SzResponse;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public abstract class SzAbstractApi {

    protected Handler mHandler;
    protected SzNetTool netTool;

    public SzAbstractApi() {
        // Bound to the main looper, so every Runnable posted here runs on the UI thread whichever
        // thread made the call.
        mHandler = new Handler(Looper.getMainLooper());
        netTool = SzNetTool.getInstance();
    }

    /**
     * Serialises jb to text and reparses it with json-simple, so jb must be non-null; if parsing
     * fails the error is printed and null is returned instead of a Map.
     */
    protected Map jsonToMap(JSONObject jb) {
        Object obj = null;
        JSONParser parser = new JSONParser();
        try {
            obj = parser.parse(jb.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (Map) obj;
    }

    protected ArrayList<String> jsonToList(JSONArray jsonArray) {
        ArrayList<String> list = new ArrayList<>();
        if (null != jsonArray) {
            if (jsonArray.length() > 0) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    try {
                        list.add(jsonArray.getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Stops at the first element getString cannot read and returns the items
                        // read so far, so a failure at index 2 gives a two-item list.
                        return list;
                    }
                }
            }
        }
        return list;
    }

    /**
     * A null call is allowed; the posted task then does nothing.
     */
    public void callSuccessInMainThread(final SzCallBack call, final SzResponse response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != call) {
                    call.onSuccess(response);
                }
            }
        });

    }

    public void callErrorInMainThread(final SzCallBack call, final SzResponse response) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != call) {
                    call.onError(response);
                }
            }
        });
    }

    /** 返回的数据解析失败: 以 code 990 交给 onError */
    public void callParseErrorInMainThread(final SzCallBack call, final SzResponse response, Exception e) {
        // Overwrites the caller's response in place, so the same object later reaches onError with
        // code 990 and the exception text as msg.
        response.code = 990;
        response.msg = e.toString();
        callErrorInMainThread(call, response);
    }

    /**
     * Posts each Runnable in argument order; the main looper runs them in that order.
     */
    public void runOnMainThread(Runnable... mRuns) {
        for (Runnable run : mRuns) {
            mHandler.post(run);
        }
    }
}
