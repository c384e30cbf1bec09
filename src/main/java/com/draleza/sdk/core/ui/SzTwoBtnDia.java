/*
 * A dialog without a title, built from a named layout: the constructor looks up the tip text, the
 * two buttons, a divider and the close button by resource name and exposes them as public fields
 * for the caller to fill and wire up. Only the close button gets a listener here.
 */
package com.draleza.sdk.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.draleza.sdk.core.utility.SzResourceManage;

/**
 * 提示框: 一段提示, 左右两个按钮和关闭按钮
 */
public class SzTwoBtnDia extends Dialog {
    public TextView tipsTx;
    public Button leftBtn;
    public Button rightBtn;
    public View line;
    public View closeBtn;

    public SzTwoBtnDia(Activity activity) {
        super(activity);
        // requestWindowFeature must run before setContentView; called after it, Android throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(SzResourceManage.findLayoutIdByName("sz_two_btn_dia"));
        tipsTx = (TextView) findViewById(SzResourceManage.findViewIdByName(activity, "sz_two_btn_dia_tips_tx"));
        leftBtn = (Button) findViewById(SzResourceManage.findViewIdByName(activity, "sz_two_btn_dia_left_btn"));
        rightBtn = (Button) findViewById(SzResourceManage.findViewIdByName(activity, "sz_two_btn_dia_right_btn"));
        line = findViewById(SzResourceManage.findViewIdByName(activity, "sz_two_btn_dia_line"));
        closeBtn = findViewById(SzResourceManage.findViewIdByName(activity, "sz_two_btn_dia_close_btn"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }
}
