package com.torteren.secondmoveliveproject.fragment;

/**
 * The mine tab of the CSSJ mode: the same rows and posts.
 */
public class MineFourFragmentCSSJ1 extends MineFourFragmentCS {
}
