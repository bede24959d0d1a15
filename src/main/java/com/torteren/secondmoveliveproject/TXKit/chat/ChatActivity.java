package com.torteren.secondmoveliveproject.TXKit.chat;

import android.content.Context;
import android.content.Intent;

import com.torteren.secondmoveliveproject.base.PlainActivity;

/** The one-to-one chat of the IM kit: its code is not in the tree. */
public class ChatActivity extends PlainActivity {

    /** Opens the chat with the IM user imId, titled title. */
    public static void startChat(Context context, String imId, String title) {
        // Pass an Activity: from other contexts Android requires FLAG_ACTIVITY_NEW_TASK, which
        // this intent does not set.
        context.startActivity(new Intent(context, ChatActivity.class).putExtra("chatId", imId).putExtra("chatName", title));
    }
}
