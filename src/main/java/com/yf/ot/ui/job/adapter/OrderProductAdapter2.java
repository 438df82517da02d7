/*
 * Shows the products nested in each job card of the job list: cover image, service label, brand
 * and name, and a type-or-brand line. Each holder wires the adapter's item click listener when the
 * holder is created. setOnItemClickListener must therefore be called before the first rows are
 * built. JobListAdapter does this right after attaching this adapter, before any layout happens.
 */
package com.yf.ot.ui.job.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.ot.R;
import com.yf.ot.data.entity.job.OrderProductInfo;
import com.yf.ot.utils.ImageUtils;
import com.yf.ot.utils.StringUtils;

import java.util.List;

public class OrderProductAdapter2 extends RecyclerView.Adapter {

	class OrderProductViewHolder extends RecyclerView.ViewHolder {

		private ImageView productImage;
		private TextView modelView;
		private TextView brandView;
		private TextView typeServiceView; //安装类型

		private OrderProductInfo product;

		public OrderProductViewHolder(View itemView) {
			super(itemView);

			productImage = (ImageView) itemView.findViewById(R.id.ImageView_Photo);
			modelView = (TextView) itemView.findViewById(R.id.TextView_Model);
			brandView = (TextView) itemView.findViewById(R.id.TextView_Brand);
			typeServiceView = (TextView) itemView.findViewById(R.id.TextView_Type_Service);
			// Reads the listener field now. A listener set later does not reach holders that
			// already exist.
			itemView.setOnClickListener(itemClickListener);
		}

		/**
		 * Rows are inflated with a null parent, so params may be missing. This sets match-parent
		 * width, creating RecyclerView params when needed.
		 */
		public void fitWidth() {
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
			if (params != null) {
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				itemView.setLayoutParams(params);
			} else {
				params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				itemView.setLayoutParams(params);
			}
		}

		public void bind(OrderProductInfo product) {
			this.product = product;

			// Only service types 1 and 2 have a label. Any other value clears it, so a recycled
			// row never keeps the previous product's label.
			if(product.getServiceType() == 1) {
				typeServiceView.setText("安装");
			} else if (product.getServiceType() == 2) {
				typeServiceView.setText("维修");
			} else {
				typeServiceView.setText("");
			}

			modelView.setText(product.getProductBrandName() + " / " + product.getProductName());
			// The type name is preferred, then the brand name, then an empty string, so a recycled
			// row never keeps stale text.
			if(!StringUtils.isEmpty(product.getProductTypeName())) {
				brandView.setText(product.getProductTypeName());
			}else if(!StringUtils.isEmpty(product.getProductTypeName())) {
				brandView.setText(product.getProductTypeName());
			} else if(!StringUtils.isEmpty(product.getProductBrandName())) {
				brandView.setText(product.getProductBrandName());
			} else {
				brandView.setText("");
			}

			String fullImageURL = ImageUtils.ensureScheme(product.getProductCoverImg());
			ImageLoader.getInstance().displayImage(fullImageURL, productImage, imageOptions);
		}

	}

	private Context context;
	private List<OrderProductInfo> products;
	private int layoutType;


	/**
	 * Null until setOnItemClickListener is called. Holders built before that get null, and taps on
	 * them do nothing.
	 */
	private View.OnClickListener itemClickListener;

	/**
	 * One options object shared by every row. It shows the gray placeholder while loading, for an
	 * empty URI and on failure, and caches in memory and on disk.
	 */
	private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.mipmap.gray_placeholder).showImageOnFail(R.mipmap.gray_placeholder)
			.showImageOnLoading(R.mipmap.gray_placeholder).cacheInMemory(true).cacheOnDisk(true).build();

	public OrderProductAdapter2(Context context) {
		this.context = context;
	}


	public OrderProductViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		// A null parent, hence the fitWidth call on every bind.
		View v = LayoutInflater.from(context).inflate(R.layout.list_item_job_order_product, null);
		return new OrderProductViewHolder(v);
	}

	public void setLayoutType(int layoutType) { this.layoutType = layoutType; }

	public void setOnItemClickListener(View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	public void bindViewHolder(OrderProductViewHolder holder, int position) {
		OrderProductInfo product = products.get(position);
		holder.bind(product);
		holder.fitWidth();
	}

	public void setProducts(List<OrderProductInfo> products) {
		this.products = products;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A null list counts as zero, which JobListAdapter relies on to hide the nested list.
		return products != null ? products.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((OrderProductViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

}
