package com.torteren.secondmoveliveproject.activity.mine.youthmode;

import com.torteren.secondmoveliveproject.base.PlainActivity;

/**
 * Opened from the main screen; its own code is not in the tree.
 */
public class YouthModeActivity extends PlainActivity {
}
