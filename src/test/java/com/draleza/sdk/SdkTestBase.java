/*
 * Shared setup for the SDK tests: it resets every SDK singleton, starts a local API server and
 * launches the game activity under Robolectric. Helpers then wait on the main looper for Unity
 * messages, started screens, dialogs and toasts. Answers from the server come back on other
 * threads, so tests call waitFor or the await helpers rather than checking at once. initSdk and
 * initAndLogin drive the bridge the way the game would and return the callback JSON.
 */
package com.draleza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.draleza.apiserver.ApiServer;
import com.draleza.sdk.community.SzCommunity;
import com.draleza.sdk.core.api.SzOpenApi;
import com.draleza.sdk.core.api.SzOpenApiConfig;
import com.draleza.sdk.core.interfaces.SzCallBackManage;
import com.draleza.sdk.core.lifecycle.SzBackground;
import com.draleza.sdk.core.lifecycle.SzTimeZoneSync;
import com.draleza.sdk.core.logger.impl.SzDebugLogger;
import com.draleza.sdk.core.logger.impl.SzErrorLogger;
import com.draleza.sdk.core.logger.impl.SzFileLogger;
import com.draleza.sdk.core.ui.SzTwoBtnDia;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.core.utility.SzModulesManage;
import com.draleza.sdk.dataanalytics.SzDataAnalyticsSDK;
import com.draleza.sdk.modules.pay.SzPay;
import com.draleza.sdk.modules.push.SzPush;
import com.draleza.sdk.pay.google.SzGooglePay;
import com.draleza.sdk.pay.google.util.IabHelper;
import com.draleza.sdk.push.gcm.SzGcmPush;
import com.draleza.sdk.unity.SzFTUnityMainActivity;
import com.draleza.sdk.unity.SzSDKUnityBridge;
import com.draleza.sdk.user.SzUser;
import com.draleza.sdk.user.facebooklib.SzFaceBook;
import com.draleza.sdk.user.googleplus.SzGooglePlus;
import com.facebook.login.LoginManager;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the game's side as Unity does: the launcher activity, the stand-in API server, and the bridge.
 * The SDK keeps its state in singletons, which outlive one Robolectric test: each test starts them anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * The server is started with CP_KEY, so signed requests sent by initSdk with the same key are
     * accepted.
     */
    protected static final String CP_ID = "cp-1";
    protected static final String CP_KEY = "key-1";
    protected static final int GAME_ID = 7;

    protected ApiServer server;
    protected ActivityController<SzFTUnityMainActivity> controller;
    protected SzFTUnityMainActivity game;

    @Before
    public void startGame() throws Exception {
        // The time-zone sync from the previous test is stopped before its singleton is cleared,
        // since afterwards getInstance could no longer reach it.
        if (SzTimeZoneSync.getInstance() != null) {
            SzTimeZoneSync.getInstance().stopAsyncTimeZone();
        }
        // Every static field in these classes that is not final and not primitive is set to null,
        // so each test builds its singletons anew; primitive statics keep their values.
        for (Class<?> type : new Class<?>[]{SzApplication.class, SzOpenApi.class, SzModulesManage.class, SzCallBackManage.class,
                SzPay.class, SzPush.class, SzGooglePay.class, SzUser.class, SzFaceBook.class, SzGooglePlus.class,
                SzDataAnalyticsSDK.class, SzGcmPush.class, SzCommunity.class, SzTimeZoneSync.class,
                SzDebugLogger.class, SzErrorLogger.class, SzFileLogger.class}) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // SzBackground.INSTANCE is a final field and survives the loop above, so its openApi
        // reference is cleared on its own.
        Field openApi = SzBackground.class.getDeclaredField("openApi");
        openApi.setAccessible(true);
        openApi.set(SzBackground.INSTANCE, null);
        // Unity messages and the stored purchases are shared statics and would otherwise leak into
        // the next test.
        UnityPlayer.MESSAGES.clear();
        IabHelper.clearStore();
        // A fixed ANDROID_ID gives SzUtility.getDeviceId the same value in every test.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        server = ApiServer.start(CP_KEY);
        controller = Robolectric.buildActivity(SzFTUnityMainActivity.class).setup();
        game = controller.get();
        // From here on the SDK sends its requests to the local server.
        SzOpenApiConfig.getInstance().setApiServerUpdata(server.url());
        // Screens started while the activity launched are drained from both started lists, so
        // openScreen and answer see only screens a test starts.
        while (shadowOf(game).getNextStartedActivity() != null) {
            shadowOf(game).getNextStartedActivityForResult();
        }
    }

    @After
    public void stopServer() {
        // Stops the sync so its repeating work does not run into the next test.
        SzTimeZoneSync.getInstance().stopAsyncTimeZone();
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers arrive on OkHttp's threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 10-second deadline; fail throws, so a condition that never holds ends the test.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling the main looper runs callbacks already posted from other threads before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** The newest message that reached Unity for this callback, or null. */
    protected static JSONObject unity(String method) throws Exception {
        // Scans from the newest message back, so the latest answer for the callback wins.
        for (int i = UnityPlayer.MESSAGES.size() - 1; i >= 0; i--) {
            String[] message = UnityPlayer.MESSAGES.get(i);
            if (message[1].equals(method)) {
                // Each message holds the target object name, the method and a JSON payload; every
                // callback must go to the same object name.
                assertEquals("shinezonesdk", message[0]);
                return new JSONObject(message[2]);
            }
        }
        return null;
    }

    /** Waits for the next message to Unity for this callback. */
    protected static JSONObject awaitUnity(final String method) throws Exception {
        waitFor(() -> unity(method) != null);
        JSONObject message = unity(method);
        // All messages for this callback are removed, so a later awaitUnity waits for a new one
        // instead of returning this one again.
        UnityPlayer.MESSAGES.removeIf(m -> m[1].equals(method));
        return message;
    }

    /** Builds the screen that the activity started, as Android would. */
    protected static <T extends Activity> T openScreen(Activity from, Class<T> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checks the started screen is of the expected class before building it with the same
        // intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Returns a result to the screen that the activity started for result with this action. */
    protected static void answer(Activity from, String action, int resultCode, Intent data) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(action, request.intent.getAction());
        // After the result is delivered, the looper is idled so the screen's result handling has
        // run before the test goes on.
        shadowOf(from).receiveResult(request.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the Facebook login screen returns when the player signs in. */
    protected static Intent facebook(String token, String email) {
        // Token and email are put under the extras the LoginManager reads as a login result.
        return new Intent().putExtra(LoginManager.EXTRA_TOKEN, token).putExtra(LoginManager.EXTRA_EMAIL, email);
    }

    protected static SzTwoBtnDia dialog() {
        return (SzTwoBtnDia) ShadowDialog.getLatestDialog();
    }

    /** Waits until the SDK's two-button dialog with this tip is the one shown. */
    protected static SzTwoBtnDia awaitDialog(String tipName) throws Exception {
        // Waits until the latest dialog is the SDK's two-button dialog and its tip text equals the
        // named string resource.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SzTwoBtnDia
                && text(tipName).equals(dialog().tipsTx.getText().toString()));
        return dialog();
    }

    protected static String toast() {
        // Pending toasts are posted to the main looper, so it is idled before the latest toast is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of a string resource, as the screens show it. */
    protected static String text(String name) {
        return SzResourceManage.findStringByName(name);
    }

    protected JSONObject initSdk() throws Exception {
        SzSDKUnityBridge.initSdk(game, CP_ID, CP_KEY, GAME_ID);
        // The init answer arrives asynchronously and is returned once the game receives it.
        return awaitUnity("_initSdkCallBack");
    }

    protected JSONObject initAndLogin() throws Exception {
        initSdk();
        SzSDKUnityBridge.login(game);
        // Init must finish first, since login does nothing before init.
        return awaitUnity("_loginCallBack");
    }
}
