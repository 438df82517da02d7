/*
 * Lists a product's files; each row shows an optional title, a sample image and the actual image.
 * Tapping either image opens a photo pager over the pair. setFiles swaps the list and refreshes
 * the view. bind stores the file in the holder, and the click handler builds the pager list from
 * it, using the tapped image's tag as the start index.
 */
package com.yf.ot.ui.job.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.ot.R;
import com.yf.ot.data.entity.file.PhotoPagerInfo;
import com.yf.ot.data.entity.job.OrderProductFileInfo;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.utils.ImageUtils;
import com.yf.ot.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductFileAdapter extends RecyclerView.Adapter {
    private List<OrderProductFileInfo> files;
    private Context context;
    /**
     * Shared by every row: the default product drawable stands in for a missing URL, while loading
     * and on failure. Bitmaps use RGB_565 and are cached in memory and on disk.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_default_product)
            .showImageOnFail(R.drawable.ic_default_product)
            .showImageOnLoading(R.drawable.ic_default_product)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public ProductFileAdapter(Context context) {
        this.context = context;
    }

    public PhotoViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.list_item_job_extra_photo, null);
        return new PhotoViewHolder(itemView);
    }

    public void bindViewHolder(PhotoViewHolder holder, int position) {
        holder.bind(files.get(position));
        holder.fitWidth();
    }

    public void setFiles(List<OrderProductFileInfo> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return files != null ? files.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((PhotoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView titleText;
        private ImageView image;
        private ImageView sampleImage;
        /**
         * The file last bound, which onClick reads to build the pager list.
         */
        private OrderProductFileInfo file;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.TextView_Title);
            sampleImage = (ImageView) itemView.findViewById(R.id.ImageView_One);
            image = (ImageView) itemView.findViewById(R.id.ImageView_TWO);
            // The tags fix each image's position in the pager list: sample first, photo second.
            sampleImage.setTag(0);
            image.setTag(1);
            sampleImage.setOnClickListener(this);
            image.setOnClickListener(this);
        }

        public void fitWidth() {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (params != null) {
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setLayoutParams(params);
            } else {
                params = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(params);
            }
        }

        public void bind(OrderProductFileInfo file) {
            titleText.setText(file.getTitle());
            // The title is hidden when StringUtils.isEmpty reports it empty and shown otherwise,
            // so a recycled row never keeps its previous visibility.
            if (StringUtils.isEmpty(file.getTitle())) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setVisibility(View.VISIBLE);
            }
            this.file = file;
            // Both URLs go through ensureScheme before loading; the sample URL goes to the first
            // image view and the file's own URL to the second.
            String url = ImageUtils.ensureScheme(file.getSampleUrl());
            ImageLoader.getInstance().displayImage(url, sampleImage, displayOptions);
            url = ImageUtils.ensureScheme(file.getUrl());
            ImageLoader.getInstance().displayImage(url, image, displayOptions);
        }

        @Override
        public void onClick(View v) {
            List<String> photos = new ArrayList<>();
            // Null URLs are left out. With both present the list is [sample, photo], so tapping
            // the photo (tag 1) opens the pager at the photo.
            if (file.getSampleUrl() != null) {
                photos.add(file.getSampleUrl());
            }
            if (file.getUrl() != null) {
                photos.add(file.getUrl());
            }
            // The tag is 0 or 1, as set in the constructor.
            Integer tag = (Integer) v.getTag();
            PhotoPagerInfo info = new PhotoPagerInfo();
            info.setPhotoList(photos);
            PageNavigator.openPhotoPager(context, info, tag.intValue());
        }
    }
}
