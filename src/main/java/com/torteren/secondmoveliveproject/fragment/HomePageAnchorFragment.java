package com.torteren.secondmoveliveproject.fragment;

/**
 * The home tab of a woman (anchor): the rich list.
 */
public class HomePageAnchorFragment extends HomePageOneFragment {
    /**
     * Rank type "1" asks the server for the rich list.
     */
    @Override
    protected String rankType() {
        return "1";
    }
}
