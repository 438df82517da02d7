/*
 * Drop-down popup for choosing a job status filter. Two parallel arrays pair each option view with
 * its status value by index, so they must keep the same order and length. A tap on an option
 * reports the matching value to the listener and closes the popup. setSelectedType changes which
 * options are visible for the given order type.
 */
package com.yf.ot.ui.job;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.yf.ot.R;
import com.yf.ot.data.entity.job.JobOrderStatus;

public class JobTypePopupWindow extends PopupWindow implements View.OnClickListener {

    private static final int[] typeViewIds = {
            R.id.TextView_All,
            R.id.TextView_Doing,
            R.id.TextView_Checking,
            R.id.TextView_Done,
            R.id.TextView_Close
    };

    /**
     * Index-aligned with typeViewIds: the third view, TextView_Checking, maps to
     * JobOrderStatus.ORDERING.
     */
    private static final int[] typeValues = {
            JobOrderStatus.ALL,
            JobOrderStatus.DOING,
            JobOrderStatus.ORDERING,
            JobOrderStatus.DONE,
            JobOrderStatus.CLOSED
    };

    private OnTypeSelectedListener listener;

    public JobTypePopupWindow(Context context) {
        super(context);

        setTouchable(true);
        // Together with the transparent background drawable set below, this lets a touch outside
        // the popup close it.
        setOutsideTouchable(true);

        View view = LayoutInflater.from(context).inflate(R.layout.pop_job_type_selector, null);
        setContentView(view);

        initViews(view);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void initViews(View view) {
        for (int i = 0; i < typeViewIds.length; i++) {
            view.findViewById(typeViewIds[i]).setOnClickListener(this);
        }
    }

    public void setSelectedType(int type) {
        // Types 1 and 2 hide the option at index 1, TextView_Doing. Type 3 shows all five options,
        // and any other value leaves visibility as it was.
        if (type == 1 || type == 2) {
            for (int i = 0; i < typeViewIds.length; i++) {
                View view = getContentView().findViewById(typeViewIds[i]);
                if (i == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                }
            }
        } else if (type == 3) {
            for (int i = 0; i < typeViewIds.length; i++) {
                View view = getContentView().findViewById(typeViewIds[i]);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setOnTypeSelectedListener(OnTypeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Matches the tapped view against the ids; the popup is dismissed even if no id matches or
        // no listener is set.
        for (int i = 0; i < typeViewIds.length; i++) {
            if (view.getId() == typeViewIds[i]) {
                int type = typeValues[i];
                if (listener != null) {
                    listener.onTypeSelected(type);
                }
                break;
            }
        }
        dismiss();
    }

    public interface OnTypeSelectedListener {

        void onTypeSelected(int type);
    }
}
