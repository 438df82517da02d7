/*
 * Lays out one job's details as a header row followed by one row per ordered product. setJob
 * stores the job and refreshes the view, and getItemCount and getItemViewType derive the row
 * layout from that job. The view type is the layout resource id itself, so createItemViewHolder
 * can inflate it directly and choose the holder class from it. Each product row owns three nested
 * lists, for tags, questions and file photos, whose adapters are built once per holder and
 * refilled on every bind.
 */
package com.yf.ot.ui.job.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.data.entity.job.JobDetailInfo;
import com.yf.ot.data.entity.job.OrderProductInfo;
import com.yf.ot.utils.DensityUtils;
import com.yf.ot.widget.BrandGridView;

public class JobExtraAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Context context;
    /**
     * Source of every row; while it is null the list is empty.
     */
    private JobDetailInfo job;

    public JobExtraAdapter(Context context) {
        this.context = context;
    }

    public BaseExtraViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflating without a parent leaves the row with no layout params, which fitWidth supplies
        // later.
        View itemView = inflater.inflate(viewType, null);
        // Only the header layout gets a HeaderViewHolder; every other view type becomes a product
        // row.
        if (viewType == R.layout.list_item_job_extra_header) {
            return new HeaderViewHolder(itemView);
        }
        return new ProductItemViewHolder(itemView);
    }

    public void setJob(JobDetailInfo job) {
        this.job = job;
        notifyDataSetChanged();
    }

    public void bindViewHolder(BaseExtraViewHolder holder, int position) {
        // With two products, positions 1 and 2 bind product indexes 0 and 1.
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            headerHolder.bind(job);
        } else if (holder instanceof ProductItemViewHolder) {
            // position 0 is the header, products start at 1
            OrderProductInfo info = job.getOrderProductVoList().get(position - 1);
            ProductItemViewHolder productHolder = (ProductItemViewHolder) holder;
            productHolder.bind(info);
        }
        // The width is fixed after binding, for both kinds of row.
        holder.fitWidth();
    }

    @Override
    public int getItemCount() {
        // Without a job there are no rows at all, not even the header.
        if (job == null) {
            return 0;
        }
        // A job with a null product list still shows its header, so the count is 1. Otherwise it
        // is the product count plus one; three products give four rows.
        if (job.getOrderProductVoList() == null) {
            return 1;
        }
        return job.getOrderProductVoList().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // This must agree with getItemCount and bindViewHolder: only position 0 is the header.
        if (position == 0) {
            return R.layout.list_item_job_extra_header;
        }
        return R.layout.list_item_job_extra;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns BaseExtraViewHolder subclasses.
        bindViewHolder((BaseExtraViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * This class is static, so it holds no adapter reference; the subclasses below are inner
     * classes and can reach the adapter's context.
     */
    static class BaseExtraViewHolder extends RecyclerView.ViewHolder {

        public BaseExtraViewHolder(View itemView) {
            super(itemView);
        }

        public void fitWidth() {
            // The cast assumes that any params already present are RecyclerView params.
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
    }

    /**
     * Row for one ordered product: a title plus nested lists of tags, questions and files.
     */
    class ProductItemViewHolder extends BaseExtraViewHolder {
        private TextView titleText;
        private RecyclerView tagsView;
        private RecyclerView questionsView;
        private RecyclerView photosView;
        private CaseAdapter tagAdapter;
        private JobQuestionAdapter questionAdapter;
        private ProductFileAdapter photoAdapter;

        public ProductItemViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.TextView_Title);
            tagsView = (RecyclerView) itemView.findViewById(R.id.RecyclerView_Tags);
            questionsView = (RecyclerView) itemView.findViewById(R.id.RecyclerView_Questions);
            photosView = (RecyclerView) itemView.findViewById(R.id.RecyclerView_Photos);

            // Each nested list gets its own vertical LinearLayoutManager, since a RecyclerView
            // needs a layout manager before it can lay out items.
            photosView.setLayoutManager(new LinearLayoutManager(
                    context));
            photoAdapter = new ProductFileAdapter(context);
            photosView.setAdapter(photoAdapter);

            questionsView.setLayoutManager(new LinearLayoutManager(
                    context));
            questionAdapter = new JobQuestionAdapter(itemView.getContext());
            questionsView.setAdapter(questionAdapter);

            tagsView.setLayoutManager(new LinearLayoutManager(
                    context));
            tagAdapter = new CaseAdapter(itemView.getContext());
            tagsView.setAdapter(tagAdapter);
        }

        /**
         * Works like the base method, except that freshly created params also get a 10 dp top
         * margin; a row that already has params keeps whatever margin it carries.
         */
        @Override
        public void fitWidth() {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (params != null) {
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setLayoutParams(params);
            } else {
                params = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
                params.topMargin = (int) DensityUtils.dpToPx(context, 10);
                itemView.setLayoutParams(params);
            }
        }

        public void bind(OrderProductInfo info) {
            // Builds the title as brand / type / name; for example, brand A, type B and name C
            // give "A / B / C".
            String title = "" + info.getProductBrandName() + " / " +
                    info.getProductTypeName() + " / " + info.getProductName();
            titleText.setText(title);
            // The nested adapters are reused across binds, and handing them the new product's
            // lists replaces what the recycled row showed.
            questionAdapter.setQuestions(info.getQuestions());
            tagAdapter.setItems(info.getTags());
            photoAdapter.setFiles(info.getOrderProductFilesList());
        }
    }

    /**
     * Header row holding a remark text and a photo grid backed by its own adapter.
     */
    class HeaderViewHolder extends BaseExtraViewHolder {
        private TextView remarkText;
        private BrandGridView photoGrid;
        private PhotoGridAdapter photoAdapter;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            remarkText = (TextView) itemView.findViewById(R.id.TextView_Remark);
            photoGrid = (BrandGridView) itemView.findViewById(R.id.GridView_Photo);
            photoAdapter = new PhotoGridAdapter(context);
            photoGrid.setAdapter(photoAdapter);
        }

        public void bind(JobDetailInfo job) {
        }
    }
}
