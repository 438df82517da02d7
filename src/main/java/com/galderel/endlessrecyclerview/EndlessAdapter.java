/*
 * Wraps another RecyclerView adapter and adds two footer rows after its items: a loading row with
 * a progress bar and text, and a hint row with an image, a message and a retry text. Both footer
 * views are inflated once in the constructor and then reused. The show and hide methods change
 * their visibility and content directly and do not notify the RecyclerView. Item count, view type,
 * holder creation and binding send each position either to the wrapped adapter or to a footer, and
 * two layout values from ResourceIds serve as the footer view types. One listener, set by
 * setLoadMoreClickListener, handles taps on both the loading row and the retry text.
 */
package com.galderel.endlessrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class EndlessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private View loadingView;
    private View loadingLayout;
    private TextView loadingHintText;
    private ProgressBar progressBar;
    private View hintView;
    private LinearLayout hintContent;
    private ImageView hintImage;
    private TextView hintMessage;
    private TextView retryText;
    private View.OnClickListener clickListener;
    private RecyclerView.Adapter innerAdapter;

    /**
     * The footer views are inflated with a null parent, so they stay detached until RecyclerView
     * adds them. Every id looked up below must exist in its layout, or the casts and later calls
     * on these fields fail.
     */
    public EndlessAdapter(Context context, RecyclerView.Adapter innerAdapter) {
        this.context = context;
        this.innerAdapter = innerAdapter;
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        loadingView = layoutInflater.inflate(ResourceIds.layout.er_layout_loading_more, null);
        hintView = layoutInflater.inflate(ResourceIds.layout.er_layout_hint_image, null);

        loadingLayout = loadingView.findViewById(ResourceIds.id.RelativeLayout_Loading);
        loadingHintText = (TextView) loadingLayout.findViewById(ResourceIds.id.TextView_Loading_Hint);
        progressBar = (ProgressBar) loadingLayout.findViewById(ResourceIds.id.ProgressBar_Loading);

        hintContent = (LinearLayout) hintView.findViewById(ResourceIds.id.LinearLayout_Hint_Content);
        hintImage = (ImageView) hintView.findViewById(ResourceIds.id.ImageView_Hint);
        hintMessage = (TextView) hintView.findViewById(ResourceIds.id.TextView_Hint_Message);
        retryText = (TextView) hintView.findViewById(ResourceIds.id.TextView_Hint_Retry);
        // The retry text reads clickListener at click time, so a listener set after construction
        // still works. If no listener has been set, the tap does nothing.
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    /**
     * The loading row gets the listener itself, not a delegate like the retry text, so passing
     * null removes its click handling.
     */
    public void setLoadMoreClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
        loadingLayout.setOnClickListener(listener);
    }

    public void showLoading(CharSequence message) {
        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        loadingHintText.setVisibility(View.VISIBLE);
        loadingHintText.setText(message);

        hintContent.setVisibility(View.GONE);

    }

    /**
     * Only the loading row is removed, and GONE frees its space. The hint content keeps whatever
     * visibility the last show method gave it.
     */
    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    public void showHintWithoutProgress(CharSequence message) {
        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingHintText.setVisibility(View.VISIBLE);
        loadingHintText.setText(message);

        hintContent.setVisibility(View.GONE);
    }

    public void showEmptyHint() {
        // INVISIBLE, unlike GONE in hideLoading, keeps the loading row's space while the hint
        // content is shown.
        loadingLayout.setVisibility(View.INVISIBLE);
        hintContent.setVisibility(View.VISIBLE);
        hintImage.setImageResource(ResourceIds.drawable.ic_wnr);
        hintMessage.setText("暂无内容！！！");
        retryText.setVisibility(View.GONE);
    }

    /**
     * Makes the same visibility changes as showHintWithoutProgress: progress hidden, text shown,
     * hint content removed.
     */
    public void showMessageWithoutProgress(CharSequence message) {
        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loadingHintText.setVisibility(View.VISIBLE);
        loadingHintText.setText(message);

        hintContent.setVisibility(View.GONE);
    }

    public void showNetworkError() {
        // Uses the same layout as showEmptyHint but a different image and fixed message, and it
        // shows the retry text so its tap reaches the registered listener.
        loadingLayout.setVisibility(View.INVISIBLE);
        hintContent.setVisibility(View.VISIBLE);
        hintImage.setImageResource(ResourceIds.drawable.ic_wwl);
        hintMessage.setText("对不起你的网络有问题！！！");
        retryText.setVisibility(View.VISIBLE);
    }

    // Two footer rows follow the wrapped items (no items when no adapter is wrapped): the loading row and the hint row.
    @Override
    public int getItemCount() {
        return (innerAdapter == null ? 0 : innerAdapter.getItemCount()) + 2;
    }

    /**
     * With 3 wrapped items the count is 5: position 4 gets the hint type, position 3 the loading
     * type, and positions 0–2 the wrapped adapter's own types. With no wrapped adapter the count
     * is 2 and only the two footer branches are reached. The wrapped adapter's view types must not
     * equal either layout value, or onCreateViewHolder would build a footer for them.
     */
    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? ResourceIds.layout.er_layout_hint_image :
                position == getItemCount() - 2 ? ResourceIds.layout.er_layout_loading_more :
                        innerAdapter.getItemViewType(position);
    }

    /**
     * Footer rows need no binding, since the show methods set their content directly. The check
     * also keeps footer positions from reaching the wrapped adapter.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < getItemCount() - 2) {
            innerAdapter.onBindViewHolder(holder, position);
        }
    }

    /**
     * Each footer type gets a new holder around the same single view instance. The comparisons use
     * == because the ResourceIds values are not constant expressions and so cannot be switch case
     * labels.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == ResourceIds.layout.er_layout_hint_image ?
                new RecyclerView.ViewHolder(hintView) {
                }
                : viewType == ResourceIds.layout.er_layout_loading_more ?
                new RecyclerView.ViewHolder(loadingView) {

                }
                : innerAdapter.onCreateViewHolder(parent, viewType);
    }
}
