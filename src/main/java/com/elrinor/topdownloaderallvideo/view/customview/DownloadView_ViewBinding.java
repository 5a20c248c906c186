/*
 * Binds a DownloadView's fields to the views in its layout and connects the download button's
 * clicks to onDownloadClicked through a debouncing listener. The constructor finds and casts each
 * required view by resource id and fails if a view is missing or has the wrong type; the quoted
 * text names the affected field or method. unbind undoes the binding once: it clears the fields
 * and the button's listener, and a second call throws.
 */
package com.elrinor.topdownloaderallvideo.view.customview;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.elrinor.topdownloaderallvideo.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DownloadView_ViewBinding implements Unbinder {
    private DownloadView target;

    /**
     * Kept so that unbind can remove the listener from this same button.
     */
    private View downloadButtonView;

    public DownloadView_ViewBinding(final DownloadView target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btnDownload, "field 'mDownloadButton' and method 'onDownloadClicked'");
        target.mDownloadButton = Utils.castView(view, R.id.btnDownload, "field 'mDownloadButton'", ImageButton.class);
        downloadButtonView = view;
        // Clicks pass through DebouncingOnClickListener, which forwards them via doClick to
        // onDownloadClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDownloadClicked();
            }
        });
        // Each call both finds and casts the view, so a type mismatch fails here during binding
        // instead of later.
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
        target.mTvDownloadPerSize = Utils.findRequiredViewAsType(source, R.id.tvDownloadPerSize, "field 'mTvDownloadPerSize'", TextView.class);
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'mTvName'", TextView.class);
        target.mDownloadView = Utils.findRequiredViewAsType(source, R.id.card, "field 'mDownloadView'", DownloadView.class);
        target.txtPause = Utils.findRequiredViewAsType(source, R.id.txt_pause_percent, "field 'txtPause'", TextView.class);
        target.ivThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", ImageView.class);
    }

    @Override
    public void unbind() {
        DownloadView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Set to null before the clearing so that a repeated unbind is caught by the guard above.
        this.target = null;

        target.mDownloadButton = null;
        target.mProgressBar = null;
        target.mTvDownloadPerSize = null;
        target.mTvName = null;
        target.mDownloadView = null;
        target.txtPause = null;
        target.ivThumb = null;

        downloadButtonView.setOnClickListener(null);
        downloadButtonView = null;
    }

}
