package com.torteren.secondmoveliveproject.event;

import com.torteren.secondmoveliveproject.bean.DynamicBean;

/**
 * A post changed elsewhere: the lists showing it replace their row (index, or -1 for any row with
 * its id).
 */
public class ArticleRefreshEvent {
    /**
     * -1 means no known row; receivers match on the id of bean instead.
     */
    public final int index;
    public final DynamicBean bean;

    public ArticleRefreshEvent(int index, DynamicBean bean) {
        this.index = index;
        this.bean = bean;
    }
}
