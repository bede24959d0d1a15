package com.torteren.secondmoveliveproject.activity.dongtai;

import com.torteren.secondmoveliveproject.base.PlainActivity;

/** The settings for another user (remark, hiding, their posts): its code is not in the tree. */
public class FriendsSetingActivity extends PlainActivity {
}
