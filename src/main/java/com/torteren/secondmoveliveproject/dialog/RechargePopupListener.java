package com.torteren.secondmoveliveproject.dialog;

import com.torteren.secondmoveliveproject.utils.ChargeDialog;
import com.torteren.secondmoveliveproject.utils.ToastUtils;

/**
 * What the auto-match recharge prompt does after a successful recharge.
 */
public class RechargePopupListener implements ChargeDialog.PopupListener {

    /**
     * Success only shows a toast; nothing is refreshed here.
     */
    @Override
    public void onPaySuccess() {
        ToastUtils.showToast("充值成功");
    }
}
