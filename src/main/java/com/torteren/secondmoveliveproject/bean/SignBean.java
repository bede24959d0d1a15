/*
 * Maps the sign-in reply: data holds a list of ListBean entries, each pairing a day number with
 * its diamond reward.
 */
package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/**
 * The daily sign-in record: one entry per day of the seven-day cycle.
 */
public class SignBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * Both values are ints and read 0 when the reply omits a key.
             */
            private int day;
            private int giveDiamonds;

            public int getDay() {
                return day;
            }

            public int getGiveDiamonds() {
                return giveDiamonds;
            }
        }
    }
}
