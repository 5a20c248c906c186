/*
 * Binds PopupDownloadsView's thumbnail, title and size views, and connects the download button to
 * onDownloadClicked and the hide button to hideVideo through debouncing listeners. Each lookup
 * throws if its id is missing from the layout, naming the field or method involved. Both button
 * views are kept so that unbind can detach exactly those listeners; unbind clears the target first
 * and throws if it is called again.
 */
package com.elrinor.topdownloaderallvideo.view.customview;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.elrinor.topdownloaderallvideo.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PopupDownloadsView_ViewBinding implements Unbinder {
    private PopupDownloadsView target;

    private View downloadButtonView;
    private View hideButtonView;

    public PopupDownloadsView_ViewBinding(final PopupDownloadsView target, View source) {
        this.target = target;

        // The same variable is reused for both button lookups, and each result is stored in its
        // own field before the next lookup.
        View view;
        target.sizeView = Utils.findRequiredViewAsType(source, R.id.size_view, "field 'sizeView'", TextView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
        target.ivThumb = Utils.findRequiredViewAsType(source, R.id.iv_thumb, "field 'ivThumb'", AppCompatImageView.class);
        view = Utils.findRequiredView(source, R.id.download_button, "method 'onDownloadClicked'");
        this.downloadButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDownloadClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_hide, "method 'hideVideo'");
        this.hideButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.hideVideo();
            }
        });
    }

    @Override
    public void unbind() {
        PopupDownloadsView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sizeView = null;
        target.titleView = null;
        target.ivThumb = null;

        downloadButtonView.setOnClickListener(null);
        downloadButtonView = null;
        hideButtonView.setOnClickListener(null);
        hideButtonView = null;
    }

}
