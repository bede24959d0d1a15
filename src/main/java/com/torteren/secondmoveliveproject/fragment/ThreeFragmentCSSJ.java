package com.torteren.secondmoveliveproject.fragment;

/**
 * The message tab of the CSSJ mode: the same comment and like notifications.
 */
public class ThreeFragmentCSSJ extends ThreeFragmentCS {
}
