/*
 * Binds each product of one job to a row with a service label, brand and name, type name, cover
 * image and a set of action buttons. bind chooses which flow and photo buttons appear from the
 * product's flow header and completion-photo state. It sets the scene button from the product's
 * scene record. The holder keeps the bound product, so onClick can build an intent from its ids.
 * For the look buttons it also adds flags derived from orderStatus, which is set only by the
 * constructor.
 */
package com.yf.ot.ui.job.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.ot.R;
import com.yf.ot.data.entity.job.JobOrderStatus;
import com.yf.ot.data.entity.job.OrderProductInfo;
import com.yf.ot.ui.job.JobFinishPhotoActivity;
import com.yf.ot.ui.job.JobFlowActivity;
import com.yf.ot.ui.job.JobSceneActivity;
import com.yf.ot.utils.ImageUtils;

import java.util.List;

/**
 * Product rows of one job, each with scene, flow and completion-photo buttons. The order's status
 * changes what the look buttons open.
 */
public class JobProductAdapter extends RecyclerView.Adapter {

	/**
	 * Inner holder, so clicks can read context and orderStatus. product is the item bound last.
	 */
	class JobProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private ImageView productImage;
		private TextView modelView;
		private TextView productTypeView; //安装或者维修
		private TextView productView;

		private TextView sceneButton;
		private TextView editFlowButton;
		private TextView lookFlowButton;

		private TextView finishPhotoButton;
		private TextView finishPhotoLookButton;

		private OrderProductInfo product;

		public JobProductViewHolder(View itemView) {
			super(itemView);

			modelView = (TextView) itemView.findViewById(R.id.TextView_Model);
			productTypeView = (TextView) itemView.findViewById(R.id.TextView_Product_Type);
			productView = (TextView) itemView.findViewById(R.id.TextView_Product);

			sceneButton = (TextView) itemView.findViewById(R.id.TextView_Look);
			editFlowButton = (TextView) itemView.findViewById(R.id.TextView_Flow_Edit);
			lookFlowButton = (TextView) itemView.findViewById(R.id.TextView_Flow_Look);

			productImage = (ImageView) itemView.findViewById(R.id.ImageView_Product);

			finishPhotoButton = (TextView) itemView.findViewById(R.id.TextView_Finish_Photo);
			finishPhotoLookButton = (TextView) itemView.findViewById(R.id.TextView_Finish_Photo_Look);

			sceneButton.setOnClickListener(this);
			editFlowButton.setOnClickListener(this);
			lookFlowButton.setOnClickListener(this);

			finishPhotoButton.setOnClickListener(this);
			finishPhotoLookButton.setOnClickListener(this);
		}

