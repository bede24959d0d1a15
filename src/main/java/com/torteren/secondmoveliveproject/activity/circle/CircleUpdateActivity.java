/*
 * An empty screen class, all of whose behaviour is PlainActivity's.
 */
package com.torteren.secondmoveliveproject.activity.circle;

import com.torteren.secondmoveliveproject.base.PlainActivity;

public class CircleUpdateActivity extends PlainActivity {
}
