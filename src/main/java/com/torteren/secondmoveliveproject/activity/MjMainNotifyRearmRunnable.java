package com.torteren.secondmoveliveproject.activity;

/**
 * Runs 3 s after the message-arrival hint started: lets the next message show the hint again.
 */
final class MjMainNotifyRearmRunnable implements Runnable {
    final MjMainActivity activity;

    MjMainNotifyRearmRunnable(MjMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Until this runs, avatarNotified stays true, so messages arriving within those 3 s get no
        // new hint.
        activity.avatarNotified = false;
    }
}
