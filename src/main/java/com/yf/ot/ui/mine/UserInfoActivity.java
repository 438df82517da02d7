/*
 * Shows the signed-in servant's profile and lets each field be changed and saved to the server
 * right away. onCreate copies the cached UserInfo into local fields and new lists, and
 * showUserInfo paints the views from them; it runs again on every resume. A row tap opens a dialog
 * chain or a child screen. The result comes back through onActivityResult or a dialog callback,
 * updates the local state and labels, and then calls one of the submit methods. Each submit shows
 * a progress dialog while ServantApi works, toasts the outcome, and on success posts a
 * UserAuthEvent on the default EventBus.
 */
package com.yf.ot.ui.mine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.ot.R;
import com.yf.ot.api.ServantApi;
import com.yf.ot.data.bean.AreaInfo;
import com.yf.ot.data.bean.AreaInfoDao;
import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.entity.account.JobEntry;
import com.yf.ot.data.entity.account.SkillEntry;
import com.yf.ot.data.entity.account.UserCoverage;
import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.data.entity.account.VehicleEntry;
import com.yf.ot.data.event.MenuEvent;
import com.yf.ot.data.event.UserAuthEvent;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.utils.DialogUtils;
import com.yf.ot.utils.StringUtils;
import com.yf.ot.utils.ToastUtils;
import com.yf.ot.widget.CircleAvatarView;
import com.yf.ot.widget.ImageUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from the xUtils ContentView annotation, so onCreate does not call
 * setContentView. The annotated view fields are bound by id from that same layout.
 */
