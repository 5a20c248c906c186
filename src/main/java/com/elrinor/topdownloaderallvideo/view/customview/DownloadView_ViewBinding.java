package com.elrinor.topdownloaderallvideo.view.customview;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.elrinor.topdownloaderallvideo.R;

import unnamed.DebouncedClickListener;
import unnamed.ViewBindings;

/**
 * Binds DownloadView's fields to views under source. Every lookup is required, so a missing id or
 * wrong type throws during binding.
 */
public class DownloadView_ViewBinding implements Unbinder {
    private DownloadView target;

    private View downloadButtonView;

    public DownloadView_ViewBinding(final DownloadView target, View source) {
        this.target = target;

        View view;
        view = ViewBindings.findRequiredView(source, R.id.btnDownload, "field 'mDownloadButton' and method 'onDownloadClicked'");
        target.mDownloadButton = ViewBindings.castView(view, R.id.btnDownload, "field 'mDownloadButton'", ImageButton.class);
        downloadButtonView = view;
        // Clicks pass through DebouncedClickListener, which forwards them via doClick to
        // onDownloadClicked.
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDownloadClicked();
            }
        });
        target.mProgressBar = ViewBindings.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mTvDownloadPerSize = ViewBindings.findRequiredViewAsType(source, R.id.tvDownloadPerSize, "field 'mTvDownloadPerSize'", TextView.class);
        target.mTvName = ViewBindings.findRequiredViewAsType(source, R.id.tvName, "field 'mTvName'", TextView.class);
        // The view with id R.id.card must itself be a DownloadView found under source.
        target.mDownloadView = ViewBindings.findRequiredViewAsType(source, R.id.card, "field 'mDownloadView'", DownloadView.class);
        target.txtPause = ViewBindings.findRequiredViewAsType(source, R.id.txt_pause_percent, "field 'txtPause'", TextView.class);
        target.ivThumb = ViewBindings.findRequiredViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", ImageView.class);
    }

}
