/*
 * Wraps any adapter in an EndlessAdapter that adds footer rows after the items, and asks a
 * listener for more data when a downward scroll reaches those rows. Three flags, loading, complete
 * and error, gate each request: a scroll fires it only when all three are false, and a footer
 * click fires it only when error alone is set. The public show and finish methods switch between
 * these states and tell the wrapper which footer to display. An observer on the inner adapter
 * forwards its change notifications to the wrapper so the visible list stays in step.
 */
package com.galderel.endlessrecyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚动到底部时自动加载更多的 RecyclerView
 */
public class EndlessRecyclerView extends RecyclerView implements View.OnClickListener {
    private EndlessAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Starts true, so no scroll can request data until the caller reports the first load through
     * onLoadFinished, showErrorText or showCompleteText.
     */
    private boolean loading = true; //是否正在加载中
    private boolean complete = false;// 是否加载完成
    private boolean error = false; //是否加载出错
    private String loadingText; //正在加载文字
    private String loadErrorText; //加载错误文字
    private String loadCompleteText; //加载完成文字
    private OnLoadMoreListener loadMoreListener;


    /**
     * 构造方法
     */
    public EndlessRecyclerView(Context context) {
        this(context, null);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EndlessRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 外部适配器数据监听
     */
    private AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        // Forwards the inner adapter's notifications to the wrapper; a full change redraws the
        // whole wrapper, footer rows included.
        @Override
        public void onChanged() {
            super.onChanged();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // Item changes keep their positions in the wrapper, whose footer rows follow the items.
        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            adapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            adapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            adapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            adapter.notifyItemMoved(fromPosition, toPosition);
        }
    };

    /**
     * 重写移动监听
     */
    private OnScrollListener scrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            /**
             * 直接判断是否加载更多 canLoadMore
             */
            if (!canLoadMore(dy)) return;
            // Positions here are wrapper rows read from the manager created in init, so the footer
            // rows count too.
            final int lastVisibleItem = layoutManager.findLastVisibleItemPosition();//最后一个可见的Item
            final int currentItemNum = adapter.getItemCount();

