/*
 * A plain data holder with no methods: every field is public and mutable, and callers read and
 * write the profile directly. Until a screen copies values in, the int fields hold 0 and the
 * String fields hold null, so an unset int can't be told apart from a real 0.
 */
package com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean;

/**
 * The locally stored user (greenDAO entity, table USER_DATA_BEAN, see UserDataBeanDao). The row
 * whose states is 1 is the signed-in user; the screens copy the profile into it field by field.
 */
public class UserDataEntity {
    /**
     * Boxed Long, so unlike the int fields it can be null.
     */
    public Long id;
    public String token;
    public int states;
    public int status;
    public int userId;
    public int iswanshan;
    public int issendimg;
    public String tengxuncode;
    public String usercode;
    public String nick;
    public String pic;
    public String sex;
    public String isVip;
    public String charmvalue;
    public String code;
    public String createtime;
    /**
     * Counts and amounts such as this one are kept as text, so any arithmetic on them needs a
     * parse, which fails on null or non-numeric values.
     */
    public String diamonds;
    public String dongtai;
    public String dongtaiall;
    public String endonlinetime;
    public String fansnum;
    public String fansnumall;
    public String giftfunction;
    public String guanzhu;
    public String invitationcode;
    public String jinbi;
    public String loginname;
    public String messagealert;
    public String mi;
    public String nearfunction;
    public String onlinestatus;
    public String shipinstate;
    public String shipinzb;
    public String teenagers;
    public String yinpinzb;
    public String address;
    public String xingxiang;
    public String birthday;
    public String mysign;
    public String lat;
    public String lon;
    public String biaoqianname;
    public String nianshouru;
    public String shengao;
    public String zhiyename;
    public String tizhong;
    public String isguizu;
    public String medal;
    public String guizutime;
    public String nobleid;
    public String headWear;
    public String roomcollectnum;
    public String minimgmoney;
    public String toushiSvga;
    public String goodusercode;
}
