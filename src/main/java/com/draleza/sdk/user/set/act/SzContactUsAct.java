/*
 * Runs a contact-us screen: the user types a question, an email and an area, attaches images
 * picked from the gallery, and sends it all through the user module. initView binds the views and
 * asks for storage write permission, with a two-button dialog as the rationale. imgPaths is the
 * shared list of chosen image URIs: the thumbnail strip is rebuilt from it, the send worker reads
 * it, and each thumbnail's close button removes from it. On send, a timestamp kept in the class's
 * SharedPreferences allows one submit per 30 seconds, the question and email must be filled in,
 * and a pool thread then Base64-encodes every image and calls contactUs.
 */
package com.draleza.sdk.user.set.act;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draleza.sdk.core.api.SzCallBack;
import com.draleza.sdk.core.api.SzSdkConfigDm;
import com.draleza.sdk.core.exception.SzException;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.ui.SzImgUpLay;
import com.draleza.sdk.core.ui.SzTwoBtnDia;
import com.draleza.sdk.core.utility.SzDevice;
import com.draleza.sdk.core.utility.SzImageTools;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.core.utility.SzThreadManage;
import com.draleza.sdk.core.utility.SzUtility;
import com.draleza.sdk.modules.user.draleza.SzAbsUser;
import com.draleza.sdk.user.base.SzBaseFragmentActivity;
import com.draleza.sdk.user.view.crop.Crop;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SzContactUsAct extends SzBaseFragmentActivity implements View.OnClickListener {

    private ImageButton navBackBtn;
    private Button sendBtn;
    private ImageView addImg;
    private EditText suggestEt;
    private EditText emailEt;
    private EditText areaEt;
    private LinearLayout imgLayout;
    /**
     * URI from the latest picker result, read in onActivityResult when the result Intent carries
     * no data.
     */
    private Uri imgUri;
    /**
     * Chosen images in the order they were added; readData and saveData store them as a JSON
     * string under "img_path".
     */
    private ArrayList<Uri> imgPaths = new ArrayList<>();
    /**
     * Running total of the encoded bitmaps' byte sizes; the send worker resets it to 0 at the
     * start of each send.
     */
    private int allBitmapSize;

    private static final int REQUEST_CAMERA = 13;
    private static final int REQUEST_PICK_IMAGE = 14;
    public static final int RESULT_CODE = 12;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutIdByName("act_service"));
        initView();
        // On first creation imgPaths is empty, so this leaves only the add button in the strip.
        reDrawView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        upDataLanguage();
    }

    @Override
    public void initView() {
        this.findViewById(findViewIdByName("act_sz_nav_back_view")).setBackgroundColor(Color.parseColor("#333333"));
        TextView titleView = (TextView) this.findViewById(findViewIdByName("act_sz_nav_title"));
        titleView.setText(getString(findStringIdByName("contact_us")));

        sendBtn = (Button) findViewByName("act_sz_nav_right_btn");
        sendBtn.setVisibility(View.VISIBLE);
        sendBtn.setTextColor(Color.WHITE);
        sendBtn.setBackgroundResource(findDrawableIdByName("yew_btn_bg"));
        sendBtn.setText(findStringByName("send"));
        sendBtn.setTextSize(14);
        sendBtn.setPadding(0, 0, 0, 0);
        sendBtn.setOnClickListener(this);
        // The cast assumes the nav right button sits in a RelativeLayout; margins, padding and
        // height are given in dp and converted to pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sendBtn.getLayoutParams();
        params.setMargins(0, SzDevice.dip2px(4), SzDevice.dip2px(15), 0);
        sendBtn.setPadding(SzDevice.dip2px(5), 0, SzDevice.dip2px(5), 0);
        params.height = SzDevice.dip2px(24);
        sendBtn.setLayoutParams(params);

        suggestEt = (EditText) this.findViewById(findViewIdByName("act_service_et"));
        emailEt = (EditText) this.findViewById(findViewIdByName("act_service_email_et"));
        emailEt.setSingleLine();
        areaEt = (EditText) this.findViewById(findViewIdByName("act_service_area_et"));
        areaEt.setSingleLine();
        imgLayout = (LinearLayout) this.findViewById(findViewIdByName("act_service_img_lay"));
        addImg = (ImageView) this.findViewById(findViewIdByName("act_service_add_img"));
        addImg.setOnClickListener(this);

        navBackBtn = (ImageButton) this.findViewById(findViewIdByName("act_sz_nav_back_btn"));
        navBackBtn.setOnClickListener(this);

        String supEmail = SzSdkConfigDm.getSupEmail();
        // The support email line is filled in only when the SDK config has a value; otherwise the
        // layout's own text stays.
        if (!SzUtility.checkNull(supEmail)) {
            TextView supEmailTx = (TextView) findViewByName("act_service_sup_email_tx");
            supEmailTx.setText(findStringByName("contact_us_support_email")+" "+supEmail);
        }

        // Request code 100 tags this permission request; if the system wants a rationale,
        // mRationaleListener shows it first.
        AndPermission.with(this)
                .requestCode(100)
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .rationale(mRationaleListener)
                .send();
    }


    /**
     * Rationale dialog: the left "sure" button resumes the permission request and the right
     * "cancel" button cancels it; the close button is hidden so one of the two must be chosen.
     */
    private RationaleListener mRationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            final SzTwoBtnDia tipDia = new SzTwoBtnDia(SzContactUsAct.this);
            tipDia.leftBtn.setText(SzContactUsAct.this.getString(SzContactUsAct.this.findStringIdByName("sure")));
            tipDia.rightBtn.setText(SzContactUsAct.this.getString(SzContactUsAct.this.findStringIdByName("cancel")));
            tipDia.tipsTx.setText(SzContactUsAct.this.getString(SzContactUsAct.this.findStringIdByName("permission_tip")));
            tipDia.leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDia.cancel();
                    rationale.resume();
                }
            });

            tipDia.rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDia.cancel();
                    rationale.cancel();
                }
            });
            tipDia.closeBtn.setVisibility(View.INVISIBLE);
            tipDia.show();
        }
    };


    @Override
    public void refreshData() {

    }

    @Override
    public void onClick(View v) {
        if (v == navBackBtn) {
            // Removes the stored "img_path" list before leaving the screen.
            cleanData();
            this.finish();
        }
        else if (v == addImg) {
            // Cleared so that a picker result without a data URI adds nothing in onActivityResult.
            imgUri = null;
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_IMAGE);
        }
        else if (v == sendBtn) {
            // The 30-second limit is checked before the fields, so a send inside the window fails
            // even when the fields are empty.
            if (!isSendAble())
            {
                showFailToast(findStringByName("contact_us_fail"));
                return;
            }
            // The progress indicator goes up before validation, which is why each early return
            // below dismisses it.
            showWaitProgress();
            final String question = suggestEt.getText().toString();
            final String email = emailEt.getText().toString();
            final String area = areaEt.getText().toString();

            if (SzUtility.checkNull(question)) {
                showFailToast(findStringByName("contact_us_content_null"));
                SzContactUsAct.this.disWaitProgress();
                return;
            }

            if (SzUtility.checkNull(email)) {
                showFailToast(findStringByName("contact_us_email_null"));
                SzContactUsAct.this.disWaitProgress();
                return;
            }

            // Images are encoded off the UI thread before being sent
            SzThreadManage.getSomeThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // The list size is read once, at the start of the worker run.
                    final int size = imgPaths.size();
                    final ArrayList<String> array = new ArrayList<String>();

                    allBitmapSize = 0;
                    for (int i=0; i<size; ++i)
                    {
                       // Each image is read at size 960 for upload, against 100 for the preview
                       // strip; an image that can't be read is skipped, so array can hold fewer
                       // entries than imgPaths.
                       Bitmap bitmap =  SzImageTools.getThumbnail(SzContactUsAct.this, imgPaths.get(i), 960);
                        if (bitmap == null) {
                            continue;
                        }
                        String base64Img = SzImageTools.bitmapToBase64(bitmap);
                        allBitmapSize += getBitmapSize(bitmap);
                        array.add(base64Img);
                        if (bitmap != null)
                        {
                            // The bitmap is recycled once it has been encoded and measured,
                            // freeing its pixel memory before the next image loads.
                            bitmap.recycle();
                        }
                    }
                    // Without a user module nothing is sent, and only the progress indicator is
                    // dismissed.
                    SzAbsUser szAbsUser = SzModulesManage.getSzAbsUser();
                    if (szAbsUser != null) {
                        szAbsUser.contactUs(area, question, email, array, new SzCallBack() {
                            @Override
                            public void onSuccess(SzResponse r) {
                                // The send time is stored only on success, so a failed send
                                // doesn't start the 30-second wait.
                                saveLastSendTimeSecond();
                                showSucToast(findStringByName("contact_us_suc"));
                                suggestEt.getText().clear();
                                areaEt.getText().clear();
                                emailEt.getText().clear();
                                // Emptying imgPaths before reDrawView leaves only the add button
                                // in the strip.
                                imgPaths.clear();
                                reDrawView();
                            }

                            @Override
                            public void onError(SzResponse r) {
                                showFailToast(findStringByName("contact_us_fail"));
                            }
                        });
                    } else {
                        disWaitProgress();
                    }
                }
            });
        }
    }


    private void reDrawView()
    {
        // Re-adding addImg first keeps it as the last child, since addImgView inserts at
        // childCount - 1: one child gives index 0, so the thumbnail goes before the button; two
        // children give index 1.
        imgLayout.removeAllViews();
        imgLayout.addView(addImg);
        addImg.setVisibility(View.VISIBLE);
        for (final Uri imgUri : imgPaths)
        {
            addImgView(imgUri);
        }
    }

    private void addImgView(final Uri imgUri)
    {
        // If the thumbnail can't be made, no view is added, though a URI from onActivityResult is
        // already in imgPaths.
        Bitmap bitmap = SzImageTools.getThumbnail(this, imgUri, 100);
        if (bitmap != null)
        {
            final SzImgUpLay view = new SzImgUpLay(this);
            view.imageView.setImageBitmap(bitmap);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SzDevice.dip2px(48), LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.rightMargin = SzDevice.dip2px(15);
            view.setLayoutParams(layoutParams);
            int index = imgLayout.getChildCount() - 1;
            imgLayout.addView(view, index);
            // The id is the insertion index at the moment the view was added.
            view.setId(index);


            view.closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imgLayout.removeView(view);
                    // Removes the first URI in the list equal to this one, so the list follows the
                    // views that are left.
                    imgPaths.remove(imgUri);
                    addImgBtnRefreshState();
                }
            });

            addImgBtnRefreshState();
        }
    }

    protected void addImgBtnRefreshState()
    {
        // The count includes the add button, so five children means four thumbnails; INVISIBLE
        // keeps the button's slot in the layout.
        if (imgLayout.getChildCount() >= 5)
        {
            addImg.setVisibility(View.INVISIBLE);
        }
        else
        {
            addImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the three text fields are saved to the Bundle and restored from it.
        saveViewState(suggestEt, outState);
        saveViewState(emailEt, outState);
        saveViewState(areaEt, outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreViewState(suggestEt, savedInstanceState);
        restoreViewState(emailEt, savedInstanceState);
        restoreViewState(areaEt, savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns here with nothing added.
        if(resultCode == RESULT_CANCELED)
        {
            return;
        }

        // Both request codes are handled alike: the URI comes from the result Intent if present,
        // else from imgUri.
        if (requestCode == REQUEST_CAMERA || requestCode ==  REQUEST_PICK_IMAGE)
        {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getData() != null) {
                    imgUri = data.getData();
                }
                if (imgUri != null) {
                    imgPaths.add(imgUri);
                    addImgView(imgUri);
                }
            }
        }
    }

    private void beginCrop(Uri source) {
        // The crop output goes to a file in the SDK data directory named by the current
        // millisecond time, capped at the screen's width and height.
        Uri destination = Uri.fromFile(new File(SzDevice.getDataDir(), "" + System.currentTimeMillis()));
        Crop.of(source, destination).withMaxSize(SzDevice.getWidth(this), SzDevice.getHeight(this)).start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Uri imgUri = Crop.getOutput(result);
            imgPaths.add(imgUri);

            addImgView(imgUri);
        } else if (resultCode == 404) {
            SzException.saveLog("SzSettingAct::handleCrop:"+ Crop.getError(result).getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void cleanData()
    {
        // All state here uses the SharedPreferences file named by the class's full name, the same
        // file isSendAble and saveLastSendTimeSecond use.
        SharedPreferences user = getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        user.edit().remove("img_path").apply();
    }

    private void saveData()
    {

        JSONArray array = new JSONArray();
        for (Uri imgUri : imgPaths) {
           array.put(imgUri);
        }
        SharedPreferences user = getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        user.edit().putString("img_path", array.toString()).apply();
    }

    private void readData()
    {
        SharedPreferences user = getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        String data = user.getString("img_path", "");
        // An absent or blank value skips parsing; a JSON parse failure is printed and nothing is
        // added. Entries are appended to whatever imgPaths already holds.
        if(!SzUtility.checkBlank(data))
        {
            JSONArray array = null;
            try {
                array = new JSONArray(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if(array != null && array.length() > 0)
            {
                int size = array.length();
                for (int i=0; i<size; ++i)
                {
                    try {
                        imgPaths.add(Uri.parse(((String) array.get(i))));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Byte size by API level: getAllocationByteCount on 19+, getByteCount on 12+, else rowBytes ×
     * height. For example, a 960×720 bitmap at 4 bytes per pixel has rowBytes 3840, giving 3840 ×
     * 720 = 2,764,800.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // API 19
            return bitmap.getAllocationByteCount();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) { // API 12
            return bitmap.getByteCount();
        }

        return (bitmap.getRowBytes() * bitmap.getHeight());
    }

    // Sending is allowed only once every 30 seconds
    private boolean isSendAble()
    {
        SharedPreferences sharedPreferences = getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
        // With no stored value the last time is 0, so the first send passes. The gap must be
        // strictly over 30: last 1000 and now 1030 is refused, 1031 is allowed.
        long lastSeconds = sharedPreferences.getLong("LastSendTimeSecond", 0L);
        long nowSeconds = SzUtility.getTimestamp();
        return (nowSeconds - lastSeconds > 30);
    }

    private void saveLastSendTimeSecond()
    {
        // Uses the same clock as isSendAble, so the two values compare directly.
        long seconds = SzUtility.getTimestamp();
        SharedPreferences user = getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
         user.edit().putLong("LastSendTimeSecond", seconds).apply();
    }
}