@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity {
    /**
     * The view fields below are filled by xUtils injection using the layout ids shown. Row clicks
     * are routed by the ids listed on onClick, which are the containers around these labels.
     */
    @ViewInject(R.id.User_Avatar)
    private CircleAvatarView avatarView;
    @ViewInject(R.id.TextView_Name)
    private TextView nameText;
    @ViewInject(R.id.TextView_Age)
    private TextView ageText;
    @ViewInject(R.id.TextView_Mobile)
    private TextView mobileText;
    @ViewInject(R.id.TextView_Place)
    private TextView placeText;
    @ViewInject(R.id.TextView_Address)
    private TextView addressText;
    @ViewInject(R.id.TextView_Job)
    private TextView jobText;
    @ViewInject(R.id.TextView_Skill)
    private TextView skillText;
    @ViewInject(R.id.TextView_Vehicle)
    private TextView vehicleText;
    @ViewInject(R.id.TextView_Area)
    private TextView areaText;

    /**
     * Holds the relative image key as the server stores it, not a full URL. The display URL is
     * formed by prefixing the image host, and only the key is sent in the "avatar" update.
     */
    private String avatarUrl;
    /**
     * Holds the code of the chosen district. pickCoverageArea needs it set and resolves it to that
     * district's parent, so the coverage list is offered within that area.
     */
    private String placeCode;
    /**
     * Built up across the three pickers, e.g. "P", then "P C", then "P C D". The last value is
     * shown on the place row.
     */
    private String placeName;
    private String address;

    /**
     * These are working copies of the servant's selections. They seed the pre-selected ids sent to
     * the selector screen, are replaced by its results, and feed the row labels.
     */
    private List<JobEntry> jobs;
    private List<SkillEntry> skills;
    private List<VehicleEntry> vehicles;

    /**
     * Reads the local area table. The pickers query it by level and parent id, and the label code
     * resolves codes to names with it.
     */
    private AreaInfoDao areaInfoDao = new AreaInfoDao();

    /**
     * Picker state that lives between dialogs. The ids link one level to the next as the parent
     * filter for the next query. The codes and names are what get sent to the server or shown.
     */
    private String provinceId;
    private String cityId;
    private String provinceName;
    private String cityName;
    private String districtName;
    private String provinceCode;
    private String cityCode;

    /**
     * Service areas for the servant. Cleared by a successful place change and rebuilt from the
     * area screen's result.
     */
    private List<UserCoverage> coverages;

    /**
     * Shows the default avatar while loading, when the URI is empty and when loading fails. It
     * caches in both memory and disk, so a repeated URL can show without a new download.
     */
    private DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.ic_default_avatar)
            .showImageOnFail(R.mipmap.ic_default_avatar)
            .showImageOnLoading(R.mipmap.ic_default_avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * Uploads a local image, then saves the returned key as the avatar. The profile update is sent
     * only after the upload reports back, never before.
     */
    private void uploadAvatar(String imgPath) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        ImageUploader uploader = new ImageUploader(this, imgPath, new ImageUploader.UploadCallback() {
            @Override
            public void onUploaded(Map<String, String> results) {
                // A result is handled only when exactly one entry returns, matching the single
                // path given. Any other count leaves the avatar and server data unchanged.
                if (results.size() == 1) {
                    // Results are keyed by the local path that was uploaded, so the same path
                    // string is used to look up the key.
                    String imageKey = results.get(imgPath);
                    UserInfoActivity.this.avatarUrl = imageKey;
                    String userAvatarUrl = "http://images.example/" + imageKey;
                    ImageLoader.getInstance().displayImage(userAvatarUrl, UserInfoActivity.this.avatarView, UserInfoActivity.this.avatarOptions);

                    // Other screens learn about the new avatar through this event, which carries
                    // the full display URL rather than the key.
                    MenuEvent menuEvent = new MenuEvent();
                    menuEvent.setImgPath(userAvatarUrl);
                    EventBus.getDefault().post(menuEvent);

                    // No "placeCode" key is sent here, so a successful avatar save keeps the
                    // coverage list.
                    Map<String, Object> updates = new HashMap<>();
                    updates.put("avatar", UserInfoActivity.this.avatarUrl);
                    submitUserInfo(updates);
                }
            }
        });
        // The upload is authorised with the cached token and servant id. The callback above runs
        // later, when the uploader reports.
        uploader.upload(userInfo.getToken(), userInfo.getServantId());
    }

    /**
     * Sends a partial profile update. The keys in the map decide which fields change, and this
     * method adds the identity keys itself.
     */
    private void submitUserInfo(Map<String, Object> updates) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Writes id and token into the caller's map. The same map is later checked in the success
        // callback, so the "placeCode" test sees exactly what was sent.
        updates.put("id", userInfo.getServantId());
        updates.put("token", userInfo.getToken());
        // The progress dialog is dismissed on both the success and error paths, so it does not
        // stay open after the request ends.
        final Dialog dialog = DialogUtils.showProgress(this, 0, R.string.submiting_data);
        ServantApi.modifyServant(updates, new RequestCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse result) {
                dialog.dismiss();
                if (result.isSuccessfull()) {
                    ToastUtils.showToast(UserInfoActivity.this, R.string.data_submit_success);
                    // Any subscriber to UserAuthEvent gets the signal to react to the changed
                    // profile.
                    EventBus.getDefault().post(new UserAuthEvent());

                    // After a successful place change the coverage list and its label are
                    // cleared, because the old service areas can point at another city. Avatar and
                    // address saves keep them.
                    if (updates.containsKey("placeCode")) {
                        UserInfoActivity.this.coverages.clear();
                        UserInfoActivity.this.areaText.setText("");
                    }
                } else {
                    // A server-side rejection shows the server's own message. Network errors fall
                    // to onError and show a fixed string instead.
                    ToastUtils.showToast(UserInfoActivity.this, result.getMsg());
                }
            }

            @Override
            public void onError(ErrorType type, String msg) {
                dialog.dismiss();
                ToastUtils.showToast(UserInfoActivity.this, R.string.network_err_info);
            }
        });
    }

    /**
     * Opens the free-text input screen for a row. The title is read from the row's first child, so
     * the label must stay the first view in that container.
     */
    private void editTextField(int viewId) {
        ViewGroup container = (ViewGroup) findViewById(viewId);
        View view = container.getChildAt(0);
        // Compares the exact class, so a TextView subclass as first child (EditText, for instance)
        // opens nothing.
        if (view.getClass() == TextView.class) {
            TextView textField = (TextView) view;
            String fieldName = textField.getText().toString();
            Intent intent = new Intent(this, InputActivity.class);
            intent.putExtra("title", fieldName);
            intent.putExtra("content", "");
            // The row id travels as "type" and returns with the result, letting onActivityResult
            // tell which field was edited.
            intent.putExtra("type", viewId);
            // Request code 2 routes the answer to the text-edit branch of onActivityResult.
            startActivityForResult(intent, 2);
        }
    }

    /**
     * Replaces the servant's service areas with the given list in one request, keyed by the cached
     * servant id.
     */
    private void submitCoverages(List<UserCoverage> userCoverages) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final Dialog dialog = DialogUtils.showProgress(this, 0, R.string.submiting_data);
        ServantApi.modifyServantCoverage(userInfo.getServantId(), userCoverages, new RequestCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse result) {
                dialog.dismiss();
                if (result.isSuccessfull()) {
                    ToastUtils.showToast(UserInfoActivity.this, R.string.data_submit_success);
                    EventBus.getDefault().post(new UserAuthEvent());
                } else {
                    ToastUtils.showToast(UserInfoActivity.this, result.getMsg());
                }
            }

            @Override
            public void onError(ErrorType type, String msg) {
                dialog.dismiss();
                ToastUtils.showToast(UserInfoActivity.this, R.string.network_err_info);
            }
        });
    }

    /**
     * Opens the shared list screen for jobs, skills or vehicles. It passes the ids already chosen
     * so they show as selected.
     */
    private void openSelector(int viewId) {
        List<String> selecteds = new ArrayList<>();
        int listType = 0;
        if (viewId == R.id.LinearLayout_Job) {
            if (this.jobs != null) {
                for (JobEntry jobEntry : this.jobs) {
                    selecteds.add(jobEntry.getId());
                }
            }
            // The type numbers 1, 2 and 3 must match the values onActivityResult checks. Any other
            // row id leaves type 0 with an empty selection.
            listType = 1;
        } else if (viewId == R.id.LinearLayout_Skill) {
            if (this.skills != null) {
                for (SkillEntry skill : this.skills) {
                    selecteds.add(skill.getId());
                }
            }
            listType = 2;
        } else if (viewId == R.id.LinearLayout_Vehicle) {
            if (this.vehicles != null) {
                for (VehicleEntry vehicle : this.vehicles) {
                    selecteds.add(vehicle.getId());
                }
            }
            listType = 3;
        }
        Intent intent = new Intent(this, JobListActivity.class);
        // Uses the raw ArrayList cast so the list is put as a Serializable extra.
        intent.putExtra("selecteds", (ArrayList) selecteds);
        intent.putExtra("type", listType);
        // Request code 3 marks a selector result; the returned type picks which list it replaces.
        startActivityForResult(intent, 3);
    }

    private void submitJobs(List<String> jobs) {
        // Sends only the first chosen id. An empty or null list sends null, e.g. ["7","9"] sends
        // "7" and [] sends null.
        String jobId = jobs != null && jobs.size() > 0 ? jobs.get(0) : null;
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final Dialog dialog = DialogUtils.showProgress(this, 0, R.string.submiting_data);
        ServantApi.modifyServantJob(userInfo.getServantId(), jobId, new RequestCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse result) {
                dialog.dismiss();
                if (result.isSuccessfull()) {
                    ToastUtils.showToast(UserInfoActivity.this, R.string.data_submit_success);
                    EventBus.getDefault().post(new UserAuthEvent());
                } else {
                    ToastUtils.showToast(UserInfoActivity.this, result.getMsg());
                }
            }

            @Override
            public void onError(ErrorType type, String msg) {
                dialog.dismiss();
                ToastUtils.showToast(UserInfoActivity.this, R.string.network_err_info);
            }
        });
    }

    private void submitVehicles(List<String> vehicles) {
        // Like jobs, only the first vehicle id is sent, and null when nothing is chosen.
        String vehicleId = vehicles != null && vehicles.size() > 0 ? vehicles.get(0) : null;
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final Dialog dialog = DialogUtils.showProgress(this, 0, R.string.submiting_data);
        ServantApi.modifyServantVehicle(userInfo.getServantId(), vehicleId, new RequestCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse result) {
                dialog.dismiss();
                if (result.isSuccessfull()) {
                    ToastUtils.showToast(UserInfoActivity.this, R.string.data_submit_success);
                    EventBus.getDefault().post(new UserAuthEvent());
                } else {
                    ToastUtils.showToast(UserInfoActivity.this, result.getMsg());
                }
            }

            @Override
            public void onError(ErrorType type, String msg) {
                dialog.dismiss();
                ToastUtils.showToast(UserInfoActivity.this, R.string.network_err_info);
            }
        });
    }

    /**
     * Unlike jobs and vehicles, the whole id list is sent.
     */
    private void submitSkills(List<String> ids) {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        final Dialog dialog = DialogUtils.showProgress(this, 0, R.string.submiting_data);
        ServantApi.modifyServantSkill(userInfo.getServantId(), ids, new RequestCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse result) {
                dialog.dismiss();
                if (result.isSuccessfull()) {
                    ToastUtils.showToast(UserInfoActivity.this, R.string.data_submit_success);
                    EventBus.getDefault().post(new UserAuthEvent());
                } else {
                    ToastUtils.showToast(UserInfoActivity.this, result.getMsg());
                }
            }

            @Override
            public void onError(ErrorType type, String msg) {
                dialog.dismiss();
                ToastUtils.showToast(UserInfoActivity.this, R.string.network_err_info);
            }
        });
    }

    /**
     * Wires the toolbar back button to finish the screen and then fills the views.
     */
    private void initView() {
        // 绑定 Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        // The navigation icon closes the screen without saving anything extra, since every change
        // is already sent when made.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.this.finish();
            }
        });

        showUserInfo();
    }

    /**
     * Fills every field from the cached user info and the local lists. It runs on create and again
     * on resume, so changes made elsewhere, such as a new mobile number, show up when the screen is
     * revisited. Empty values leave the layout's default text in place.
     */
    private void showUserInfo() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Built from the cached user info's avatar, not from avatarUrl. After an upload, the new
        // image therefore shows only if the cache holds the new key.
        String userAvatarUrl = "http://images.example/" + userInfo.getAvatar();
        ImageLoader.getInstance().displayImage(userAvatarUrl, this.avatarView, this.avatarOptions);

        if (!StringUtils.isEmpty(userInfo.getRealName())) {
            this.nameText.setText(userInfo.getRealName());
        }
        if (!StringUtils.isEmpty(userInfo.getAge())) {
            // Appends the age unit character after the number, e.g. "30" shows with the suffix
            // attached directly.
            this.ageText.setText(userInfo.getAge() + "岁");
        }
        if (!StringUtils.isEmpty(userInfo.getMobile())) {
            this.mobileText.setText(userInfo.getMobile());
        }
        // The address comes from the local field, which may be newer than the cache after an edit
        // on this screen.
        if (!StringUtils.isEmpty(this.address)) {
            this.addressText.setText(this.address);
        }

        // Each name is followed by a space, e.g. A and B give "A B ". Any entry makes the text
        // non-empty, so an empty list leaves the layout text.
        String jobTexts = "";
        if (this.jobs != null) {
            for (JobEntry jobEntry : this.jobs) {
                jobTexts += jobEntry.getName() + " ";
            }
        }
        if (!StringUtils.isEmpty(jobTexts)) {
            this.jobText.setText(jobTexts);
        }
        String skillTexts = "";
        if (this.skills != null) {
            for (SkillEntry skill : this.skills) {
                skillTexts += skill.getName() + " ";
            }
        }
        if (!StringUtils.isEmpty(skillTexts)) {
            this.skillText.setText(skillTexts);
        }
        String vehicleTexts = "";
        if (this.vehicles != null) {
            for (VehicleEntry vehicle : this.vehicles) {
                vehicleTexts += vehicle.getName() + " ";
            }
        }
        if (!StringUtils.isEmpty(vehicleTexts)) {
            this.vehicleText.setText(vehicleTexts);
        }

        String placeTexts = "";

        // The place label is rebuilt only when at least one of the three codes is set. A missing
        // level adds an empty string.
        if (!StringUtils.isEmpty(userInfo.getProvinceCode()) || !StringUtils.isEmpty(userInfo.getCityCode())
                || !StringUtils.isEmpty(userInfo.getAreaCode())) {
            String provincePlace = "";
            String cityPlace = "";
            String districtPlace = "";
            if (!StringUtils.isEmpty(userInfo.getProvinceCode())) {
                List<AreaInfo> provinces = this.areaInfoDao.queryByCode(userInfo.getProvinceCode());
                // Takes the name of the first record that matches the code.
                provincePlace = provinces.get(0).getName();
            }
            if (!StringUtils.isEmpty(userInfo.getCityCode())) {
                List<AreaInfo> cities = this.areaInfoDao.queryByCode(userInfo.getCityCode());
                cityPlace = cities.get(0).getName();
            }
            if (!StringUtils.isEmpty(userInfo.getAreaCode())) {
                List<AreaInfo> districts = this.areaInfoDao.queryByCode(userInfo.getAreaCode());
                districtPlace = districts.get(0).getName();
            }
            // Joins the names with no separator, e.g. "P", "C", "D" give "PCD". The pickers
            // instead join with spaces, so the label can change look after a resume.
            placeTexts += (provincePlace + cityPlace + districtPlace);
            this.placeText.setText(placeTexts);
        }

        // Coverage names are looked up by area code here. Codes with no match in the local table
        // are skipped silently.
        String areaTexts = "";
        if (this.coverages != null) {
            for (UserCoverage coverage : this.coverages) {
                List<AreaInfo> areaInfos = this.areaInfoDao.queryByCode(coverage.getAreaCode());
                if (areaInfos != null && areaInfos.size() > 0) {
                    AreaInfo areaInfo = areaInfos.get(0);
                    String areaName = areaInfo.getName();
                    areaTexts += "|" + areaName;
                }
            }
        }
        if (!StringUtils.isEmpty(areaTexts)) {
            // Each name is prefixed with "|", and the first character is then cut, e.g. "|A|B"
            // becomes "A|B".
            this.areaText.setText(areaTexts.substring(1));
        }
    }

    /**
     * Offers camera or gallery. Both paths end in onMediaSelected, which starts the upload.
     */
    private void showAvatarChoice() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.add_img_choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The index order follows the add_img_choice array: 0 opens the camera and 1 the
                // gallery. Any other index does nothing.
                if (which == 0) {
                    UserInfoActivity.this.openCamera();
                } else if (which == 1) {
                    UserInfoActivity.this.openGallery();
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    private void pickProvince() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // queryByType with "2" gives the list this picker treats as provinces. Array index and
        // list index line up, so "which" maps back to the record.
        final List<AreaInfo> provinces = this.areaInfoDao.queryByType("2");
        final String[] provinceItems = new String[provinces.size()];
        for (int i = 0; i < provinceItems.length; i++) {
            provinceItems[i] = provinces.get(i).getName();
        }
        builder.setItems(provinceItems, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing a province resets placeName to the province alone and goes straight to
                // the city list. A province choice without a later district is never sent.
                UserInfoActivity.this.provinceName = provinceItems[which];
                UserInfoActivity.this.provinceId = provinces.get(which).getArea_id();
                UserInfoActivity.this.placeName = UserInfoActivity.this.provinceName;
                UserInfoActivity.this.provinceCode = provinces.get(which).getCode();
                pickCity();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void pickCity() {
        // The city dialog opens only once a province id is set; otherwise nothing appears.
        if (!TextUtils.isEmpty(this.provinceId)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Cities are the "3" level whose parent is the chosen province's area id.
            final List<AreaInfo> cities = this.areaInfoDao.query("3", this.provinceId);
            final String[] cityItems = new String[cities.size()];
            for (int i = 0; i < cityItems.length; i++) {
                cityItems[i] = cities.get(i).getName();
            }
            builder.setItems(cityItems, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserInfoActivity.this.cityName = cityItems[which];
                    UserInfoActivity.this.cityId = cities.get(which).getArea_id();
                    // Appends with a single space, e.g. "P" becomes "P C".
                    UserInfoActivity.this.placeName = UserInfoActivity.this.placeName + ' '
                            + UserInfoActivity.this.cityName;
                    UserInfoActivity.this.cityCode = cities.get(which).getCode();
                    pickDistrict();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    private void pickDistrict() {
        // The district dialog needs a city id and lists the "4" level under that city.
        if (!TextUtils.isEmpty(this.cityId)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final List<AreaInfo> districts = this.areaInfoDao.query("4", this.cityId);
            final String[] districtItems = new String[districts.size()];
            for (int i = 0; i < districtItems.length; i++) {
                districtItems[i] = districts.get(i).getName();
            }
            builder.setItems(districtItems, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, final int which) {
                    UserInfoActivity.this.districtName = districtItems[which];
                    // The district's code becomes placeCode. pickCoverageArea later resolves this
                    // same code to find its parent.
                    UserInfoActivity.this.placeCode = districts.get(which).getCode();
                    UserInfoActivity.this.placeName = UserInfoActivity.this.placeName + ' '
                            + UserInfoActivity.this.districtName;
                    // The label is updated before the request and is not rolled back if the save
                    // fails.
                    UserInfoActivity.this.placeText.setText(UserInfoActivity.this.placeName);

                    Map<String, Object> updates = new HashMap<String, Object>();
                    // placeCode and areaCode both carry the district code, next to the city and
                    // province codes. Because "placeCode" is present, a successful save clears the
                    // coverages.
                    updates.put("placeCode", UserInfoActivity.this.placeCode);
                    updates.put("areaCode", UserInfoActivity.this.placeCode);
                    updates.put("cityCode", UserInfoActivity.this.cityCode);
                    updates.put("provinceCode", UserInfoActivity.this.provinceCode);

                    submitUserInfo(updates);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Repaints the selection rows from local state after a selector or area result. Unlike
     * showUserInfo, it blanks a row whose list is empty instead of keeping the layout text.
     */
    private void refreshSelections() {
        String jobTexts = "";
        if (this.jobs != null) {
            for (JobEntry jobEntry : this.jobs) {
                jobTexts += jobEntry.getName() + " ";
            }
        }
        if (!StringUtils.isEmpty(jobTexts)) {
            this.jobText.setText(jobTexts);
        } else {
            // Passing null empties the label, so a cleared selection shows nothing.
            this.jobText.setText(null);
        }

        String skillTexts = "";
        if (this.skills != null) {
            for (SkillEntry skillEntry : this.skills) {
                skillTexts += skillEntry.getName() + " ";
            }
        }
        if (!StringUtils.isEmpty(skillTexts)) {
            this.skillText.setText(skillTexts);
        } else {
            this.skillText.setText(null);
        }

        String vehicleTexts = "";
        if (this.vehicles != null) {
            for (VehicleEntry vehicleEntry : this.vehicles) {
                vehicleTexts += vehicleEntry.getName() + " ";
            }
        }
        if (!StringUtils.isEmpty(vehicleTexts)) {
            this.vehicleText.setText(vehicleTexts);
        } else {
            this.vehicleText.setText(null);
        }

        String areaTexts = "";
        if (this.coverages != null && this.coverages.size() > 0) {
            String placeTexts = "";
            for (UserCoverage coverage : this.coverages) {
                // Uses the placeName stored on each coverage rather than a table lookup, e.g.
                // names X and Y give "X|Y" after the first bar is cut.
                placeTexts = placeTexts + "|" + coverage.getPlaceName();
            }
            areaTexts = placeTexts.substring(1);
        }
        if (!StringUtils.isEmpty(areaTexts)) {
            this.areaText.setText(areaTexts);
        } else {
            this.areaText.setText(null);
        }
    }

    /**
     * Starts without a result request. The new number reaches this screen only through
     * showUserInfo on resume.
     */
    private void openChangeMobile() {
        Intent intent = new Intent(this, ChangeMobileActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the service-area list limited to the parent of the current district. The current
     * coverage codes are passed so they show as selected.
     */
    private void pickCoverageArea() {
        List<String> selectedIds = new ArrayList<>();
        if (this.coverages != null) {
            for (UserCoverage coverage : this.coverages) {
                selectedIds.add(coverage.getAreaCode());
            }
        }

        // A null placeCode shows a toast asking for an area first. An unknown code opens nothing
        // and shows no message.
        if (this.placeCode != null) {
            List<AreaInfo> districts = this.areaInfoDao.queryByCode(this.placeCode);
            if (districts != null && districts.size() > 0) {
                AreaInfo areaInfo = districts.get(0);
                Intent intent = new Intent(this, AreaListActivity.class);
                // The district record's parent id goes to the list screen as "city_code".
                intent.putExtra("city_code", areaInfo.getParent_id());
                intent.putExtra("selected_codes", (ArrayList<String>) selectedIds);
                // Request code 4 marks the area-list result.
                startActivityForResult(intent, 4);
            }
        } else {
            ToastUtils.showToast(this, "请先选择区域");
        }
    }

    /**
     * A row missing from this list never reaches onClick.
     */
    @Event({R.id.LinearLayout_Avatar, R.id.LinearLayout_Mobile, R.id.LinearLayout_Place, R.id.LinearLayout_Address,
            R.id.LinearLayout_Job, R.id.LinearLayout_Skill, R.id.LinearLayout_Vehicle, R.id.LinearLayout_Area})
    private void onClick(View v) {
        // Dispatches on the tapped row's id. The address row needs a chosen place first, and the
        // three selector rows share openSelector.
        switch (v.getId()) {
            case R.id.LinearLayout_Avatar:
                showAvatarChoice();
                break;
            case R.id.LinearLayout_Mobile:
                openChangeMobile();
                break;
            case R.id.LinearLayout_Place:
                pickProvince();
                break;
            case R.id.LinearLayout_Address:
                // Tests the label text, not placeCode, so any text shown on the place row allows
                // address editing.
                if (!StringUtils.isEmpty(this.placeText.getText().toString())) {
                    this.editTextField(v.getId());
                } else {
                    ToastUtils.showToast(this, "请选择所在地区");
                }
                break;
            case R.id.LinearLayout_Job:
                openSelector(R.id.LinearLayout_Job);
                break;
            case R.id.LinearLayout_Skill:
                openSelector(R.id.LinearLayout_Skill);
                break;
            case R.id.LinearLayout_Vehicle:
                openSelector(R.id.LinearLayout_Vehicle);
                break;
            case R.id.LinearLayout_Area:
                pickCoverageArea();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onMediaSelected(List<LocalMedia> medias){
        super.onMediaSelected(medias);

        if (medias.size() != 0) {
            // 非空判断
            LocalMedia media = medias.get(0);
            File imgFile = new File(media.getPath());
            if (imgFile != null) {
                uploadAvatar(imgFile.getAbsolutePath());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed child screen changes nothing.
        if (resultCode == RESULT_OK) {
            // Request 1 supplies place code, name and address together. Its update carries
            // "placeCode", so a successful save clears the coverages.
            if (requestCode == 1) {
                this.placeCode = data.getStringExtra("place_code");
                this.placeName = data.getStringExtra("place_name");
                this.address = data.getStringExtra("address");
                this.placeText.setText(this.placeName);
                this.addressText.setText(this.address);

                Map<String, Object> updates = new HashMap<String, Object>();
                updates.put("placeCode", this.placeCode);
                updates.put("address", this.address);
                submitUserInfo(updates);
            } else if (requestCode == 2) {
                // Request 2 is the text input. The echoed "type" decides the field, and only the
                // address row is handled.
                String content = data.getStringExtra("content");
                int field = data.getIntExtra("type", 0);
                if (field == R.id.LinearLayout_Address) {
                    this.address = content;
                    this.addressText.setText(address);
                    Map<String, Object> updates = new HashMap<String, Object>();
                    updates.put("address", this.address);
                    this.submitUserInfo(updates);
                }
            } else if (requestCode == 3) {
                // The list type echoes the one sent by openSelector, so 1, 2 and 3 replace jobs,
                // skills or vehicles respectively.
                int type = data.getIntExtra("type", 0);
                if (type == 1) {
                    // Replaces the local list with the parcelled entries returned. Their ids are
                    // then collected for the request.
                    this.jobs = data.getParcelableArrayListExtra("selecteds");
                    List<String> ids = new ArrayList<>();
                    if (this.jobs != null) {
                        for (JobEntry job : this.jobs) {
                            ids.add(job.getId());
                        }
                    }
                    this.submitJobs(ids);
                } else if (type == 2) {
                    this.skills = data.getParcelableArrayListExtra("selecteds");
                    List<String> ids = new ArrayList<>();
                    if (this.skills != null) {
                        for (SkillEntry skill : this.skills) {
                            ids.add(skill.getId());
                        }
                    }
                    this.submitSkills(ids);
                } else if (type == 3) {
                    this.vehicles = data.getParcelableArrayListExtra("selecteds");
                    List<String> ids = new ArrayList<>();
                    if (this.vehicles != null) {
                        for (VehicleEntry vehicle : this.vehicles) {
                            ids.add(vehicle.getId());
                        }
                    }
                    this.submitVehicles(ids);
                }
                // Labels are repainted as soon as the request starts, whatever the server later
                // answers.
                this.refreshSelections();
            } else if (requestCode == 4) {
                // Request 4 returns the chosen area codes. The coverage list is rebuilt from them,
                // replacing all previous entries.
                List<String> selectedCodes = data.getStringArrayListExtra("selected_codes");
                this.coverages.clear();
                UserInfo userInfo = UserManager.getInstance().getUserInfo();
                for (String code : selectedCodes) {
                    // Resolves each code to its table record for the name and code. The first
                    // match is used.
                    AreaInfo areaInfo = this.areaInfoDao.queryByCode(code).get(0);
                    UserCoverage coverage = new UserCoverage();
                    coverage.setPlaceName(areaInfo.getName());
                    coverage.setAreaCode(areaInfo.getCode());
                    // City and province come from the cached user info, not from the picker
                    // fields.
                    coverage.setCityCode(userInfo.getCityCode());
                    coverage.setProvinceCode(userInfo.getProvinceCode());
                    // A null coverage id marks each entry as new in the submitted list.
                    coverage.setServantCoverageId(null);
                    this.coverages.add(coverage);
                }
                // Passes the live coverages list, which the next area result or place change will
                // clear and refill.
                this.submitCoverages(coverages);
                this.refreshSelections();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Loads state from the cached user info before initView paints anything. The order matters
        // because showUserInfo reads these fields.
        super.onCreate(savedInstanceState);

        UserInfo userInfo = UserManager.getInstance().getUserInfo();

        this.avatarUrl = userInfo.getAvatar();
        this.placeCode = userInfo.getPlaceCode();
        this.placeName = userInfo.getPlaceName();
        this.address = userInfo.getAddress();

        // Each list is a new ArrayList, so clear() or replacing a list here does not alter the
        // list held by the cached user info. The entries themselves are shared.
        this.jobs = new ArrayList<>();
        if (userInfo.getServantJobList() != null) {
            this.jobs.addAll(userInfo.getServantJobList());
        }

        this.skills = new ArrayList<>();
        if (userInfo.getServantSkillList() != null) {
            this.skills.addAll(userInfo.getServantSkillList());
        }

        this.vehicles = new ArrayList<>();
        if (userInfo.getServantVehicleList() != null) {
            this.vehicles.addAll(userInfo.getServantVehicleList());
        }

        this.coverages = new ArrayList<>();
        if (userInfo.getServantCoverageVoList() != null) {
            this.coverages.addAll(userInfo.getServantCoverageVoList());
        }

        // Paints the screen once here. onResume then paints it again, so the first display runs
        // showUserInfo twice.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showUserInfo();
    }
}
