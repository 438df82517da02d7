/*
 * A generic checklist for job, skill and vehicle entries, with single or multiple selection chosen
 * by setSingleSelect. Names and ids are read through idOf and nameOf, and the selection is kept as
 * a list of ids rather than items or positions. A click toggles the tapped row's id under the
 * current mode and then rebinds every row, which is how other rows' icons clear in single-select
 * mode. getSelectedItems maps the ids back to items in list order.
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
import com.yf.ot.data.entity.account.JobEntry;
import com.yf.ot.data.entity.account.SkillEntry;
import com.yf.ot.data.entity.account.VehicleEntry;

import java.util.ArrayList;
import java.util.List;

public class SelectAdapter<T> extends RecyclerView.Adapter {

    private Context context;

    private List<T> items;
    private boolean singleSelect;
    private List<String> selectedIds = new ArrayList<>();

    public SelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only JobEntry, SkillEntry and VehicleEntry are recognised. Any other object gets null, so
     * all such items share one null id and are selected together.
     */
    private String idOf(Object obj) {
        String id = null;
        if (obj instanceof JobEntry) {
            id = ((JobEntry) obj).getId();
        } else if (obj instanceof SkillEntry) {
            id = ((SkillEntry) obj).getId();
        } else if (obj instanceof VehicleEntry) {
            id = ((VehicleEntry) obj).getId();
        }
        return id;
    }

    private String nameOf(Object obj) {
        String name = null;
        if (obj instanceof JobEntry) {
            name = ((JobEntry) obj).getName();
        } else if (obj instanceof SkillEntry) {
            name = ((SkillEntry) obj).getName();
        } else if (obj instanceof VehicleEntry) {
            name = ((VehicleEntry) obj).getName();
        }
        return name;
    }

    public class SelectableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView selectedIcon;
        private TextView nameView;

        public SelectableViewHolder(ViewGroup parent) {
            this(LayoutInflater.from(context).inflate(R.layout.list_item_tech, parent, false));
        }

        public SelectableViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
            selectedIcon = (ImageView) itemView.findViewById(R.id.ImageView_Selected);
            itemView.setOnClickListener(this);
        }

        public void bind(Object obj) {
            nameView.setText(nameOf(obj));
            // The tag carries the item to onClick, since the holder keeps no position.
            nameView.setTag(obj);
        }

        public void setChecked(boolean checked) {
            selectedIcon.setSelected(checked);
        }

        @Override
        public void onClick(View v) {
            Object obj = nameView.getTag();
            String id = idOf(obj);
            // Example: in single-select mode with [a] held, tapping b gives [b]. Tapping a again
            // changes nothing, because an id is removed only when more than one is held, which
            // happens only if setSelectedIds supplied several.
            if (singleSelect) {
                if (selectedIds.contains(id)) {
                    if (selectedIds.size() > 1) {
                        selectedIds.remove(id);
                        selectedIcon.setSelected(false);
                    }
                } else {
                    selectedIds.clear();
                    selectedIds.add(id);
                    selectedIcon.setSelected(true);
                }
            } else {
                // In multi-select mode a tap toggles: [a] plus a tap on b gives [a, b], and a tap
                // on a then gives [b].
                if (selectedIds.contains(id)) {
                    selectedIds.remove(id);
                    selectedIcon.setSelected(false);
                } else {
                    selectedIds.add(id);
                    selectedIcon.setSelected(true);
                }
            }
            // The full rebind is what unchecks the previously selected row in single-select mode,
            // since only this row's icon is set directly.
            notifyDataSetChanged();
        }
    }


    public SelectableViewHolder createHolder(ViewGroup parent, int viewType) {
        return new SelectableViewHolder(parent);
    }

    /**
     * Walks items rather than selectedIds, so the result follows list order and ids with no
     * matching item are dropped. Requires setItems to have been called.
     */
    public ArrayList<T> getSelectedItems() {
        ArrayList<T> result = new ArrayList<>();
        for (T obj : items) {
            String id = idOf(obj);
            if (selectedIds.contains(id)) {
                result.add(obj);
            }
        }
        return result;
    }

    public void bindHolder(SelectableViewHolder holder, int position) {
        T item = items.get(position);
        String id = idOf(item);
        holder.bind(item);
        holder.setChecked(selectedIds.contains(id));
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    /**
     * Returns the live list, so the caller's changes affect the selection.
     */
    public List<String> getSelectedIds() {
        return selectedIds;
    }

    /**
     * Copies the ids, and a null argument clears the selection. Rows are not refreshed, so call
     * this before setItems or rebind afterwards.
     */
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds.clear();
        if (selectedIds != null) {
            this.selectedIds.addAll(selectedIds);
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((SelectableViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
