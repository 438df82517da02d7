/*
 * Injects fragment views with xUtils, either while creating the view or, if a subclass replaces
 * onCreateView, on the existing view.
 */
package com.yf.ot.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

public abstract class BaseFragment extends Fragment {
    private boolean viewInjected = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = x.view().inject(this, inflater, container);
        viewInjected = true;
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The flag stays false when a subclass overrides onCreateView without calling super, so
        // injection then runs on getView().
        if (!viewInjected)
            x.view().inject(this, getView());
    }
}
