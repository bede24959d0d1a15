package com.torteren.secondmoveliveproject.activity.group;

import android.content.Intent;
import android.os.Bundle;

import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.base.PlainActivity;

/**
 * Plain stand-in for the IM kit's group chat screen (not rebuilt here), which TUICore opens by this
 * name (extras chatType 2, chatId, chatName, faceUrl). Its title opens the group's page as seen from the chat (GroupJoinActivity with
 * circle_from): quitting for a member, the settings for the owner.
 */
public class GroupChatActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.tv_plain_title).setOnClickListener(v -> startActivity(new Intent(this, GroupJoinActivity.class)
                .putExtra("circle_id", getIntent().getStringExtra("chatId")).putExtra("circle_from", true)));
    }
}
