package com.torteren.secondmoveliveproject.fragment.circle;

import com.torteren.secondmoveliveproject.base.PlainFragment;

/**
 * The circle tab of the main screen.
 */
public class CircleParentFragment extends PlainFragment {
}
