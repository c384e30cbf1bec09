/*
 * Checks the two asynchronous downloaders against the API server, whose patch/N paths serve only
 * bytes the test has put there. Each test collects listener callbacks in a list and waits until
 * the expected count arrives, then checks which callback ran. The file loader must report a path
 * with no content as a failure and leave nothing in its cache. The image loader must report
 * success for a served PNG and failure for an empty path, passing the requested URL back each
 * time.
 */
package com.draleza.sdk.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draleza.sdk.SdkTestBase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SzLoaderTest extends SdkTestBase {

    @Test
    public void aFileTheServerDoesNotHaveIsAFailureAndIsNotCached() throws Exception {
        initSdk();
        // Nothing was put at patch 9, so the server has no content for this URL.
        final String url = server.url() + "patch/9";
        final List<String> results = new ArrayList<>();
        new SzFileLoader().asynDownloadFile(url, new SzFileLoader.SzFileLoaderLis() {
            @Override
            public void onSuccess(File file, String requestUrl) {
                results.add("success");
            }

            @Override
            public void onFailure(String requestUrl) {
                results.add("failure");
            }
        });
        waitFor(() -> !results.isEmpty());
        assertEquals("failure", results.get(0));
        // The cache is looked up by the same URL, so a failed download must leave no entry under
        // it.
        assertFalse(SzFileCaChe.checkFileExist(url));
    }

    @Test
    public void theImageLoaderTellsItsListenerWhetherTheImageCame() throws Exception {
        initSdk();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4 by 4 PNG is served so that decoding the image can succeed.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.putPatch("1", png.toByteArray());
        final List<String> results = new ArrayList<>();
        SzImageLoader.SzImageLoaderLis lis = new SzImageLoader.SzImageLoaderLis() {
            @Override
            public void onSuccess(ImageView imgView, Bitmap bitMap, String requestUrl) {
                results.add("success " + requestUrl);
            }

            @Override
            public void onFailure(ImageView imgView, String requestUrl) {
                results.add("failure " + requestUrl);
            }
        };
        ImageView view = new ImageView(game);
        view.setLayoutParams(new ViewGroup.LayoutParams(8, 8));
        new SzImageLoader().asynDownloadImg(server.url() + "patch/1", view, lis);
        waitFor(() -> results.size() == 1);
        assertEquals("success " + server.url() + "patch/1", results.get(0));
        // Patch 2 was never put, so the same listener must now record a failure as its second
        // entry.
        new SzImageLoader().asynDownloadImg(server.url() + "patch/2", view, lis);
        waitFor(() -> results.size() == 2);
        assertEquals("failure " + server.url() + "patch/2", results.get(1));
    }
}
