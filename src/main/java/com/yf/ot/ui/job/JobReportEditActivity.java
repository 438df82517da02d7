/*
 * Edits and submits the installation report for one job order, with product, warranty, customer,
 * install type, remark and photos. onCreate takes the order from the intent or saved state, and
 * initView fills the form from it before loadReport replaces the form with the server's report.
 * Product model is chosen through a brand, type and product dialog chain that caches each list
 * once it loads. Area is chosen through a province, city and district chain. Photos live in the
 * PhotoAdapter list, and uploadedUrls maps each local path or loaded key to its remote key. submit
 * validates the fields, uploads any new photos on a background task and then sends reportInfo,
 * posting change events when the send succeeds.
 */
package com.yf.ot.ui.job;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.galderel.http.upload.QiniuUploader;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.ot.R;
import com.yf.ot.api.OrderApi;
import com.yf.ot.api.ProductApi;
import com.yf.ot.api.UploadTokenApi;
import com.yf.ot.data.bean.AreaInfo;
import com.yf.ot.data.bean.AreaInfoDao;
import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.entity.account.UserInfo;
import com.yf.ot.data.entity.file.UploadFileQNResponse;
import com.yf.ot.data.entity.file.UploadKeyQN;
import com.yf.ot.data.entity.file.UploadKeyQNResponse;
import com.yf.ot.data.entity.job.JobListInfo;
import com.yf.ot.data.entity.job.JobReportInfo;
import com.yf.ot.data.entity.job.JobReportResponse;
import com.yf.ot.data.entity.job.OrderCustomer;
import com.yf.ot.data.entity.product.BrandInfo;
import com.yf.ot.data.entity.product.BrandListResponse;
import com.yf.ot.data.entity.product.ProductInfo;
import com.yf.ot.data.entity.product.ProductResponse;
import com.yf.ot.data.entity.product.ProductTypeInfo;
import com.yf.ot.data.entity.product.ProductTypeInfoResponse;
import com.yf.ot.data.event.JobChangeEvent;
import com.yf.ot.data.event.JobProcessChangeEvent;
import com.yf.ot.global.AsyncTask;
import com.yf.ot.global.ScreenMetrics;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.base.BaseActivity;
import com.yf.ot.utils.AppUtils;
import com.yf.ot.utils.DateUtils;
import com.yf.ot.utils.DialogUtils;
import com.yf.ot.utils.ImageUtils;
import com.yf.ot.utils.LogUtils;
import com.yf.ot.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_job_report_edit)
public class JobReportEditActivity extends BaseActivity {



    @ViewInject(R.id.ScrollView)
    private ScrollView scrollView;

    @ViewInject(R.id.TextView_Product_Model)
    private TextView productModelText;

    /**
     * Declared as an EditText so submit can read typed text; its click branch in onClick does
     * nothing.
     */
    @ViewInject(R.id.TextView_Product_Serial)
    private EditText serialEdit;

    @ViewInject(R.id.EditText_Invoice)
    private EditText invoiceEdit;

    @ViewInject(R.id.TextView_Guaranty_Date)
    private TextView guarantyDateText;

    @ViewInject(R.id.EditText_Name)
    private EditText nameEdit;

    @ViewInject(R.id.EditText_Mobile)
    private EditText mobileEdit;

    @ViewInject(R.id.TextView_Area)
    private TextView areaText;

    @ViewInject(R.id.EditText_Addr)
    private EditText addrEdit;

    @ViewInject(R.id.TextView_Install_Type)
    private TextView installTypeText;

    @ViewInject(R.id.TextView_Phrase)
    private TextView phraseText;

    @ViewInject(R.id.RecyclerView)
    private RecyclerView recyclerView;

    /**
     * Rebuilt on every guaranty-date click by initDatePicker, so each opening starts at today's
     * date rather than the last pick.
     */
    private TimePickerView timePicker;

