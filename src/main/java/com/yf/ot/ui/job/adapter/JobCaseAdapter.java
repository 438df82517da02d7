/*
 * Shows case titles as a list capped at a maximum row count, and opens a case's content in an
 * in-app web page when a row is tapped. setCases swaps the list and refreshes the view, and
 * getItemCount applies the cap. Each bound row carries its CaseInfo as the view tag, and the one
 * adapter-wide click listener reads that tag to know which case was tapped.
 */
package com.yf.ot.ui.job.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.data.entity.knowledge.CaseInfo;
import com.yf.ot.ui.PageNavigator;

import java.util.List;

public class JobCaseAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<CaseInfo> cases;
    private Context context;
    /**
     * Upper bound on the rows shown, however many cases are set.
     */
    private int maxCount;

    public JobCaseAdapter(Context context, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
    }

    public CaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.list_item_job_case, null);
        CaseViewHolder viewHolder = new CaseViewHolder(itemView);
        // The adapter itself is the listener for every row, so it finds the tapped row's case
        // through the tag set in bindViewHolder.
        itemView.setOnClickListener(this);
        return viewHolder;
    }

    public void bindViewHolder(CaseViewHolder holder, int position) {
        CaseInfo info = cases.get(position);
        holder.contentText.setText(info.getTitle());
        // The tag is rewritten on every bind, so a recycled row reports the case it shows now, not
        // the one it held before.
        holder.itemView.setTag(info);
        holder.fitWidth();
    }

    public void setCases(List<CaseInfo> cases) {
        this.cases = cases;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (cases == null) {
            return 0;
        }
        // Returns the smaller of the list size and maxCount; with 5 cases and maxCount 3 it
        // returns 3, and with 2 cases it returns 2.
        if (cases.size() < maxCount) {
            return cases.size();
        }
        return maxCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onClick(View v) {
        CaseInfo info = (CaseInfo) v.getTag();
        // A row that was never bound has no tag, so tapping it does nothing.
        if (info != null) {
            // The page title is the case title, and string concatenation turns whatever getContent
            // returns into a String.
            PageNavigator.openH5(context, info.getTitle(),
                    "" + info.getContent());
        }
    }

    class CaseViewHolder extends RecyclerView.ViewHolder {
        private TextView contentText;

        public CaseViewHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.TextView_Content);
        }

        public void fitWidth() {
            // The width is left alone while the row has no layout params.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            if (params != null) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setLayoutParams(params);
            }
        }
    }
}
