/*
 * Marks the app's Glide configuration module, from which Glide's annotation processor generates
 * the GlideApp entry point.
 */
package com.elrinor.topdownloaderallvideo.model.base;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
