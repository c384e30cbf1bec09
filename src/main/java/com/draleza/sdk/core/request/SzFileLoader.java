/*
 * Downloads a URL into the SzFileCaChe text-cache file for that URL with OkHttp, and reports the
 * result back through a listener on the thread that created the loader. A cache hit, when
 * requested, skips the network, and a blank URL fails at once. Both outcomes are delivered by
 * posting to the Handler, so listener calls always come after the current message, even for cache
 * hits.
 */
package com.draleza.sdk.core.request;

import android.os.Handler;

import com.draleza.sdk.core.utility.SzUtility;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class SzFileLoader {
    private final OkHttpClient client = new OkHttpClient();
    protected Handler mHandler;

    public interface SzFileLoaderLis {
        void onSuccess(File file,String requestUrl);

        void onFailure(String requestUrl);
    }

    /**
     * Timeouts are 10 s to connect and write and 30 s to read. new Handler() binds to the
     * constructing thread's Looper, so the loader must be built on a thread that has one, and
     * callbacks run there.
     */
    public SzFileLoader() {
        client.setConnectTimeout(10, TimeUnit.SECONDS);
        client.setWriteTimeout(10, TimeUnit.SECONDS);
        client.setReadTimeout(30, TimeUnit.SECONDS);
        mHandler = new Handler();
    }

    public void asynDownloadFile(final String fileUrl, final boolean cache, final SzFileLoaderLis lis) {
        if (SzUtility.checkNull(fileUrl)) {
            callErrorInMainThread(fileUrl, lis);
            return;
        }
        // Returns the existing file without checking its age; checkCacheClean is what makes old
        // entries disappear.
        if(cache&&SzFileCaChe.checkFileExist(fileUrl)){
            callSuccessInMainThread(fileUrl, SzFileCaChe.getFileByUrl(fileUrl),lis);
            return;
        }
        Request request = new Request.Builder().url(fileUrl).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callErrorInMainThread(fileUrl, lis);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // Closes the body on a failed status so the connection is released before
                    // failure is reported.
                    response.body().close();
                    callErrorInMainThread(fileUrl, lis);
                    return;
                }
                InputStream is = response.body().byteStream();
                SzFileCaChe.writeData(fileUrl,is);
                is.close();
                // writeData deletes the file if copying fails, so a null here means the download
                // failed.
                File file = SzFileCaChe.getFileByUrl(fileUrl);
                if (file != null) {
                    callSuccessInMainThread(fileUrl, file,lis);
                } else {
                    callErrorInMainThread(fileUrl, lis);
                }
            }
        });
    }

    /**
     * Downloads without using the cache, overwriting any existing entry.
     */
    public void asynDownloadFile(final String fileUrl, final SzFileLoaderLis lis) {
        asynDownloadFile(fileUrl,false,lis);
    }

    public void callSuccessInMainThread(final String requestUrl, final File file, final SzFileLoaderLis lis) {
        mHandler.post(new Runnable() {
            public void run() {
                if (lis != null) {
                    lis.onSuccess(file,requestUrl);
                }
            }
        });
    }

    public void callErrorInMainThread(final String requestUrl, final SzFileLoaderLis lis) {
        mHandler.post(new Runnable() {
            public void run() {
                if (lis != null) {
                    lis.onFailure(requestUrl);
                }
            }
        });
    }
}
