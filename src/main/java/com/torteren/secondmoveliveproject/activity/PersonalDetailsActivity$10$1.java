package com.torteren.secondmoveliveproject.activity;

import com.torteren.secondmoveliveproject.utils.ChargeDialog;

/**
 * After a top-up from the dialog of PersonalDetailsActivity$10, checks the video balance again.
 */
final class PersonalDetailsActivity$10$1 implements ChargeDialog.PopupListener {
    final PersonalDetailsActivity$10 callBack;

    PersonalDetailsActivity$10$1(PersonalDetailsActivity$10 callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onPaySuccess() {
        PersonalDetailsActivity.checkBalance(callBack.activity);
    }
}
