/*
 * A card that follows every DownloadCallback broadcast while it is attached to a window. Each
 * update replaces the shown item and redraws the name, progress, sizes, status text and play or
 * pause icon, and hides the card once the item is completed or cancelled. The button pauses a
 * running item and otherwise starts it through DownloadService.
 */
package com.elrinor.topdownloaderallvideo.view.customview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elrinor.topdownloaderallvideo.service.DownloadService;

import unnamed.DeviceUtils;
import unnamed.DownloadCallback;
import unnamed.DownloadInfo;
import unnamed.DownloadInfo.State;

/** The card of the running download, following DownloadCallback's broadcasts. */
public class DownloadView extends LinearLayout {

    ImageButton mDownloadButton;
    ProgressBar mProgressBar;
    TextView mTvDownloadPerSize;
    TextView mTvName;
    DownloadView mDownloadView;
    TextView txtPause;
    ImageView ivThumb;

    /**
     * The item from the last broadcast; it is null until the first broadcast arrives, and
     * onDownloadClicked reads it.
     */
    DownloadInfo item;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            show((DownloadInfo) intent.getSerializableExtra(DownloadCallback.EXTRA_ITEM));
        }
    };

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Views are bound before the receiver is registered, because show writes to them.
        ButterKnife.bind(this);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter(DownloadCallback.ACTION_UPDATE));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops a removed card from receiving updates and lets the
        // broadcast manager drop its reference.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onDetachedFromWindow();
    }

    private void show(DownloadInfo item) {
        this.item = item;
        State state = item.getState();
        // A paused or failed item keeps the card visible so that it can be resumed from here.
        mDownloadView.setVisibility(state == State.COMPLETED || state == State.CANCELLED ? GONE : VISIBLE);
        mTvName.setText(URLUtil.guessFileName(item.getUrl(), null, null));
        mProgressBar.setProgress(item.getPercent());
        // Sizes use SI units, so 200000 bytes shows as "200.0 kB"; an unknown total of -1 shows as
        // "-1 B".
        mTvDownloadPerSize.setText(DeviceUtils.formatSize(item.getDownloaded(), true) + " / " + DeviceUtils.formatSize(item.getTotal(), true));
        txtPause.setText(item.describe(getContext()));
        mDownloadButton.setImageResource(state == State.RUNNING ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /**
     * Every state other than RUNNING, FAILED included, starts the download again.
     */
    void onDownloadClicked() {
        if (item.getState() == State.RUNNING) {
            DownloadService.pauseDownload(getContext(), item);
        } else {
            DownloadService.startDownload(getContext(), item);
        }
    }
}
