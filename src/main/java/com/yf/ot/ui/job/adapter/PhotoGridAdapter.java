/*
 * Backs a grid of square photo thumbnails, loaded from a list of paths with Universal Image
 * Loader. getView sets up a cell once per inflated view, sizing it to a third of the screen minus
 * margins, and then loads the photo for each position. A tap on a thumbnail reads the position
 * stored in its tag and opens the photo pager on the whole list at that index. The context passed
 * in must be an Activity, because it is cast for window metrics and for page navigation.
 */
package com.yf.ot.ui.job.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.ot.R;
import com.yf.ot.data.entity.file.PhotoPagerInfo;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.utils.ImageUtils;

import java.util.List;

/**
 * 照片网格适配器
 */
public class PhotoGridAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;

    private Activity activity;

    private List<String> photos;

    /**
     * Shows the same gray placeholder while loading, on failure and for an empty path, and caches
     * results in memory and on disk.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.gray_placeholder)
            .showImageOnFail(R.mipmap.gray_placeholder)
            .showImageOnLoading(R.mipmap.gray_placeholder)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public PhotoGridAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        activity = (Activity) context;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before setPhotos is first called, counts as zero cells, so getItem and
        // getView are not reached for it.
        return photos != null ? photos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Sizing and listener setup run only for newly inflated cells. Recycled cells keep both
        // and go straight to binding.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item_plan_header_photo, null);
            PhotoHolder holder = new PhotoHolder();
            holder.photo = (ImageView) convertView.findViewById(R.id.ImageView_Photo);

            holder.photo.setOnClickListener(this);

            // 图片的尺寸
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            float scale = metrics.density;
            // Takes 24dp plus two 8dp gaps off the screen width and splits the rest in three. For
            // example, a 1080px screen at density 3 gives (1080 - 72 - 48) / 3 = 320px per side.
            int photoWidth = (int) ((screenWidth - 24 * scale - 8 * 2 * scale) / 3);

            ViewGroup.LayoutParams photoParams = holder.photo.getLayoutParams();
            photoParams.width = photoWidth;
            photoParams.height = photoWidth;
            holder.photo.setLayoutParams(photoParams);

            convertView.setTag(holder);
        }

        PhotoHolder holder = (PhotoHolder) convertView.getTag();

        String photoPath = (String) getItem(position);
        // The raw path goes through ImageUtils.ensureScheme before it is handed to the loader.
        photoPath = ImageUtils.ensureScheme(photoPath);
        ImageLoader.getInstance().displayImage(photoPath, holder.photo, imageOptions);

        // Reset on every bind because cells are recycled; onClick relies on this tag matching the
        // photo currently shown.
        holder.photo.setTag(position);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        Integer position = (Integer) v.getTag();
        PhotoPagerInfo photoPagerInfo = new PhotoPagerInfo();
        photoPagerInfo.setPhotoList(photos);
        // The full list goes to the pager, and the tapped index is its starting page.
        PageNavigator.openPhotoPager(activity, photoPagerInfo, position.intValue());
    }

    static class PhotoHolder {
        /**
         * 图片
         */
        ImageView photo;
    }
}
