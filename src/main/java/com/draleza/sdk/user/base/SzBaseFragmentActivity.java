/*
 * Base for the SDK's fragment activities. In onCreate it points SzApplication at this activity's
 * application, initialises SzDevice, fixes the requested orientation and applies the user's
 * language. It then creates the szTip helper and registers a receiver that finishes the activity
 * when sendFinishBroad fires. A connectivity receiver is live only between onResume and onPause;
 * it reports Wi-Fi status to subclasses and toasts when the network is lost. The rest is
 * name-based resource lookups, wrappers over szTip, TextView state saving, and a one-time dialog
 * after a refused permission.
 */
package com.draleza.sdk.user.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.draleza.sdk.SzApplication;
import com.draleza.sdk.core.api.SzSdkConfigDm;
import com.draleza.sdk.core.logger.SzLogger;
import com.draleza.sdk.core.request.SzResponse;
import com.draleza.sdk.core.ui.SzTwoBtnDia;
import com.draleza.sdk.core.utility.SzDevice;
import com.draleza.sdk.core.utility.SzLanguageManage;
import com.draleza.sdk.core.utility.SzTip;
import com.draleza.sdk.core.utility.SzUtility;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.lang.ref.WeakReference;

public  abstract class SzBaseFragmentActivity extends FragmentActivity {
	/**
	 * Created in onCreate, and every toast and progress wrapper dereferences it, so those wrappers
	 * must not run before onCreate.
	 */
	protected SzTip szTip;
	private  LifeBroadCastReceiver lifeBroadCastReceiver;
	private  BroadcastReceiver networkReceiver;
	/**
	 * Starts false for each instance and is never reset, so after the first connectivity broadcast
	 * every later offline broadcast shows the toast, including ones after a pause and resume.
	 */
	boolean isInitFlag=false;
	public abstract void initView();
	public abstract void refreshData();
	/**
	 * Empty by default; called on each connectivity broadcast, including the first, with true only
	 * when SzUtility reports the type "wifi", ignoring case.
	 */
	protected void netWorkStatusChange( boolean isWifi ) {};
	
	/**
	 * Static and holding the activity only weakly, so the registered receiver does not keep the
	 * activity reachable; once the activity is collected, broadcasts do nothing.
	 */
	static class NetworkBroadcastReceiver extends BroadcastReceiver{
        private WeakReference<SzBaseFragmentActivity> weakReference;

