package com.draleza.sdk.user.dm;

import com.draleza.sdk.core.api.SzAbstractApi;
import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.model.SzLanguage;
import com.draleza.sdk.core.request.SzRequest;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SzSetApi extends SzAbstractApi {
	
	public SzSetApi() {
	}
	
	/**
	 * 获取支持的语言列表
	 */
	public void asynGetLanguageList(final SzCallBack callBack) {
	    // The timestamp is captured once because the same value must go into both the params and
	    // the signature.
	    final String timestamp = String.valueOf(SzUtility.getTimestamp());
	    String[] apiNames = new String[]{ "user", "get_languages" };
	    final Map< String, Object > params = new HashMap< String, Object >() {
	        {
	            put( "cp_id", SzOpenApi.getInstance().cpId );
	            put( "timestamp", timestamp );
	            try {
	                put( "sign", SzUtility.getSign(SzOpenApi.getInstance().cpId,timestamp,SzOpenApi.getInstance().cpKey));
	            } catch (Exception e) {
	                e.printStackTrace();
                    SzException.saveLog("SzSetApi::asynGetLanguageList:"+e.toString());
	            }
	        }
	    };
	    SzRequest szRequest = new SzRequest( apiNames, params, true );
	    szRequest.setNeedConfigVersion( true );
	    netTool.doPost( szRequest, new SzCallBack() {
	        @Override
	        public void onSuccess(SzResponse obj) {
	        	ArrayList< SzLanguage> dataArray = new ArrayList<>();
	            // A missing "languages", "language" or "name" field aborts the whole list and
	            // reports a parse error. No partial list is delivered.
	            try {
	                JSONArray array = obj.response.getJSONArray( "languages" );
	                int size = array.length();
	                for( int i=0;i<size;i++ ){
	                	JSONObject object = array.getJSONObject(i);
	                	SzLanguage item = new SzLanguage();
	                	item.language = object.getString( "language" );
	                	item.chinaLanguageName = object.getString( "name" );
	                	dataArray.add(item);
	                }
	            } catch ( JSONException e ) {
	                e.printStackTrace();
	                callParseErrorInMainThread(callBack, obj, e);
	                return;
	            }
	            // The callback receives an ArrayList of SzLanguage in dataMod, which is empty when
	            // the server returns no languages.
	            obj.dataMod = dataArray;
	            callSuccessInMainThread(callBack, obj);
	        }

	        @Override
	        public void onError(SzResponse r) {
	            callErrorInMainThread(callBack, r);
	        }
	    } );
	}
}
