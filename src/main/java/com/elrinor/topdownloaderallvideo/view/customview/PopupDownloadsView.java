/*
 * A popup card that shows a detected video's thumbnail, title and size, and lets the user start
 * its download or slide the card away. ButterKnife binds the fields in onAttachedToWindow, so
 * bindVideo has to run after attachment; it fills the views and slides the card in. A download
 * click asks for storage write permission, applies the Wi-Fi-only setting and checks free space
 * against the video's size in MB. It then either starts DownloadService or shows a failure dialog
 * for some URLs. Hiding moves the card up by 100dp and does not remove it.
 */
package com.elrinor.topdownloaderallvideo.view.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elrinor.topdownloaderallvideo.R;
import com.elrinor.topdownloaderallvideo.service.DownloadService;

import java.util.List;

import unnamed.AppPreferences;
import android.support.v7.app.AlertDialog;
import unnamed.DeviceUtils;
import unnamed.DownloadInfo;
import com.elrinor.topdownloaderallvideo.model.base.GlideApp;
import unnamed.PermissionCallback;
import unnamed.PermissionRequest;
import unnamed.SwipeDismissTouchListener;
import unnamed.VideoItem;

public class PopupDownloadsView extends RelativeLayout {

    /**
     * The upward offset in pixels that slideOut uses; setupView sets it once.
     */
    float hiddenTranslation;
    /**
     * Set by bindVideo; the download path reads its url and size, so it must be set before a
     * download click.
     */
    VideoItem videoItem;

    @BindView(R.id.iv_thumb)
    AppCompatImageView ivThumb;
    @BindView(R.id.size_view)
    TextView sizeView;
    @BindView(R.id.title_view)
    TextView titleView;

    private Context context;

    public PopupDownloadsView(Context context) {
        super(context);
        setupView(context);
    }

    public PopupDownloadsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    public PopupDownloadsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView(context);
    }

    @TargetApi(21)
    public PopupDownloadsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupView(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Because binding happens here and not in the constructors, the annotated fields stay null
        // until the view is attached.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.download_button})
    public void onDownloadClicked() {
        // Only onGranted continues toward a download, and it also records the grant in
        // preferences.
        PermissionRequest.with(this.context).setCallback(new PermissionCallback() {
            @Override
            public void onGranted() {
                AppPreferences.setStoragePermissionGranted(PopupDownloadsView.this.context, true);
                // With Wi-Fi-only on, the download goes ahead only when Wi-Fi is connected;
                // otherwise a toast asks the user to turn it on.
                if (AppPreferences.isWifiOnly(PopupDownloadsView.this.context)) {
                    if (DeviceUtils.isWifiConnected(PopupDownloadsView.this.context)) {
                        PopupDownloadsView.this.checkStorageAndDownload();
                    } else {
                        Toast.makeText(PopupDownloadsView.this.context, PopupDownloadsView.this.context.getString(R.string.turn_wifi), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    PopupDownloadsView.this.checkStorageAndDownload();
                }
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                Toast.makeText(PopupDownloadsView.this.context, PopupDownloadsView.this.context.getString(R.string.error_no_write_permission), Toast.LENGTH_SHORT).show();
            }
        }).setMessage(context.getString(R.string.noti_permission)).setPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).check();
    }

    @OnClick({R.id.btn_hide})
    void hideVideo() {
        slideOut();
    }

    private void checkStorageAndDownload() {
        // Both branches apply the same space rules; with a single storage directory, a download
        // path inside the app's package directory gets a full-memory toast instead.
        if (DeviceUtils.getStorageDirectories(this.context).size() > 1) {
            // Converts bytes to whole MB, truncating, so 157,286,400 bytes gives 150.
            long fileSize = this.videoItem.size / 1048576;
            // With 50 MB or less free, the file only has to fit: with 40 MB free, a 30 MB file
            // starts and a 45 MB file gets the low-space toast.
            if (DeviceUtils.getAvailableSpaceMb() <= 50) {
                if (DeviceUtils.getAvailableSpaceMb() - fileSize > 0) {
                    startDownloadOrWarn();
                } else {
                    Toast.makeText(this.context, this.context.getString(R.string.space_low), Toast.LENGTH_SHORT).show();
                }
            } else if (DeviceUtils.getAvailableSpaceMb() <= fileSize) {
                Toast.makeText(this.context, this.context.getString(R.string.space_full), Toast.LENGTH_SHORT).show();
            } else if (DeviceUtils.getAvailableSpaceMb() - fileSize > 0) {
                startDownloadOrWarn();
            }
        } else if (AppPreferences.getDownloadPath(this.context).contains(this.context.getPackageName())) {
            Toast.makeText(this.context, this.context.getString(R.string.full_memory), Toast.LENGTH_SHORT).show();
        } else {
            long fileSize = this.videoItem.size / 1048576;
            if (DeviceUtils.getAvailableSpaceMb() <= 50) {
                if (DeviceUtils.getAvailableSpaceMb() - fileSize > 0) {
                    startDownloadOrWarn();
                } else {
                    Toast.makeText(this.context, this.context.getString(R.string.space_low), Toast.LENGTH_SHORT).show();
                }
            } else if (DeviceUtils.getAvailableSpaceMb() <= fileSize) {
                Toast.makeText(this.context, this.context.getString(R.string.space_full), Toast.LENGTH_SHORT).show();
            } else if (DeviceUtils.getAvailableSpaceMb() - fileSize > 0) {
                startDownloadOrWarn();
            }
        }
    }

    private void startDownloadOrWarn() {
        String url = this.videoItem.url;
        // A URL missing either ".ts" or "seg-" starts downloading at once and hides the card; only
        // a URL containing both gets the dialog, whose button hides the card.
        if (!url.contains(".ts") || !url.contains("seg-")) {
            DownloadService.startDownload(getContext(), new DownloadInfo(url));
            slideOut();
            return;
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.context);
        alertDialog.setTitle(this.context.getString(R.string.alert_title_failure));
        alertDialog.setMessage(this.context.getString(R.string.content_thumb));
        alertDialog.setPositiveButton(this.context.getString(R.string.got_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PopupDownloadsView.this.slideOut();
            }
        });
        alertDialog.create().show();
    }

    private void setupView(Context context) {
        this.context = context;
        // 100dp in pixels, e.g. 300 px at density 3.
        this.hiddenTranslation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0f, getResources().getDisplayMetrics());
        // The callbacks report that the card cannot be dismissed; onDismiss would set it to GONE.
        setOnTouchListener(new SwipeDismissTouchListener(this, null, new SwipeDismissTouchListener.DismissCallbacks() {
            @Override
            public boolean canDismiss(Object key) {
                return false;
            }

            @Override
            public void onDismiss(View view, Object key) {
                PopupDownloadsView.this.setVisibility(View.GONE);
            }
        }));
    }

    public void bindVideo(VideoItem video) {
        this.videoItem = video;
        // The video URL itself is loaded as a bitmap thumbnail, with the same drawable shown while
        // loading and on error.
        GlideApp.with(this.context).asBitmap().load(video.url).placeholder(R.drawable.ic_video_thumb).error(R.drawable.ic_video_thumb).into(this.ivThumb);
        this.titleView.setText(video.metadata.title);
        this.sizeView.setText(DeviceUtils.formatSize(video.size, true));
        slideIn();
    }

    public void slideOut() {
        // A negative Y offset moves the card up by hiddenTranslation, and slideIn brings it back
        // to 0.
        animate().translationY(-this.hiddenTranslation).start();
    }

    public void slideIn() {
        animate().translationY(0.0f).start();
    }
}