        public NetworkBroadcastReceiver(SzBaseFragmentActivity activity){
        	weakReference = new WeakReference<SzBaseFragmentActivity>(activity);
        }
	
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        SzBaseFragmentActivity activity= weakReference.get();
	    	if( activity != null ){
	        	SzLogger.debug("网络状态改变:"+SzUtility.getNetWorkType());
		        if( intent.getAction().equalsIgnoreCase( ConnectivityManager.CONNECTIVITY_ACTION) ) {
		        	activity.netWorkStatusChange( SzUtility.getNetWorkType().equalsIgnoreCase("wifi") );
		        	// 首次注册时收到的广播不提示
		        	if(!activity.isInitFlag){
		        		activity.isInitFlag=true;
		        	}else if(!SzDevice.checkNetworkConnection() && activity.isInitFlag){
		        		activity.szTip.showFailToast(activity.findStringByName("no_net"));
		        	}
		        }
	        }
	    }
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init runs first so SzApplication and SzDevice are set from this activity before
		// upDataScreenOrg queries SzDevice.isLandScape.
		init();
		upDataScreenOrg();
		upDataLanguage();
		szTip=new SzTip();
        lifeBroadCastReceiver=new LifeBroadCastReceiver();
        IntentFilter intentFilter=new IntentFilter(LifeBroadCastReceiver.ACT_LIFE_ACTION);
        // Stays registered until onDestroy, so sendFinishBroad can finish this activity even while
        // it is paused or stopped.
        registerReceiver(lifeBroadCastReceiver,intentFilter);
   	}
	/**
	 * Static, so it can re-seed the shared SzApplication instance and SzDevice from any Activity,
	 * not just a subclass.
	 */
	public static void reInitSdk(Activity activity){
		Application application=activity.getApplication();
		SzApplication.setInstance(application);
		SzDevice.init( activity );
    }
	private void init() {
		reInitSdk(this);
		networkReceiver=new NetworkBroadcastReceiver(this);
	}

	/**
	 * Keeps a sensor-landscape or sensor-portrait request only if it agrees with
	 * SzDevice.isLandScape, and otherwise flips it. Any other request becomes the sensor variant
	 * matching isLandScape. Example: SENSOR_LANDSCAPE with isLandScape false becomes
	 * SENSOR_PORTRAIT.
	 */
	private void upDataScreenOrg() {
		int curOrg=getRequestedOrientation();
		if( curOrg == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
			if( !SzDevice.isLandScape() ){
				setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}else if( curOrg == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ){
			if( SzDevice.isLandScape() ){
				setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
			}
		}else if( SzDevice.isLandScape() ){
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
		}else{
			setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT );
		}
	}
	
	public void upDataLanguage() {
		// 获取用户当前语言
		SzLanguageManage.setAppLanguageId(this,SzLanguageManage.getUserLanguage(this).language);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		 IntentFilter filter = new IntentFilter();  
		 filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		 // Paired with the unregister in onPause, so connectivity broadcasts are handled only
		 // while the activity is resumed.
		 registerReceiver(networkReceiver, filter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		 // Must balance the registration in onResume, because unregisterReceiver throws
		 // IllegalArgumentException for a receiver that is not registered.
		 unregisterReceiver( networkReceiver );
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SzLogger.debug(getClass().getName()+"  onConfigurationChanged"+newConfig.toString());
	}
			
    @Override
    protected void onDestroy() {
        super.onDestroy();
        disWaitProgress();
        unregisterReceiver(lifeBroadCastReceiver);
        lifeBroadCastReceiver=null;
        // onPause has already unregistered networkReceiver by now, so only the reference is
        // dropped here.
        networkReceiver=null;
    }
    
    /**
     * Non-static so it can call finish on its enclosing activity. Each instance registers its own
     * receiver, so one broadcast finishes every created subclass instance.
     */
    public class LifeBroadCastReceiver extends BroadcastReceiver {
        public final static String ACT_LIFE_ACTION="com.draleza.sdk.act_safe_bind_new_account.life";
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase(ACT_LIFE_ACTION))
                finish();
        }
    }
    
    public static void sendFinishBroad(){
    	Intent intent=new Intent();
    	intent.setAction(LifeBroadCastReceiver.ACT_LIFE_ACTION);
    	// Sent through the application context, so every SzBaseFragmentActivity not yet destroyed
    	// receives it.
    	SzApplication.getInstance().sendBroadcast(intent);
    }
    
    /**
     * 通过文件名找到布局id
     * @param fileName
     * @return
     */
    protected int findLayoutIdByName(String fileName) {
		return getResources().getIdentifier(fileName, "layout", getPackageName());
	}
	
	protected int findDrawableIdByName(String fileName) {
		return getResources().getIdentifier(fileName, "drawable", getPackageName());
	}
	
	
	/**
	 * 根据字符名字找字符串
	 * @param key
	 * @return
	 */
	protected String findStringByName(String key) {
		// An unknown name yields id 0, and getString then throws Resources.NotFoundException.
		return getString( findStringIdByName(key) );
	}
	
	public int findStringIdByName(String key) {
		return getResources().getIdentifier(key, "string", getPackageName());
	}
	
	protected View findViewByName( String key ){
		// Returns null when no view in the current content carries the resolved id.
		return findViewById( findViewIdByName( key ) );
	}
	
	protected int findViewIdByName(String key) {
		return getResources().getIdentifier(key, "id", getPackageName());
	}
	
	protected int findColorIdByName(String key) {
		return getResources().getIdentifier(key, "color", getPackageName());
	}
	/**
	 * 显示等待进度条
	 */
	public void showWaitProgress() { 
		szTip.showWaitProgress(this);
	}
	
	/**
	 * 隐藏等待进度条
	 */
	 public void disWaitProgress() {
		 szTip.disWaitProgress();
	}
	/**
	 * 显示成功的toast
	 * @param message
	 */
	public void showSucToast(String message){
		szTip.showSucToast(message);
	}

	public void showSucToast(int messageId){
		szTip.showSucToast(messageId);
	}
	
	/**
	 * 显示失败的Toast
	 * @param message
	 */
	public void showFailToast(String message){
		szTip.showFailToast(message);
	}
	public void showFailToast(String message,SzResponse errResponse){
		szTip.showFailToast(message,errResponse);
	}
	
	public void showFailToast(int messageId){
		szTip.showFailToast(messageId);
	}
	
	/**
	  * Bundle对View的保存与读取
	  */
	protected void saveViewState(TextView view, Bundle outState) {
	    Parcelable superState=view.onSaveInstanceState();
	    // The view's id, as a decimal string, is the bundle key, so views saved into one bundle
	    // need distinct ids.
	    outState.putParcelable(view.getId()+"",superState);
	}
	
	protected void restoreViewState(TextView view, Bundle savedInstanceState) {
	    Parcelable superState=savedInstanceState.getParcelable(view.getId()+"");
	    // Reads the Parcelable that saveViewState stored under the same id key.
	    view.onRestoreInstanceState(superState);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	    // Forwards every permission result to AndPermission, which dispatches to the listener
	    // below by request code.
	    AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults, listener);
	}

	private PermissionListener listener = new PermissionListener() {
		@Override
		public void onSucceed(int requestCode) {
		}

		@Override
		public void onFailed(int requestCode) {
			// 存储权限被永久拒绝时只提示一次
			if (requestCode == 100) {
				// The dialog is considered only when AndPermission reports no rationale to show
				// for WRITE_EXTERNAL_STORAGE.
				if(!AndPermission.getShouldShowRationalePermissions(SzBaseFragmentActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
					// This stored flag is set to true right after the dialog is shown, so later
					// failures with request code 100 skip the dialog.
					if(!SzSdkConfigDm.getPermissionDie(SzBaseFragmentActivity.this)) {
						final SzTwoBtnDia tipDia = new SzTwoBtnDia(SzBaseFragmentActivity.this);
						tipDia.leftBtn.setText(findStringByName("sure"));
						tipDia.rightBtn.setText(findStringByName("cancel"));
						tipDia.tipsTx.setText(findStringByName("permission_die_tip"));
						// Both buttons only close the dialog; neither choice triggers any other
						// action.
						tipDia.leftBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								tipDia.cancel();
							}
						});
						tipDia.rightBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								tipDia.cancel();
							}
						});
						// INVISIBLE hides the close button but leaves its layout space in place.
						tipDia.closeBtn.setVisibility(View.INVISIBLE);
						tipDia.show();
						SzSdkConfigDm.setPermissionDie(SzBaseFragmentActivity.this, true);
					}
				}

			}
		}
	};
}
