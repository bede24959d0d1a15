package com.torteren.secondmoveliveproject.activity;

import com.torteren.secondmoveliveproject.utils.ChargeDialog;

/**
 * After a top-up from the dialog of PersonalDetailsVideoBalanceCallBack, checks the video balance
 * again.
 */
final class PersonalDetailsVideoTopUpListener implements ChargeDialog.PopupListener {
    final PersonalDetailsVideoBalanceCallBack callBack;

    PersonalDetailsVideoTopUpListener(PersonalDetailsVideoBalanceCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onPaySuccess() {
        // Goes through the balance check again rather than straight to matching, so the new
        // balance is confirmed first.
        PersonalDetailsActivity.checkBalance(callBack.activity);
    }
}
