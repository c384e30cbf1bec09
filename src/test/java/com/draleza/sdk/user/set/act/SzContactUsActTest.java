/*
 * Drives the customer-service screen that openService opens after login: picking a picture, typing
 * the message, email and area fields, then sending. openContactUs sets the screen field that type
 * and send act on, so each test calls it first. Outcomes are read from toasts and from the
 * cs/contact_cs requests the API server recorded. The tests cover a message with one picture, a
 * picture whose file is gone before sending, and refusals for empty fields and for a second send
 * within 30 seconds.
 */
package com.draleza.sdk.user.set.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.draleza.sdk.SdkTestBase;
import com.draleza.sdk.core.utility.SzResourceManage;
import com.draleza.sdk.unity.SzSDKUnityBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SzContactUsActTest extends SdkTestBase {

    /**
     * Null until openContactUs sets it, so type and send need that call first.
     */
    private SzContactUsAct screen;

    private void type(String id, String text) {
        ((EditText) screen.findViewById(SzResourceManage.findViewIdByName(screen, id))).setText(text);
    }

    private void send() {
        screen.findViewById(SzResourceManage.findViewIdByName(screen, "act_sz_nav_right_btn")).performClick();
    }

    private void openContactUs() throws Exception {
        initAndLogin();
        SzSDKUnityBridge.openService(game);
        screen = openScreen(game, SzContactUsAct.class);
    }

    @Test
    public void messageWithAPictureReachesSupport() throws Exception {
        openContactUs();
        File picture = new File(screen.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // Writes a real 40 by 20 PNG to the screen's cache folder so the picked file is a
            // readable image.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        screen.findViewById(SzResourceManage.findViewIdByName(screen, "act_service_add_img")).performClick();
        // Answers the picker started by the add-picture button with the file's URI.
        answer(screen, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        LinearLayout pictures = (LinearLayout) screen.findViewById(SzResourceManage.findViewIdByName(screen, "act_service_img_lay"));
        // One pick brings the picture layout to two children, and after the send it is back to
        // one.
        assertEquals(2, pictures.getChildCount());

        type("act_service_et", "I lost my sword");
        type("act_service_email_et", "ann@example.com");
        // The area text is sent as the aserved field.
        type("act_service_area_et", "S1");
        send();
        waitFor(() -> text("contact_us_suc").equals(toast()));
        Map<String, Object> message = server.received("cs/contact_cs").get(0);
        assertEquals("I lost my sword", message.get("message"));
        assertEquals("ann@example.com", message.get("email"));
        assertEquals("S1", message.get("aserved"));
        // f_data holds one entry per attached picture, here one, and that entry is not empty.
        assertEquals(1, ((List<?>) message.get("f_data")).size());
        assertFalse(((List<?>) message.get("f_data")).get(0).toString().isEmpty());
        assertEquals(1, pictures.getChildCount());
    }

    @Test
    public void aPictureThatCannotBeReadIsLeftOutAndTheMessageIsStillSent() throws Exception {
        openContactUs();
        File picture = new File(screen.getCacheDir(), "gone.png");
        // The file holds text, not an image, and it is deleted right after the pick, so it cannot
        // be read when the message goes out.
        Files.write(picture.toPath(), "a picture".getBytes("UTF-8"));
        screen.findViewById(SzResourceManage.findViewIdByName(screen, "act_service_add_img")).performClick();
        answer(screen, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        picture.delete();
        type("act_service_et", "I lost my sword");
        type("act_service_email_et", "ann@example.com");
        send();
        waitFor(() -> text("contact_us_suc").equals(toast()));
        // The message is still sent, with f_data empty.
        assertEquals(0, ((List<?>) server.received("cs/contact_cs").get(0).get("f_data")).size());
    }

    @Test
    public void emptyTextOrEmailAndASecondSendWithin30SecondsAreRefused() throws Exception {
        openContactUs();
        // A message with an email but no text is refused first. Then text with an empty email is
        // refused, and neither one reaches the server.
        type("act_service_email_et", "ann@example.com");
        send();
        assertEquals(text("contact_us_content_null"), toast());
        type("act_service_et", "help");
        type("act_service_email_et", "");
        send();
        assertEquals(text("contact_us_email_null"), toast());
        assertTrue(server.received("cs/contact_cs").isEmpty());

        type("act_service_email_et", "ann@example.com");
        send();
        // The first valid send must reach the server and toast success before the second send is
        // tried.
        waitFor(() -> server.received("cs/contact_cs").size() == 1 && text("contact_us_suc").equals(toast()));
        type("act_service_et", "help again");
        type("act_service_email_et", "ann@example.com");
        send();
        // Sending again at once toasts contact_us_fail, and after a 200 ms pause the server still
        // holds only one message.
        assertEquals(text("contact_us_fail"), toast());
        Thread.sleep(200);
        assertEquals(1, server.received("cs/contact_cs").size());
    }
}
