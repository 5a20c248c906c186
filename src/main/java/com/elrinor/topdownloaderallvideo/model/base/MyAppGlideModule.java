package com.elrinor.topdownloaderallvideo.model.base;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Subclassing AppGlideModule with no overrides keeps Glide's default configuration.
 */
public final class MyAppGlideModule extends AppGlideModule {
}
