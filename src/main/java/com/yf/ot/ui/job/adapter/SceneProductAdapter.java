/*
 * Flattens a list of spaces, each holding products, into one RecyclerView list of product rows.
 * The space name appears as a header on the first row of each space. setSpaces rebuilds two
 * structures in step: the product list, and a map from row index to space name. It can also cap
 * the total at six rows. On bind, each row shows product text, flow and scene controls chosen from
 * status codes, plus the header if its index is in the map. The scene button opens
 * JobSceneActivity for the product bound to that row.
 */
package com.yf.ot.ui.job.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.data.entity.job.OrderProductInfo;
import com.yf.ot.data.entity.job.OrderSpace;
import com.yf.ot.ui.job.JobSceneActivity;
import com.yf.ot.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 任务场景产品列表适配器
 */
public class SceneProductAdapter extends RecyclerView.Adapter {

    /**
     * ViewHolder空间名称
     */
    private Map<Integer, String> spaceNames = new HashMap<>();

    /**
     * ViewHolder匹配的产品数据
     */
    private List<OrderProductInfo> products = new ArrayList<>();

    /**
     * 上下文
     */
    private Context context;

    /**
     * 展现模式
     */
    private int mode;

    /**
     * 构造方法 - 默认
     *
     * @param context 上下文
     */
    public SceneProductAdapter(Context context) {
        this.context = context;
    }

