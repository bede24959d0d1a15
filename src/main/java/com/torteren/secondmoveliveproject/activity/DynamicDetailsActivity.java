package com.torteren.secondmoveliveproject.activity;

import com.torteren.secondmoveliveproject.base.PlainActivity;

/** A post's detail screen (dongtaiId), in its plainest form: its code is not in the tree. */
public class DynamicDetailsActivity extends PlainActivity {
}
