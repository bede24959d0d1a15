/*
 * Adds nothing to PlainActivity; all its behaviour is inherited from it.
 */
package com.torteren.secondmoveliveproject.activity.mine;

import com.torteren.secondmoveliveproject.base.PlainActivity;

public class RealPersonAuthActivity extends PlainActivity {
}
