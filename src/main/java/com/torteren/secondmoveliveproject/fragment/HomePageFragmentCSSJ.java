package com.torteren.secondmoveliveproject.fragment;

/**
 * The home (circle) tab of the CSSJ mode: the circle-value list.
 */
public class HomePageFragmentCSSJ extends HomePageOneFragment {
    /**
     * Rank type "5" asks the server for the circle-value list.
     */
    @Override
    protected String rankType() {
        return "5";
    }
}