    /**
     * Set by the province and city dialogs only to filter the next level of the area cascade;
     * neither id is stored in the report.
     */
    private String provinceId;
    private String cityId;

    /**
     * Kept only to build the "province city district" label once a district is picked.
     */
    private String provinceName;
    private String cityName;
    private String districtName;

    /**
     * Comes from the "order_info" extra, or from saved state when the activity is recreated;
     * initView dereferences it, so it must be non-null by then.
     */
    private JobListInfo orderInfo;
    /**
     * Starts empty so initView can set ids on it, then is replaced by the object returned from
     * loadReport.
     */
    private JobReportInfo reportInfo = new JobReportInfo();
    private PhotoAdapter photoAdapter;

    // 提交的图片 key
    private List<String> imagePaths = new ArrayList<>();
    // 已上传的图片路径
    private Map<String, String> uploadedUrls = new HashMap<String,String>();

    /**
     * Local area lookups that back the area cascade dialogs and turn the stored place code back
     * into a name.
     */
    private AreaInfoDao areaInfoDao = new AreaInfoDao();
    /**
     * Empty until the first successful loadBrands; chooseProduct uses its size to decide whether
     * to fetch or show the cached list.
     */
    private List<BrandInfo> brands = new ArrayList<>();

    /**
     * The last selections in the product chain; each narrows the lists the next dialog loads or
     * reads from its cache.
     */
    private ProductInfo selectedProduct;
    private BrandInfo selectedBrand;
    private ProductTypeInfo selectedType;

    /**
     * Grid adapter whose data is a list of image strings plus one trailing add tile; the activity
     * reads the same list when uploading.
     */
    class PhotoAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private List<String> images = new ArrayList<>();
        private Context context;

