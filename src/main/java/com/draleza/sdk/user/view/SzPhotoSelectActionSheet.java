/*
 * Builds a full-screen popup action sheet with three public buttons for callers to wire up, plus a
 * cancel button and a root area that both dismiss it. The constructor inflates the layout and
 * finds every view by resource name, so those names must exist in the app package. showAct first
 * closes any open popup. It then fades in the dim backdrop and slides the panel up while showing
 * the popup over the activity's content view. isShow and disPop query and close that same
 * PopupWindow.
 */
package com.draleza.sdk.user.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class SzPhotoSelectActionSheet {
    public Button chosePic;
    public Button tackPic;
    public Button modifyNick;

    protected Context mContext;
    protected LayoutInflater inflater;
    protected PopupWindow mPop;
    private View mainView;
    private View backView;

    public SzPhotoSelectActionSheet(Context mContext) {
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = inflater.inflate(findLayoutIdByName("photo_se_action_sheet"), null, false);
        mainView=popView.findViewById(findViewIdByName("pop_layout"));
        chosePic=(Button) popView.findViewById(findViewIdByName("action_tack_pic"));
        tackPic=(Button) popView.findViewById(findViewIdByName("action_se_pic"));
        this.modifyNick=(Button) popView.findViewById(findViewIdByName("action_modify_nick"));
        // MATCH_PARENT in both directions makes the popup cover the whole window, so its root view
        // receives taps outside the panel.
        mPop = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
        mPop.setBackgroundDrawable(new BitmapDrawable());
        mPop.setFocusable(true);
        mPop.setAnimationStyle(android.R.style.Animation_Toast);

        backView=popView.findViewById(findViewIdByName("photo_se_action_sheet_blackview"));
        // Sets the resting alpha to 0.6, the same end value that showAct animates to.
        backView.setAlpha(0.6f);
        // Tapping anywhere on the root closes the sheet.
        popView.findViewById(findViewIdByName("action_sheet_root")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disPop();
            }
        });

        popView.findViewById(findViewIdByName("action_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disPop();
            }
        });
    }

    public boolean isShow(){
        return mPop!=null?mPop.isShowing():false;
    }

    public void disPop(){
        if(mPop!=null&&mPop.isShowing()){
            mPop.dismiss();
        }
    }

    public void showAct(Activity act) {
        disPop();
        // The backdrop fades from 0 to 0.6 over 800 ms, while below the panel slides up 350 px
        // into place over 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.backView, "alpha", new float[]{0.0F, 0.6F});
        animator.setDuration(800L);
        animator.start();
        // Gravity 0 with offsets 0,0 places the popup at the top-left of the content view's
        // window.
        this.mPop.showAtLocation((View) act.getWindow().getDecorView().findViewById(android.R.id.content), 0, 0, 0);
        ObjectAnimator.ofFloat(this.mainView, "translationY", new float[]{350.0F, 0.0F}).setDuration(200L).start();
    }

    /**
     * Returns 0 when no layout of that name exists in the app package; findViewIdByName behaves
     * the same way for ids.
     */
    protected int findLayoutIdByName(String fileName){
        return mContext.getResources().getIdentifier(
                fileName, "layout", mContext.getPackageName());
    }

    protected int findViewIdByName(String key){
        return mContext.getResources().getIdentifier(
                key, "id", mContext.getPackageName());
    }
}
