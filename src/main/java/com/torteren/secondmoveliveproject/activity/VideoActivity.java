package com.torteren.secondmoveliveproject.activity;

import com.torteren.secondmoveliveproject.base.PlainActivity;

/** The video player screen (video_url), in its plainest form: its code is not in the tree. */
public class VideoActivity extends PlainActivity {
}
