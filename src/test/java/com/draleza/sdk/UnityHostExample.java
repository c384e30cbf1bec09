package com.draleza.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.draleza.sdk.unity.SzDataAnalyticsSDKUnityBridge;
import com.draleza.sdk.unity.SzSDKUnityBridge;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The start: plays the game's Unity scripts, with Robolectric as the Android host. It starts the
 * stand-in API server, launches SzFTUnityMainActivity (with the manifest's Application), points the
 * SDK at the server, then calls the bridge methods named in -Dcalls (default initSdk,login,getUserInfo)
 * in order, running the main looper until each answers, and prints every message that reaches Unity
 * and every screen that opens. Kept out of the test run:
 * mvn -B -q test -Dtest=UnityHostExample -Dcalls=initSdk,login,getUserInfo,switchLanguage
 */
public class UnityHostExample extends SdkTestBase {

    @Test
    public void play() throws Exception {
        System.out.println("stand-in API server at " + server.url());
        printScreens();
        // The names come from -Dcalls and are trimmed, so "initSdk, login" also works; an empty
        // entry such as in "login,,getUserInfo" just prints the unknown-call text.
        for (String call : System.getProperty("calls", "initSdk,login,getUserInfo").split(",")) {
            System.out.println("> " + call);
            // The message count before the call marks where this call's answers start, so only new
            // Unity messages are printed and waited for.
            final int before = UnityPlayer.MESSAGES.size();
            Object result = call(call.trim());
            // A non-null result, which is either a method's return value or the unknown-call text,
            // is printed at once; only calls that return nothing are waited on.
            if (result != null) {
                System.out.println("  returned " + result);
            } else {
                try {
                    waitFor(() -> UnityPlayer.MESSAGES.size() > before || shadowOf(game).peekNextStartedActivity() != null);
                } catch (AssertionError e) {
                    System.out.println("  (no answer)");
                }
            }
            for (int i = before; i < UnityPlayer.MESSAGES.size(); i++) {
                String[] message = UnityPlayer.MESSAGES.get(i);
                System.out.println("  Unity " + message[0] + "." + message[1] + " " + message[2]);
            }
            printScreens();
        }
    }

    private void printScreens() {
        Intent screen;
        // getNextStartedActivity consumes each intent, so every screen is printed once; the peek
        // in the wait above leaves it for this loop.
        while ((screen = shadowOf(game).getNextStartedActivity()) != null) {
            System.out.println("  screen " + (screen.getComponent() != null ? screen.getComponent().getClassName() : screen.toString()));
        }
    }

    private Object call(String name) throws Exception {
        // initSdk needs the ids from the base class, so it is handled before the lookup, which
        // only passes no argument or the Activity.
        if (name.equals("initSdk")) {
            SzSDKUnityBridge.initSdk(game, CP_ID, CP_KEY, GAME_ID);
            return null;
        }
        // The first method with a matching name and a usable signature wins, searched in this
        // bridge order. Overloads with other parameters are skipped, and the null receiver means
        // only static methods can be called.
        for (Class<?> bridge : new Class<?>[]{SzSDKUnityBridge.class, SzDataAnalyticsSDKUnityBridge.class}) {
            for (Method method : bridge.getMethods()) {
                if (!method.getName().equals(name)) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length == 0) {
                    return method.invoke(null);
                } else if (params.length == 1 && params[0] == Activity.class) {
                    return method.invoke(null, game);
                }
            }
        }
        return "unknown call (the start takes bridge methods with no argument or the Activity only, and initSdk)";
    }
}
