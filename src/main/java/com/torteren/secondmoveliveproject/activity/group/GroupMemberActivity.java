/*
 * An empty screen type, all of its behaviour inherited from PlainActivity.
 */
package com.torteren.secondmoveliveproject.activity.group;

import com.torteren.secondmoveliveproject.base.PlainActivity;

public class GroupMemberActivity extends PlainActivity {
}