		/**
		 * Rows are inflated with a null parent, so params are usually missing on the first bind.
		 * This sets match-parent width, creating RecyclerView params when needed.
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
			// Service type 1 gets the first label. Every other value, including 0, gets the
			// second.
			if(product.getServiceType() == 1) {
				productTypeView.setText("安装");
			} else {
				productTypeView.setText("维修");
			}

			modelView.setText(product.getProductBrandName() + " / " + product.getProductName());
			productView.setText(product.getProductTypeName());

			// Both flow buttons start hidden, and the branches below then reveal the one that
			// applies.
			editFlowButton.setVisibility(View.GONE);
			lookFlowButton.setVisibility(View.GONE);
			// getOrderFlowHeaderVo and getOrderSceneVo are read without null checks, so every
			// product must carry both objects. Only their ids may be null. With no flow header id,
			// completion-photo status 0 offers taking photos and status 1 offers viewing them.
			if (product.getOrderFlowHeaderVo().getOrderFlowHeaderId() == null) {
				if (product.getCompletionPhotoStatus() == 0) {
					finishPhotoButton.setVisibility(View.VISIBLE);
					finishPhotoLookButton.setVisibility(View.GONE);
					editFlowButton.setVisibility(View.GONE);
					lookFlowButton.setVisibility(View.GONE);
				} else if (product.getCompletionPhotoStatus() == 1) {
					finishPhotoButton.setVisibility(View.GONE);
					finishPhotoLookButton.setVisibility(View.VISIBLE);
					editFlowButton.setVisibility(View.GONE);
					lookFlowButton.setVisibility(View.GONE);
				}
			} else {
				// With a flow header, both photo buttons are hidden. Header status 1 shows the
				// look button and status 0 shows the edit button.
				if (product.getOrderFlowHeaderVo().getStatus() == 1) {
					lookFlowButton.setVisibility(View.VISIBLE);
					editFlowButton.setVisibility(View.GONE);
					finishPhotoButton.setVisibility(View.GONE);
					finishPhotoLookButton.setVisibility(View.GONE);
				} else if (product.getOrderFlowHeaderVo().getStatus() == 0) {
					editFlowButton.setVisibility(View.VISIBLE);
					lookFlowButton.setVisibility(View.GONE);
					finishPhotoButton.setVisibility(View.GONE);
					finishPhotoLookButton.setVisibility(View.GONE);
				}
			}

			// No scene id hides the scene button. Status 1 shows it enabled in one color, and
			// status 0 shows it disabled in the other, so the row looks inactive.
			if (product.getOrderSceneVo().getOrderSceneId() == null) {
				sceneButton.setVisibility(View.GONE);
			}else {
				if (product.getOrderSceneVo().getStatus() == 1) {
					sceneButton.setVisibility(View.VISIBLE);
					sceneButton.setEnabled(true);
					sceneButton.setTextColor(0xFF0791FB);
				} else if (product.getOrderSceneVo().getStatus() == 0) {
					sceneButton.setVisibility(View.VISIBLE);
					sceneButton.setEnabled(false);
					sceneButton.setTextColor(0xFF9099AA);
				}
			}

			// ensureScheme runs before loading so the cover path carries a scheme. No display
			// options are passed, so the loader's defaults apply.
			String fullImageURL = ImageUtils.ensureScheme(product.getProductCoverImg());
			ImageLoader.getInstance().displayImage(fullImageURL, productImage);
		}

		public void setHasNextItem(boolean hasNextItem) {
		}

		@Override
		public void onClick(View v) {
			// Buttons are told apart by identity, because this one holder listens to all five.
			if (v == sceneButton) {
				Intent intent = new Intent(context, JobSceneActivity.class);
				// The scene page receives the scene id under orderSceneId.
				intent.putExtra("orderSceneId", product.getOrderSceneVo().getOrderSceneId());
				context.startActivity(intent);
			} else if (v == editFlowButton) {

				Intent intent = new Intent(context, JobFlowActivity.class);
				intent.putExtra("order_flow_id", product.getOrderFlowHeaderVo().getOrderFlowHeaderId());
				// The edit button always sends order_reset "0", whatever the order status.
				intent.putExtra("order_reset", "0");
				context.startActivity(intent);
			} else if (v == lookFlowButton) {

				Intent intent = new Intent(context, JobFlowActivity.class);
				intent.putExtra("order_flow_id", product.getOrderFlowHeaderVo().getOrderFlowHeaderId());
				// Statuses 1 and 6 send order_reset "0", the same as the edit button. All other
				// statuses send "1".
				if (orderStatus == JobOrderStatus.DONE || orderStatus == JobOrderStatus.CLOSED) {
					intent.putExtra("order_reset", "0");
				} else {
					intent.putExtra("order_reset", "1");
				}
				context.startActivity(intent);
			} else if (v == finishPhotoButton) {
				// Taking photos sends type "0" together with the order product id.
				Intent intent = new Intent(context, JobFinishPhotoActivity.class);
				intent.putExtra("orderProductId", product.getOrderProductId());
				intent.putExtra("type", "0");
				context.startActivity(intent);
			} else if (v == finishPhotoLookButton) {
				// Statuses 1 and 6 open the photos with type "3" and other statuses with "1". The
				// take-photo button always sends "0".
				if (orderStatus == JobOrderStatus.DONE || orderStatus == JobOrderStatus.CLOSED) {
					Intent intent = new Intent(context, JobFinishPhotoActivity.class);
					intent.putExtra("orderProductId", product.getOrderProductId());
					intent.putExtra("type", "3");
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context, JobFinishPhotoActivity.class);
					intent.putExtra("orderProductId", product.getOrderProductId());
					intent.putExtra("type", "1");
					context.startActivity(intent);
				}
			}
		}
	}

	private Context context;
	/**
	 * Order status fixed at construction. The holders read it on each click of a look button.
	 */
	private int orderStatus;
	/**
	 * Stored as given. Null means no rows.
	 */
	private List<OrderProductInfo> products;


	public JobProductAdapter(Context context, int orderStatus) {
		this.context = context;
		this.orderStatus = orderStatus;
	}

	public JobProductViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

		// A null parent drops the root's layout params, which fitWidth replaces on every bind.
		View v = LayoutInflater.from(context).inflate(R.layout.list_item_job_product, null);
		return new JobProductViewHolder(v);
	}

	public void bindViewHolder(JobProductViewHolder holder, int position) {

		OrderProductInfo product = products.get(position);
		holder.bind(product);
		// True for every row except the last. With 3 products, positions 0 and 1 pass true and
		// position 2 passes false.
		holder.setHasNextItem(position + 1 < getItemCount());
		holder.fitWidth();
	}

	public void setProducts(List<OrderProductInfo> products) {
		this.products = products;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return products != null ? products.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((JobProductViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

}
