/*
 * Drives in-app purchases through the Unity bridge. The billing helper's product list is filled by
 * the test, and the purchase screen is answered with a chosen result code. Results come from the
 * game's _payCallBack message and from the order states and requests the API server recorded. The
 * steps must run in order: pay opens the purchase screen, and answer then completes it. The tests
 * cover a paid purchase and its reported fields, a cancelled one, refusals before any order
 * exists, and the later repair of a purchase the server could not check.
 */
package com.draleza.sdk.pay.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.draleza.sdk.SdkTestBase;
import com.draleza.sdk.core.api.SzOpenApiConfig;
import com.draleza.sdk.core.utility.SzSettingDm;
import com.draleza.sdk.pay.google.util.IabHelper;
import com.draleza.sdk.unity.SzSDKUnityBridge;

import org.json.JSONObject;
import org.junit.Test;

public class SzGooglePayTest extends SdkTestBase {

    /**
     * Registers gems_100 at 0.99 USD and starts buying one unit. Without a prior login the pay is
     * refused, as payNeedsALoginAndAKnownProduct shows.
     */
    private void buy() throws Exception {
        IabHelper.addProduct("gems_100", "0.99", "USD");
        SzSDKUnityBridge.pay(game, "gems_100", 1);
    }

    @Test
    public void paidPurchaseIsCheckedConsumedAndReported() throws Exception {
        String sdkId = initAndLogin().getString("sdk_id");
        buy();
        answer(game, IabHelper.ACTION_PURCHASE, Activity.RESULT_OK, new Intent());
        JSONObject paid = awaitUnity("_payCallBack");
        assertEquals(0, paid.getInt("code"));
        assertEquals("gems_100", paid.getString("game_product_id"));
        assertEquals(sdkId, paid.getString("sdk_id"));
        assertEquals(GAME_ID, paid.getInt("game_id"));
        assertEquals("0.99", paid.getString("amount"));
        assertEquals("USD", paid.getString("currency"));
        // The order id from the callback must be held as paid on the server.
        assertEquals("paid", server.orderState(paid.getString("sz_order_id")));

        // Checking orders after the purchase has settled answers with code 834.
        SzSDKUnityBridge.checkOrder(game);
        assertEquals(834, awaitUnity("_payCallBack").getInt("code"));
    }

    @Test
    public void cancelledPurchaseWastesTheOrder() throws Exception {
        initAndLogin();
        buy();
        // A cancelled purchase answers 11000 at once, and the server then marks order SZ1 as
        // wasted, which may take a moment.
        answer(game, IabHelper.ACTION_PURCHASE, Activity.RESULT_CANCELED, null);
        assertEquals(11000, awaitUnity("_payCallBack").getInt("code"));
        waitFor(() -> "wasted".equals(server.orderState("SZ1")));
    }

    @Test
    public void payNeedsALoginAndAKnownProduct() throws Exception {
        initSdk();
        buy();
        // Before login, pay answers 11003 and no new_order request reaches the server.
        assertEquals(11003, awaitUnity("_payCallBack").getInt("code"));
        assertTrue(server.received("pay/new_order").isEmpty());

        SzSDKUnityBridge.login(game);
        awaitUnity("_loginCallBack");
        // After login, a product missing from the list answers 11001, still with no order request
        // and no screen started.
        SzSDKUnityBridge.pay(game, "unknown_pack", 1);
        assertEquals(11001, awaitUnity("_payCallBack").getInt("code"));
        assertTrue(server.received("pay/new_order").isEmpty());
        assertEquals(null, shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void checkOrderRepairsAPurchaseThatCouldNotBeChecked() throws Exception {
        initAndLogin();
        buy();
        // Waits until the purchase screen is requested, so that step is done before the server
        // address is broken.
        waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        // Nothing listens on port 1 of the loopback address, so the purchase check cannot reach
        // the server and the game gets 10001.
        SzOpenApiConfig.getInstance().setApiServer("http://127.0.0.1:1/");
        answer(game, IabHelper.ACTION_PURCHASE, Activity.RESULT_OK, new Intent());
        assertEquals(10001, awaitUnity("_payCallBack").getInt("code"));

        // With the address restored, checkOrder resends the unchecked purchase. It ends paid and
        // carries the current sdk id.
        SzOpenApiConfig.getInstance().setApiServer(server.url());
        SzSDKUnityBridge.checkOrder(game);
        JSONObject repaired = awaitUnity("_payCallBack");
        assertEquals(0, repaired.getInt("code"));
        assertEquals("paid", server.orderState(repaired.getString("sz_order_id")));
        assertEquals(SzSettingDm.getSdkId(), server.received("pay/check_order").get(0).get("sdk_id"));
    }
}
