/*
 * Lists an order's flow steps by name and colors each title by its status. Tapping any of a row's
 * texts opens JobFlowActivity for that step. setFlows swaps the list and refreshes the view. Each
 * holder remembers the flow it was last bound to, so its click handler knows which flow header id
 * to send.
 */
package com.yf.ot.ui.job.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.data.entity.job.OrderFlow;
import com.yf.ot.ui.job.JobFlowActivity;

import java.util.List;

public class JobFlowAdapter extends RecyclerView.Adapter {
    private List<OrderFlow> flows;
    private Context context;

    public JobFlowAdapter(Context context) {
        this.context = context;
    }

    public FlowViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent leaves the row without layout params, and fitWidth then creates
        // full-width ones.
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.list_item_job_flow, null);
        return new FlowViewHolder(itemView);
    }

    public void bindViewHolder(FlowViewHolder holder, int position) {
        holder.bind(flows.get(position));
        holder.fitWidth();
    }

    public void setFlows(List<OrderFlow> flows) {
        this.flows = flows;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return flows != null ? flows.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((FlowViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * The holder is also the click listener for its own three texts.
     */
    class FlowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Set in bind and read on click, so a tap reports the flow the row currently shows.
         */
        private OrderFlow flow;
        private TextView titleText;
        private TextView editText;
        private TextView lookText;

        public FlowViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.TextView_Title);
            editText = (TextView) itemView.findViewById(R.id.TextView_Flow_Edit);
            lookText = (TextView) itemView.findViewById(R.id.TextView_Flow_Look);
            // The title, edit and look texts share one handler and lead to the same screen.
            titleText.setOnClickListener(this);
            editText.setOnClickListener(this);
            lookText.setOnClickListener(this);
            // The edit and look texts start hidden, and nothing in this adapter makes them
            // visible.
            editText.setVisibility(View.GONE);
            lookText.setVisibility(View.GONE);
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

        public void bind(OrderFlow flow) {
            this.flow = flow;
            // The color is reset before the checks so that a recycled row never keeps its previous
            // color.
            titleText.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            if (flow != null) {
                titleText.setText(flow.getName());
                // Status "1" uses the primary text color, and any other status, including null,
                // uses the accent color. Calling equals on the literal avoids dereferencing a null
                // status.
                if ("1".equals(flow.getStatus())) {
                    titleText.setTextColor(
                            ContextCompat.getColor(context, R.color.primary_text));
                } else {
                    titleText.setTextColor(
                            ContextCompat.getColor(context, R.color.colorAccent));
                }
            }
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, JobFlowActivity.class);
            // The activity receives the flow header id under the "order_flow_id" extra.
            intent.putExtra("order_flow_id", flow.getOrderFlowHeaderId());
            context.startActivity(intent);
        }
    }
}
