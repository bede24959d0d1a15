/*
 * Builds the mine tab from the fragment_mine layout: three rows each open a screen, and a child
 * ArticleFragment in fl_mine_articles lists the posts of the user whose id comes from the stored
 * profile, added once per fragment state.
 */
package com.torteren.secondmoveliveproject.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity;
import com.torteren.secondmoveliveproject.activity.mine.VipActivity;
import com.torteren.secondmoveliveproject.activity.mine.auth.MyAuthenticationActivity;
import com.torteren.secondmoveliveproject.base.BaseFragment;
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager;

/**
 * The mine tab: rows to the user's own page, the VIP page and the authentications, and the user's
 * own posts (ArticleFragment).
 */
public class MineFourFragmentCS extends BaseFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initView() {
        View view = requireView();
        view.findViewById(R.id.tv_mine_page).setOnClickListener(v ->
                startActivity(new Intent(getContext(), PersonalDetailsActivity.class).putExtra("isSelfOrOther", "self")));
        view.findViewById(R.id.tv_mine_vip).setOnClickListener(v -> startActivity(new Intent(getContext(), VipActivity.class)));
        view.findViewById(R.id.tv_mine_auth).setOnClickListener(v -> startActivity(new Intent(getContext(), MyAuthenticationActivity.class)));
        // When the fragment is recreated, the child fragment manager restores the earlier
        // ArticleFragment into this container, so adding a new one each time would stack two
        // lists.
        if (getChildFragmentManager().findFragmentById(R.id.fl_mine_articles) == null) {
            ArticleFragment articles = new ArticleFragment();
            Bundle args = new Bundle();
            // Needs a stored profile: with none, getData() is null and this line throws; the
            // numeric id becomes the string argument "userId".
            args.putString("userId", UserInfoManager.getUserInfo(requireContext()).getData().getId() + "");
            articles.setArguments(args);
            getChildFragmentManager().beginTransaction().add(R.id.fl_mine_articles, articles).commit();
        }
    }
}
