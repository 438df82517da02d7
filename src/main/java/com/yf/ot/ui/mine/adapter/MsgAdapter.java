/*
 * Shows the user's notification messages, each with a title chosen by type, the content, a
 * timestamp and a read or unread icon. Tapping a row first asks the server to mark an unread
 * message as read. It then opens the screen chosen by the message's redirect type at once, without
 * waiting for that reply. A successful mark-read posts a MsgEvent on the default EventBus, and the
 * message in this adapter's list is left as it was. Messages are replaced by setMessages or
 * appended page by page with addMessages.
 */
package com.yf.ot.ui.mine.adapter;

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
import com.yf.ot.api.ServantApi;
import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.entity.common.MsgInfo;
import com.yf.ot.data.event.MsgEvent;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.ui.job.JobDetailActivity;
import com.yf.ot.ui.mine.CooperativeBusinessActivity;
import com.yf.ot.ui.mine.MsgDetailActivity;
import com.yf.ot.utils.DateUtils;
import com.yf.ot.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MsgAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MsgInfo> messages;

    public MsgAdapter(Context context) {
        this.context = context;
    }

    /**
     * Static, so it has no adapter context; click handling is wired up by bindHolder instead.
     */
    static class MessageViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView dateView;
        private TextView contentView;
        private ImageView statusIcon;
        private LinearLayout rootLayout;

        public MessageViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.LinearLayout_Root);
            titleView = (TextView) itemView.findViewById(R.id.TextView_Title);
            contentView = (TextView) itemView.findViewById(R.id.TextView_Content);
            dateView = (TextView) itemView.findViewById(R.id.TextView_Date);
            statusIcon = (ImageView) itemView.findViewById(R.id.ImageView_Status);
        }

        void bind(MsgInfo msg) {
            // Types 1 to 3 each set the title; any other type leaves the title text this recycled
            // holder showed last.
            switch (msg.getType()) {
                case 1:
                    titleView.setText("");
                    break;
                case 2:
                    titleView.setText("");
                    break;
                case 3:
                    titleView.setText("");
                    break;
                default:
                    break;
            }
            contentView.setText(msg.getContent());
            dateView.setText(DateUtils.formatTime(msg.getCreateDate(), "yyyy-MM-dd HH:mm:ss"));
            // Only isView 1 counts as read; any other value shows the unread icon.
            if (msg.getIsView() == 1) {
                statusIcon.setImageResource(R.mipmap.ic_yidu);
            } else {
                statusIcon.setImageResource(R.mipmap.ic_tishi);
            }
        }
    }

    /**
     * Runs without a progress dialog. The only visible results are the posted MsgEvent on success,
     * or a toast on a failed response or network error.
     */
    private void markRead(String msgId) {
        ServantApi.updateIsView(msgId, new RequestCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    EventBus.getDefault().post(new MsgEvent());
                } else {
                    ToastUtils.showToast(context, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String msg) {
                ToastUtils.showToast(context, R.string.network_err_info);
            }
        });
    }

    public MessageViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_msg, parent, false);
        return new MessageViewHolder(view);
    }

    /**
     * Clears the list in place, so a list handed to setMessages by the caller is emptied too.
     */
    public void clear() {
        if (messages != null) {
            messages.clear();
        }
        notifyDataSetChanged();
    }

    public void bindHolder(MessageViewHolder holder, final int position) {
        final MsgInfo item = messages.get(position);
        holder.bind(item);
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only isView 0 sends a request, so messages already read are not marked again.
                // The navigation below runs whatever the request's outcome.
                if (item.getIsView() == 0) {
                    markRead(item.getNotifyId());
                }
                //根据type跳转页面
                if (item.getRedirectType() == 3) {
                    // Redirect type 3 opens the job detail for the order id in redirectParam, with
                    // the fixed extras "type" = "2" and "order_op" = true. Type 1 passes
                    // redirectParam to PageNavigator.openH5, type 2 passes it as the detail
                    // content, and type 5 ignores it. Any other type only marks the message read.
                    Intent intent = new Intent(context, JobDetailActivity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("orderId", item.getRedirectParam());
                    intent.putExtra("order_op", true);
                    context.startActivity(intent);
                } else if (item.getRedirectType() == 1) {
                    PageNavigator.openH5(context, "", item.getRedirectParam());
                } else if (item.getRedirectType() == 2) {
                    Intent intent = new Intent(context, MsgDetailActivity.class);
                    intent.putExtra("content", item.getRedirectParam());
                    context.startActivity(intent);
                } else if (item.getRedirectType() == 5) {
                    Intent intent = new Intent();
                    intent.setClass(context, CooperativeBusinessActivity.class);
                    context.startActivity(intent);
                }


            }
        });
    }

    public void setMessages(List<MsgInfo> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    /**
     * Creates the list on the first append; a null page only refreshes.
     */
    public void addMessages(List<MsgInfo> messages) {
        if (this.messages == null) {
            this.messages = new ArrayList<>();
        }
        if (messages != null) {
            this.messages.addAll(messages);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((MessageViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
