package com.torteren.secondmoveliveproject.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the tab fragments: inflates getLayoutId(), binds the views with ButterKnife, then runs
 * initView(); the bindings are cleared with the view.
 */
public abstract class BaseFragment extends Fragment {
    private Unbinder unbinder;

    public abstract int getLayoutId();

    public abstract void initView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here, because the fragment manager adds the view to the container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens once the view exists, and initView() runs only after the fields are
        // bound.
        unbinder = ButterKnife.bind(this, view);
        initView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding drops the views of a destroyed view while the fragment itself may live on.
        unbinder.unbind();
    }

    /** Hides the waiting spinner of the screen holding this fragment. */
    public void hideLoading() {
        // Only a BaseActivity host has the spinner; with any other host nothing happens.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    /** Whether the fragment is on screen now: added, not hidden and not marked invisible. */
    public boolean isVisibleToUser() {
        // getUserVisibleHint() stays true unless a pager marks the fragment invisible.
        return isAdded() && !isHidden() && getUserVisibleHint();
    }
}
