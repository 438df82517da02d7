/*
 * Shows the on-site record of an order: tag options, questionnaire answers and photos, each in its
 * own RecyclerView. If a scene comes in the intent or from saved state, initViews renders it at
 * once; otherwise loadScene fetches it by id through OrderApi and then calls showScene.
 * onSaveInstanceState saves both the id and the scene, so a recreated activity can skip the
 * network. The pending request is kept in one field, so a retry or onDestroy can cancel it. The
 * activity stays registered with the default EventBus from onCreate to onDestroy for
 * JobChangeEvent posts.
 */
package com.yf.ot.ui.job;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.yf.ot.R;
import com.yf.ot.api.OrderApi;
import com.yf.ot.data.entity.job.OrderScene;
import com.yf.ot.data.entity.job.OrderSceneResponse;
import com.yf.ot.data.event.JobChangeEvent;
import com.yf.ot.http.BaseRequest;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.ui.job.adapter.CaseAdapter;
import com.yf.ot.ui.job.adapter.ProductFileAdapter;
import com.yf.ot.ui.job.adapter.JobQuestionAdapter;
import com.yf.ot.utils.ToastUtils;
import com.yf.ot.widget.SpecialLoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 现场记录
 */
@ContentView(R.layout.activity_job_scene)
public class JobSceneActivity extends BaseActivity {

    @ViewInject(R.id.RecyclerView_Tags)
    private RecyclerView tagList;
    @ViewInject(R.id.RecyclerView_Questions)
    private RecyclerView questionList;
    @ViewInject(R.id.RecyclerView_Photos)
    private RecyclerView photoList;

    @ViewInject(R.id.LoadingView)
    private SpecialLoadingView loadingView;

    /**
     * Used to fetch only when no scene object is available; the keys read in onCreate match those
     * written in onSaveInstanceState.
     */
    private String sceneId;
    /**
     * Null until it is passed in, restored or fetched; showScene needs it non-null.
     */
    private OrderScene scene;

    /**
     * Latest scene request, cancelled before a refetch and in onDestroy.
     */
    private BaseRequest request;

    private CaseAdapter tagAdapter;
    private JobQuestionAdapter questionAdapter;
    private ProductFileAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister call in onDestroy, or the default bus would keep a
        // reference to this finished activity.
        EventBus.getDefault().register(this);
        sceneId = getIntent().getStringExtra("orderSceneId");
        scene = getIntent().getParcelableExtra("orderScene");
        if (savedInstanceState != null) {
            sceneId = savedInstanceState.getString("orderSceneId");
            // After recreation the saved scene, even one that was fetched, replaces the intent
            // extra, so no new request is needed.
            scene = savedInstanceState.getParcelable("orderScene");
        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("orderSceneId", sceneId);
        outState.putParcelable("orderScene", scene);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventJobChange(JobChangeEvent event) {
    }

    /**
     * Wires the toolbar and retry handler and then either renders or loads the scene.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar_Scene);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loadingView.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadScene();
            }
        });
        // Example: launched with an orderScene extra, the lists are filled at once and no request
        // is made.
        if (scene != null) {
            showScene();
        } else {
            loadScene();
        }
    }

    /**
     * Any pending request is cancelled first so only the latest fetch can fill the scene; onDestroy
     * cancels it too.
     */
    private void loadScene() {
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
        loadingView.showLoading();
        request = OrderApi.getOrderScene(sceneId, new RequestCallback<OrderSceneResponse>() {
            @Override
            public void onSuccess(OrderSceneResponse response) {
                // Any server answer leaves the loading state. On a rejected one the toast appears,
                // and both scene and the lists keep what they held before.
                loadingView.showContent();
                if (response.isSuccessfull()) {
                    // isSuccessfull() also requires a result, so scene is not null here.
                    scene = response.getResult();
                    showScene();
                } else {
                    ToastUtils.showToast(JobSceneActivity.this, response.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String s) {
                loadingView.showError();
            }
        });
    }

    /**
     * Renders the three lists, each hidden when its list is null or empty; scene must be
     * non-null on entry.
     */
    private void showScene() {
        //是否选项
        if (scene.getTagContentList() != null && scene.getTagContentList().size() > 0) {
            tagList.setVisibility(View.VISIBLE);
            // Each call builds fresh adapters and layout managers, so a later fetch replaces what
            // an earlier render showed instead of adding to it.
            tagAdapter = new CaseAdapter(this);
            tagList.setLayoutManager(new LinearLayoutManager(this));
            tagList.setAdapter(tagAdapter);
            tagAdapter.setItems(scene.getTagContentList());
        } else {
            // GONE rather than INVISIBLE, so an empty section takes no space; for example, a scene
            // with an empty tag list shows only its questions and photos.
            tagList.setVisibility(View.GONE);
        }
        //问卷调查
        if (scene.getQuestionContentList() != null && scene.getQuestionContentList().size() > 0) {
            questionList.setVisibility(View.VISIBLE);
            questionAdapter = new JobQuestionAdapter(this);
            questionList.setLayoutManager(new LinearLayoutManager(this));
            questionList.setAdapter(questionAdapter);
            questionAdapter.setQuestions(scene.getQuestionContentList());
        } else {
            questionList.setVisibility(View.GONE);
        }
        //现场图片
        if (scene.getImgContentList() != null && scene.getImgContentList().size() > 0) {
            photoList.setVisibility(View.VISIBLE);
            photoAdapter = new ProductFileAdapter(this);
            photoList.setLayoutManager(new LinearLayoutManager(this));
            photoList.setAdapter(photoAdapter);
            photoAdapter.setFiles(scene.getImgContentList());
        } else {
            photoList.setVisibility(View.GONE);
        }
    }
}
