/*
 * Binds the view fields of a VideosFragmentTwo to views found under a given root and sends clicks
 * on the path row to the fragment's onViewPath. The constructor looks up each view by id and keeps
 * its own handle on the path row so that its listener can be removed later. unbind clears every
 * reference and may run only once per binding.
 */
package com.elrinor.topdownloaderallvideo.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.gms.ads.AdView;
import com.elrinor.topdownloaderallvideo.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class VideosFragmentTwo_ViewBinding implements Unbinder {
  private VideosFragmentTwo target;

  private View llPath;

  public VideosFragmentTwo_ViewBinding(final VideosFragmentTwo target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is absent from source or
    // holds a view of another type.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.rvMyStudioList = Utils.findRequiredViewAsType(source, R.id.rv_my_studio_list, "field 'rvMyStudioList'", RecyclerView.class);
    target.nativeAds = Utils.findRequiredViewAsType(source, R.id.native_ads, "field 'nativeAds'", FrameLayout.class);
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    target.ivPath = Utils.findRequiredViewAsType(source, R.id.iv_path, "field 'ivPath'", ImageView.class);
    target.txtPath = Utils.findRequiredViewAsType(source, R.id.txt_path, "field 'txtPath'", TextView.class);
    llPath = Utils.findRequiredView(source, R.id.ll_path, "method 'onViewPath'");
    // Ignores further clicks until the main thread has handled the first, so rapid taps reach
    // onViewPath once.
    llPath.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewPath();
      }
    });
  }

  @Override
  public void unbind() {
    VideosFragmentTwo target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.tvEmpty = null;
    target.rvMyStudioList = null;
    target.nativeAds = null;
    target.adView = null;
    target.ivPath = null;
    target.txtPath = null;

    // Removing the listener also drops the anonymous class's captured target.
    llPath.setOnClickListener(null);
    llPath = null;
  }
}
