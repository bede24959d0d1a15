/*
 * Maps a rank reply: public code and msg, plus a data list of DataBean entries. Each entry carries
 * a user's id, profile fields, voice signature and two totals.
 */
package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/**
 * A rank list as the server sends it, highest first.
 */
public class RankBean {
    public int code;
    public String msg;
    /**
     * The order of the list is the server's; nothing here sorts it, and it is null when the reply
     * lacks data.
     */
    public List<DataBean> data;

    public static class DataBean {
        private int userId;
        private String nick;
        private String pic;
        private int sex;
        private int yearOld;
        private String mySign;
        private String medal;
        private String voiceSignature;
        private int voiceSignatureSeconds;
        /**
         * The totals are Strings, so sorting or summing them means parsing first.
         */
        private String totalMoney;
        private String totalMeiLi;

        public int getUserId() { return userId; }
        public String getNick() { return nick; }
        public String getPic() { return pic; }
        public int getSex() { return sex; }
        public int getYearOld() { return yearOld; }
        public String getMySign() { return mySign; }
        public String getMedal() { return medal; }
        public String getVoiceSignature() { return voiceSignature; }
        public int getVoiceSignatureSeconds() { return voiceSignatureSeconds; }
        public String getTotalMoney() { return totalMoney; }
        public String getTotalMeiLi() { return totalMeiLi; }
    }
}
