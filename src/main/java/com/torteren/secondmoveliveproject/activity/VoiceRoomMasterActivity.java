package com.torteren.secondmoveliveproject.activity;

import android.os.Bundle;

import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.base.PlainActivity;

/**
 * A live room entered from the floating room view; registered as "VoiceMasterRoom" so the main screen can
 * close it. Its own code is not in the tree.
 */
public class VoiceRoomMasterActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate; "VoiceMasterRoom" must match the key the main screen
        // uses to close this room.
        BaseAppLication.addDestoryActivity(this, "VoiceMasterRoom");
    }
}