    public SceneProductHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root starts without layout params; fitWidth supplies
        // them on each bind.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_job_product_scene, null);
        return new SceneProductHolder(view);
    }

    /**
     * 设置展现模式
     *
     * @param mode 展现模式
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 绑定ViewHolder
     *
     * @param holder   ViewHolder
     * @param position 索引
     */
    public void bindViewHolder(SceneProductHolder holder, int position) {
        holder.bindProduct(products.get(position));
        // Rows that don't start a space get null from the map. That null goes to bindSpaceName,
        // which decides through StringUtils.isEmpty whether the header and divider show.
        holder.bindSpaceName(spaceNames.get(position));

        holder.fitWidth();
    }

    /**
     * 设置空间及其对应的产品
     *
     * @param spaceList 空间数据
     * @param limited   是否限制展示数量
     */
    public void setSpaces(List<OrderSpace> spaceList, boolean limited) {
        // Both structures are cleared together so the row indices in the map line up with the
        // rebuilt product list.
        products.clear();
        spaceNames.clear();

        // Unlimited by default; passing limited caps the flattened list at six rows.
        int showCount = Integer.MAX_VALUE;
        if (limited) {
            // 最多展示6个
            showCount = 6;
        }

        int count = 0;
        // spaceList must be non-null, since it is iterated directly.
        for (OrderSpace space : spaceList) {
            // A space with a null product list adds no row and no header.
            if (space.getOrderProductInfoList() == null) {
                continue;
            }

            // The name is keyed by the row index its first product will take. A non-null but empty
            // product list adds no rows, so the next space puts its name at the same index and
            // replaces this one.
            spaceNames.put(count, space.getSpaceName());
            for (OrderProductInfo product : space.getOrderProductInfoList()) {
                products.add(product);

                count++;
                // Example with the limit on: space A with 4 products and B with 5. A's name goes
                // to index 0 with rows 0 to 3. B's name goes to 4 and rows 4 and 5 are added.
                // count then reaches 6 and both loops stop.
                if (count >= showCount) {
                    break;
                }
            }

            // Needed to leave the outer loop too, because the inner break only ends the current
            // space.
            if (count >= showCount) {
                break;
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 获取Item的数量
     *
     * @return Item的数量
     */
    @Override
    public int getItemCount() {
        // products is never null here, so this yields its size.
        return products != null ? products.size() : 0;
    }

    /**
     * 绑定Item的RecyclerView.ViewHolder
     *
     * @param holder   RecyclerView.ViewHolder
     * @param position 索引
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((SceneProductHolder) holder, position);
    }

    /**
     * 创建RecyclerView.ViewHolder
     *
     * @param parent   RecyclerView.ViewHolder的父级View
     * @param viewType View类型
     * @return RecyclerView.ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * 场景产品ViewHolder
     */
    class SceneProductHolder extends RecyclerView.ViewHolder {

        /**
         * 空间名称文本
         */
        private TextView spaceText;

        /**
         * 产品名称文本
         */
        private TextView productText;

        /**
         * 产品型号文本
         */
        private TextView modelText;

        /**
         * 查看按钮
         */
        private TextView lookButton;

        /**
         * 编辑流程按钮
         */
        private TextView editFlowText;

        /**
         * 查看流程按钮
         */
        private TextView lookFlowText;

        /**
         * 分界线
         */
        private View lineView;

        /**
         * 产品
         */
        private OrderProductInfo product;

        /**
         * 构造方法
         */
        public SceneProductHolder(View itemView) {
            super(itemView);

            spaceText = (TextView) itemView.findViewById(R.id.TextView_Space);
            productText = (TextView) itemView.findViewById(R.id.TextView_Product);
            modelText = (TextView) itemView.findViewById(R.id.TextView_Model);
            lookButton = (TextView) itemView.findViewById(R.id.TextView_Look);
            editFlowText = (TextView) itemView.findViewById(R.id.TextView_Flow_Edit);
            lookFlowText = (TextView) itemView.findViewById(R.id.TextView_Flow_Look);

            lineView = itemView.findViewById(R.id.View_Line);

            // Set once per holder. It reads the product field at click time, so a recycled holder
            // opens the scene of whichever product was bound last. The scene id travels in the
            // extra named orderSceneId.
            lookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 打开场景设计页
                    Intent jobIntent = new Intent(context, JobSceneActivity.class);
                    jobIntent.putExtra("orderSceneId", product.getOrderSceneId());
                    context.startActivity(jobIntent);
                }
            });
            // Starts hidden; bindProduct decides its state from the scene status.
            lookButton.setVisibility(View.GONE);
        }

        /**
         * 设置宽度占满父级
         */
        public void fitWidth() {
            RecyclerView.LayoutParams layoutParams =
                    (RecyclerView.LayoutParams) itemView.getLayoutParams();

            // The else branch covers the missing params left by inflating without a parent. The
            // row then gets full width and content height.
            if (layoutParams != null) {
                layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setLayoutParams(layoutParams);
            } else {
                layoutParams = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT,
                        RecyclerView.LayoutParams.WRAP_CONTENT);
                itemView.setLayoutParams(layoutParams);
            }
        }

        /**
         * 绑定产品数据
         *
         * @param product 产品
         */
        public void bindProduct(OrderProductInfo product) {
            this.product = product;

            // The model text view gets the product name, and the product text view gets brand and
            // type joined as "brand / type".
            modelText.setText(product.getProductName());
            productText.setText(product.getProductBrandName()
                    + " / "
                    + product.getProductTypeName());

            // 流程按钮
            editFlowText.setVisibility(View.GONE);
            lookFlowText.setVisibility(View.GONE);
            // Both flow texts are hidden first because holders are reused. Status 1 then shows the
            // look text and 2 the edit text; any other value leaves both hidden.
            if (product.getOrderFlowStatus() == 1) {
                lookFlowText.setVisibility(View.VISIBLE);
            } else if (product.getOrderFlowStatus() == 2) {
                editFlowText.setVisibility(View.VISIBLE);
            }

            // 场景按钮
            lookButton.setVisibility(View.GONE);
            // Status 1 shows an enabled button, 2 shows it disabled in a different text color, and
            // any other value keeps it hidden. Both branches set enabled state and color, so a
            // reused row never keeps the previous product's look.
            if (product.getOrderSceneStatus() == 1) {
                lookButton.setVisibility(View.VISIBLE);
                lookButton.setEnabled(true);
                lookButton.setTextColor(0xFF0791FB);
            } else if (product.getOrderSceneStatus() == 2) {
                lookButton.setVisibility(View.VISIBLE);
                lookButton.setEnabled(false);
                lookButton.setTextColor(0xFF9099AA);
            }
        }

        /**
         * 绑定空间名称
         *
         * @param spaceName 空间名称
         */
        public void bindSpaceName(String spaceName) {
            // 分界线的显示隐藏，取决于空间名称的显示隐藏
            if (StringUtils.isEmpty(spaceName)) {
                lineView.setVisibility(View.GONE);
                spaceText.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
                spaceText.setVisibility(View.VISIBLE);
                spaceText.setText(spaceName);
            }
        }
    }

}