            // The wrapper adds two footer rows, so count minus 2 is the loading row; e.g. 10 items
            // give a count of 12 and a trigger at position 10 or later, so a fling that skips past
            // the loading row to the hint row still fires.
            if (lastVisibleItem >= (currentItemNum - 2)) {
                // Must come before the listener call: a listener that finishes synchronously calls
                // onLoadFinished, and that idle state would otherwise be overwritten by loading
                // and block every later scroll.
                showLoadingFooter(); //显示正在加载
                loadMoreListener.onLoadMore(); //通知加载更多
            }
        }
    };

    /**
     * 获取资源文件中的提示文字，设置布局管理器
     */
    private void init() {
        Resources res = getResources();
        loadingText = res.getString(ResourceIds.string.er_loading_more);
        loadErrorText = res.getString(ResourceIds.string.er_loading_err);
        loadCompleteText = res.getString(ResourceIds.string.er_load_complete);
        // The scroll listener reads the last visible position from this field, so loading more
        // relies on this manager.
        layoutManager = new LinearLayoutManager(getContext());
        setLayoutManager(layoutManager);
        setHasFixedSize(true);
        addOnScrollListener(scrollListener); //添加Scoller监听
    }

    /**
     * 显示 正在加载数据
     */
    private void showLoadingFooter() {
        showFooter(loadingText);
    }

    /**
     * 显示加载数据 /设置显示文字
     *
     * @param text 显示的文字
     */
    private void showFooter(CharSequence text) {
        // Setting loading blocks further scroll triggers and retry clicks until one of
        // onLoadFinished, showErrorText or showCompleteText runs.
        loading = true;
        complete = false;
        error = false;
        adapter.showLoading(text);
    }

    /**
     * 判断是否可以加载更多: 没有正在加载、没有加载完成、没有出错
     *
     * @param dy 是否往下滑动
     */
    private boolean canLoadMore(int dy) {
        // With the vertical linear layout, positive dy means the user is scrolling toward the end;
        // upward and zero-distance scrolls never request data.
        return !complete && !loading && !error && (dy > 0) && loadMoreListener != null;
    }


    /**
     * 加载完成
     */
    public void onLoadFinished() {
        // Only clears the flags and makes no footer call, so the wrapper keeps its current footer
        // until the next scroll reaches it.
        this.loading = false;
        this.complete = false;
        this.error = false;
    }

    /**
     * 显示加载错误
     *
     * @param text 错误文字
     */
    public void showErrorText(CharSequence text) {
        // Error alone set stops scroll triggers but lets a footer click retry through onClick.
        this.loading = false;
        this.error = true;
        this.complete = false;
        adapter.showHintWithoutProgress(text);
    }

    /**
     * 显示加载数据错误
     */
    public void showLoadError() {
        showErrorText(loadErrorText);
    }

    /**
     * 显示加载完成文字
     *
     * @param text 完成文字
     */
    public void showCompleteText(CharSequence text) {
        // Complete blocks both scroll triggers and retry clicks until a loading state is shown
        // again, e.g. by setAdapter or showLoading.
        this.loading = false;
        this.complete = true;
        this.error = false;
        adapter.showMessageWithoutProgress(text);
    }

    public void showComplete() {
        showCompleteText(loadCompleteText);
    }

    /**
     * 显示正在加载中
     */
    public void showLoading() {
        showLoadingFooter();
    }

    /**
     * 显示所有记录加载完成
     */
    public void showAllLoaded() {
        // Same complete state as showCompleteText, but the footer changes through hideLoading and
        // showEmptyHint instead of a text message.
        this.loading = false;
        this.complete = true;
        this.error = false;
        adapter.hideLoading();
        adapter.showEmptyHint();
    }

    /**
     * 显示错误布局
     */
    public void showErrorFooter() {
        // Same error state as showErrorText, so a footer click still retries; only the footer
        // calls differ.
        this.loading = false;
        this.error = true;
        this.complete = false;
        adapter.hideLoading();
        adapter.showNetworkError();
    }

    /**
     * 返回适配器
     */
    @Override
    public Adapter getAdapter() {
        // Returns the wrapper, whose count includes the footer rows; getWrappedAdapter gives the
        // adapter the caller passed in.
        return adapter;
    }

    /**
     * 获取被包装的原始适配器
     */
    public Adapter getWrappedAdapter() {
        return adapter.getInnerAdapter();
    }

    /**
     * 加载出错时点击底部重新加载
     */
    @Override
    public void onClick(View v) {
        // Reached through setLoadMoreClickListener on the wrapper; it retries only after an error
        // and while no load is running.
        if (!loading && error && !complete && loadMoreListener != null) {
            showLoadingFooter();
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * 包装外部适配器，添加加载更多的底部布局
     */
    @Override
    public void setAdapter(Adapter adapter) {
        // Detaches the observer from the previous inner adapter so an old adapter no longer sends
        // notifications to the new wrapper.
        if (this.adapter != null && this.adapter.getInnerAdapter() != null && adapterObserver != null) {
            this.adapter.getInnerAdapter().unregisterAdapterDataObserver(adapterObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        // A new wrapper is built on every call, so footer state from the previous adapter is not
        // carried over.
        this.adapter = new EndlessAdapter(getContext(), adapter);
        this.adapter.setLoadMoreClickListener(this);
        super.setAdapter(this.adapter);

        // Leaves the view loading, so the caller must report the first result before scrolling can
        // request more.
        showLoading();
        showLoadingFooter();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    @Override
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        if (this.adapter != null && this.adapter.getInnerAdapter() != null && adapterObserver != null) {
            this.adapter.getInnerAdapter().unregisterAdapterDataObserver(adapterObserver);
        }
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        this.adapter = new EndlessAdapter(getContext(), adapter);
        this.adapter.setLoadMoreClickListener(this);
        // Same wrapping and observer handover as setAdapter, passed to the swap method instead.
        super.swapAdapter(this.adapter, removeAndRecycleExistingViews);

        showLoading();
        showLoadingFooter();
    }


    /**
     * 滚动到底部时自动加载
     */
    public interface OnLoadMoreListener {
        /**
         * Called on the main thread from scroll or click handling after the loading footer is
         * shown; the caller reports back with onLoadFinished, an error method or a complete
         * method.
         */
        void onLoadMore();
    }
}
