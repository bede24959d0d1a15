package com.torteren.secondmoveliveproject.base;

import android.widget.TextView;

import com.torteren.secondmoveliveproject.R;

/**
 * The plainest tab page, for tabs whose own code is not in the tree: a title made from the class
 * name.
 */
public class PlainFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plain;
    }

    @Override
    public void initView() {
        // E.g. "MineTabFragment" becomes "Mine Tab". requireView() is safe here, since initView()
        // runs from onViewCreated.
        String name = getClass().getSimpleName().replace("Fragment", "");
        ((TextView) requireView().findViewById(R.id.tv_plain_title)).setText(name.replaceAll("(?<=[a-z])(?=[A-Z])", " "));
    }
}
