package com.torteren.secondmoveliveproject.bean;

import java.io.Serializable;

/**
 * A user's page as the server sends it (APP_lookTinfo): {code, msg, data}. Fields the page reads
 * directly are public; the rest have getters.
 */
public class GetOtherUserDataBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable, as are its nested classes, because serializing it also writes vipMap and
     * signatureDto.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String pic;
        private int sex;
        private String nick;
        private String tengxuncode;
        private String usercode;
        /**
         * Kept as text, as the server sends it.
         */
        private String age;
        private String region;
        private int onlinestatus;
        /** The photos, comma-separated URLs. */
        private String xingxiang;
        private String mysign;
        /** The interest tags, comma-separated. */
        private String biaoqianname;
        /** 1: the viewer follows this user; 2: not; 0: the viewer's own page. */
        private int guanzhuState;
        /** 1: the viewer chose not to see this user's posts. */
        private int notDongtaiState;
        private VipMapBean vipMap;
        private SignatureDtoBean signatureDto;

        /** The viewer's remark name for this user, empty when none. */
        public String bgbeizhu;
        /**
         * Kept as text, as the server sends it.
         */
        public String diamonds;
        /** The category chip (小众搭子, 玩搭子 ...). */
        public String definition;
        public String video;
        /** 1: the video passed review. */
        public int videostate;
        /** 1: the viewer hides from this user. */
        public int isinvisible;
        /** The user's circle: its id and name, its cover, its post count; isJoin 1: the viewer may join it. */
        public String minGroupId;
        public String minGroupName;
        public String groupHeads;
        public int trendsNum;
        public int isJoin;

        public int getId() { return id; }
        public String getPic() { return pic; }
        public int getSex() { return sex; }
        public String getNick() { return nick; }
        public String getTengxuncode() { return tengxuncode; }
        public String getUsercode() { return usercode; }
        public String getAge() { return age; }
        public String getRegion() { return region; }
        public int getOnlinestatus() { return onlinestatus; }
        public String getXingxiang() { return xingxiang; }
        public String getMysign() { return mysign; }
        public String getBiaoqianname() { return biaoqianname; }
        public int getGuanzhuState() { return guanzhuState; }
        public int getNotDongtaiState() { return notDongtaiState; }
        public VipMapBean getVipMap() { return vipMap; }
        public SignatureDtoBean getSignatureDto() { return signatureDto; }

        public static class VipMapBean implements Serializable {
            /**
             * A string, so compare it as text, not as a boolean.
             */
            private String isVip;

            public String getIsVip() { return isVip; }
        }

        /** The voice signature; status "2" when it passed review. */
        public static class SignatureDtoBean implements Serializable {
            private String voiceUrl;
            private String status;
            /**
             * Length of the voice signature.
             */
            private int seconds;

            public String getVoiceUrl() { return voiceUrl; }
            public String getStatus() { return status; }
            public int getSeconds() { return seconds; }
        }
    }
}
