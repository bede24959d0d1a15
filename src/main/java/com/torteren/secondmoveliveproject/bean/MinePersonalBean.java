/*
 * Maps the profile reply onto a nested object tree. The root holds only data. Its DataBean carries
 * the profile in two forms: private fields read through getters, and public fields read and set
 * directly. It also holds three nested beans for the VIP flag, the verifications and the voice
 * signature. Nothing here converts or checks values: numbers the server sends as text stay
 * Strings, and a key missing from the reply leaves its field at the Java default.
 */
package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/**
 * The logged-in user's own profile as the server sends it (APP_getMessage): {code, msg, data}.
 * Kept as JSON by ConfigUtils.UserInfoManager and copied field by field into UserDataEntity.
 */
public class MinePersonalBean {
    /**
     * Null when the reply has no data key, so callers of getData must check it before reading the
     * profile.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * These private fields have no setters, so only a parser that fills them by name can set them.
     * A renamed field silently stays at its default: 0 for the ints, null for the rest.
     */
    public static class DataBean {
        private int id;
        private int sex;
        private int status;
        private int states;
        private int iswanshan;
        private int issendimg;
        /**
         * isReal is what AuthTipDialog.createDialog takes: it reads 1 as under review and any
         * other value as not yet verified.
         */
        private int isReal;
        private String tengxuncode;
        private String usercode;
        private String nick;
        private String pic;
        private String charmvalue;
        private String code;
        private String createtime;
        /**
         * Counts such as diamonds, fansnum and jinbi arrive as Strings. Parse them before
         * comparing or doing arithmetic, and expect null when the key is absent.
         */
        private String diamonds;
        private String dongtai;
        private String dongtaiall;
        private String endonlinetime;
        private String fansnum;
        private String fansnumall;
        private String giftfunction;
        private String guanzhu;
        private String invitationcode;
        private String jinbi;
        private String loginname;
        private String messagealert;
        private String mi;
        private String nearfunction;
        private String onlinestatus;
        private String shipinstate;
        private String shipinzb;
        private String teenagers;
        private String yinpinzb;
        private String address;
        private String xingxiang;
        private String birthday;
        private String mysign;
        /**
         * The coordinates are text too, so a caller that needs numbers must parse them and handle
         * null or empty values.
         */
        private String lat;
        private String lon;
        private String biaoqianname;
        private String nianshouru;
        private String shengao;
        private String zhiyename;
        private String tizhong;
        private String isguizu;
        private String medal;
        private String guizutime;
        private String nobleid;
        private String headWear;
        private String roomcollectnum;
        private String minimgmoney;
        private String toushiSvga;
        private String goodusercode;
        /**
         * These three are objects rather than text, and each is null when its key is missing. A
         * chained call such as getVipMap().getIsVip() therefore needs a null check first.
         */
        private VipMapBean vipMap;
        /**
         * The list holds one entry per verification and can be null or empty. Look entries up by
         * authNameEn rather than by index.
         */
        private List<UserAuthDtoListBean> userAuthDtoList;
        private SignatureDtoBean signatureDto;

        /**
         * Unlike the fields above, these are public with no getters, so callers read and assign
         * them directly. The ints default to 0 and the Strings to null when the reply omits them.
         */
        public int matchingoff;
        public String sayhellotxt;
        /**
         * promptAuth is the text AuthTipDialog.createDialog shows above the id line when isReal is
         * not 1.
         */
        public String promptAuth;
        public String wechatNum;
        public int isConstraintReal;
        public int isConstraintRealByTanPu;
        public int wxPayState;
        public String societyShortId;
        public String video;
        public int videostate;
        public String definition;

        /**
         * Plain getters: none copies, parses or defaults its value, so a missing key comes back as
         * 0 or null.
         */
        public int getId() { return id; }
        public int getSex() { return sex; }
        public int getStatus() { return status; }
        public int getStates() { return states; }
        public int getIswanshan() { return iswanshan; }
        public int getIssendimg() { return issendimg; }
        public int getIsReal() { return isReal; }
        public String getTengxuncode() { return tengxuncode; }
        public String getUsercode() { return usercode; }
        public String getNick() { return nick; }
        public String getPic() { return pic; }
        public String getCharmvalue() { return charmvalue; }
        public String getCode() { return code; }
        public String getCreatetime() { return createtime; }
        public String getDiamonds() { return diamonds; }
        public String getDongtai() { return dongtai; }
        public String getDongtaiall() { return dongtaiall; }
        public String getEndonlinetime() { return endonlinetime; }
        public String getFansnum() { return fansnum; }
        public String getFansnumall() { return fansnumall; }
        public String getGiftfunction() { return giftfunction; }
        public String getGuanzhu() { return guanzhu; }
        public String getInvitationcode() { return invitationcode; }
        public String getJinbi() { return jinbi; }
        public String getLoginname() { return loginname; }
        public String getMessagealert() { return messagealert; }
        public String getMi() { return mi; }
        public String getNearfunction() { return nearfunction; }
        public String getOnlinestatus() { return onlinestatus; }
        public String getShipinstate() { return shipinstate; }
        public String getShipinzb() { return shipinzb; }
        public String getTeenagers() { return teenagers; }
        public String getYinpinzb() { return yinpinzb; }
        public String getAddress() { return address; }
        public String getXingxiang() { return xingxiang; }
        public String getBirthday() { return birthday; }
        public String getMysign() { return mysign; }
        public String getLat() { return lat; }
        public String getLon() { return lon; }
        public String getBiaoqianname() { return biaoqianname; }
        public String getNianshouru() { return nianshouru; }
        public String getShengao() { return shengao; }
        public String getZhiyename() { return zhiyename; }
        public String getTizhong() { return tizhong; }
        public String getIsguizu() { return isguizu; }
        public String getMedal() { return medal; }
        public String getGuizutime() { return guizutime; }
        public String getNobleid() { return nobleid; }
        public String getHeadWear() { return headWear; }
        public String getRoomcollectnum() { return roomcollectnum; }
        public String getMinimgmoney() { return minimgmoney; }
        public String getToushiSvga() { return toushiSvga; }
        public String getGoodusercode() { return goodusercode; }
        public VipMapBean getVipMap() { return vipMap; }
        public List<UserAuthDtoListBean> getUserAuthDtoList() { return userAuthDtoList; }
        public SignatureDtoBean getSignatureDto() { return signatureDto; }

        public static class VipMapBean {
            /**
             * A String, not a boolean, so compare its text rather than treating it as a flag.
             */
            private String isVip;

            public String getIsVip() { return isVip; }
        }

        /** One verification the user has applied for: authNameEn names it (REAL_NAME_AUTH, VOICE...). */
        public static class UserAuthDtoListBean {
            private String authNameEn;
            private int status;

            public String getAuthNameEn() { return authNameEn; }
            public int getStatus() { return status; }
        }

        /** The recorded voice signature. */
        public static class SignatureDtoBean {
            private String voiceUrl;
            private int seconds;

            public String getVoiceUrl() { return voiceUrl; }
            public int getSeconds() { return seconds; }
        }
    }
}
