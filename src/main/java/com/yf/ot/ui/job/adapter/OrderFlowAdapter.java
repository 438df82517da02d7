/*
 * Renders the steps of an order's flow, each an OrderFlowLine, as numbered cards whose controls
 * depend on the line's type and on whether the list is editable. Types 1 and 6 take free text from
 * a dialog, 3 a date, 4 a bare confirmation, 2 a photo, and 5 a yes or no answer. Filling a line
 * calls submitContent, which sends the value through OrderApi and, on success, stores it and the
 * current time on the line and redraws. The edit control instead clears the value only in memory.
 * Both paths report the line to an optional FlowLineListener.
 */
package com.yf.ot.ui.job.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.ot.R;
import com.yf.ot.api.OrderApi;
import com.yf.ot.data.entity.BaseHttpResponse;
import com.yf.ot.data.entity.file.PhotoPagerInfo;
import com.yf.ot.data.entity.job.OrderFlowLine;
import com.yf.ot.global.UserManager;
import com.yf.ot.http.ErrorType;
import com.yf.ot.http.RequestCallback;
import com.yf.ot.ui.PageNavigator;
import com.yf.ot.utils.DateUtils;
import com.yf.ot.utils.DensityUtils;
import com.yf.ot.utils.DialogUtils;
import com.yf.ot.utils.ImageUtils;
import com.yf.ot.utils.StringUtils;
import com.yf.ot.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderFlowAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<OrderFlowLine> flowLines;

    /**
     * Optional, and every call site checks it for null.
     */
    private FlowLineListener listener;
    /**
     * Replaced by a new picker on each showDatePicker call.
     */
    private TimePickerView timePicker;
    private boolean editable;
    private Callback callback = new Callback() {
    };

    public OrderFlowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return flowLines != null ? flowLines.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFlowLineHolder((FlowLineViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFlowLineHolder(parent, viewType);
    }

    /**
     * Opens on today's date without wrap-around scrolling. The picked day is submitted as
     * yyyy-MM-dd text.
     */
    private void showDatePicker(final OrderFlowLine flowLine) {

        timePicker = new TimePickerView(context, TimePickerView.Type.YEAR_MONTH_DAY);
        timePicker.setTime(new Date());
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                String selectTime = DateUtils.formatTime(date.getTime(), "yyyy-MM-dd");
                submitContent(flowLine, selectTime);
            }
        });
        timePicker.show();
    }

    /**
     * Submits the typed text unchanged, even when it is empty. Cancelling closes the dialog and
     * leaves the line untouched.
     */
    private void showInputDialog(final OrderFlowLine flowLine) {
        final EditText inputEdit = new EditText(context);
        new AlertDialog.Builder(context).setTitle("请输入").setIcon(android.R.drawable.ic_dialog_info).setView(inputEdit).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitContent(flowLine, inputEdit.getText().toString());
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    public FlowLineViewHolder createFlowLineHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item has no RecyclerView layout params until
        // resetLayout supplies them after binding.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_job_flow_line, null);
        return new FlowLineViewHolder(view);
    }

    public void submitContent(final OrderFlowLine flowLine, final String content) {

        // The progress dialog is dismissed on both the success and the error path.
        final Dialog dialog = DialogUtils.showProgress(context, "", "正在提交数据......");

        // Sends the current user's servant id, the line's id and the raw content.
        OrderApi.submitOrderFlowLine(UserManager.getInstance().getUserInfo().getServantId(), flowLine.getFlowLineId(), content, new RequestCallback<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse data) {
                dialog.dismiss();
                // The line is updated only when the server reports success. Otherwise its content
                // stays as it was and the server message, if any, is shown.
                if (data.isSuccessfull()) {
                    ToastUtils.showToast(context, "提交成功");
                    flowLine.setContent(content);
                    // The finish time comes from the device clock, not from the response.
                    flowLine.setFinishDate(System.currentTimeMillis());
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onContentSaved(flowLine);
                    }

                } else if (data.getMsg() != null) {
                    ToastUtils.showToast(context, data.getMsg());
                }
            }

            @Override
            public void onError(ErrorType errorType, String msg) {
                dialog.dismiss();
                if (!StringUtils.isEmpty(msg)) {
                    ToastUtils.showToast(context, msg);
                }
            }
        });
    }

    public void bindFlowLineHolder(FlowLineViewHolder holder, int position) {
        // A true editable flag shows the fill-in and edit controls, and false shows the plain
        // summary.
        holder.bind(flowLines.get(position), position + 1, editable, callback);
        // Runs on every bind, so each card spans the full width with a 10 dp gap below it, whether
        // or not the view already has params.
        holder.resetLayout();
    }

    public void setListener(FlowLineListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list itself, and submits and clears change its items in place.
     */
    public void setFlowLines(List<OrderFlowLine> flowLines) {
        this.flowLines = flowLines;
        notifyDataSetChanged();
    }

    /**
     * Does not refresh the list, so a change shows only after the next rebind, for example through
     * setFlowLines.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Holds the row's controls plus the line and editable flag from the latest bind, which onClick
     * uses to pick the action. The holder is the click listener for its own controls.
     */
    class FlowLineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView titleView;
        private TextView indexView;
        private TextView contentView;
        private TextView editView;
        private TextView remarkView;
        private Button okButton;
        private Button noButton;
        private ImageView sampleView;
        private ImageView photoView;
        private ImageView closeView;
        private boolean editable;
        private OrderFlowLine flowLine;

        public FlowLineViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.TextView_Title);
            indexView = (TextView) itemView.findViewById(R.id.TextView_Index);
            contentView = (TextView) itemView.findViewById(R.id.TextView_Content);
            editView = (TextView) itemView.findViewById(R.id.TextView_Edit);
            remarkView = (TextView) itemView.findViewById(R.id.TextView_Remark);
            okButton = (Button) itemView.findViewById(R.id.Button_OK);
            noButton = (Button) itemView.findViewById(R.id.Button_NO);
            sampleView = (ImageView) itemView.findViewById(R.id.ImageView_Sample);
            photoView = (ImageView) itemView.findViewById(R.id.ImageView_Photo);
            closeView = (ImageView) itemView.findViewById(R.id.ImageView_Close);


            editView.setOnClickListener(this);
            noButton.setOnClickListener(this);
            okButton.setOnClickListener(this);
            photoView.setOnClickListener(this);
        }

        /**
         * When params already exist, they keep their height and get full width and a 10 dp bottom
         * margin. When none exist, new params wrap the content height and also add a top margin of
         * 10 unconverted pixels.
         */
        public void resetLayout() {

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (params != null) {
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
                params.setMargins(0, 0, 0, (int) DensityUtils.dpToPx(context, 10));
                itemView.setLayoutParams(params);

            } else {
                params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 10, 0, (int) DensityUtils.dpToPx(context, 10));
                itemView.setLayoutParams(params);
            }

        }

        /**
         * position is the 1-based display number. Every optional control is hidden first because
         * holders are recycled, and then only the controls for the line's type and mode are shown.
         * In editable mode, a type outside 1 to 6 shows just the index and title.
         */
        public void bind(OrderFlowLine flowLine, int position, boolean editable, Callback callback) {

            this.flowLine = flowLine;
            this.editable = editable;

            String content = flowLine.getContent();
            boolean hasContent = !StringUtils.isEmpty(content);

            contentView.setVisibility(View.GONE);
            editView.setVisibility(View.GONE);
            remarkView.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
            noButton.setVisibility(View.GONE);
            photoView.setVisibility(View.GONE);
            sampleView.setVisibility(View.GONE);
            closeView.setVisibility(View.GONE);

            closeView.setOnClickListener(this);
            photoView.setOnClickListener(this);
            sampleView.setOnClickListener(this);

            indexView.setText(position + "");

            titleView.setText(flowLine.getTitle());

            // "HH" is the 24-hour clock, so 14:05 shows as 14:05.
            String remark = "完成于 " + DateUtils.formatTime(flowLine.getFinishDate(), "yyyy-MM-dd HH:mm:ss");

            int type = Integer.valueOf(flowLine.getType());

            // Read-only mode shows the value and the completion time. Type 4 shows only the time,
            // since its value is always the fixed 1 submitted by onClick.
            if (!editable) {
                contentView.setVisibility(View.VISIBLE);
                remarkView.setVisibility(View.VISIBLE);
                contentView.setText(content);
                remarkView.setText(remark);

                // Type 5 stores "1" for yes. Any other value shows as no; no value shows nothing.
                if (type == 5) {
                    contentView.setText(!hasContent ? "" : "1".equals(content) ? "是" : "否");
                } else if (type == 4) {
                    contentView.setVisibility(View.GONE);
                } else if (type == 2) {
                    contentView.setVisibility(View.GONE);
                    photoView.setVisibility(View.VISIBLE);

                    // Loads both the taken photo and the sample image. The sample view is hidden
                    // only when ensureScheme returns null.
                    String url = ImageUtils.ensureScheme(flowLine.getContent());
                    ImageLoader.getInstance().displayImage(url, photoView);

                    String sample = ImageUtils.ensureScheme(flowLine.getSample());
                    ImageLoader.getInstance().displayImage(sample, sampleView);
                    sampleView.setVisibility(sample == null ? View.GONE : View.VISIBLE);
                }
            } else {
                switch (type) {
                    case 1:
                    case 3:
                    case 6:
                        // A filled line shows its value with an edit control. An empty line shows
                        // a single fill-in button, which onClick turns into a text dialog for
                        // types 1 and 6 or a date picker for type 3.
                        if (hasContent) {
                            editView.setVisibility(View.VISIBLE);
                            contentView.setVisibility(View.VISIBLE);
                            contentView.setText(content);
                            remarkView.setVisibility(View.VISIBLE);
                            remarkView.setText(remark);
                        } else {
                            okButton.setVisibility(View.VISIBLE);
                            okButton.setText("填写");
                        }
                        break;

                    case 4:
                        // The confirmation value is never displayed. Only its completion time
                        // appears once it is set.
                        if (hasContent) {
                            editView.setVisibility(View.VISIBLE);
                            remarkView.setVisibility(View.VISIBLE);
                            remarkView.setText(remark);
                        } else {
                            okButton.setVisibility(View.VISIBLE);
                            okButton.setText("确定");
                        }
                        break;

                    //图片
                    case 2:

                        // The loaded photo replaces the add icon, and the close view stays hidden.
                        if (hasContent) {
                            editView.setVisibility(View.VISIBLE);
                            photoView.setVisibility(View.VISIBLE);
                            remarkView.setVisibility(View.VISIBLE);
                            remarkView.setText(remark);

                            String url = ImageUtils.ensureScheme(flowLine.getContent());
                            ImageLoader.getInstance().displayImage(url, photoView);

                            String sample = ImageUtils.ensureScheme(flowLine.getSample());
                            ImageLoader.getInstance().displayImage(sample, sampleView);
                            sampleView.setVisibility(sample == null ? View.GONE : View.VISIBLE);

                            closeView.setVisibility(View.GONE);

                        } else {
                            // For an empty line, the photo slot shows an add icon, and tapping it
                            // asks the listener for a photo through onEditRequested. The sample
                            // still shows when one is present.
                            photoView.setVisibility(View.VISIBLE);
                            photoView.setImageResource(R.drawable.ic_add_img);
                            String sample = ImageUtils.ensureScheme(flowLine.getSample());
                            ImageLoader.getInstance().displayImage(sample, sampleView);
                            sampleView.setVisibility(sample == null ? View.GONE : View.VISIBLE);
                        }
                        break;

                    //是否
                    case 5:
                        // When empty, two buttons offer yes and no, and onClick submits 1 or 0.
                        if (hasContent) {
                            editView.setVisibility(View.VISIBLE);
                            contentView.setVisibility(View.VISIBLE);
                            contentView.setText("1".equals(content) ? "是" : "否");
                            remarkView.setVisibility(View.VISIBLE);
                            remarkView.setText(remark);
                        } else {
                            okButton.setVisibility(View.VISIBLE);
                            okButton.setText("是");
                            noButton.setVisibility(View.VISIBLE);
                            noButton.setText("否");
                        }
                        break;
                }
            }
        }

        /**
         * The action depends on the line's type and on which control was tapped. For types 1 to 6
         * the edit control sets the content to null in memory only, with no OrderApi call. The
         * listener then gets the line, and the redraw brings back the empty-state controls.
         */
        @Override
        public void onClick(View v) {

            switch (Integer.valueOf(flowLine.getType())) {

                //输入
                case 1:

                    if (editView == v) {
                        flowLine.setContent(null);
                        editView.setVisibility(View.GONE);
                        if (listener != null) {
                            listener.onContentSaved(flowLine);
                        }
                        notifyDataSetChanged();
                    } else {
                        // The only other visible control of a text line is the fill-in button,
                        // which opens the input dialog.
                        showInputDialog(flowLine);
                    }
                    break;

                //日期
                case 3:

                    if (editView == v) {
                        flowLine.setContent(null);
                        editView.setVisibility(View.GONE);
                        if (listener != null) {
                            listener.onContentSaved(flowLine);
                        }
                        notifyDataSetChanged();
                    } else {
                        showDatePicker(flowLine);
                    }
                    break;

                case 4:
                    if (editView == v) {
                        flowLine.setContent(null);
                        editView.setVisibility(View.GONE);
                        if (listener != null) {
                            listener.onContentSaved(flowLine);
                        }
                        notifyDataSetChanged();
                    } else {
                        // A confirmation line stores the fixed value 1.
                        submitContent(flowLine, "1");
                    }
                    break;

                //图片
                case 2:

                    if (editView == v) {

                        flowLine.setContent(null);
                        closeView.setVisibility(View.GONE);
                        if (listener != null) {
                            listener.onContentSaved(flowLine);
                        }

                        notifyDataSetChanged();

                    } else if (photoView == v) {

                        // Read-only mode, or a line that already has a photo, opens the pager.
                        // Only an editable line without content asks the listener for a new photo.
                        if (!editable || !StringUtils.isEmpty(flowLine.getContent())) {
                            // The sample is added first and the content photo second.
                            List<String> list = new ArrayList<>();
                            if (flowLine.getSample() != null) {
                                list.add(flowLine.getSample());
                            }

                            if (flowLine.getContent() != null) {
                                list.add(flowLine.getContent());
                            }

                            // Opens on the last image, which is the content photo whenever one
                            // exists. Example: sample plus content gives index 1. With no image
                            // nothing opens.
                            Integer index = list.size() - 1;

                            PhotoPagerInfo photoArgs = new PhotoPagerInfo();
                            photoArgs.setPhotoList(list);

                            if (!list.isEmpty()) {
                                PageNavigator.openPhotoPager(context, photoArgs, index);
                            }


                        } else if (listener != null) {
                            listener.onEditRequested(flowLine);

                        }
                    } else if (sampleView == v) {

                        List<String> list = new ArrayList<>();
                        if (flowLine.getSample() != null) {
                            list.add(flowLine.getSample());
                        }

                        if (flowLine.getContent() != null) {
                            list.add(flowLine.getContent());
                        }

                        // Index 0 is the sample whenever one exists, because it is added first.
                        Integer index = 0;

                        PhotoPagerInfo photoArgs = new PhotoPagerInfo();
                        photoArgs.setPhotoList(list);

                        PageNavigator.openPhotoPager(context, photoArgs, index);
                    }

                    break;

                //是否
                case 5:

                    if (editView == v) {
                        flowLine.setContent(null);
                        editView.setVisibility(View.GONE);
                        if (listener != null) {
                            listener.onContentSaved(flowLine);
                        }
                        notifyDataSetChanged();
                    } else if (v == okButton) {
                        // Yes is stored as 1 and no as 0, matching how bind renders them.
                        submitContent(flowLine, "1");
                    } else if (v == noButton) {
                        submitContent(flowLine, "0");
                    }
                    break;

                case 6:

                    if (editView == v) {

                        flowLine.setContent(null);
                        if (listener != null) {
                            listener.onContentSaved(flowLine);
                        }
                        notifyDataSetChanged();
                        editView.setVisibility(View.GONE);

                    } else {
                        showInputDialog(flowLine);
                    }

                    break;

            }

        }

    }

    public interface Callback {

    }

    /**
     * onContentSaved fires after a successful submit and after each in-memory clear.
     * onEditRequested fires only when the photo slot of an editable type 2 line without content is
     * tapped.
     */
    public interface FlowLineListener {
        void onContentSaved(OrderFlowLine flowLine);

        void onEditRequested(OrderFlowLine flowLine);
    }

}
