/*
 * Shows the merchants bound to the current user, each with an avatar, a name, the elapsed time
 * since its create date and an unbind action. Tapping unbind opens a confirmation dialog.
 * Confirming sends the unbind request behind a progress dialog, and on success the merchant's row
 * is removed and a UserUpdateEvent is posted on the default EventBus. The list is either replaced
 * by setMerchants or grown by addMerchants, and every row reads from it by position.
 */
package com.yf.ot.ui.mine.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.ot.R;
import com.yf.ot.api.ServantApi;
import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.entity.account.MerchantInfo;
import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.data.event.UserUpdateEvent;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.utils.DateUtils;
import com.yf.ot.utils.DialogUtils;
import com.yf.ot.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MerchantAdapter extends RecyclerView.Adapter {


    private Context context;
    /**
     * Shows the default avatar while loading, on failure and for an empty URI, and caches results
     * in memory and on disk.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.ic_default_avatar)
            .showImageOnFail(R.mipmap.ic_default_avatar)
            .showImageOnLoading(R.mipmap.ic_default_avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true).build();
    private List<MerchantInfo> merchants;
    private LayoutInflater inflater;

    public MerchantAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    class MerchantViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView dateView;
        TextView  unbindButton;

        public MerchantViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.ImageView_business);
            nameView = (TextView) itemView.findViewById(R.id.TextView_Business);
            dateView = (TextView) itemView.findViewById(R.id.TextView_Business_Time);
            unbindButton = (TextView) itemView.findViewById(R.id.Button_UnBind);
        }
    }

    /**
     * Needs a logged-in user, because the servant id comes from UserManager's current user info.
     * The progress dialog is dismissed on both success and error, and a failed response shows the
     * server's message without touching the list.
     */
    private void unbindMerchant(final MerchantInfo merchant) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        Dialog progress = DialogUtils.showProgress(context, 0, R.string.submiting_data);
        ServantApi.unBindServant(userInfo.getServantId(), merchant.getMerchantId(), new RequestCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                progress.dismiss();
                if (response.isSuccessfull()) {
                    ToastUtils.showToast(context, "");
                    // The row is found again: the list may have changed while the request ran.
                    if (merchants.contains(merchant)) {
                        // indexOf uses equals, so the first matching merchant is the one removed.
                        removeAt(merchants.indexOf(merchant));
                    }
                    // Posted only after a successful unbind; failed responses and network errors
                    // post nothing.
                    EventBus.getDefault().post(new UserUpdateEvent());
                } else {
                    ToastUtils.showToast(context, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String msg) {
                progress.dismiss();
                ToastUtils.showToast(context, R.string.network_err_info);
            }
        });
    }

    public MerchantViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_item_business, parent, false);
        return new MerchantViewHolder(view);
    }

    /**
     * Empties the current list in place, so if setMerchants was given a caller's list, that list
     * is emptied too.
     */
    public void clear() {
        if (merchants != null) {
            merchants.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * position must be a valid index into the list. The removal is signalled first, and then all
     * rows are rebound.
     */
    public void removeAt(int position) {
        merchants.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * Reassigned each time an unbind dialog opens, so they point to the buttons of the most recent
     * dialog.
     */
    public Button cancelButton;
    public Button confirmButton;

    public void bindHolder(final MerchantViewHolder holder, final int position) {
        holder.nameView.setText(merchants.get(position).getName());
        String avatar = "";
        avatar += merchants.get(position).getAvatar();
        ImageLoader.getInstance().displayImage(avatar, holder.avatarView, imageOptions);
        holder.dateView.setText(DateUtils.formatElapsed(merchants.get(position).getCreateDate()));

        holder.unbindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The merchant is looked up when the button is tapped, using the position captured
                // at bind time. It is held in a final variable so the confirm handler unbinds that
                // same object even if the list shifts before confirmation.
                final MerchantInfo merchant = merchants.get(position);
                final Dialog dialog = new Dialog(context);
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_unbind, null);
                dialog.setContentView(dialogView);
                dialog.show();
                cancelButton = (Button) dialogView.findViewById(R.id.date_choose_close_btn);
                confirmButton = (Button) dialogView.findViewById(R.id.sure_btn);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        unbindMerchant(merchant);
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Keeps the given list itself, not a copy; null shows no rows.
     */
    public void setMerchants(List<MerchantInfo> merchants) {
        this.merchants = merchants;
        notifyDataSetChanged();
    }

    /**
     * Starts an empty list on first use, so pages can be appended without an earlier setMerchants.
     * A null page only refreshes.
     */
    public void addMerchants(List<MerchantInfo> merchants) {
        if (this.merchants == null) {
            this.merchants = new ArrayList<>();
        }
        if (merchants != null) {
            this.merchants.addAll(merchants);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return merchants != null ? merchants.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MerchantViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
