package com.torteren.secondmoveliveproject.fragment;

import com.torteren.secondmoveliveproject.base.PlainFragment;

/**
 * A tab of the main screen.
 */
public class MineFourFragmentCS extends PlainFragment {
}
