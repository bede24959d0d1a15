/*
 * One page of the post feed. Each data entry holds the post, its author's profile and the viewer's
 * own state for that post. Only givenum, dzstate and isBeckoning have setters, so a screen can
 * change these three on the entry in place after the viewer acts, without reloading the feed. The
 * other private fields are read through getters.
 */
package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/**
 * The post feed as the server sends it: each post with its author's profile, the viewer's like
 * (dzstate 1) and greeting (isBeckoning 1); imageType 1 pictures, 2 video, 3 voice.
 */
public class HotDynamicBean {
    public int code;
    public String msg;
    public List<DataBean> data;

    public static class DataBean {
        private int id;
        private int userid;
        private String pic;
        private int sex;
        private String nick;
        private String fabuTime;
        private String message;
        private int givenum;
        private int commentnum;
        private String toushi;
        private String medal;
        private int isVip;
        private int dzstate;
        private String city;
        private String lon;
        /**
         * 1 when the viewer has already greeted this author; setIsBeckoning lets the row flip it
         * after a greeting goes through.
         */
        private int isBeckoning;
        private List<String> imageList;
        /**
         * From here down the fields are public and read directly, with no getters, unlike the post
         * fields above.
         */
        public int age;
        public String tizhong;
        public String shengao;
        public String zhiyename;
        public int onlinestatus;
        public int imageType;
        public int seconds;
        public String videoCover;
        public int type;
        public String tengxuncode;

        public int getId() { return id; }
        public int getUserid() { return userid; }
        public String getPic() { return pic; }
        public int getSex() { return sex; }
        public String getNick() { return nick; }
        public String getFabuTime() { return fabuTime; }
        public String getMessage() { return message; }
        public int getGivenum() { return givenum; }
        /**
         * One of the three setters, with setDzstate and setIsBeckoning; every other field stays as
         * the server sent it.
         */
        public void setGivenum(int givenum) { this.givenum = givenum; }
        public int getCommentnum() { return commentnum; }
        public String getToushi() { return toushi; }
        public String getMedal() { return medal; }
        public int getIsVip() { return isVip; }
        public int getDzstate() { return dzstate; }
        public void setDzstate(int dzstate) { this.dzstate = dzstate; }
        public String getCity() { return city; }
        public String getLon() { return lon; }
        public int getIsBeckoning() { return isBeckoning; }
        public void setIsBeckoning(int isBeckoning) { this.isBeckoning = isBeckoning; }
        public List<String> getImageList() { return imageList; }
    }
}
