/*
 * Shows a list of plain strings in a RecyclerView, one row per string. RecyclerView calls
 * onCreateViewHolder and onBindViewHolder, which hand off to createHolder and bindViewHolder.
 * setItems swaps in a new backing list and triggers a full rebind. Every row shares this adapter
 * as its click listener and carries its own string as the view tag. Each bind also stretches the
 * row to the parent's width.
 */
package com.yf.ot.ui.job.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yf.ot.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务案例列表适配器
 */
public class CaseAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 案例列表项
     */
    private List<String> items = new ArrayList<>();

    /**
     * 构造方法 - 默认
     *
     * @param context 上下文
     */
    public CaseAdapter(Context context) {
        this.context = context;
    }

    /**
     * Inflates against the parent without attaching, so RecyclerView can add the view itself. The
     * adapter is registered as the row's click listener once per created view, not on every bind.
     */
    public CaseHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_job_case, parent, false);
        CaseHolder holder = new CaseHolder(view);
        view.setOnClickListener(this);

        return holder;
    }

    /**
     * 绑定ViewHolder
     *
     * @param holder   ViewHolder
     * @param position 索引
     */
    public void bindViewHolder(CaseHolder holder, int position) {
        String item = items.get(position);
        holder.contentText.setText(item);
        // The tag lets a handler that receives only the clicked View recover that row's string,
        // since one listener serves all rows.
        holder.itemView.setTag(item);
        holder.fitWidth();
    }

    public void setItems(List<String> items) {
        // A null list is ignored and the current items stay. Otherwise the given list is kept by
        // reference, so later changes to it appear after the next notify.
        if (null == items) return;

        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 获取Item的数量
     *
     * @return Item的数量
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * 绑定Item的RecyclerView.ViewHolder
     *
     * @param holder   RecyclerView.ViewHolder
     * @param position 索引
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CaseHolder) holder, position);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 创建RecyclerView.ViewHolder
     *
     * @param parent   RecyclerView.ViewHolder的父级View
     * @param viewType View类型
     * @return RecyclerView.ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 案例列表项ViewHolder
     */
    class CaseHolder extends RecyclerView.ViewHolder {

        /**
         * 内容
         */
        private TextView contentText;

        /**
         * 构造方法
         */
        public CaseHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.TextView_Content);
        }

        /**
         * 设置宽度占满父级
         */
        public void fitWidth() {
            // Params can be null before the row has been laid out in its parent; the width is then
            // left as inflated.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            if (null != layoutParams) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setLayoutParams(layoutParams);
            }
        }

    }
}
