package com.cytavel.bundlelibrary.business.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

/**
 * A fragment whose view is the layout {@link #getContentViewId()}, set up by
 * {@link #initView(View, Bundle)}, with a loading indicator.
 */
public abstract class BaseFragment extends Fragment {
    private Dialog loading;

    public abstract int getContentViewId();

    public abstract void initView(View rootView, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getContentViewId(), container, false);
        initView(rootView, savedInstanceState);
        return rootView;
    }

    public void showLoading() {
        if (loading == null) {
            loading = new Dialog(requireContext());
            loading.setContentView(new ProgressBar(requireContext()));
            loading.setCancelable(false);
        }
        loading.show();
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        loading = null;
        super.onDestroyView();
    }
}
