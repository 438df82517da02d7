/*
 * Lists areas as checkable rows and keeps the chosen area codes in one list that outlives row
 * recycling. Each row stores its AreaInfo in the name view's tag, so a click reads the area back
 * and toggles its code in the shared list, updating only that row's icon. Binding recomputes each
 * icon from the same list, so recycled rows show the right state.
 */
package com.yf.ot.ui.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.ot.R;
import com.yf.ot.data.bean.AreaInfo;

import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<AreaInfo> areas;
    /**
     * Owned by the adapter: setSelectedCodes copies into it, and getSelectedCodes returns this
     * same instance, so edits made by the caller change the adapter's selection.
     */
    private List<String> selectedCodes = new ArrayList<>();

    public AreaAdapter(Context context) {
        this.context = context;
    }

    public class AreaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView selectedIcon;
        private TextView nameView;

        public AreaViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(context).inflate(R.layout.list_item_tech, parent, false));
        }

        public AreaViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
            selectedIcon = (ImageView) itemView.findViewById(R.id.ImageView_Selected);
            itemView.setOnClickListener(this);
        }

        /**
         * The tag is how onClick finds the area, since the holder keeps no position.
         */
        public void bind(AreaInfo info) {
            nameView.setText(info.getName());
            nameView.setTag(info);
        }

        public void setChecked(boolean checked) {
            selectedIcon.setSelected(checked);
        }

        @Override
        public void onClick(View v) {
            AreaInfo areaInfo = (AreaInfo) nameView.getTag();
            // Toggle by code, compared with equals. Example: with [A] selected, tapping B gives
            // [A, B], and tapping A then gives [B].
            if (selectedCodes.contains(areaInfo.getCode())) {
                selectedCodes.remove(areaInfo.getCode());
                selectedIcon.setSelected(false);
            } else {
                selectedCodes.add(areaInfo.getCode());
                selectedIcon.setSelected(true);
            }
        }
    }


    public AreaViewHolder createHolder(ViewGroup parent, int viewType) {
        return new AreaViewHolder(parent);
    }

    public List<String> getSelectedCodes() {
        return selectedCodes;
    }

    public void bindHolder(AreaViewHolder holder, int position) {
        AreaInfo areaInfo = areas.get(position);
        holder.bind(areaInfo);
        holder.setChecked(selectedCodes.contains(areaInfo.getCode()));
    }

    public void setAreas(List<AreaInfo> areas) {
        this.areas = areas;
        notifyDataSetChanged();
    }

    /**
     * Copies the codes instead of keeping the caller's list, and a null argument empties the
     * selection. Rows are not refreshed here, so call this before setAreas, or refresh afterwards,
     * for the icons to match.
     */
    public void setSelectedCodes(List<String> selectedCodes) {
        this.selectedCodes.clear();
        if (selectedCodes != null) {
            this.selectedCodes.addAll(selectedCodes);
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until setAreas supplies a list.
        return areas != null ? areas.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((AreaViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
