/*
 * Lists the people attached to a job order, showing an avatar, a name and a role title derived
 * from each user's type, plus an icon that dials the user's mobile number. At most maxCount rows
 * are shown, taken from the front of the list passed to setUsers. The adapter itself listens to
 * every phone icon: bindPersonHolder stores the number as the icon's tag, and onClick reads it
 * back.
 */
package com.yf.ot.ui.job.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yf.ot.R;
import com.yf.ot.data.entity.job.JobOrderUserType;
import com.yf.ot.data.entity.job.OrderUserInfo;
import com.yf.ot.utils.AppUtils;
import com.yf.ot.utils.ImageUtils;
import com.yf.ot.utils.StringUtils;
import com.yf.ot.widget.CircleAvatarView;

import java.util.List;

public class JobPeopleAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private List<OrderUserInfo> users;
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.mipmap.ic_default_avatar)
            .showImageOnFail(R.mipmap.ic_default_avatar)
            .showImageOnLoading(R.mipmap.ic_default_avatar)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();
    /**
     * The constructor always overwrites this default, so the passed value decides the cap. A value
     * of 0 shows no rows.
     */
    private int maxCount = Integer.MAX_VALUE;

    public JobPeopleAdapter(Context context, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
    }

    public void setUsers(List<OrderUserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Takes the smaller of the list size and maxCount. Example: 7 users with maxCount 3 give 3
        // rows, for positions 0 to 2.
        return users == null ? 0 : users.size() < maxCount ? users.size() : maxCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPersonHolder((PersonViewHolder) holder, position);
    }

    @Override
    public void onClick(View v) {
        String to = (String) v.getTag();
        // An empty number is skipped, so no call is placed for that row.
        if (!StringUtils.isEmpty(to)) {
            AppUtils.callPhone(context, to);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPersonHolder(parent, viewType);
    }

    public PersonViewHolder createPersonHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false keeps the layout params declared in the
        // item layout.
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_job_people, parent, false);
        PersonViewHolder holder = new PersonViewHolder(view);
        holder.telView.setOnClickListener(this);
        return holder;
    }

    public void bindPersonHolder(PersonViewHolder holder, int position) {

        OrderUserInfo user = users.get(position);

        holder.nameView.setText(user.getName());
        holder.roleView.setText(JobOrderUserType.getTitle(user.getType()));

        // The tag is refreshed on every bind, so a recycled row dials its current user.
        holder.telView.setTag(user.getMobile());
        // Passes the avatar path through ensureScheme before loading, and the default avatar
        // covers loading, failure and an empty URI.
        String url = ImageUtils.ensureScheme(user.getAvatar());
        ImageLoader.getInstance().displayImage(url, holder.avatarView, imageOptions);
    }

    class PersonViewHolder extends RecyclerView.ViewHolder {

        private CircleAvatarView avatarView;
        private TextView nameView;
        private TextView roleView;
        private ImageView telView;

        public PersonViewHolder(View itemView) {
            super(itemView);

            avatarView = (CircleAvatarView) itemView.findViewById(R.id.User_Avatar);
            nameView = (TextView) itemView.findViewById(R.id.TextView_Name);
            roleView = (TextView) itemView.findViewById(R.id.TextView_Role);
            telView = (ImageView) itemView.findViewById(R.id.ImageView_Tel);
        }
    }
}
