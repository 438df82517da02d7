/*
 * Runs the logged-in home screen: a drawer with profile and status entries, and a title bar over a
 * five-page job-list pager whose page is picked by swiping or from a type popup. onCreate sends a
 * logged-out user to the launch screen. Otherwise it starts the message count, client-id binding,
 * push routing, update check, launch-ad fetch and location, and ends with loadUserInfo. That
 * method saves the server reply into UserManager before showUserAndJobPager reads it back to draw
 * the banners and build the pager. EventBus events re-run these loads on the main thread, and
 * jobStatus is shared by the page adapters and the title popup.
 */
package com.yf.ot.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.ot.R;
import com.yf.ot.api.NoticeApi;
import com.yf.ot.api.ServantApi;
import com.yf.ot.data.Configs;
import com.yf.ot.data.DataHelper;
import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.entity.account.RedEnvelopeInfoResponse;
import com.yf.ot.data.entity.account.UserHasAuthStatus;
import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.data.entity.account.UserInfoResponse;
import com.yf.ot.data.entity.account.UserRedEnvelope;
import com.yf.ot.data.entity.common.NewMsgCountResponse;
import com.yf.ot.data.entity.common.NoticeInfo;
import com.yf.ot.data.entity.common.NoticeInfoResponse;
import com.yf.ot.data.entity.common.VersionInfo;
import com.yf.ot.data.entity.job.JobOrderStatus;
import com.yf.ot.data.entity.push.PushContentInfo;
import com.yf.ot.data.event.GetuiClientIdEvent;
import com.yf.ot.data.event.MenuEvent;
import com.yf.ot.data.event.MsgEvent;
import com.yf.ot.data.event.MsgUpdateEvent;
import com.yf.ot.data.event.UserAuthEvent;
import com.yf.ot.data.event.UserUpdateEvent;
import com.yf.ot.data.file.DataSerializationManager;
import com.yf.ot.data.sp.AccountSp;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.location.LocationCallback;
import com.yf.ot.location.LocationManager;
import com.yf.ot.push.PushRouter;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.ui.h5.BaseH5Activity;
import com.yf.ot.ui.job.JobListFragment;
import com.yf.ot.ui.job.JobTypePopupWindow;
import com.yf.ot.ui.launch.LaunchActivity;
import com.yf.ot.ui.launch.LaunchAdLoader;
import com.yf.ot.ui.mine.AuthZhiMaActivity;
import com.yf.ot.ui.mine.CooperativeBusinessActivity;
import com.yf.ot.ui.mine.MsgActivity;
import com.yf.ot.ui.mine.RedEnvelopeView;
import com.yf.ot.ui.mine.SettingActivity;
import com.yf.ot.ui.mine.UserInfoActivity;
import com.yf.ot.ui.upgrade.UpdateActivity;
import com.yf.ot.ui.upgrade.UpdateChecker;
import com.yf.ot.utils.AppUtils;
import com.yf.ot.utils.LogUtils;
import com.yf.ot.utils.ShareHelper;
import com.yf.ot.utils.StringUtils;
import com.yf.ot.utils.ToastUtils;
import com.yf.ot.widget.CircleAvatarView;
import com.yf.ot.widget.CustomViewPager;
import com.yf.ot.widget.NoticeDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The views without a ViewInject annotation are looked up with findViewById in onCreate, after the
 * login check. Any code that reads them must run after that point, or the fields are still null.
 */
@ContentView(R.layout.activity_new_main)
public class MainActivity extends BaseActivity implements LocationCallback {

    @ViewInject(R.id.drawer_layout)
    private DrawerLayout drawerLayout;
    @ViewInject(R.id.RelativeLayout_Auth)
    private RelativeLayout authLayout;
    @ViewInject(R.id.RelativeLayout_NoBuss)
    private RelativeLayout noBussLayout;
    @ViewInject(R.id.LinearLayout_NoOrder)
    private LinearLayout noOrderLayout;
    @ViewInject(R.id.TextView_Title)
    private TextView titleText;

    @ViewInject(R.id.ViewPager_Manager)
    private CustomViewPager managerViewPager;
    @ViewInject(R.id.ViewPager_Normal)
    private CustomViewPager normalViewPager;
    /**
     * Wraps the R.id.RedPacket view. It starts hidden with tip type 1, and loadRedEnvelope sets
     * the tip and binds data when a claim succeeds.
     */
    private RedEnvelopeView redPacketView;

