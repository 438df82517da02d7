package com.yf.ot.ui.job.status;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yf.ot.R;

/**
 * One step of the order status bar: an icon between two connector lines, with its text below.
 * The container is a layout_job_status_step include inside the parent.
 */
public class JobStatusView {

    private View container;
    private ImageView iconView;
    private TextView statusText;
    private View leftLine;
    private View rightLine;

    public JobStatusView(LinearLayout parent, int containerId) {
        // containerId must exist inside parent; the icon, text and line ids are looked up inside
        // that container.
        container = parent.findViewById(containerId);
        iconView = (ImageView) container.findViewById(R.id.ImageView_Status_Icon);
        statusText = (TextView) container.findViewById(R.id.TextView_Status_Text);
        leftLine = container.findViewById(R.id.View_Status_Left);
        rightLine = container.findViewById(R.id.View_Status_Right);
    }

    /**
     * Hides or shows the whole step: icon, lines and text together.
     */
    public void setContainerVisibility(int visibility) {
        container.setVisibility(visibility);
    }

    public void setStatusText(String text) {
        statusText.setText(text);
    }

    /**
     * Colours the connector on each side (reached or not) and sets the step icon.
     */
    public void updateState(boolean leftReached, boolean rightReached, int iconRes) {
        // Opaque ARGB colours: the first is used for a reached side, the second for one not yet
        // reached.
        leftLine.setBackgroundColor(leftReached ? 0xFF0791FB : 0xFF9099AA);
        rightLine.setBackgroundColor(rightReached ? 0xFF0791FB : 0xFF9099AA);
        iconView.setImageResource(iconRes);
    }

    /**
     * The first step has no connector on its left, the last none on its right.
     */
    public void setArrowVisibility(boolean first, boolean last) {
        // INVISIBLE rather than GONE keeps the line's space, so icons stay aligned with the steps
        // that show both lines.
        leftLine.setVisibility(first ? View.INVISIBLE : View.VISIBLE);
        rightLine.setVisibility(last ? View.INVISIBLE : View.VISIBLE);
    }
}
