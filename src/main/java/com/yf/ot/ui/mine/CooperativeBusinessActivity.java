/*
 * Shows a paged list of the current servant's merchants, ten per page, with pull-to-refresh and
 * load-more on scroll. Both triggers call loadMerchants, which shares the page counter and keeps
 * one request at a time. A refresh resets page to 1, so the response replaces the adapter
 * contents; any later page is appended. The footer state is chosen from the size of each returned
 * page.
 */
package com.yf.ot.ui.mine;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galderel.endlessrecyclerview.EndlessRecyclerView;
import com.yf.ot.R;
import com.yf.ot.api.ServantApi;
import com.yf.ot.data.entity.account.MerchantInfo;
import com.yf.ot.data.entity.account.MerchantListResponspe;
import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.BaseRequest;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.ui.mine.adapter.MerchantAdapter;
import com.yf.ot.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @description: 合作商家列表
 */
@ContentView(R.layout.activity_cooperative_business)
public class CooperativeBusinessActivity extends BaseActivity {
	
	@ViewInject(R.id.SwipteRefreshLayout)
	private SwipeRefreshLayout refreshLayout;
	
	@ViewInject(R.id.RecyclerView)
	private EndlessRecyclerView recyclerView;
	
	/**
	 * The next page to request, starting at 1. It is reset only by a refresh and advanced only
	 * after a successful response.
	 */
	private int page = 1;
	private List<String> items;
	private MerchantAdapter adapter;
	/**
	 * Holds the most recent request so the next load can cancel it.
	 */
	private BaseRequest request;

	private void initList() {
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reset must come before loadMerchants, because the callback checks page == 1
				// to choose between replacing and appending.
				page = 1;
				recyclerView.showLoading();
				loadMerchants();
			}
		});
		
		recyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadMerchants();
			}
		});
		
		loadMerchants();
	}

	private void loadMerchants() {
		// A new load, such as a refresh during a load-more, cancels the older call before the next
		// one starts.
		if (request != null && !request.isCanceled())
			request.cancel();
		
		UserInfo info = UserManager.getInstance().getUserInfo();
		// The page size of 10 is also the threshold below, where a full page means more pages may
		// follow.
		request = ServantApi.getServantMerchantList(info.getServantId(), page, 10, new RequestCallback<MerchantListResponspe>() {
			@Override
			public void onSuccess(MerchantListResponspe t) {
				refreshLayout.setRefreshing(false);
				if (t.isSuccessfull()) {
					List<MerchantInfo> merchants = t.getResult().getList();
					// A missing list is treated as an empty page, so the size check below still
					// runs.
					if (merchants == null)
						merchants = new ArrayList<>();
					
					if (page == 1) {
						adapter.setMerchants(merchants);
					} else {
						adapter.addMerchants(merchants);
					}

					// The increment comes before the size check. For example, if page 1 returns 10
					// items, page becomes 2 and onLoadFinished is called. If it returns 4 items,
					// page becomes 2 but the list is marked finished.
					page++;
					if (merchants.size() < 10) {
						// When a short page leaves the adapter empty, showAllLoaded is used;
						// otherwise showComplete is used.
						if (adapter.getItemCount() == 0) {
							recyclerView.showAllLoaded();
						} else {
							recyclerView.showComplete();
						}
					} else {
						recyclerView.onLoadFinished();
					}

				} else {
					recyclerView.showLoadError();
					ToastUtils.showToast(CooperativeBusinessActivity.this, t.getMsg());
				}
			}

			@Override
			public void onError(ErrorType errorType, String error) {
				refreshLayout.setRefreshing(false);
				// page is not changed on error, so the next load asks for the same page again. A
				// failed first page also clears the adapter.
				if (page == 1) {
					adapter.clear();
					recyclerView.showErrorFooter();
				} else {
					recyclerView.showLoadError();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		page = 1;
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar_Scene);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		items = new ArrayList<String>();
		adapter = new MerchantAdapter(this);
		recyclerView.setAdapter(adapter);
		
		initList();
	}
}
