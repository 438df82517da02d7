/*
 * Requests the launch-screen ad list and takes only its first entry. Once that entry's image has
 * loaded into the image loader's disk cache, the cached file's path is set on the ad and the ad is
 * persisted through DataSerializationManager. A missing or empty list persists null, which
 * replaces any saved ad. An unsuccessful response or a network error leaves the saved ad as it
 * was. Everything is asynchronous: fetchLaunchAd returns at once, and the save happens inside the
 * loading callback.
 */
package com.yf.ot.ui.launch;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yf.ot.api.NoticeApi;
import com.yf.ot.data.entity.common.AdvInfo;
import com.yf.ot.data.entity.common.AdvResponse;
import com.yf.ot.data.file.DataSerializationManager;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.utils.ImageUtils;

import java.io.File;
import java.util.List;

/**
 * 拉取启动页广告，缓存图片后保存，下次启动时显示
 */
public class LaunchAdLoader {

    // 广告类型：启动页
    private static final int TYPE_LAUNCH = 1;

    public static void fetchLaunchAd(final Context appContext) {
        NoticeApi.getAdvList(TYPE_LAUNCH, new RequestCallback<AdvResponse>() {
            @Override
            public void onSuccess(AdvResponse response) {
                // An unsuccessful response returns before anything is saved, so the previously
                // stored ad stays.
                if (!response.isSuccessfull()) {
                    return;
                }
                List<AdvInfo> list = response.getResult().getList();
                // With no ads, saving null replaces whatever ad was stored before.
                if (list == null || list.isEmpty()) {
                    DataSerializationManager.getManager().saveLaunchAdInfo(null);
                    return;
                }
                // Only the first entry is used and the rest of the list is ignored.
                cacheImage(list.get(0));
            }

            // Network errors are ignored and the stored ad is kept.
            @Override
            public void onError(ErrorType type, String message) {
            }
        });
    }

    private static void cacheImage(final AdvInfo adv) {
        // This url is also the key looked up in the disk cache below, so the load and the lookup
        // must use the same string.
        final String url = ImageUtils.ensureScheme(adv.getShowContent());
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
        ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The lookup uses the url passed to loadImage. If the cache holds no file for it,
                // nothing is saved.
                File file = ImageLoader.getInstance().getDiskCache().get(url);
                if (file != null && file.exists()) {
                    adv.setLocalPath(file.getAbsolutePath());
                    DataSerializationManager.getManager().saveLaunchAdInfo(adv);
                }
            }
        });
    }
}