    private RelativeLayout perfectDegreeLayout;
    private TextView perfectDegreeText;
    private CircleAvatarView avatarView;
    private TextView nameText;
    private RelativeLayout settingLayout;
    private LinearLayout businessLayout;
    private RelativeLayout trainLayout;
    private LinearLayout authEntryLayout;
    private TextView authStatusText;
    private TextView businessStatusText;

    /**
     * Set in onCreate. Only the share buttons of the invite dialog use it.
     */
    private ShareHelper shareHelper;

    /**
     * Each showUserAndJobPager call creates only one of these two, chosen by user type, so the
     * other can stay null. The title click checks the matching one before it opens the type popup.
     */
    private ManagerJobPagerAdapter managerPagerAdapter;
    private NormalJobPagerAdapter normalPagerAdapter;

    private ImageView wxShareImage;
    private ImageView friendShareImage;
    private ImageView copyImage;
    private Button shareCloseButton;

    /**
     * Static, so every instance shares it. onCreate resets it to -1, and onSaveInstanceState
     * writes it under "tab_index".
     */
    public static int currentTabIndex = -1;

    @ViewInject(R.id.LinearLayout_RootView)
    private LinearLayout rootView;

    @ViewInject(R.id.ImageView_People)
    private ImageView peopleImage;

    @ViewInject(R.id.ImageView_Message_More)
    private ImageView messageMoreImage;

    private List<ImageView> imageViews = new ArrayList<ImageView>();
    private List<TextView> textViews = new ArrayList<TextView>();

    @ViewInject(R.id.LinearLayout_Title)
    private RelativeLayout titleLayoutView;

    @ViewInject(R.id.ImageView_down)
    private ImageView downImage;

    /**
     * The job status shown now, starting at ALL. Both adapters' onPageSelected write it, and so
     * does a pick in the title popup. The title text is derived from it, and on a pick the pager
     * page is as well.
     */
    private int jobStatus = JobOrderStatus.ALL;

    @ViewInject(R.id.TextView_Message)
    private TextView messageText;

    @ViewInject(R.id.TextView_Business_Main)
    private TextView businessText;

    @ViewInject(R.id.TextView_Auth_Main)
    private TextView authText;

    @ViewInject(R.id.LinearLayout_NoBusiness)
    private LinearLayout noBusinessLayout;

    /**
     * A shared instance built from the application context. onCreate adds this activity as a
     * listener and starts it, and onDestroy removes the listener and clears it.
     */
    private LocationManager locationHelper;

