/*
 * Lists the user's circles on the circle tab, reusing the dialog_circle_list layout through
 * CircleListBinding. The adapter holds the circles list itself, so the observer fills that list in
 * place and then notifies the adapter; a new view model and one loadCircles call come with each
 * view setup.
 */
package com.torteren.secondmoveliveproject.fragment.circle;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.activity.circle.CircleDetailActivity;
import com.torteren.secondmoveliveproject.adapter.circle.CircleListAdapter;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.bean.circle.CircleBean;
import com.torteren.secondmoveliveproject.databinding.CircleListBinding;
import com.torteren.secondmoveliveproject.utils.ToastUtils;
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel;

import java.util.ArrayList;

/**
 * The circle tab of the main screen: the user's circles (CircleViewModel.loadCircles) in the list
 * CircleListDialog shows; a row opens the circle's detail with "data".
 */
public class CircleParentFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_circle_list;
    }

    @Override
    public void initView() {
        CircleListBinding binding = CircleListBinding.bind(requireView());
        ArrayList<CircleBean> circles = new ArrayList<>();
        // The adapter takes an AppCompatActivity, so the host activity must be one or this cast
        // fails.
        CircleListAdapter adapter = new CircleListAdapter((AppCompatActivity) requireActivity(), circles);
        adapter.setOnItemClickListener(circle -> startActivity(new Intent(getActivity(), CircleDetailActivity.class).putExtra("data", circle)));
        binding.rvCircle.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.rvCircle.setAdapter(adapter);
        CircleViewModel vm = new CircleViewModel();
        // Tied to the view's lifecycle, so updates stop when the view is destroyed and a recreated
        // view gets its own observer.
        vm.getCircleListResult().observe(getViewLifecycleOwner(), data -> {
            // A code of 0 with null data is handled like a failure and shows the message.
            if (data.code == 0 && data.data != null) {
                circles.addAll(data.data);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtils.showToast(data.msg);
            }
        });
        vm.loadCircles();
    }
}
