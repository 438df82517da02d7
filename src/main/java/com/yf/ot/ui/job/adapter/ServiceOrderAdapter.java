/*
 * Lists service orders in a RecyclerView in one of three modes set at construction: search, edit
 * or look. Tapping a search row posts a ServiceOrderSelectEvent with that order and finishes the
 * hosting Activity. Edit rows have minus and plus controls that change the order's count in place,
 * remove it when the count would fall below one, and post a ServiceOrderCountEvent. Look rows only
 * show the count. The adapter is the one click listener for every row and button; it tells them
 * apart by view id and reads the order or position from tags set at bind.
 */
package com.yf.ot.ui.job.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.ot.R;
import com.yf.ot.data.entity.job.ServiceOrderInfo;
import com.yf.ot.data.event.ServiceOrderCountEvent;
import com.yf.ot.data.event.ServiceOrderSelectEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务服务订单列表适配器
 */
public class ServiceOrderAdapter extends RecyclerView.Adapter
        implements View.OnClickListener {

    /**
     * 展示模式 - 搜索
     */
    public static final int MODE_SEARCH = 1;

    /**
     * 展示模式 - 编辑
     */
    public static final int MODE_EDIT = 2;

    /**
     * 展示模式 - 查看
     */
    public static final int MODE_LOOK = 3;

    /**
     * 图片加载参数
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_default_product)
            .showImageOnFail(R.drawable.ic_default_product)
            .showImageOnLoading(R.drawable.ic_default_product)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * 上下文
     */
    private Context context;

    /**
     * 展示模式
     */
    private int mode;

    /**
     * 所有服务订单
     */
    private List<ServiceOrderInfo> serviceOrders;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param mode    展示模式
     */
    public ServiceOrderAdapter(Context context, int mode) {
        this.context = context;
        // In search mode the context must be an Activity, since a row tap casts it in order to
        // finish the page.
        this.mode = mode;
    }

    /**
     * 创建ViewHolder
     */
    public ServiceOrderHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater
                .inflate(R.layout.list_item_service_order, null);
        ServiceOrderHolder holder = new ServiceOrderHolder(view);
        // Listeners are attached once per holder; what each click acts on comes from tags that are
        // refreshed on every bind.
        holder.rootView.setOnClickListener(this);
        holder.reduceButton.setOnClickListener(this);
        holder.addButton.setOnClickListener(this);
        return holder;
    }

    /**
     * 获取所有服务订单
     *
     * @return 所有服务订单
     */
    public List<ServiceOrderInfo> getServiceOrders() {
        // Returns the live list, so counts changed by the buttons reach the caller directly. It is
        // null until a list is set, added to or appended.
        return serviceOrders;
    }

    /**
     * 添加服务订单
     *
     * @param serviceOrder 服务订单
     */
    public void addService(ServiceOrderInfo serviceOrder) {
        // Created on first use so adding works before any list has been set.
        if (serviceOrders == null) {
            serviceOrders = new ArrayList<ServiceOrderInfo>();
        }

        boolean found = false;
        // Matches by service id. A matching entry has its count raised by one, and the incoming
        // object is not added, whatever count it carries. The loop doesn't stop at the first
        // match, so every entry with that id is incremented. Existing entries need a non-null
        // service id, because equals is called on it.
        for (ServiceOrderInfo orderInfo : serviceOrders) {
            if (orderInfo.getServiceId().equals(serviceOrder.getServiceId())) {
                orderInfo.setServiceNum(orderInfo.getServiceNum() + 1);
                found = true;
            }
        }

        // 列表中不存在时才添加
        if (!found) {
            serviceOrders.add(serviceOrder);
        }

        notifyDataSetChanged();
    }

    public void bindViewHolder(ServiceOrderHolder holder, int position) {
        ServiceOrderInfo serviceOrder = serviceOrders.get(position);

        // 绑定图片
        String coverImage = "http://images.example/" + serviceOrder.getCoverImg();
        ImageLoader.getInstance().displayImage(
                coverImage, holder.coverImage, imageOptions);

        // 绑定名称
        holder.nameText.setText(serviceOrder.getServiceName());

        // 绑定价格
        holder.priceText.setText(
                String.format("%s\uffe5", String.valueOf(serviceOrder.getServicePrice())));

        // 根据展示模式改变组件的展示
        if (mode == MODE_SEARCH) {
            // 搜索模式
            // 隐藏数量及加减按钮
            holder.reduceButton.setVisibility(View.GONE);
            // Search rows hide the count controls, so the root tap is their only action.
            holder.countText.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.GONE);

            // 绑定数据到根View
            holder.rootView.setTag(serviceOrder);
        } else if (mode == MODE_EDIT) {
            // 编辑模式
            // 展示数量文字
            holder.reduceButton.setVisibility(View.VISIBLE);
            holder.countText.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.VISIBLE);

            // Formatting the digit string as its own pattern prints just the number; a count of 3
            // shows as 3.
            holder.countText.setText(String.format(String.valueOf(serviceOrder.getServiceNum())));

            // 绑定数据到减按钮和加按钮
            holder.reduceButton.setTag(position);
            // Each tag holds the adapter position that onClick reads back. The full rebind after
            // every change keeps these tags correct even after a removal shifts rows.
            holder.addButton.setTag(position);
        } else if (mode == MODE_LOOK) {
            // 查看模式

            // 隐藏编辑的按钮
            holder.reduceButton.setVisibility(View.GONE);
            holder.countText.setVisibility(View.VISIBLE);
            holder.addButton.setVisibility(View.GONE);
            // For example, a count of 3 shows as x3.
            holder.countText.setText(String.format("x%d", serviceOrder.getServiceNum()));
        }
    }

    public void setServiceOrders(List<ServiceOrderInfo> serviceOrders) {
        // Kept by reference and may be null, which getItemCount reports as zero rows.
        this.serviceOrders = serviceOrders;
        notifyDataSetChanged();
    }

    public void appendServiceOrders(List<ServiceOrderInfo> orderList) {
        if (serviceOrders == null) {
            serviceOrders = new ArrayList<>();
        }

        // A null list adds nothing but still triggers a refresh.
        if (null != orderList) {
            serviceOrders.addAll(orderList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return serviceOrders != null ? serviceOrders.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ServiceOrderHolder) holder, position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.RelativeLayout_Root_View) {
            // Root taps act only in search mode, the one mode that tags the root with its order.
            if (mode == MODE_SEARCH) {
                ServiceOrderInfo serviceOrder = (ServiceOrderInfo) v.getTag();
                EventBus.getDefault().post(new ServiceOrderSelectEvent(serviceOrder));

                // 关闭Activity
                ((Activity) context).finish();
            }
        } else if (v.getId() == R.id.ImageView_Reduce) {
            // Unboxes the Integer position set during edit-mode binding.
            int position = (int) v.getTag();
            int serviceNum = serviceOrders.get(position).getServiceNum();
            // At a count of 1 the entry is removed instead of dropping to 0. Example: with [A x2,
            // B x1], minus on B leaves [A x2].
            if (serviceNum == 1) {
                serviceOrders.remove(position);
            } else {
                serviceOrders.get(position).setServiceNum(serviceNum - 1);
            }
            EventBus.getDefault().post(new ServiceOrderCountEvent());
            // A full refresh rather than a single-item change, because a removal shifts every
            // later position tag.
            notifyDataSetChanged();
        } else if (v.getId() == R.id.ImageView_Add) {
            int position = (int) v.getTag();
            int serviceNum = serviceOrders.get(position).getServiceNum();
            // No upper bound is applied; each tap adds one.
            serviceOrders.get(position).setServiceNum(serviceNum + 1);
            EventBus.getDefault().post(new ServiceOrderCountEvent());
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 服务订单ViewHolder
     */
    static class ServiceOrderHolder extends RecyclerView.ViewHolder {

        /**
         * 根View
         */
        private RelativeLayout rootView;

        /**
         * 封面图片
         */
        private ImageView coverImage;

        /**
         * 名称
         */
        private TextView nameText;

        /**
         * 型号
         */
        private TextView modelText;

        /**
         * 编号
         */
        private TextView noText;

        /**
         * 价格
         */
        private TextView priceText;

        /**
         * 减少数量按钮
         */
        private ImageView reduceButton;

        /**
         * 数量
         */
        private TextView countText;

        /**
         * 增加数量按钮
         */
        private ImageView addButton;

        /**
         * 构造方法
         */
        public ServiceOrderHolder(View itemView) {
            // Each subview is looked up once per inflated row. The row layout must contain these
            // ids, or later listener and text calls fail on null.
            super(itemView);
            rootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            coverImage = (ImageView) itemView.findViewById(R.id.ImageView_Cover);
            nameText = (TextView) itemView.findViewById(R.id.TextView_Name);
            modelText = (TextView) itemView.findViewById(R.id.TextView_Model);
            noText = (TextView) itemView.findViewById(R.id.TextView_No);
            priceText = (TextView) itemView.findViewById(R.id.TextView_Price);

            reduceButton = (ImageView) itemView.findViewById(R.id.ImageView_Reduce);
            countText = (TextView) itemView.findViewById(R.id.TextView_Count);
            addButton = (ImageView) itemView.findViewById(R.id.ImageView_Add);
        }
    }

}
