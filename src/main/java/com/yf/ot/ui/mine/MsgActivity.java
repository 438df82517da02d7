/*
 * Shows the current servant's notification messages in pages of 10, with pull-to-refresh,
 * load-more on scroll and a "mark all read" action. loadMessages is the only fetch path. It
 * cancels any request still running, then asks for page pageIndex, replacing the list on page 1
 * and appending on later pages. Refresh, a successful mark-all-read and an incoming MsgEvent all
 * reset pageIndex to 1 before reloading. The screen is registered on the EventBus from onCreate to
 * onDestroy, and onDestroy also cancels the outstanding request.
 */
package com.yf.ot.ui.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.yf.ot.R;
import com.yf.ot.api.ServantApi;
import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.data.entity.common.MsgInfo;
import com.yf.ot.data.entity.common.MsgResponse;
import com.yf.ot.data.event.MsgEvent;
import com.yf.ot.data.event.MsgUpdateEvent;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.BaseRequest;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.ui.mine.adapter.MsgAdapter;
import com.yf.ot.utils.DialogUtils;
import com.yf.ot.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_msg)
public class MsgActivity extends BaseActivity {

    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.RecyclerView)
    private EndlessRecyclerView messageList;
    @ViewInject(R.id.TextView_All_Read)
    private TextView readAllView;

    private MsgAdapter adapter;
    /**
     * The 1-based page the next load will ask for; the value 1 also means the next result replaces
     * the list instead of extending it.
     */
    private int pageIndex = 1;

    /**
     * The most recent message request, kept so a newer load or onDestroy can cancel it.
     */
    private BaseRequest request;

    private void initView() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new MsgAdapter(this);
        messageList.setAdapter(adapter);

        readAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAllRead();
            }
        });

        // The first page is requested before the refresh and load-more listeners are attached.
        loadMessages();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                messageList.showLoading();
                loadMessages();
            }
        });

        messageList.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more uses pageIndex as it stands, because each successful load has already
                // moved it to the next page.
                loadMessages();
            }
        });
    }

    /**
     * Cancelling first keeps a reset to page 1 from racing with a page request that was already
     * running.
     */
    private void loadMessages() {
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }

        // Arguments are the servant id, the value 2, the page to fetch and a page size of 10.
        request = ServantApi.getNotifyList(UserManager.getInstance().getUserInfo().getServantId(), 2, pageIndex, 10, new RequestCallback<MsgResponse>() {
            @Override
            public void onSuccess(MsgResponse response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull() && response.getResult() != null) {
                    // Each successful load posts MsgUpdateEvent so other subscribers can refresh
                    // from the new data.
                    EventBus.getDefault().post(new MsgUpdateEvent());
                    List<MsgInfo> list = response.getResult().getList();
                    // Page 1 replaces the adapter's messages; any later page is appended to them.
                    if (pageIndex == 1) {
                        adapter.setMessages(list);
                    } else {
                        adapter.addMessages(list);
                    }
                    // After a full first page of 10 items pageIndex becomes 2, so the next
                    // load-more asks for page 2.
                    pageIndex++;
                    // fewer than a full page means there is nothing more to load
                    if (list.size() < 10) {
                        // A short page ends paging. If the list is still empty (for example, page
                        // 1 returned 0 items), showAllLoaded is used. If it has rows (for example,
                        // page 3 returned 4), showComplete is used.
                        if (adapter.getItemCount() == 0) {
                            messageList.showAllLoaded();
                        } else {
                            messageList.showComplete();
                        }
                        return;
                    }
                    // A full page of 10 may mean more exists, so the list is told it may trigger
                    // load-more again.
                    messageList.onLoadFinished();
                } else {
                    messageList.showLoadError();
                    ToastUtils.showToast(MsgActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType type, String message) {
                refreshLayout.setRefreshing(false);
                // A failed first page clears the list and shows the error footer; a failed later
                // page keeps the rows already shown.
                if (pageIndex == 1) {
                    adapter.clear();
                    messageList.showErrorFooter();
                } else {
                    messageList.showLoadError();
                }
            }
        });
    }

    private void markAllRead() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        // The progress dialog is dismissed in both callbacks, whatever the outcome.
        final Dialog dialog = DialogUtils.showProgress(this, 0, R.string.submiting_data);

        ServantApi.updateIsViewAll(userInfo.getServantId(), new RequestCallback<BaseHttpResponse>() {

            @Override
            public void onSuccess(BaseHttpResponse response) {
                dialog.dismiss();
                if (response.isSuccessfull()) {
                    // After the server accepts the change, the list reloads from the first page so
                    // the read state shown matches the server.
                    pageIndex = 1;
                    loadMessages();
                    EventBus.getDefault().post(new MsgUpdateEvent());
                } else {
                    ToastUtils.showToast(MsgActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType type, String message) {
                dialog.dismiss();
                ToastUtils.showToast(MsgActivity.this, R.string.network_err_info);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    /**
     * Runs on the main thread, so it can touch views; any MsgEvent reloads the list from the first
     * page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgCountUpdate(MsgEvent event) {
        pageIndex = 1;
        loadMessages();
    }
}
