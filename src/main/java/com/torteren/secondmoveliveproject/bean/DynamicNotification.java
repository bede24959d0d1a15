/*
 * The reply listing others' reactions to the user's posts. Each data entry pairs one post's
 * picture string with that post's comment list and like list. Every comment and like row carries
 * dynamicid, which ties it back to its post. Rows are read only through getters; code, msg and the
 * entry fields are public.
 */
package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/**
 * The comments and likes others left on the user's posts: one entry per post, with the post's
 * pictures (comma-separated imageUrls).
 */
public class DynamicNotification {
    public int code;
    public String msg;
    public List<DataDTO> data;

    public static class DataDTO {
        /**
         * One string of comma-separated URLs; split it on commas to get single pictures.
         */
        public String imageUrls;
        public List<CommentListDTO> commentList;
        public List<DianzanListDTO> dianzanList;

        public static class CommentListDTO {
            private int dynamicid;
            private String pic;
            private String nick;
            /**
             * The comment's text, the one field a comment row has that a like row lacks.
             */
            private String neirong;
            private String createtime;

            public int getDynamicid() { return dynamicid; }
            public String getPic() { return pic; }
            public String getNick() { return nick; }
            public String getNeirong() { return neirong; }
            public String getCreatetime() { return createtime; }
        }

        public static class DianzanListDTO {
            private int dynamicid;
            private String pic;
            private String nick;
            private String createtime;

            public int getDynamicid() { return dynamicid; }
            public String getPic() { return pic; }
            public String getNick() { return nick; }
            public String getCreatetime() { return createtime; }
        }
    }
}
