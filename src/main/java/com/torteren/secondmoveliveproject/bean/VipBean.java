/*
 * Maps the VIP reply: data holds the plan list and a UserDTO for the viewer. All fields are
 * private with getters only, so they are filled by name from the reply.
 */
package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/**
 * The VIP page's reply (APP_VIP_LIST): the plans on sale and the user's VIP state.
 */
public class VipBean {
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        /**
         * Null when the reply lacks a list, so check it before looping over the plans.
         */
        private List<ListDTO> list;
        private UserDTO user;

        public List<ListDTO> getList() {
            return list;
        }

        public UserDTO getUser() {
            return user;
        }

        /** One plan: months, its kind ("普通会员"/"高级会员"), price and price per day in yuan. */
        public static class ListDTO {
            private int id;
            /**
             * Only num is numeric. The price fields are Strings, so ordering plans by cost means
             * parsing them first; num reads 0 if missing.
             */
            private int num;
            private String strKey;
            private String price;
            private String priceDay;

            public int getId() {
                return id;
            }

            public int getNum() {
                return num;
            }

            public String getStrKey() {
                return strKey;
            }

            public String getPrice() {
                return price;
            }

            public String getPriceDay() {
                return priceDay;
            }
        }

        public static class UserDTO {
            private String pic;
            private String nick;
            /**
             * isVip and vipEndDate are text. The date's format is the server's, so parse it before
             * comparing it with today.
             */
            private String isVip;
            private String vipEndDate;

            public String getPic() {
                return pic;
            }

            public String getNick() {
                return nick;
            }

            public String getIsVip() {
                return isVip;
            }

            public String getVipEndDate() {
                return vipEndDate;
            }
        }
    }
}