        public PhotoAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // One extra item for the add tile, so an empty list still shows one cell, and a count
            // above 1 means at least one photo.
            return images.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The layout resource id doubles as the view type, so inflateViewHolder can inflate
            // viewType directly. The last position is always the add tile.
            return position == images.size() ? R.layout.list_item_add_image : R.layout.list_item_submit_image;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindPhoto((PhotoViewHolder) holder, position);
        }

        /**
         * Inflates with a null parent, so the layout's root layout params are not applied from the
         * grid; only the holder fields matching the view type get listeners.
         */
        public PhotoViewHolder inflateViewHolder(ViewGroup parent, final int viewType) {
            View convertView = LayoutInflater.from(context).inflate(viewType, null);
            PhotoViewHolder holder = new PhotoViewHolder(convertView, viewType);

            if (viewType == R.layout.list_item_add_image) {
                holder.addImage.setOnClickListener(this);
            } else {
                holder.closeButton.setOnClickListener(this);
            }
            return holder;
        }

        /**
         * Returns the live list the adapter displays, so the upload task sees any later changes to
         * it.
         */
        public List<String> getImagePaths(){
            return this.images;
        }

        /**
         * A string found in uploadedUrls is drawn from the remote image host using its mapped key,
         * and any other string is drawn as a local file; the add tile position equals
         * images.size() and is skipped.
         */
        public void bindPhoto(PhotoViewHolder holder, int position) {
            if (position < images.size()) {
                String file = images.get(position);
                if(uploadedUrls.containsKey(file)){
                    LogUtils.debug("JobServiceEditActivity","file = " + file);
                    String key = uploadedUrls.get(file);
                    ImageLoader.getInstance().displayImage("http://images.example/" + key, holder.photo);
                    // The position stored here is what the close click later removes, so it must
                    // be refreshed on every bind as positions shift.
                    holder.closeButton.setTag(position);
                }else {
                    LogUtils.debug("JobServiceEditActivity","file = " + file);
                    ImageLoader.getInstance().displayImage("file://" + file, holder.photo);
                    holder.closeButton.setTag(position);
                }

            }
        }

        /**
         * Duplicates are found by absolute path; choosing the same file twice shows a toast and
         * leaves the list unchanged.
         */
        public void addPhoto(File file) {

            if(images.contains(file.getAbsolutePath())){
                ToastUtils.showToast(JobReportEditActivity.this, "重复照片");
            }else {
                images.add(file.getAbsolutePath());
                // The grid height is recalculated before the notify so the new row has space and
                // the scroll view moves to the bottom.
                updatePhotoGridHeight();
                notifyDataSetChanged();
            }

        }

        /**
         * Adopts the given list itself rather than copying it; null empties the current list
         * instead.
         */
        public void setImages(List<String> images) {
            if(images != null){
                this.images = images;
            }else{
                this.images.clear();
            }
            notifyDataSetChanged();
        }

        /**
         * Add tile opens the camera or gallery choice; close asks for confirmation through the
         * del_img_arr items.
         */
        @Override
        public void onClick(final View view) {
            if (view.getId() == R.id.ImageView_Add_Img) {
                showImageChoiceDialog();
            } else if (view.getId() == R.id.ImageView_Close) {

                AlertDialog.Builder builder = new AlertDialog.Builder(JobReportEditActivity.this);
                builder.setItems(R.array.del_img_arr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0) {
                            // Unboxing to int makes remove delete by index, e.g. tag 1 drops the
                            // second photo; the path's entry in uploadedUrls is left in place.
                            int tag = (Integer) view.getTag();
                            images.remove(tag);
                            notifyDataSetChanged();
                        } else {
                            dialogInterface.dismiss();
                        }
                    }
                });
                builder.create().show();
            }
        }

        /**
         * Only the fields for its own view type are looked up, so addImage is null on photo cells
         * and photo and closeButton are null on the add tile.
         */
        class PhotoViewHolder extends RecyclerView.ViewHolder {

            ImageView addImage;
            ImageView photo;
            ImageView closeButton;

            public PhotoViewHolder(View itemView, int viewType) {
                super(itemView);
                if(viewType == R.layout.list_item_add_image){
                    addImage = (ImageView) itemView.findViewById(R.id.ImageView_Add_Img);
                }else {
                    photo = (ImageView) itemView.findViewById(R.id.ImageView_Photo);
                    closeButton = (ImageView) itemView.findViewById(R.id.ImageView_Close);
                }

            }

        }

    }

    /**
     * Fills the form from the order first so something shows while loadReport runs; the loaded
     * report then overwrites these fields.
     */
    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.Toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        OrderCustomer customer = orderInfo.getOrderCustomerVo();

        nameEdit.setText(customer.getName());
        mobileEdit.setText(customer.getMobile());
        areaText.setText(orderInfo.getPlaceName());
        addrEdit.setText(customer.getAddress());

        UserInfo user = UserManager.getInstance().getUserInfo();

        // Ids are set on the starting report so they are in place even if loadReport fails and
        // this object is the one submitted.
        reportInfo.setOrderId(orderInfo.getOrderId());
        reportInfo.setServantId(user.getServantId());
        reportInfo.setCustomerId(customer.getOrderCustomerId());
        reportInfo.setCustomerPlace(orderInfo.getPlaceCode());

        // Three columns, which updatePhotoGridHeight assumes when counting rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        photoAdapter = new PhotoAdapter(this);
        recyclerView.setAdapter(photoAdapter);

        loadReport();
    }

    /**
     * On success the returned report replaces reportInfo, and the order id and current servant id
     * are applied to it again. An unsuccessful result changes nothing, and a network error keeps
     * the values initView set.
     */
    private void loadReport() {
        final Dialog dialog = DialogUtils.showProgress(this, 0, R.string.loading_data);
        OrderApi.getReportInfo(orderInfo.getOrderId(), new RequestCallback<JobReportResponse>() {
            @Override
            public void onSuccess(JobReportResponse result) {
                dialog.dismiss();
                if (result.isSuccessfull()) {
                    reportInfo = result.getResult();
                    reportInfo.setOrderId(orderInfo.getOrderId());
                    UserInfo userInfo = UserManager.getInstance().getUserInfo();
                    reportInfo.setServantId(userInfo.getServantId());
                    showReport();
                }
            }

            @Override
            public void onError(ErrorType errorType, String msg) {
                dialog.dismiss();
                ToastUtils.showToast(JobReportEditActivity.this, R.string.network_err_info);
            }
        });
    }

    /**
     * Copies every report field into the form. Warranty time is formatted as yyyy-MM-dd.
     */
    private void showReport() {
        productModelText.setText(reportInfo.getMachineVersion());
        serialEdit.setText(reportInfo.getSerialNumber());
        invoiceEdit.setText(reportInfo.getDebitNo());
        guarantyDateText.setText(DateUtils.formatTime(reportInfo.getWarrantyStartTime(), "yyyy-MM-dd"));
        nameEdit.setText(reportInfo.getCustomerName());
        mobileEdit.setText(reportInfo.getCustomerMobile());
        // The report stores only a place code, so the label is the name looked up for that code.
        areaText.setText(areaInfoDao.queryNameByCode(reportInfo.getCustomerPlace()));
        addrEdit.setText(reportInfo.getCustomerAddress());
        // Install type 1 means normal and any other set value abnormal. An unset 0 leaves the label
        // empty, so submit asks for it. This matches position + 1 in showInstallTypeDialog.
        installTypeText.setText(0 == reportInfo.getInstallType() ? "" : 1 == reportInfo.getInstallType() ? "正常安装" : "异常安装");
        phraseText.setText(reportInfo.getInstallRemarks());

        // Loaded images are already remote keys, so each maps to itself. bindPhoto then draws them
        // from the remote host and the upload task skips them.
        List<String> images = reportInfo.getReportImgs();
        if(images != null){
            photoAdapter.setImages(images);
            for(String url : images){
                uploadedUrls.put(url, url);
            }
        }else{
            // Passing null clears the adapter's list.
            photoAdapter.setImages(images);
        }
    }

    /**
     * The picker starts at today's date. A selection updates both the label shown and the
     * millisecond warranty time in reportInfo.
     */
    private void initDatePicker() {
        timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        timePicker.setTime(new Date());
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);

        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(java.util.Date date) {
                guarantyDateText.setText(DateUtils.formatTime(date.getTime(), "yyyy-MM-dd"));
                reportInfo.setWarrantyStartTime(date.getTime());
            }
        });
    }

    /**
     * First step of the area cascade. Picking an entry records its name and id and opens the city
     * dialog for that id.
     */
    private void showProvinceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final List<AreaInfo> areaInfos = areaInfoDao.queryByType("2");
        final String[] names = new String[areaInfos.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = areaInfos.get(i).getName();
        }
        builder.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                provinceName = names[i];
                provinceId = areaInfos.get(i).getArea_id();
                showCityDialog();
            }
        });
        builder.create().show();
    }

    /**
     * Does nothing when no province id is set. Otherwise it lists the type "3" entries under the
     * chosen province.
     */
    private void showCityDialog() {
        if (!TextUtils.isEmpty(provinceId)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final List<AreaInfo> areaInfos = areaInfoDao.query("3", provinceId);
            final String[] names = new String[areaInfos.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = areaInfos.get(i).getName();
            }
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    cityName = names[i];
                    cityId = areaInfos.get(i).getArea_id();
                    showDistrictDialog();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Does nothing when no city id is set. Otherwise it lists the type "4" entries under the
     * chosen city.
     */
    private void showDistrictDialog() {
        if (!TextUtils.isEmpty(cityId)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            final List<AreaInfo> areaInfos = areaInfoDao.query("4", cityId);
            final String[] names = new String[areaInfos.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = areaInfos.get(i).getName();
            }
            builder.setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    districtName = names[i];
                    AreaInfo info = areaInfos.get(i);
                    // Only the district's code goes into the report; the province and city ids
                    // stay local.
                    reportInfo.setCustomerPlace(info.getCode());
                    areaText.setText(String.format("%s %s %s", provinceName, cityName, districtName));
                }
            });
            builder.create().show();
        }
    }

    /**
     * The stored type is the 1-based list position, e.g. the second entry stores 2. showReport
     * maps 1 to normal and any other non-zero value to abnormal.
     */
    private void showInstallTypeDialog() {
        final String[] installTypes = getResources().getStringArray(R.array.install_type);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(installTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                installTypeText.setText(installTypes[position]);
                reportInfo.setInstallType(position + 1);
            }
        });
        builder.create().show();
    }

    /**
     * Passes the current install-type label so the remark screen can use it. Request code 2 is
     * what onActivityResult checks for.
     */
    private void openRemarkActivity() {
        String installType = installTypeText.getText().toString();
        LogUtils.debug("JobServiceEditActivity","installType = " + installType);
        Intent intent = new Intent(this, JobRemarkActivity.class);
        intent.putExtra("install_type", installType);

        startActivityForResult(intent, 2);
    }

    @Event(value = {R.id.TextView_Add,
            R.id.TextView_Guaranty_Date,
            R.id.TextView_Area,
            R.id.TextView_Install_Type,
            R.id.TextView_Phrase,
            R.id.TextView_Product_Model,
            R.id.TextView_Product_Serial
    })
    private void onClick(View view) {
        if (view.getId() == R.id.TextView_Add) {
            submit();
        } else if (view.getId() == R.id.TextView_Guaranty_Date) {
            // Hides the keyboard first so the picker is not covered while a text field still has
            // focus.
            AppUtils.hideKeyboard(this);
            initDatePicker();
            timePicker.show();
        } else if (view.getId() == R.id.TextView_Area) {
            showProvinceDialog();
        } else if (view.getId() == R.id.TextView_Install_Type) {
            showInstallTypeDialog();
        } else if (view.getId() == R.id.TextView_Phrase) {
            openRemarkActivity();
        } else if (view.getId() == R.id.TextView_Product_Model) {
            chooseProduct();
        } else if (view.getId() == R.id.TextView_Product_Serial) {

        }
    }

    /**
     * Brand list is fetched once per activity; later clicks reuse the cached list.
     */
    private void chooseProduct() {
        if(brands.size() > 0){
            showBrandDialog();
        }else{
            loadBrands();
        }
    }

    /**
     * Requests from 0 with Integer.MAX_VALUE as the size to get every brand in one page. On
     * failure brands stays empty, so the next click fetches again.
     */
    private void loadBrands() {
        final Dialog dialog = DialogUtils.showProgress(this, null, "正在加载品牌数据, 请稍等");
        ProductApi.listBrands(0, Integer.MAX_VALUE, new RequestCallback<BrandListResponse>() {
            @Override
            public void onSuccess(BrandListResponse result) {
                dialog.dismiss();
                if (result.isSuccessfull()) {
                    brands = result.getResult().getList();
                    showBrandDialog();
                } else {
                    ToastUtils.showToast(JobReportEditActivity.this, result.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String msg) {
                dialog.dismiss();
                ToastUtils.showToast(JobReportEditActivity.this, R.string.network_err_info);
            }
        });
    }

    /**
     * The types are cached on the selected brand object, so returning to that brand skips the
     * request.
     */
    private void loadProductTypes() {
        final Dialog dialog = DialogUtils.showProgress(this, null, "正在加载产品类型数据, 请稍等");
        ProductApi.getTypeList(selectedBrand.getBrandId(), selectedBrand.getBrandName(), 0, Integer.MAX_VALUE, new RequestCallback<ProductTypeInfoResponse>() {
            @Override
            public void onSuccess(ProductTypeInfoResponse result) {
                dialog.dismiss();
                if (result.isSuccessfull()) {
                    selectedBrand.setProductTypeInfoList(result.getResult().getList());
                    showTypeDialog();
                } else {
                    ToastUtils.showToast(JobReportEditActivity.this, result.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String msg) {
                dialog.dismiss();
                ToastUtils.showToast(JobReportEditActivity.this, R.string.network_err_info);
            }
        });
    }

    /**
     * The products are cached on the selected type object, filtered by that type's id and brand
     * id.
     */
    private void loadProducts() {
        final Dialog dialog = DialogUtils.showProgress(this, null, "正在加载产品数据, 请稍等");
        ProductApi.searchProducts(0, Integer.MAX_VALUE,
                null,
                selectedType.getTypeId(),
                selectedType.getBrandId(),
                new RequestCallback<ProductResponse>() {
                    @Override
                    public void onSuccess(ProductResponse result) {
                        dialog.dismiss();
                        if (result.isSuccessfull()) {
                            selectedType.setProductInfoList(result.getResult().getList());
                            showProductDialog();
                        } else {
                            ToastUtils.showToast(JobReportEditActivity.this, result.getMsg());
                        }
                    }

                    @Override
                    public void onError(ErrorType errorType, String msg) {
                        dialog.dismiss();
                        ToastUtils.showToast(JobReportEditActivity.this, R.string.network_err_info);
                    }
                });
    }

    /**
     * Picking a brand either shows its cached types or loads them when the brand has no type list
     * yet.
     */
    private void showBrandDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] brandNames = new String[brands.size()];
        for (int i = 0; i < brandNames.length; i++) {
            brandNames[i] = brands.get(i).getBrandName();
        }
        builder.setItems(brandNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                selectedBrand = brands.get(i);
                if (selectedBrand.getProductTypeInfoList() != null) {
                    showTypeDialog();
                } else {
                    loadProductTypes();
                }
            }
        });
        builder.create().show();
    }

    /**
     * A type with a product list already shows it; one without fetches it through loadProducts.
     */
    private void showTypeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final List<ProductTypeInfo> types = selectedBrand.getProductTypeInfoList();
        String[] typeNames = new String[types.size()];
        for (int i = 0; i < typeNames.length; i++) {
            typeNames[i] = types.get(i).getName();
        }
        builder.setItems(typeNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                selectedType = types.get(i);
                if (selectedType.getProductInfoList() != null) {
                    showProductDialog();
                } else {
                    loadProducts();
                }
            }
        });
        builder.create().show();
    }

    /**
     * The choice only sets the model label; submit later copies that label into the report.
     */
    private void showProductDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final List<ProductInfo> products = selectedType.getProductInfoList();
        String[] productNames = new String[products.size()];
        for (int i = 0; i < productNames.length; i++) {
            productNames[i] = products.get(i).getName();
        }
        builder.setItems(productNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                selectedProduct = products.get(i);
                productModelText.setText(selectedProduct.getName());
            }
        });
        builder.create().show();
    }


    // 每行 3 张，按行数调整列表高度并滚动到底部
    private void updatePhotoGridHeight() {
        // E.g. with one photo getItemCount is 2, so 2/3 + 1 = 1 row, and at density 3.0 that is
        // 324 px of height.
        ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
        int rowCount = photoAdapter.getItemCount() / 3 + 1;

        lp.height = rowCount * (int) (ScreenMetrics.density * 108);

        recyclerView.setLayoutParams(lp);

        // Scrolls to the bottom so the add tile stays visible after a new row appears.
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * Index 0 opens the camera and index 1 the gallery; picked media comes back through
     * onMediaSelected.
     */
    private void showImageChoiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.add_img_choice, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    openCamera();
                } else if (i == 1) {

                    openGallery();
                }
            }
        });

        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Checks fields in screen order and stops at the first empty one with a toast. Most messages
     * suggest entering "无" when a value is unknown.
     */
    private void submit() {

        String machine = productModelText.getText().toString();
        if (TextUtils.isEmpty(machine)) {
            ToastUtils.showToast(this, "请输入产品型号" + ", 没有可填无");
            return;
        }
        reportInfo.setMachineVersion(machine);

        String serial = serialEdit.getText().toString();
        if (TextUtils.isEmpty(serial)) {
            ToastUtils.showToast(this, "请输入产品序列号" + ", 没有可填无");
            return;
        }
        reportInfo.setSerialNumber(serial);

        String invoice = invoiceEdit.getText().toString();
        if (TextUtils.isEmpty(invoice)) {
            ToastUtils.showToast(this, "请输入发票号" + ", 没有可填无");
            return;
        }
        reportInfo.setDebitNo(invoice);

        // Only the label is checked here; the millisecond value was already set by the picker or
        // by the loaded report.
        String date = guarantyDateText.getText().toString();
        if (TextUtils.isEmpty(date)) {
            ToastUtils.showToast(this, "请选择质保生效日期");
            return;
        }

        String name = nameEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, "请输入客户姓名" + ", 没有可填无");
            return;
        }
        reportInfo.setCustomerName(name);

        String mobile = mobileEdit.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.showToast(this, "请输入客户手机号" + ", 没有可填无");
            return;
        }
        reportInfo.setCustomerMobile(mobile);

        String addr = addrEdit.getText().toString();
        if (TextUtils.isEmpty(addr)) {
            ToastUtils.showToast(this, "请输入客户详细地址" + ", 没有可填无");
            return;
        }
        reportInfo.setCustomerAddress(addr);

        // Likewise only the label is checked; the numeric type comes from the dialog or the loaded
        // report.
        String installType = installTypeText.getText().toString();
        if (TextUtils.isEmpty(installType)) {
            ToastUtils.showToast(this, "请选择安装情况");
            return;
        }

        String installRemark = phraseText.getText().toString();
        if (TextUtils.isEmpty(installRemark)) {
            ToastUtils.showToast(this, "请输入安装备注" + ", 没有可填无");
            return;
        }
        reportInfo.setInstallRemarks(installRemark);

        // Cleared so the keys from a failed earlier attempt are not sent again.
        imagePaths.clear();
        int itemCount = photoAdapter.getItemCount();
        UserInfo user = UserManager.getInstance().getUserInfo();

        // More than one item means at least one photo besides the add tile.
        if (itemCount > 1) {
            // 已添加照片
            new UploadImagesTask().execute(new String[]{user.getServantId(), user.getToken()});
        } else {
            // 未添加照片
            reportInfo.setReportImgs(imagePaths);
            submitReport();
        }
    }


    /**
     * On success it posts both job change events so other screens can refresh, then closes; on
     * failure the form stays open for another try.
     */
    private void submitReport() {
        final Dialog dialog = DialogUtils.showProgress(this, 0, R.string.submiting_data);
        OrderApi.fillReport(reportInfo, new RequestCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse result) {
                dialog.dismiss();
                if (result.isSuccessfull()) {
                    ToastUtils.showToast(JobReportEditActivity.this, R.string.data_submit_success);
                    EventBus.getDefault().post(new JobProcessChangeEvent());
                    EventBus.getDefault().post(new JobChangeEvent());
                    finish();
                } else {
                    ToastUtils.showToast(JobReportEditActivity.this, result.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String msg) {
                dialog.dismiss();
                ToastUtils.showToast(JobReportEditActivity.this, R.string.network_err_info);
            }
        });
    }

    /**
     * Runs with the servant id and token as parameters. A non-null result means every photo not
     * yet in uploadedUrls was uploaded.
     */
    class UploadImagesTask extends AsyncTask<String, Void, UploadKeyQNResponse> {

        private Dialog progressDialog;
        private List<String> paths;

        /**
         * Set as soon as any photo needs uploading, so onPostExecute can tell a failed upload from
         * a run with nothing to upload.
         */
        private boolean uploadStarted;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This is the adapter's live list, read on the UI thread before the background work
            // begins.
            paths = photoAdapter.getImagePaths();

            progressDialog = DialogUtils.showProgress(JobReportEditActivity.this,
                    0, R.string.submiting_image);
        }

        @Override
        protected UploadKeyQNResponse doInBackground(String... param) {
            String servantId = param[0];
            String token = param[1];
            // Each new photo gets its own upload token and is compressed before sending. The first
            // failure returns null, but keys recorded before it stay in uploadedUrls, so a retry
            // uploads only the remaining photos.
            for (String path : paths) {
                if(uploadedUrls.containsKey(path)){
                    continue;
                }

                uploadStarted = true;

                UploadKeyQNResponse response = UploadTokenApi.getUploadToken(servantId, token);
                if (response == null || !response.isSuccessfull() || (response.getResult() == null)) {
                    return null;
                }
                UploadKeyQN qn = response.getResult();

                Map<String, String> paramsKey = new HashMap<>();
                paramsKey.put("key", qn.getKey());
                paramsKey.put("token", qn.getToken());

                String imgPath = ImageUtils.compressImage(getApplicationContext(), path);
                File imgFile = new File(imgPath);

                // The remote file name passed in comes from the local path's hashCode.
                Object uploadResult = QiniuUploader.getInstance().upload(paramsKey, "" + path.hashCode(),
                        imgFile.getAbsolutePath(), "image/jpeg",
                        "https://upload.qiniu.com/");
                if(uploadResult == null || !(uploadResult instanceof UploadFileQNResponse)){
                    return null;
                }
                UploadFileQNResponse qnResp = (UploadFileQNResponse) uploadResult;
                uploadedUrls.put(path, qnResp.getKey());
            }
            // An empty response object serves only as a non-null success marker.
            return new UploadKeyQNResponse();
        }

        @Override
        protected void onPostExecute(UploadKeyQNResponse result) {
            super.onPostExecute(result);
            if (progressDialog != null) progressDialog.dismiss();
            // With nothing to upload, result is non-null and uploadStarted stays false, so the
            // flow still reaches the submit branch.
            if (uploadStarted && result == null) {
                ToastUtils.showToast(JobReportEditActivity.this, R.string.image_submit_fail);
            } else if (uploadedUrls.size() >= paths.size()) {
                for(int i = 0; i < paths.size(); i++){
                    String path = paths.get(i);
                    String key = uploadedUrls.get(path);
                    // Prevents the same key from being added twice; submit clears imagePaths
                    // before each attempt.
                    if(!imagePaths.contains(key)){
                        imagePaths.add(key);
                    }
                }
                reportInfo.setReportImgs(imagePaths);
                submitReport();
            }
        }
    }

    /**
     * Only the first selected item is used; an empty result list adds nothing.
     */
    @Override
    protected void onMediaSelected(List<LocalMedia> results) {
        super.onMediaSelected(results);
        if (results.size() != 0) {
            LocalMedia media = results.get(0);
            File file = new File(media.getPath());
            if (file != null) {
                photoAdapter.addPhoto(file);
            }
        }
    }

    /**
     * Only request code 2 with RESULT_OK is handled, and its "content" extra becomes the remark
     * label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 2 && resultCode == RESULT_OK) {
            String remark = intent.getStringExtra("content");
            phraseText.setText(remark);
        }
    }

    /**
     * Saved state, when present, replaces the intent's order, and initView needs orderInfo to be
     * set first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        orderInfo = intent.getParcelableExtra("order_info");

        if (savedInstanceState != null) {
            orderInfo = savedInstanceState.getParcelable("order_info");
        }
        initView();
    }

    /**
     * Keeps the order across recreation so onCreate can restore it; the form values are reloaded
     * by loadReport.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable("order_info", orderInfo);
    }
}
