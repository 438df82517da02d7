/*
 * Searches services by keyword and shows them page by page so the user can pick items for a job
 * order. Each server ServiceManageInfo is converted into a ServiceOrderInfo with quantity 1 and
 * shown through the shared adapter in search mode. The pageIndex state is shared by every trigger:
 * the keyboard search action and pull-to-refresh reset it to 1, while load-more keeps the current
 * value. The first page replaces the list and later pages append to it, and each new load cancels
 * the one before.
 */
package com.yf.ot.ui.job;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.yf.ot.R;
import com.yf.ot.api.OrderApi;
import com.yf.ot.data.entity.job.ServiceManageInfo;
import com.yf.ot.data.entity.job.ServiceManageInfoResponse;
import com.yf.ot.data.entity.job.ServiceOrderInfo;
import com.yf.ot.http.BaseRequest;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.ui.job.adapter.ServiceOrderAdapter;
import com.yf.ot.utils.AppUtils;
import com.yf.ot.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_service_order_search)
public class JobServiceOrderSearchActivity extends BaseActivity {

    @ViewInject(R.id.EditText_Keyword)
    private EditText keywordEdit;

    @ViewInject(R.id.SwipteRefreshLayout)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.RecyclerView)
    private EndlessRecyclerView recyclerView;

    private ServiceOrderAdapter adapter;

    private BaseRequest request;

    /**
     * Next page to request, 1-based; advanced only after a successful response, so a failed page
     * is asked for again at the same index.
     */
    private int pageIndex = 1;

    /**
     * 将ServiceManageInfo列表转换成工单服务ServiceOrderInfo列表
     */
    private List<ServiceOrderInfo> convertToOrderList(List<ServiceManageInfo> list) {
        List<ServiceOrderInfo> serviceOrders = new ArrayList<ServiceOrderInfo>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ServiceManageInfo service = list.get(i);
                ServiceOrderInfo info = new ServiceOrderInfo();
                info.setServiceId(service.getServiceId());
                info.setCoverImg(service.getCoverImg());
                info.setServiceCommision(service.getServiceCommision());
                info.setServiceName(service.getServiceName());
                info.setServicePrice(service.getServicePrice());
                info.setServiceNum(1);
                serviceOrders.add(info);
            }
        }

        return serviceOrders;
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The key event is checked only when the action is not search; other actions such
                // as done or next come with no key event and start no search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null
                        && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    AppUtils.hideKeyboard(JobServiceOrderSearchActivity.this);
                    pageIndex = 1;
                    recyclerView.showLoading();
                    // Defers the load to a later pass of the message loop instead of running it
                    // inside the editor callback.
                    keywordEdit.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadServices();
                        }
                    }, 1);
                }
                // Returning false lets the default editor handling continue.
                return false;
            }
        });

        adapter = new ServiceOrderAdapter(this, ServiceOrderAdapter.MODE_SEARCH);
        recyclerView.setAdapter(adapter);

        // The first load uses an empty keyword and page 1.
        loadServices();

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                recyclerView.showLoading();
                loadServices();
            }
        });

        recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Keeps pageIndex as the last success left it, so the next page is appended.
                loadServices();
            }
        });
    }

    private void loadServices() {
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }

        int pageSize = 10;
        // Trailing spaces and newlines are stripped and the cleaned text is written back, so the
        // field shows exactly the keyword that was sent.
        String keyWord = keywordEdit.getText().toString().trim().replace("\n", "");
        keywordEdit.setText(keyWord);

        request = OrderApi.listServiceManage(keyWord, pageIndex, pageSize, new RequestCallback<ServiceManageInfoResponse>() {
            @Override
            public void onSuccess(ServiceManageInfoResponse response) {
                refreshLayout.setRefreshing(false);
                if (response.isSuccessfull()) {
                    List<ServiceManageInfo> list = response.getResult().getList();
                    List<ServiceOrderInfo> serviceOrders = convertToOrderList(list);
                    // Example: page 1 returns 10 items, replaces the list and advances pageIndex
                    // to 2 with more enabled; page 2 returns 4 items, which are appended and
                    // paging ends.
                    if (pageIndex == 1) {
                        adapter.setServiceOrders(serviceOrders);
                    } else {
                        adapter.appendServiceOrders(serviceOrders);
                    }
                    pageIndex++;
                    // A full page of pageSize or more means more may follow; a shorter or null page
                    // ends paging.
                    if (list != null && list.size() >= pageSize) {
                        recyclerView.onLoadFinished();
                    } else {
                        recyclerView.showComplete();
                    }
                } else {
                    recyclerView.showLoadError();
                    ToastUtils.showToast(JobServiceOrderSearchActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String msg) {
                refreshLayout.setRefreshing(false);
                recyclerView.showLoadError();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels a pending page so its callback does not run against a destroyed screen.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }
}
