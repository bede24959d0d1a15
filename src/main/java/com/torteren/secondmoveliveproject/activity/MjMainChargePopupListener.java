package com.torteren.secondmoveliveproject.activity;

import com.torteren.secondmoveliveproject.utils.ChargeDialog;

/**
 * Told of a recharge made from the low-balance dialog of a call; the call has already ended, so
 * nothing follows.
 */
final class MjMainChargePopupListener implements ChargeDialog.PopupListener {
    final MjMainActivity activity;

    MjMainChargePopupListener(MjMainActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing is resumed here, because the call was hung up before the dialog was offered.
     */
    @Override
    public void onPaySuccess() {
    }
}
