/*
 * Shows a job's process history as a vertical timeline of at most maxCount rows. The first row
 * gets a highlighted dot, and connector lines join neighbouring rows. Each row shows a title, the
 * actor's type and name, optional text and a formatted time. Rows whose content is of type tl tag
 * their detail view with their entry. The adapter itself handles clicks on that view and opens a
 * page chosen by the entry's link type.
 */
package com.yf.ot.ui.job.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.data.entity.job.JobProcessContent;
import com.yf.ot.data.entity.job.JobProcessContentData;
import com.yf.ot.data.entity.job.JobProcessInfo;
import com.yf.ot.data.entity.job.JobProcessTitle;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.ui.job.JobFlowActivity;
import com.yf.ot.utils.DateUtils;
import com.yf.ot.utils.StringUtils;

import java.util.List;

public class JobProcessAdapter extends RecyclerView.Adapter implements  View.OnClickListener {

	/**
	 * Static: the click handling lives in the adapter, so the holder needs no reference to it.
	 */
	static class JobProcessViewHolder extends RecyclerView.ViewHolder {

		private LinearLayout contentLayout;
		private LinearLayout dotLayout;

		private View  topLine,bottomLine;
		private ImageView dotImage;
		
		private TextView nameView;
		private TextView titleView;
		private TextView contentView;
		private TextView detailView;

		private TextView dateView;

		public JobProcessViewHolder(View itemView) {
			super(itemView);
			contentLayout = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Content);
			dotLayout = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Dot);
			topLine = itemView.findViewById(R.id.v_line_top);
			bottomLine = itemView.findViewById(R.id.v_line_bottom);
			dotImage = (ImageView) itemView.findViewById(R.id.ImageView_Dot);
			nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
			titleView = (TextView) itemView.findViewById(R.id.TextView_Title);
			contentView = (TextView) itemView.findViewById(R.id.TextView_Content);
			detailView = (TextView) itemView.findViewById(R.id.TextView_Detail);

			dateView = (TextView) itemView.findViewById(R.id.TextView_Date);
		}

		/**
		 * Forces match-parent width. Rows are inflated without a parent, so they may have no
		 * layout params, in which case RecyclerView params are created.
		 */
		public void fitWidth() {
			ViewGroup.LayoutParams params = itemView.getLayoutParams();
			if (params == null) {
				params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				itemView.setLayoutParams(params);
			} else {
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				itemView.setLayoutParams(params);
			}


		}
	}

	private Context context;
	/**
	 * Upper bound on the number of rows shown, fixed at construction.
	 */
	private int maxCount;
	private int selectedPosition;

	private List<JobProcessInfo> processes;

	public JobProcessAdapter(Context context, int maxCount) {
		this.context = context;
		this.maxCount = maxCount;
	}

	public JobProcessViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null parent drops the width of the layout's root, which is why bindViewHolder calls
		// fitWidth.
		View v = inflater.inflate(R.layout.list_item_job_process, null);
		JobProcessViewHolder holder = new JobProcessViewHolder(v);
		// One listener, the adapter, serves the detail view of every row. onClick finds the entry
		// through the view's tag.
		holder.detailView.setOnClickListener(this);
		return holder;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void bindViewHolder(JobProcessViewHolder holder, int position) {

		// Only the first row's dot is selected, and the first row has no top line.
		holder.dotImage.setSelected(position == 0);
		holder.topLine.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
		// Compared with the full list, not the capped count. With 10 entries and a maxCount of 3,
		// the third row, the last one shown, still draws its bottom line.
		holder.bottomLine.setVisibility((position + 1) < processes.size() ? View.VISIBLE : View.GONE);

		JobProcessInfo process = processes.get(position);

		JobProcessTitle title = process.getTitle();
		holder.titleView.setText(title.getContent());
		holder.nameView.setText(title.getUserTypeName() + "  "
				+ title.getUserName());

		JobProcessContent content = process.getContent();
		JobProcessContentData contentData = content.getData();
		holder.contentView.setText(contentData.getTxt());
		// Checks the text actually shown, so both a null and an empty txt hide the content view.
		if (StringUtils.isEmpty(holder.contentView.getText().toString())) {
			holder.contentView.setVisibility(View.GONE);
		} else{
			holder.contentView.setVisibility(View.VISIBLE);
		}
		// Datatype t is text only and hides the detail view. Datatype tl stores the entry on the
		// view for onClick to read.
		if (content.getDatatype().equals("t")) {
			holder.detailView.setVisibility(View.GONE);
		} else if (content.getDatatype().equals("tl")) {
			holder.detailView.setVisibility(View.VISIBLE);
			holder.detailView.setTag(process);
			if (StringUtils.isEmpty(holder.detailView.getText().toString())) {
				holder.detailView.setVisibility(View.GONE);
			} else{
				holder.detailView.setVisibility(View.VISIBLE);
			}
		}

		// happenedTime is shown as year-month-day with 24-hour time to the second.
		holder.dateView.setText(DateUtils.formatTime(process.getHappenedTime(), "yyyy-MM-dd HH:mm:ss"));

		holder.fitWidth();
	}

	public void setProcesses(List<JobProcessInfo> processes) {

		this.processes = processes;

		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Returns the smaller of the list size and maxCount. For example, 5 entries with a
		// maxCount of 3 give 3, and a null list gives 0.
		return processes != null ? (processes.size() < maxCount ? processes.size() : maxCount): 0;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindViewHolder((JobProcessViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createItemViewHolder(parent, viewType);
	}

	@Override
	public void onClick(View v) {
		// Only the detail view is registered with this listener, so every other id falls through
		// to default.
		switch (v.getId()) {
			case R.id.TextView_Detail:
				JobProcessInfo item = (JobProcessInfo) v.getTag();
				JobProcessContentData data=item.getContent().getData();
				// The link type picks the page. f opens the order's report by order id. s, o, w
				// and v pass the link data's id. Any other type does nothing.
				String type=data.getLinkType();
				if("f".equals(type)){
					PageNavigator.openJobReport(context,item.getOrderId());
				}else if("s".equals(type)){
					PageNavigator.openJobGadgetDetail(context,data.getLinkData().getId());
				}else if("o".equals(type)){
					PageNavigator.openJobServiceOrderDetail(context,data.getLinkData().getId());
				}else if("w".equals(type)){
					// The flow page is opened directly, with the id under order_flow_id, the same
					// key the product adapter uses.
					Intent intent=new Intent(context,JobFlowActivity.class);
					intent.putExtra("order_flow_id", data.getLinkData().getId());
					context.startActivity(intent);
				} else if("v".equals(type)){
					PageNavigator.openJobService(context,data.getLinkData().getId());
				}

				break;
			default:
				break;
		}

	}
}
