/*
 * Thumbnail view for an uploaded image: it inflates its layout into itself and exposes the image
 * and the close button as public fields, leaving the close button's click handling to the code
 * that creates it.
 */
package com.draleza.sdk.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draleza.sdk.core.utility.SzResourceManage;

/**
 * 上传图片的缩略图, 右上角可删除
 */
public class SzImgUpLay extends FrameLayout {
    public ImageView imageView;
    public View closeBtn;

    public SzImgUpLay(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(SzResourceManage.findLayoutIdByName("sz_img_up_lay"), this, true);
        imageView = (ImageView) findViewById(SzResourceManage.findViewIdByName(context, "sz_img_up_lay_img"));
        closeBtn = findViewById(SzResourceManage.findViewIdByName(context, "sz_img_up_lay_close_btn"));
    }
}
