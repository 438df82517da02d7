/*
 * Shows ordered products as rows with a brand / name caption and up to three photo thumbnails.
 * Tapping a thumbnail opens a photo pager over all of that product's photos. setProducts swaps the
 * list and refreshes the view. bind loads the thumbnails through the shared image loader and
 * remembers the product, and the click handler reads that product to build the pager list. Each
 * thumbnail's tag holds its slot index, which becomes the pager's start position.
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
import com.yf.ot.data.entity.job.OrderProductInfo;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderProductAdapter extends RecyclerView.Adapter {
    private List<OrderProductInfo> orderProducts;
    private Context context;
    /**
     * Shared by every row: a gray placeholder stands in for a missing URL, during loading and on
     * failure. RGB_565 bitmaps take two bytes per pixel, and results are cached in memory and on
     * disk.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.gray_placeholder)
            .showImageOnFail(R.mipmap.gray_placeholder)
            .showImageOnLoading(R.mipmap.gray_placeholder)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public OrderProductAdapter(Context context) {
        this.context = context;
    }

    public OrderProductViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.list_item_job_product_business, null);
        return new OrderProductViewHolder(itemView);
    }

    public void bindViewHolder(OrderProductViewHolder holder, int position) {
        OrderProductInfo info = orderProducts.get(position);
        holder.bind(info);
        holder.fitWidth();
    }

    public void setProducts(List<OrderProductInfo> orderProducts) {
        this.orderProducts = orderProducts;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return orderProducts != null ? orderProducts.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((OrderProductViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    class OrderProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView modelText;
        private ImageView photo1;
        private ImageView photo2;
        private ImageView photo3;
        /**
         * The product last bound; onClick builds its photo list from this, so a click relies on
         * bind having run.
         */
        private OrderProductInfo product;

        public OrderProductViewHolder(View itemView) {
            super(itemView);
            modelText = (TextView) itemView.findViewById(R.id.TextView_Model);
            photo1 = (ImageView) itemView.findViewById(R.id.ImageView_1);
            photo2 = (ImageView) itemView.findViewById(R.id.ImageView_2);
            photo3 = (ImageView) itemView.findViewById(R.id.ImageView_3);
            // Slot indexes 0 to 2 double as the pager start index on click.
            photo1.setTag(0);
            photo2.setTag(1);
            photo3.setTag(2);
            photo1.setOnClickListener(this);
            photo2.setOnClickListener(this);
            photo3.setOnClickListener(this);
        }

        public void fitWidth() {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (params != null) {
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setLayoutParams(params);
            } else {
                params = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(params);
            }
        }

        public void bind(OrderProductInfo info) {
            this.product = info;
            // The caption is the brand and product name joined by " / ".
            modelText.setText(product.getProductBrandName() + " / " + product.getProductName());
            ImageView[] imageViews = new ImageView[]{photo1, photo2, photo3};
            List<OrderProductFileInfo> fileList = info.getOrderProductFilesList();
            // A null file list is treated as empty, so all three thumbnails are hidden.
            if (fileList == null) {
                fileList = new ArrayList<>();
            }
            for (int i = 0; i < imageViews.length; i++) {
                ImageView imageView = imageViews[i];
                // The tag is set to the slot index again on each bind.
                imageView.setTag(i);
                // Only the first three files get a slot. With two files, slots 0 and 1 load and
                // slot 2 is hidden; with five files, only the first three show.
                if (i < fileList.size()) {
                    imageView.setVisibility(View.VISIBLE);
                    OrderProductFileInfo file = fileList.get(i);
                    // The URL goes through ensureScheme before it is handed to the loader.
                    String url = ImageUtils.ensureScheme(file.getUrl());
                    ImageLoader.getInstance().displayImage(url, imageView, displayOptions);
                } else {
                    // INVISIBLE, not GONE, keeps the slot's space, so the thumbnails stay in place
                    // whatever the file count.
                    imageView.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The pager list holds every file's URL as stored, not only the three shown. Tapping
            // slot 1 of a product with five files opens five photos, starting at the second.
            List<String> photos = new ArrayList<>();
            List<OrderProductFileInfo> list = product.getOrderProductFilesList();
            if (list != null) {
                for (OrderProductFileInfo file : list) {
                    photos.add(file.getUrl());
                }
            }
            // The tag is the slot index set in bind.
            Integer tag = (Integer) v.getTag();
            PhotoPagerInfo info = new PhotoPagerInfo();
            info.setPhotoList(photos);
            PageNavigator.openPhotoPager(context, info, tag.intValue());
        }
    }
}
