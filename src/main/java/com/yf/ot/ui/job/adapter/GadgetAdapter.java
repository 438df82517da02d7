/*
 * Shows a list of GadgetInfo items in a RecyclerView in one of three modes fixed at construction:
 * picking a gadget, adjusting per-item counts, or showing counts read-only. The list can be
 * replaced with setGadgets, extended with addGadgets, or merged one item at a time with addGadget,
 * which raises the count of an entry with a matching id instead of adding a duplicate. A single
 * adapter instance is the click listener for every row. bindGadgetHolder stores either the
 * GadgetInfo (mode 1) or the row position (mode 2) as a view tag, and onClick reads that tag back.
 * Selections and count changes are posted on the default EventBus.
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
import com.yf.ot.data.entity.job.GadgetInfo;
import com.yf.ot.data.event.GadgetCountEvent;
import com.yf.ot.data.event.GadgetSelectEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GadgetAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<GadgetInfo> gadgets;
    /**
     * Holds 1, 2 or 3, as handled in bindGadgetHolder. Any other value leaves the count and
     * buttons as the layout defines them and sets no tags.
     */
    private int mode;
    /**
     * Uses the same placeholder for an empty URI, a failed load and loading in progress, and
     * caches images in memory and on disk.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.ic_default_product)
            .showImageOnFail(R.drawable.ic_default_product)
            .showImageOnLoading(R.drawable.ic_default_product)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public GadgetAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * Returns the live list rather than a copy. It is null until setGadgets, addGadgets or
     * addGadget has run.
     */
    public List<GadgetInfo> getGadgets() {
        return gadgets;
    }

    /**
     * Matches by getAccesId with equals, so every id already in the list must be non-null. The
     * loop does not stop early, so every entry with that id is incremented. Example: the list
     * holds id A with count 2. Adding another A makes it 3 and drops the passed object, while
     * adding B appends it with whatever count it carries.
     */
    public void addGadget(GadgetInfo gadget) {
        boolean found = false;
        if (gadgets == null) {
            gadgets = new ArrayList<GadgetInfo>();
        }

        for (GadgetInfo g : gadgets) {

            if (g.getAccesId().equals(gadget.getAccesId())) {
                g.setAccesNum(g.getAccesNum() + 1);
                found = true;
            }

        }

        if (!found) {
            gadgets.add(gadget);
        }

        notifyDataSetChanged();


    }

    @Override
    public int getItemCount() {
        // Reports zero rows while no list has been set.
        return gadgets != null ? gadgets.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGadgetHolder((GadgetViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGadgetHolder(parent, viewType);
    }

    public GadgetViewHolder createGadgetHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.list_item_gadget, null);

        //创建ViewHolder对象，并将view中的控件引用传递给ViewHolder
        GadgetViewHolder holder = new GadgetViewHolder(view);
        // Listeners are attached once per holder. The per-row tag that onClick needs is set in
        // bindGadgetHolder, so a recycled holder acts on its current row.
        holder.rootView.setOnClickListener(this);
        holder.reduceView.setOnClickListener(this);
        holder.addView.setOnClickListener(this);

        return holder;
    }

    public void bindGadgetHolder(GadgetViewHolder holder, int position) {
        //设置数据
        GadgetInfo gadget = gadgets.get(position);
        // Appends the cover path to a fixed base address.
        String imageUrl = "http://cdn.example/" + gadget.getCoverImg();
        ImageLoader.getInstance().displayImage(imageUrl, holder.coverView, imageOptions);
        holder.nameView.setText(gadget.getAccesName());
        // A price whose string form is 12.5 shows as 12.5￥.
        holder.priceView.setText(String.format("%s￥", String.valueOf(gadget.getAccesPrice())));
        holder.modelView.setText(gadget.getAccessoryModel());
        holder.noView.setText(gadget.getAccessoryNo());

        // mode 1: pick a gadget, 2: adjust counts, 3: show counts only
        if (mode == 1) {

            holder.reduceView.setVisibility(View.GONE);
            holder.countView.setVisibility(View.GONE);
            holder.addView.setVisibility(View.GONE);
            // Only mode 1 tags the root view, and onClick ignores root taps in every other mode.
            holder.rootView.setTag(gadget);

        } else if (mode == 2) {

            holder.reduceView.setVisibility(View.VISIBLE);
            holder.countView.setVisibility(View.VISIBLE);
            holder.addView.setVisibility(View.VISIBLE);

            // Shows the bare count, for example 3, while mode 3 shows x3.
            holder.countView.setText(String.format(String.valueOf(gadget.getAccesNum())));



            // Stores the adapter position, not the item, so onClick can remove or update that list
            // entry. Each change calls notifyDataSetChanged, which rebinds every row and refreshes
            // these tags.
            holder.reduceView.setTag(position);
            holder.addView.setTag(position);

        } else if (mode == 3) {
            holder.reduceView.setVisibility(View.GONE);
            holder.countView.setVisibility(View.VISIBLE);
            holder.addView.setVisibility(View.GONE);
            holder.countView.setText(String.format("x%d", gadget.getAccesNum()));
        }
    }

    public void setGadgets(List<GadgetInfo> gadgets) {
        // Keeps the caller's list itself, so addGadget, addGadgets and onClick later change that
        // list in place.
        this.gadgets = gadgets;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, creating one when none exists. A null argument only triggers a
     * refresh.
     */
    public void addGadgets(List<GadgetInfo> gadgets) {
        if (this.gadgets == null) {
            this.gadgets = new ArrayList<>();
        }
        if (gadgets != null) {
            this.gadgets.addAll(gadgets);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {


        // One listener serves every row, so the view id tells which control was tapped.
        if (v.getId() == R.id.RelativeLayout_Root_View) {

            if (mode == 1) {
                GadgetInfo gadget = (GadgetInfo) v.getTag();
                // Posts the chosen item, then closes the hosting screen, so context must be an
                // Activity in mode 1 or the cast fails.
                EventBus.getDefault().post(new GadgetSelectEvent(gadget));
                ((Activity) context).finish();
            }

        } else if (v.getId() == R.id.ImageView_Reduce) {

            int index = (Integer) v.getTag();
            int count = gadgets.get(index).getAccesNum();

            // Decrementing from 1 removes the row instead of leaving a zero count. Example: counts
            // [2, 1] with a tap on row 1 leave [2].
            if (count == 1) {

                gadgets.remove(index);

            } else {

                gadgets.get(index).setAccesNum(count - 1);
            }

            // The event carries no data, so anything that needs the new counts must read them from
            // the list, for example through getGadgets.
            EventBus.getDefault().post(new GadgetCountEvent());
            notifyDataSetChanged();

        } else if (v.getId() == R.id.ImageView_Add) {

            int index = (Integer) v.getTag();
            int count = gadgets.get(index).getAccesNum();
            gadgets.get(index).setAccesNum(count + 1);
            EventBus.getDefault().post(new GadgetCountEvent());
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the row's child views once, so binding does not repeat findViewById.
     */
    static class GadgetViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootView;
        private ImageView coverView;
        private TextView nameView;
        private TextView modelView;
        private TextView noView;
        private TextView priceView;
        private ImageView reduceView;
        private TextView countView;
        private ImageView addView;


        public GadgetViewHolder(View itemView) {
            super(itemView);

            rootView = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout_Root_View);
            coverView = (ImageView) itemView.findViewById(R.id.ImageView_Cover);
            nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
            modelView = (TextView) itemView.findViewById(R.id.TextView_Model);
            noView = (TextView) itemView.findViewById(R.id.TextView_No);
            priceView = (TextView) itemView.findViewById(R.id.TextView_Price);
            reduceView = (ImageView) itemView.findViewById(R.id.ImageView_Reduce);
            countView = (TextView) itemView.findViewById(R.id.TextView_Count);
            addView = (ImageView) itemView.findViewById(R.id.ImageView_Add);


        }
    }
}
