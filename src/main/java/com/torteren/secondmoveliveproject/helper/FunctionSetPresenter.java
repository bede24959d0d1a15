package com.torteren.secondmoveliveproject.helper;

import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager;

/**
 * The user's function switches, shared app-wide: loaded from the stored profile when a main
 * screen starts, and dropped for an anchor (sex 2) on start and on exit.
 */
public class FunctionSetPresenter {
    /**
     * Static, so every instance and resetAnchorState share one value. It is null until
     * loadFunctionSet runs, and null again after a reset.
     */
    static MinePersonalBean.DataBean functionSet;

    public static void resetAnchorState() {
        functionSet = null;
    }

    public void loadFunctionSet() {
        // getData() is null when no profile is stored, which leaves functionSet null.
        functionSet = UserInfoManager.getUserInfo(BaseAppLication.getAppContext()).getData();
    }
}
