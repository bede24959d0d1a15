/*
 * Reads the profile stored through UserInfoManager each time it is called.
 */
package com.torteren.secondmoveliveproject.utils;

import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.utils.ConfigUtils.UserInfoManager;

/**
 * Whether the stored profile says the user is VIP ("1").
 */
public class VipChecker {

    public static boolean check() {
        MinePersonalBean.DataBean data = UserInfoManager.getUserInfo(BaseAppLication.getAppContext()).getData();
        // Missing data or a missing vipMap counts as not VIP. So does any isVip other than "1",
        // such as "0" or null.
        return data != null && data.getVipMap() != null && "1".equals(data.getVipMap().getIsVip());
    }
}