    /**
     * The default avatar stands in for empty, failed and still-loading images, and results are
     * cached in memory and on disk. showUserInfo and onAvatarUpdate both use these options.
     */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.mipmap.ic_default_avatar)
        .showImageOnFail(R.mipmap.ic_default_avatar)
        .showImageOnLoading(R.mipmap.ic_default_avatar)
        .cacheInMemory(true).cacheOnDisk(true).
            build();

    @ViewInject(R.id.RelativeLayout_UserInfo)
    private RelativeLayout userInfoLayout;

    /**
     * Routes the parcelable under "push_info", then replaces that extra with a string. After that,
     * getParcelableExtra on the same intent no longer returns the push object. This runs for the
     * launch intent in onCreate and for each intent passed to onNewIntent.
     */
    private void handlePushIntent(Intent intent) {
        PushContentInfo pushInfo = intent.getParcelableExtra("push_info");

        PushRouter.route(this, pushInfo);
        intent.putExtra("push_info", "");
    }

    /**
     * These three copy the last values drawn by showUserStatus: auth, merchant and order status.
     */
    private int authStatusCode = 0;
    private int merchantStatus = 0;
    private int orderStatus = 0;

    /**
     * Sets the auth, merchant and order banners from one UserInfo. Views are only ever hidden or
     * shown, never rebuilt, so each later refresh redraws the same views.
     */
    private void showUserStatus(UserInfo userInfo) {

        authStatusCode = userInfo.getHasAuth();
        orderStatus = userInfo.getHasOrder();
        merchantStatus = userInfo.getHasMerchant();

        if(authStatusCode != UserHasAuthStatus.AUTHED) {
            authStatusText.setText("未认证");
            authText.setText(Html.fromHtml("97%的师傅已实名认证，认证可以让客户更好的记住您，<font color=\"#05CAFB\">点此认证</font>"));
            authLayout.setVisibility(View.VISIBLE);
        } else {
            authLayout.setVisibility(View.GONE);
            authStatusText.setText("已认证");
        }

        // Example: merchant 0 with no orders shows the no-business panel. Merchant 0 with orders
        // hides that panel and shows the invite banner instead. Merchant 1 with 3 merchants shows
        // "3家" and hides both. Any other merchant value leaves both views as they were.
        if(merchantStatus == 0 && userInfo.getHasOrder() == 0) {
            noBusinessLayout.setVisibility(View.VISIBLE);
            businessStatusText.setText("未绑定");
        } else if(merchantStatus == 0){
            noBusinessLayout.setVisibility(View.GONE);
            noBussLayout.setVisibility(View.VISIBLE);
            businessText.setText(Html.fromHtml("你还没有绑定商户，无法接单，请与你的商户联系，<font color=\"#05CAFB\">点此邀请</font>"));
            businessStatusText.setText("未绑定");
        } else if(merchantStatus == 1){
            businessStatusText.setText(String.valueOf(userInfo.getMerchantNumber()) + "家");
            noBusinessLayout.setVisibility(View.GONE);
            noBussLayout.setVisibility(View.GONE);
        }

        // With no orders, the no-order panel appears only when a merchant is bound. With orders,
        // the title resets to the all-orders text and the list root and drop-down arrow appear,
        // which lets the title click open the popup.
        if(userInfo.getHasOrder() == 0) {
            if(merchantStatus == 1) {
                noOrderLayout.setVisibility(View.VISIBLE);
            }
        } else {
            titleText.setText("全部工单");
            rootView.setVisibility(View.VISIBLE);
            noOrderLayout.setVisibility(View.GONE);
            downImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载某一个红包
     */
    private void loadRedEnvelope(String redEnvelope, final int type) {
        // Claims one red envelope for the current servant. A null envelope id is passed for types
        // 1 and 3. Errors and unsuccessful replies leave the envelope view untouched.
        ServantApi.receiveRedEnvelope(redEnvelope, UserManager.getInstance().getUserInfo().getServantId(), type,
            new RequestCallback<RedEnvelopeInfoResponse>() {
                @Override
                public void onSuccess(RedEnvelopeInfoResponse response) {
                    if (response.isSuccessfull()) {
                        // The tip is set before bind, so the bound content is shown with the tip
                        // for this claim's type.
                        redPacketView.setTipByType(type);
                        redPacketView.bind(response.getResult());
                    }
                }

                @Override
                public void onError(ErrorType errorType, String message) {

                }
            });
    }

    /**
     * Runs the version check and is skipped when offline. The notice dialog loads only when the
     * check reports the latest version, so an available update shows the update screen and no
     * notice.
     */
    private void checkUpdate(boolean silent) {
        if (AppUtils.isNetworkConnected(this)) {
            UpdateChecker updateChecker = new UpdateChecker(this);
            updateChecker.checkVersion(silent);
            updateChecker.setListener(new UpdateChecker.UpdateListener() {
                @Override
                public void onLatestVersion() {
                    loadNotice();
                }

                @Override
                public void onUpdateAvailable(VersionInfo info, String version) {
                    // The reply can arrive after the activity has begun finishing; the update
                    // screen is started only while it is still alive.
                    if (!isFinishing()) {
                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, UpdateActivity.class);
                        intent.putExtra("update_info", info);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Fills the drawer header. Each call replaces both click listeners with ones that capture the
     * UserInfo given, so the training link always carries the servant id from the latest draw.
     */
    private void showUserInfo(final UserInfo userInfo) {

        perfectDegreeText.setText("资料完善度" + userInfo.getPerfectDegree());
        nameText.setText(userInfo.getName());

        // The avatar field is a path appended to a fixed image host, so the loader always gets a
        // non-empty URI. A missing image falls back to the default avatar through the failure
        // option.
        ImageLoader.getInstance().displayImage("http://img.service.example/" + userInfo.getAvatar(),
            avatarView, avatarOptions);

        trainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, BaseH5Activity.class);
                intent.putExtra("title", "线下培训");
                // Opens the training page in BaseH5Activity, passing the servant id in the query
                // and from_launch set to true.
                intent.putExtra("url", "http://m.service.example/train/list?servantId="
                    + userInfo.getServantId() + "&form=app");
                intent.putExtra("from_launch", true);
                startActivity(intent);
            }
        });

        perfectDegreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, UserInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Draws the profile and status, then builds the job pager for the user type. loadUserInfo
     * calls it after each successful refresh, so a new adapter and page listener are added to the
     * pager each time.
     */
    private void showUserAndJobPager() {

        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        showUserInfo(userInfo);

        showUserStatus(userInfo);

        // A user with neither orders nor a merchant gets only the banners. The pager keeps
        // whatever adapter it had, and both pagers keep their layout visibility.
        if(userInfo.getHasOrder() == 0 && userInfo.getHasMerchant() == 0) {
            return;
        }

        // Type 3 gets the manager pager. Types 1 and 2, and any other value, get the normal pager.
        // The two normal branches are the same.
        if (userInfo.getUserType() == 1
            || userInfo.getUserType() == 2) {
            managerViewPager.setVisibility(View.GONE);
            normalViewPager.setVisibility(View.VISIBLE);

            normalPagerAdapter = new NormalJobPagerAdapter(getSupportFragmentManager());

            normalViewPager.setAdapter(normalPagerAdapter);
            // With a limit of 5 and only five pages, the pager keeps every job-list fragment alive
            // rather than rebuilding it when swiping back.
            normalViewPager.setOffscreenPageLimit(5);
            normalViewPager.addOnPageChangeListener(normalPagerAdapter);
        } else if (userInfo.getUserType() == 3) {
            managerViewPager.setVisibility(View.VISIBLE);
            normalViewPager.setVisibility(View.GONE);

            managerPagerAdapter = new ManagerJobPagerAdapter(getSupportFragmentManager());

            managerViewPager.setAdapter(managerPagerAdapter);
            managerViewPager.setOffscreenPageLimit(5);
            managerViewPager.addOnPageChangeListener(managerPagerAdapter);
        } else {
            managerViewPager.setVisibility(View.GONE);
            normalViewPager.setVisibility(View.VISIBLE);

            normalPagerAdapter = new NormalJobPagerAdapter(getSupportFragmentManager());

            normalViewPager.setAdapter(normalPagerAdapter);
            normalViewPager.setOffscreenPageLimit(5);
            normalViewPager.addOnPageChangeListener(normalPagerAdapter);
        }
    }

    @Event(value = {R.id.Button_Request, R.id.RelativeLayout_NoBuss, R.id.ImageView_Message,
        R.id.RelativeLayout_Auth, R.id.TextView_Title, R.id.TextView_NoAuth})
    private void onClick(View v) {
        // Both Button_Request and the no-business banner open the same invite dialog. Clicking the
        // message icon opens the message list, and clicking the auth banner opens
        // AuthZhiMaActivity.
        switch (v.getId()) {
            case R.id.Button_Request:
                showInviteDialog();
                break;

            case R.id.TextView_Title:
                UserInfo userInfo = UserManager.getInstance().getUserInfo();

                // Without orders, or before a refresh built the pager the pick uses, the type popup
                // is not opened.
                if(userInfo.getHasOrder() == 0 || (userInfo.getUserType() == 3 ? managerPagerAdapter : normalPagerAdapter) == null) {
                    return;
                }

                JobTypePopupWindow popupWindow = new JobTypePopupWindow(MainActivity.this);
                popupWindow.setSelectedType(userInfo.getUserType());
                popupWindow.setOnTypeSelectedListener(new JobTypePopupWindow.OnTypeSelectedListener() {
                    @Override
                    public void onTypeSelected(int type) {
                        jobStatus = type;
                        titleText.setText(JobOrderStatus.getTitle(jobStatus));
                        // The user type is read again when a type is picked. The matching adapter
                        // exists only if showUserAndJobPager built it under the same type.
                        if(UserManager.getInstance().getUserInfo().getUserType() == 3) {
                            int pos = managerPagerAdapter.positionOfStatus(jobStatus);
                            managerViewPager.setCurrentItem(pos, false);
                        } else {
                            int pos = normalPagerAdapter.positionOfStatus(jobStatus);
                            normalViewPager.setCurrentItem(pos, false);
                        }
                    }
                });
                // The popup drops down from the title bar's left edge with no offset.
                popupWindow.showAsDropDown(titleLayoutView, 0, 0);
                break;

            case R.id.ImageView_Message:
                Intent intent = new Intent(MainActivity.this, MsgActivity.class);
                startActivity(intent);
                break;

            case R.id.RelativeLayout_Auth:
                Intent intentAuth = new Intent(MainActivity.this, AuthZhiMaActivity.class);
                startActivity(intentAuth);
                break;
            case R.id.RelativeLayout_NoBuss:
                showInviteDialog();
                break;
        }
    }

    /**
     * 弹出邀请商户的分享对话框
     */
    private void showInviteDialog() {
        // Shows a full-width bottom dialog with WeChat, Moments and copy-link options. The dialog
        // shows even without WeChat; only a toast warns about it.
        final Dialog dialog = new Dialog(MainActivity.this, R.style.Theme_dialog);

        // The layout is inflated with no parent, and the dialog window then sets the size: full
        // width, content height, pinned to the bottom.
        final View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_request, null);
        dialog.setContentView(view);

        Window window = dialog.getWindow();
        // Zeroing the decor padding is what lets the MATCH_PARENT width reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();

        // The views are looked up after show, from the freshly inflated layout. The share fields
        // are overwritten each time the dialog opens.
        wxShareImage = view.findViewById(R.id.ImageView_Share_WX);
        friendShareImage = view.findViewById(R.id.ImageView_Share_Friend);
        copyImage = view.findViewById(R.id.ImageView_Copy);
        shareCloseButton = view.findViewById(R.id.Button_Share_Close);

        shareCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        wxShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The two share buttons build the same item and differ only in the second argument
                // to share: 0 here, 1 for the other button. Both dismiss the dialog first.
                ShareHelper.ShareItem item = shareHelper.createShareInfo("邀请你入驻接个单", "绑定师傅，组建专业服务团队", "b.service.example", R.mipmap.wxlogo);
                shareHelper.share(item, 0);
            }
        });


        friendShareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.ShareItem item = shareHelper.createShareInfo("邀请你入驻接个单", "绑定师傅，组建专业服务团队", "b.service.example", R.mipmap.wxlogo);
                shareHelper.share(item, 1);
            }
        });

        copyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                //获取剪贴版
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText("邀请你入驻好帮手，绑定师傅，组建专业服务团队，点击进入：b.service.example");
                Toast.makeText(MainActivity.this, "复制成功。", Toast.LENGTH_LONG).show();
            }
        });

        if (!isWeixinInstalled()) {
            Toast.makeText(MainActivity.this, "请先安装微信", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks up the package info. Any exception, not only a missing package, counts as not
     * installed.
     */
    private boolean isWeixinInstalled() {
        try {
            getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Sends the stored client id with the current servant id. It needs a network and a non-empty
     * client id, and is skipped when that servant id was already the last one bound.
     */
    private void bindGetuiClientId() {
        if (AppUtils.isNetworkConnected(this)) {
            final String cid = AccountSp.getGetuiCid(this);
            if (!StringUtils.isEmpty(cid)) {
                final String uid = UserManager.getInstance().getUserInfo().getServantId();
                String lastBindedUid = AccountSp.getGetuiLastBindUid(this);
                // A null servant id never equals the saved one, so it always triggers a request.
                if (uid == null || !uid.equals(lastBindedUid)) {
                    ServantApi.bindClientId(uid, cid, 1, new RequestCallback<BaseHttpResponse>() {
                        @Override
                        public void onSuccess(BaseHttpResponse response) {
                            if (response.isSuccessfull()) {
                                // The id is saved only on a successful reply, so a failed bind is
                                // tried again on the next call or client-id event.
                                AccountSp.saveGetuiBindUid(getApplicationContext(), uid);
                            }
                        }

                        @Override
                        public void onError(ErrorType errorType, String message) {
                        }
                    });
                }
            }
        }
    }

    /**
     * Asks the server for the unread count for this servant and user type. The result is stored in
     * AccountSp, and the badge is redrawn from the store rather than from the reply.
     */
    private void loadNewMsgCount() {
        if (AppUtils.isNetworkConnected(this)) {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();

            ServantApi.getUnReadNotifyCount(userInfo.getServantId(), userInfo.getUserType(),
                new RequestCallback<NewMsgCountResponse>() {
                    @Override
                    public void onSuccess(NewMsgCountResponse newMsgCountResp) {
                        if (newMsgCountResp.isSuccessfull()) {
                            Integer count = newMsgCountResp.getResult();
                            // A negative count is not stored, but the badge still refreshes and
                            // shows the previously stored value.
                            if (count >= 0) {
                                AccountSp.saveNewMsgCount(MainActivity.this, count);
                            }
                            updateMsgBadge();
                        }
                    }

                    @Override
                    public void onError(ErrorType errorType, String message) {

                    }
                });
        }
    }

    /**
     * Notices are shown only after the update check finds no newer version; offline or failed
     * requests show nothing, nor does a session a 1001 reply has cleared meanwhile.
     */
    private void loadNotice() {
        if (AppUtils.isNetworkConnected(this) && UserManager.getInstance().isLoggedIn()) {
            UserInfo userInfo = UserManager.getInstance().getUserInfo();
            String servantId = userInfo.getServantId();
            NoticeApi.getNoticeInfo(servantId, new RequestCallback<NoticeInfoResponse>() {
                @Override
                public void onSuccess(NoticeInfoResponse response) {
                    if (response.isSuccessfull()) {
                        NoticeInfo notice = response.getResult();
                        NoticeDialog.show(MainActivity.this, notice);
                    }
                }

                @Override
                public void onError(ErrorType errorType, String message) {

                }
            });
        }
    }

    @Override
    public void onLocation(double lng, double lat, String cityName, String address, Object extra) {
        // Each fix is logged as longitude, latitude, city and address.
        LogUtils.log("Location", lng + "," + lat + "," + cityName + ", " + address);

        // Stops updates as soon as a fix arrives. Another position needs another start of the
        // location manager.
        locationHelper.stop();

        // The city and full location go into Configs before the zero-fix check, so Configs holds
        // even a fix at 0,0.
        Configs.getConfigs().setCity(cityName);
        Configs.getConfigs().setLocation(lng, lat, cityName, address);

        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        // A fix at or very near 0,0 is treated as no location. The city and location are still
        // saved to Configs, but nothing is uploaded; nor after a 1001 reply cleared the session.
        if (userInfo != null && !(Math.abs(lat) < 0.0001 && Math.abs(lng) < 0.0001)) {
            // The coordinates are sent as strings built by concatenation. The reply is only
            // logged.
            ServantApi.gainServantPosition(userInfo.getServantId(), lng + "", lat + "", new RequestCallback<BaseHttpResponse>() {
                @Override
                public void onSuccess(BaseHttpResponse baseHttpResponse) {
                    if (baseHttpResponse.isSuccessfull()) {
                        LogUtils.log("Location", "位置上传成功");
                    }
                }

                @Override
                public void onError(ErrorType errorType, String s) {

                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClientIdUpdate(GetuiClientIdEvent event) {
        // A new client id triggers a rebind. The last-bound-uid check still applies.
        bindGetuiClientId();
    }

    /**
     * Shows a newly uploaded avatar in the drawer straight away.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarUpdate(MenuEvent event) {
        ImageLoader.getInstance().displayImage(event.getImgPath(),
            avatarView, avatarOptions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check comes before everything else, because later steps read the logged-in user's
        // info from UserManager.
        if (!UserManager.getInstance().isLoggedIn()) {
            PageNavigator.openLaunch(this);
            finish();
            return;
        }

        shareHelper = ShareHelper.getInstance(this);

        // Registering before the loads start means events posted while they run reach this
        // activity.
        EventBus.getDefault().register(this);

        currentTabIndex = -1;

        loadNewMsgCount();

        bindGetuiClientId();

        handlePushIntent(getIntent());

        // Silent mode for the automatic check at start. The notice load waits for this check's
        // latest-version callback.
        checkUpdate(true);

        LaunchAdLoader.fetchLaunchAd(this.getApplicationContext());

        locationHelper = LocationManager.getInstance(this.getApplicationContext());
        locationHelper.addListener(this);
        locationHelper.start();
        // start begins updates and requestLocation asks for a fix. onLocation stops updates once
        // the first fix is delivered.
        locationHelper.requestLocation();

        // The envelope view starts hidden with tip type 1, before any user info arrives.
        redPacketView = new RedEnvelopeView(findViewById(R.id.RedPacket));
        redPacketView.setVisibility(View.GONE);
        redPacketView.setTipByType(1);

        perfectDegreeLayout = findViewById(R.id.RelativeLayout_Perfect_Degree);
        perfectDegreeText = findViewById(R.id.TextView_Perfect_Degree);
        avatarView = findViewById(R.id.User_Avatar);
        nameText = findViewById(R.id.TextView_Name);
        settingLayout = findViewById(R.id.RelativeLayout_Setting);
        businessLayout = findViewById(R.id.LinearLayout_Business);
        trainLayout = findViewById(R.id.RelativeLayout_Train);
        authEntryLayout = findViewById(R.id.LinearLayout_Auth);

        authStatusText = findViewById(R.id.TextView_Auth);
        businessStatusText = findViewById(R.id.TextView_Business);

        authEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AuthZhiMaActivity.class);
                startActivity(intent);
            }
        });

        businessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CooperativeBusinessActivity.class);
                startActivity(intent);
            }
        });

        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

        peopleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.openDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
            }
        });

        // The listener only tracks whether the drawer is open, in drawerOpenState, which the back
        // key reads. setDrawerListener replaces any listener set before.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                drawerOpenState = 1;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerOpenState = 0;
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // The empty handler still makes the user-info area clickable. Touches there are consumed
        // instead of passing to views beneath it.
        userInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Runs last, after every drawer view has been looked up, because its callback writes to
        // those views.
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked for null because the logged-out path in onCreate returns before the location
        // manager is assigned.
        if (locationHelper != null) {
            locationHelper.removeListener(this);
            locationHelper.clear();
        }

        EventBus.getDefault().unregister(this);
    }

    /**
     * 1 means open and 0 means closed. Only the drawer listener sets it.
     */
    private int drawerOpenState = 0; //关闭
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: with the drawer closed, a press at 0 ms shows the toast, and another at 1500 ms
        // finishes the activity. A second press at 3000 ms would show the toast again. With the
        // drawer open, Back only closes it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (drawerOpenState == 1) {
                drawerLayout.closeDrawers();
            } else {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgCountUpdate(MsgEvent event) {
        loadNewMsgCount();
    }

    /**
     * Both message events, MsgEvent and MsgUpdateEvent, lead to the same count refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgCountUpdate(MsgUpdateEvent event) {
        loadNewMsgCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserAuthUpdate(UserAuthEvent event) {

        // Reloads the profile, which redraws the banners and rebuilds the pager, then refreshes
        // the message count.
        loadUserInfo();

        loadNewMsgCount();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Routes push data carried by a newly delivered intent, the same way as the launch intent.
        handlePushIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the shared static tab index in the saved state.
        outState.putInt("tab_index", MainActivity.currentTabIndex);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserUpdate(UserUpdateEvent event) {
        loadNewMsgCount();

        loadUserInfo();
    }

    /**
     * Five job-list pages in a fixed status order. As page-change listener it keeps jobStatus, the
     * title and lastPosition in step with the page shown.
     */
    class ManagerJobPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        private int[] jobStatuses = {JobOrderStatus.ALL, JobOrderStatus.DOING, JobOrderStatus.ORDERING,
            JobOrderStatus.DONE, JobOrderStatus.CLOSED};

        private int lastPosition;

        public ManagerJobPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Maps a status to its page. Example: ORDERING gives 2. A status not in the list returns
         * lastPosition, so the pager stays on the page last selected.
         */
        public int positionOfStatus(int status) {
            for (int i = 0; i < jobStatuses.length; ++i) {
                if (status == jobStatuses[i]) {
                    return i;
                }
            }
            return lastPosition;
        }

        @Override
        public int getCount() {
            return jobStatuses.length;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for that position is held yet.
            // Each page gets a new JobListFragment for its status.
            return JobListFragment.newInstance(jobStatuses[position]);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // A swipe sets the shared status and title the same way a popup pick does, and records
            // the position for positionOfStatus.
            jobStatus = jobStatuses[position];
            titleText.setText(JobOrderStatus.getTitle(jobStatus));
            lastPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Same status list, lookup and page-change handling as the manager adapter. It is used for
     * every user type except 3.
     */
    class NormalJobPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

        private int[] jobStatuses = {JobOrderStatus.ALL, JobOrderStatus.DOING, JobOrderStatus.ORDERING,
            JobOrderStatus.DONE, JobOrderStatus.CLOSED};

        private int lastPosition;

        public NormalJobPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Example: DONE gives 3. An unknown status falls back to the last selected position.
         */
        public int positionOfStatus(int status) {
            for (int i = 0; i < jobStatuses.length; ++i) {
                if (status == jobStatuses[i]) {
                    return i;
                }
            }
            return lastPosition;
        }

        @Override
        public int getCount() {
            return jobStatuses.length;
        }

        @Override
        public Fragment getItem(int position) {
            return JobListFragment.newInstance(jobStatuses[position]);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            jobStatus = jobStatuses[position];
            titleText.setText(JobOrderStatus.getTitle(jobStatus));
            lastPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Redraws the badge from the stored count. Example: 0 hides both, 5 shows "5" as text, and 12
     * hides the text and shows the more icon. Any count below 10 that is not 0 shows as a number.
     */
    private void updateMsgBadge() {
        int newMsgCount = AccountSp.getNewMsgCount(this);

        if(newMsgCount == 0) {
            messageMoreImage.setVisibility(View.GONE);
            messageText.setVisibility(View.GONE);
        } else {
            if (newMsgCount < 10) {
                messageText.setVisibility(View.VISIBLE);
                messageText.setText(String.valueOf(newMsgCount));
                messageMoreImage.setVisibility(View.GONE);
            } else {
                messageText.setVisibility(View.GONE);
                messageMoreImage.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Fetches the servant and, on success, saves it, claims at most one red envelope and redraws
     * the screen. Errors and unsuccessful replies change nothing.
     */
    private void loadUserInfo() {
        ServantApi.getServant(UserManager.getInstance().getUserInfo().getServantId(), new RequestCallback<UserInfoResponse>() {
            @Override
            public void onSuccess(UserInfoResponse userInfoResponse) {
                if (userInfoResponse.isSuccessfull()) {
                    UserInfo userInfo = userInfoResponse.getResult();
                    // Status 0 (frozen) logs out; the frozen user is not saved again.
                    if (userInfo.getStatus() == 0) {
                        unbindAndLogout();
                        return;
                    }
                    // Sets the auth banner straight away. showUserAndJobPager later sets it again
                    // through showUserStatus.
                    if (userInfo.getHasAuth() != UserHasAuthStatus.AUTHED) {
                        authStatusText.setText("未认证");
                        authLayout.setVisibility(View.VISIBLE);
                    } else {
                        authLayout.setVisibility(View.GONE);
                        authStatusText.setText("已认证");
                    }

                    perfectDegreeText.setText("资料完善度" + userInfo.getPerfectDegree());
                    nameText.setText(userInfo.getName());

                    // The reply is written to disk and to UserManager before showUserAndJobPager
                    // runs, because that method reads the user back from UserManager.
                    DataSerializationManager.getManager().saveUserInfo(userInfoResponse.getResult());

                    UserManager.getInstance().setUserInfo(userInfoResponse.getResult());

                    // At most one claim is made. A pending type 1 envelope comes first, then a
                    // general type 3 one, then the first listed envelope with status 0.
                    if (userInfo.getHasReceive() == 1) {
                        loadRedEnvelope(null, 1);
                    } else if (userInfo.getHasGeneralRedEnvelope() == 1) {
                        loadRedEnvelope(null, 3);
                    } else {
                        if (userInfo.getUserRedEnvelopeVoList() != null && userInfo.getUserRedEnvelopeVoList().size() > 0) {
                            // 只领取第一个未领取的红包
                            for (UserRedEnvelope envelope : userInfo.getUserRedEnvelopeVoList()) {
                                if (envelope.getStatus() == 0) {
                                    // The status is set to 1 on the listed object before the claim
                                    // request starts.
                                    envelope.setStatus(1);
                                    loadRedEnvelope(envelope.getRedEnvelopeId(), envelope.getType());
                                    break;
                                }
                            }
                        }
                    }

                    // Each successful refresh rebuilds the pager for the user type now stored.
                    showUserAndJobPager();
                }
            }

            @Override
            public void onError(ErrorType errorType, String msg) {

            }
        });
    }

    /**
     * Used when the server reports status 0. It does something only with a network connection.
     * When a client id and a bound uid are both stored, the server binding is cleared before going
     * to login. Otherwise it goes straight to login.
     */
    private void unbindAndLogout() {
        if (AppUtils.isNetworkConnected(this)) {
            final String cid = AccountSp.getGetuiCid(this);
            final String lastBindUid = AccountSp.getGetuiLastBindUid(this);

            if (!StringUtils.isEmpty(cid) && !StringUtils.isEmpty(lastBindUid)) {
                // A null servant id asks the server to drop the binding for this client id.
                ServantApi.bindClientId(null, cid, 1, new RequestCallback<BaseHttpResponse>() {
                    @Override
                    public void onSuccess(BaseHttpResponse response) {
                        if (response.isSuccessfull()) {
                            AccountSp.saveGetuiBindUid(MainActivity.this, null);
                            gotoLogin();
                        } else {
                            // An unsuccessful reply shows the server message and stays on this
                            // screen. A transport error, handled below, still clears the uid and
                            // logs out.
                            ToastUtils.showToast(MainActivity.this, response.getMsg());
                        }
                    }

                    @Override
                    public void onError(ErrorType errorType, String message) {
                        AccountSp.saveGetuiBindUid(MainActivity.this, null);
                        gotoLogin();
                    }
                });
            } else {
                gotoLogin();
            }
        }
    }

    /**
     * Local data is cleared before the launch screen starts, which receives type "0".
     */
    private void gotoLogin() {
        Intent intent = new Intent(MainActivity.this, LaunchActivity.class);
        DataHelper.clearDataWhenLoginout();
        intent.putExtra("type", "0");
        startActivity(intent);
    }
}
