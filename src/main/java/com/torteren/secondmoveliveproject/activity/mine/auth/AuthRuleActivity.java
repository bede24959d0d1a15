/*
 * An empty subclass: everything on this screen is inherited from PlainActivity.
 */
package com.torteren.secondmoveliveproject.activity.mine.auth;

import com.torteren.secondmoveliveproject.base.PlainActivity;

public class AuthRuleActivity extends PlainActivity {
}
