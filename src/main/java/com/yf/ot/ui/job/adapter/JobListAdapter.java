/*
 * Shows job orders as a list of cards, one per job, and opens the job's detail page when a card or
 * any of its product rows is tapped. The adapter owns the job list and the shared context and
 * isEditable flag. Each holder reads these and keeps the job it bound last, so a tap on a recycled
 * card opens the job it now shows. Each card nests its own OrderProductAdapter2 for the job's
 * products. setItems, appendItems, clearItems and markMessageRead change the list and then redraw
 * every row with notifyDataSetChanged.
 */
package com.yf.ot.ui.job.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.data.entity.job.JobListInfo;
import com.yf.ot.data.entity.job.JobOrderStatusServant;
import com.yf.ot.data.entity.job.JobOrderStatus;
import com.yf.ot.data.entity.job.OrderCustomer;
import com.yf.ot.data.entity.job.OrderSpace;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class JobListAdapter extends RecyclerView.Adapter{

	
	/**
	 * Inner, not static, so the holder's listeners can read the adapter's context and isEditable.
	 */
	class JobOrderViewHolder extends RecyclerView.ViewHolder
	{
		
		private TextView nameView;
		private TextView typeView;
		private TextView statusView;
		
		private RecyclerView productsList;
		private TextView productsText;

		private TextView addressView;
		private TextView coinView;
		private TextView addView;

		private TextView dateView;
		private ImageView dotImage;
	
		private ImageView extraImage;
		
		private LinearLayout dateLayout;
		private View lineView;
		
		private OrderProductAdapter2 productAdapter;
		
		/**
		 * Set by bind and read when the card is tapped. It is null until the first bind.
		 */
		private JobListInfo jobInfo;
		
		public JobOrderViewHolder(View itemView)
		{
			super(itemView);
			
			nameView=(TextView) itemView.findViewById(R.id.TextView_Name);
			typeView=(TextView) itemView.findViewById(R.id.TextView_Type);
			statusView=(TextView) itemView.findViewById(R.id.TextView_Status);
			
			productsList=(RecyclerView) itemView.findViewById(R.id.RecyclerView_Products);
			productsText=(TextView) itemView.findViewById(R.id.TextView_Products);
			
			addressView=(TextView) itemView.findViewById(R.id.TextView_Address);
			coinView=(TextView) itemView.findViewById(R.id.TextView_Coin);
			addView=(TextView) itemView.findViewById(R.id.TextView_Add);
			
			dateView=(TextView) itemView.findViewById(R.id.TextView_Date);
			dotImage=(ImageView) itemView.findViewById(R.id.ImageView_Dot);
			extraImage=(ImageView) itemView.findViewById(R.id.ImageView_Extra);
			
			dateLayout=(LinearLayout) itemView.findViewById(R.id.LinearLayout_Date);
			lineView=itemView.findViewById(R.id.View_Line);
			
			// The listener reads jobInfo when it fires, not when it is created, so one listener
			// serves whichever job the recycled view currently shows.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PageNavigator.openJobDetailWithOp(context, jobInfo, isEditable);
				}
			});
			
			// Each card gets one product adapter when its holder is created, and bind refills it
			// for every job.
			productAdapter=new OrderProductAdapter2(context);
			productsList.setAdapter(productAdapter);
			productsList.setLayoutManager(new LinearLayoutManager(context));
			// Product rows do the same as the card, so tapping a product also opens the job's
			// detail page.
			productAdapter.setOnItemClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PageNavigator.openJobDetailWithOp(context, jobInfo, isEditable);
				}
			});
		}
		
		@SuppressLint("DefaultLocale")
		void bind(JobListInfo jobInfo)
		{
			itemView.setTag(jobInfo);
			this.jobInfo=jobInfo;						
			OrderCustomer orderCustomerVo=jobInfo.getOrderCustomerVo();
			
			// set name
			nameView.setText(jobInfo.getMerchantVo().getName());
			// Any remark at all shows the one-character type label. The remark list must not be
			// null here.
			if(jobInfo.getOrderRemarkVoList().size()!=0){
				typeView.setVisibility(View.VISIBLE);
				typeView.setText("备");
			} else {
				typeView.setVisibility(View.GONE);
			}
			
			// set status
			statusView.setText(JobOrderStatusServant.getTitle(jobInfo.getStatus()));
			
			// set address
			addressView.setText(StringUtils.trim(orderCustomerVo.getAddress()));
			
			// set dot
			if (jobInfo.getHasMessage()==1) {
				dotImage.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the dot's space, so the name row does not shift between jobs.
				dotImage.setVisibility(View.INVISIBLE);
			}
			// set extra
			if (jobInfo.getHasRemarks() == 1) {
				extraImage.setVisibility(View.VISIBLE);
			}else{
				extraImage.setVisibility(View.INVISIBLE);
			}
			
			// set products
			productAdapter.setLayoutType(jobInfo.getType());
			productAdapter.setProducts(jobInfo.getOrderProductVoList());
			// getItemCount returns 0 for a null list as well as an empty one, so both cases hide
			// the nested list.
			if(productAdapter.getItemCount() == 0) {
				productsList.setVisibility(View.GONE);
			} else {
				productsList.setVisibility(View.VISIBLE);
			}
			List<OrderSpace> orderSpaceVoList = jobInfo.getOrderSpaceVoList();
			// Sums products across all spaces and skips spaces whose list is null. For example,
			// two spaces holding 3 products and null give the format the values 2 and 3.
			if (orderSpaceVoList != null && orderSpaceVoList.size()>0) {
				int productCount = 0;
				for (OrderSpace orderSpace : orderSpaceVoList) {
					if (orderSpace.getOrderProductInfoList() != null) {
						productCount = productCount + orderSpace.getOrderProductInfoList().size();
					}
				}
				String productText = String.format("共有%d个空间，%d款产品", orderSpaceVoList.size(), productCount);
				productsText.setText(productText);
				productsText.setVisibility(View.VISIBLE);
			}else {
				productsText.setVisibility(View.GONE);
			}			
			
			// The coin and add fields are hidden on every card in this list.
			coinView.setVisibility(View.GONE);
			addView.setVisibility(View.GONE);

			// set date
			if (jobInfo.getStatus() == JobOrderStatus.DONE) {
				dateLayout.setVisibility(View.GONE);
				lineView.setVisibility(View.GONE);
			} else {
				lineView.setVisibility(View.VISIBLE);
				dateLayout.setVisibility(View.VISIBLE);
				dateView.setText(jobInfo.getOrderStatusDescServant());
			}
				
		}		
		
	}

	private Context context;
	/**
	 * Passed to the detail page on every card tap and product tap.
	 */
	private boolean isEditable;
	
	/**
	 * Null until setItems or appendItems is called. It may be the caller's own list object,
	 * because setItems stores the reference it receives.
	 */
	private List<JobListInfo> jobList;
	
	public JobListAdapter(Context context, boolean isEditable)
	{
		this.context=context;
		this.isEditable=isEditable;
	}
	
	public JobOrderViewHolder createItemViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.list_item_job_order, parent, false);
		return new JobOrderViewHolder(v);
	}
	
	/**
	 * Empties the list in place, so a list handed in through setItems is emptied for the caller
	 * too. It still notifies when the list is null.
	 */
	public void clearItems()
	{
		if(jobList != null)
		{
			jobList.clear();
		}
		notifyDataSetChanged();
	}
	
	public void bindViewHolder(JobOrderViewHolder holder, int position)
	{	
		holder.bind(jobList.get(position));
	}
	/**
	 * Clears the unread flag on each job with this order id, including duplicates. It redraws only
	 * if at least one flag went from 1 to 0.
	 */
	public void markMessageRead(String orderId) {
		if (jobList != null && !jobList.isEmpty()) {
			boolean changed = false;
			for (JobListInfo jobListInfo : jobList) {
				if (jobListInfo.getOrderId().equals(orderId)) {
					if (jobListInfo.getHasMessage() == 1) {
						jobListInfo.setHasMessage(0);
						changed = true;
					}
				}
			}
			if (changed) {
				notifyDataSetChanged();
			}
		}
	}
	/**
	 * Stores the reference as given, and null is allowed. getItemCount then reports 0.
	 */
	public void setItems(List<JobListInfo> jobList)
	{
		this.jobList = jobList;		
		notifyDataSetChanged();
	}
	
	/**
	 * Adds to the current list, creating one first if none exists. A null argument only triggers a
	 * redraw. When the current list came through setItems, the caller's list grows too.
	 */
	public void appendItems(List<JobListInfo> jobList)
	{
		if(this.jobList == null)
		{
			this.jobList = new ArrayList<JobListInfo>();
		}
		if (jobList != null) {
			this.jobList.addAll(jobList);
		}				
		notifyDataSetChanged();
	}
	
	@Override
	public int getItemCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
		return jobList != null ? jobList.size() : 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// The adapter is raw, so the holder is cast. Every holder comes from createItemViewHolder,
		// so the cast always matches.
		bindViewHolder((JobOrderViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createItemViewHolder(parent, viewType);
	}
}
