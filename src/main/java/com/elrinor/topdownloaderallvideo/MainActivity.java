/*
 * Shows the main layout and, when the activity is started by a share that carries text, treats
 * that text as a URL. It sends a HEAD request on a background thread and hands the URL, the
 * reported length and a file name guessed from the URL to the popup on the main thread.
 */
package com.elrinor.topdownloaderallvideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.URLUtil;

import com.elrinor.topdownloaderallvideo.view.customview.PopupDownloadsView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.VideoItem;

/** Offers a link shared to the app in the popup, with its size. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final String url = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        final PopupDownloadsView popup = findViewById(R.id.popup);
        // Only a send Intent that carries text goes further; a plain launch leaves the popup
        // unbound.
        if (Intent.ACTION_SEND.equals(getIntent().getAction()) && url != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        // HEAD fetches only the headers, so the size is learned without
                        // downloading the body; getContentLengthLong gives -1 when the server
                        // sends no length.
                        connection.setRequestMethod("HEAD");
                        final long size = connection.getContentLengthLong();
                        connection.disconnect();
                        // Posted to the popup, so it runs once the popup is attached and bound.
                        popup.post(new Runnable() {
                            @Override
                            public void run() {
                                popup.bindVideo(new VideoItem(url, size, URLUtil.guessFileName(url, null, null)));
                            }
                        });
                    } catch (IOException ignored) {
                    }
                }
            }).start();
        }
    }
}
