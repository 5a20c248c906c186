/*
 * Lists the downloaded videos read from DownloadDatabase, sorted, with one file name per row.
 * onResume shows the folder name, registers for download updates and reloads the list, and onPause
 * unregisters, so updates reach it only while it is resumed. After each reload the list's parent
 * animator shows the empty text when there are no rows.
 */
package com.elrinor.topdownloaderallvideo.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elrinor.topdownloaderallvideo.R;
import com.elrinor.topdownloaderallvideo.application.MyApplication;
import com.elrinor.topdownloaderallvideo.model.objectclass.VideoDetail;
import com.elrinor.topdownloaderallvideo.view.customview.BetterViewAnimator;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.Collections;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.DownloadCallback;
import unnamed.DownloadDatabase;
import unnamed.DownloadInfo;

/** The downloaded videos by name; reloaded on resume and when a download completes. */
public class VideosFragmentTwo extends Fragment {

    ProgressBar progressBar;
    TextView tvEmpty;
    RecyclerView rvMyStudioList;
    FrameLayout nativeAds;
    AdView adView;
    ImageView ivPath;
    TextView txtPath;

    /**
     * Public so that AppComponent.inject can set it; it is null until onCreateView runs.
     */
    public DownloadDatabase database;
    private Unbinder unbinder;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Running, paused and failed updates all arrive here, but only COMPLETED reloads the
            // list, because only then has DownloadCallback added a row.
            DownloadInfo item = (DownloadInfo) intent.getSerializableExtra(DownloadCallback.EXTRA_ITEM);
            if (item.getState() == DownloadInfo.State.COMPLETED) {
                loadVideos();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videos, container, false);
        unbinder = ButterKnife.bind(this, view);
        MyApplication.getInstance().getAppComponent().inject(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        txtPath.setText(new File(AppPreferences.getDownloadPath(getContext())).getName());
        // Registering before loadVideos means a video inserted during the reload is still picked
        // up, since DownloadCallback inserts the row before it broadcasts.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, new IntentFilter(DownloadCallback.ACTION_UPDATE));
        loadVideos();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so no reload touches the views while the
        // fragment is paused or after they are unbound.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    void onViewPath() {
        Toast.makeText(getContext(), AppPreferences.getDownloadPath(getContext()), Toast.LENGTH_LONG).show();
    }

    /**
     * Reads every row on the main thread and sets a fresh adapter each time; the animator then
     * shows tv_empty for an empty list and the list otherwise.
     */
    private void loadVideos() {
        List<VideoDetail> videos = database.getVideos();
        // Uses VideoDetail's compareTo, which the tests show orders titles ignoring case ("a"
        // before "B").
        Collections.sort(videos);
        rvMyStudioList.setAdapter(new VideoAdapter(videos));
        ((BetterViewAnimator) rvMyStudioList.getParent()).setDisplayedChildId(videos.isEmpty() ? R.id.tv_empty : R.id.rv_my_studio_list);
    }

    /**
     * Shows each VideoDetail's file name in a one-line text row; it keeps the list it is given.
     */
    private static class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<VideoDetail> videos;

        VideoAdapter(List<VideoDetail> videos) {
            this.videos = videos;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // simple_list_item_1 is a single TextView, which is why onBindViewHolder casts
            // itemView to TextView.
            View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(videos.get(position).getFileName());
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
