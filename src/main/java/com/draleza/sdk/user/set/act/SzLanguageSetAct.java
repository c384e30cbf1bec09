/*
 * Lets the user pick the SDK display language from a list that the settings API loads
 * asynchronously into an adapter. Tapping a row marks it in the adapter and stores it as both user
 * language and app language. It then sends the name and a numeric type as JSON to any registered
 * language-change callback, and closes the screen.
 */
package com.draleza.sdk.user.set.act;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.interfaces.SzSdkLanguageChangeCallBack;
import com.draleza.sdk.core.model.SzLanguage;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.utility.SzError;
import com.draleza.sdk.core.utility.SzLanguageManage;
import com.draleza.sdk.user.base.SzBaseFragmentActivity;
import com.draleza.sdk.user.dm.SzSetApi;
import com.draleza.sdk.user.set.adapter.SzLanguageSetAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SzLanguageSetAct extends SzBaseFragmentActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener{
    private ListView listView;
    private View navBackBtn;
    private SzLanguageSetAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutIdByName("act_language_set"));
        initView();
        refreshData();
    }
    @Override
    public void initView() {
        this.findViewById(findViewIdByName("act_sz_nav_back_view")).setBackgroundColor(Color.parseColor("#333333"));
        navBackBtn = this.findViewById(findViewIdByName("act_sz_nav_back_btn"));
        navBackBtn.setOnClickListener(this);
        TextView navTitleTx = (TextView) this.findViewByName("act_sz_nav_title");
        navTitleTx.setText(findStringByName("setting_language"));
        listView = (ListView) this.findViewByName("act_language_set_lv");
        listView.setOnItemClickListener(this);
        adapter = new SzLanguageSetAdapter(this);
        listView.setAdapter(adapter);
    }


    @Override
    public void refreshData() {
        // A new API object is made on each refresh; on success dataMod is cast to a list of
        // SzLanguage and handed to the adapter.
        SzSetApi  szSetApi = new SzSetApi();
        showWaitProgress();
        szSetApi.asynGetLanguageList(new SzCallBack() {
            @Override
            public void onSuccess(SzResponse r) {
                disWaitProgress();
                ArrayList<SzLanguage> dataArray = (ArrayList<SzLanguage>) r.dataMod;
                adapter.changeData(dataArray);
            }
            @Override
            public void onError(SzResponse r) {
                // When checkResponseCode returns false, a network-error toast is shown with the
                // response; otherwise only the progress indicator is dismissed.
                if(!SzError.checkResponseCode(szTip, r))
                {
                    showFailToast(getString(findStringIdByName("user_net_error")), r);
                }else{
                    disWaitProgress();
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        if (v == navBackBtn) {
            finish();
        }

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        SzLanguage selectedLanguage = adapter.getItem(position);
        adapter.setSelectedLanguage(selectedLanguage);
        SzLanguageManage.setUserLanguage(this, selectedLanguage);
        SzLanguageManage.setAppLanguageId(this,
                selectedLanguage.language);

        // The callback is optional; with none registered the choice is only stored and the screen
        // closes.
        SzSdkLanguageChangeCallBack szSdkLanguageChangeCallBack = SzCallBackManage.getSzSdkLanguageChangeCallBack();
        if(szSdkLanguageChangeCallBack != null)
        {
            // The payload holds "language" plus a "language_type" matched case-insensitively:
            // Traditional Chinese 1, chinese simple 2, english 3, Thai 4, Russian 5. For example,
            // "English" gives {"language":"English","language_type":3}. Any other name gets no
            // language_type.
            JSONObject object = new JSONObject();
            try {
                object.put("language", selectedLanguage.language);
                if(selectedLanguage.language.equalsIgnoreCase("chinese simple"))
                {
                    object.put("language_type", 2);
                }
               else if(selectedLanguage.language.equalsIgnoreCase("english"))
                {
                    object.put("language_type", 3);
                }
                else if(selectedLanguage.language.equalsIgnoreCase("Traditional Chinese"))
                {
                    object.put("language_type", 1);
                }
                else if(selectedLanguage.language.equalsIgnoreCase("Thai"))
                {
                    object.put("language_type", 4);
                }
                else if(selectedLanguage.language.equalsIgnoreCase("Russian"))
                {
                    object.put("language_type", 5);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            szSdkLanguageChangeCallBack.onCallBack(object.toString());
        }
        // The screen closes after every selection, whether or not a callback was notified.
        finish();
    }
}
