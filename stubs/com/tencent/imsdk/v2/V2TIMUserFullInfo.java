// Stand-in for Tencent IM's V2TIMUserFullInfo (com.tencent.imsdk.v2), which is not served: the
// profile fields the app pushes with V2TIMManager.setSelfInfo. A field left unset (null) is not
// changed by setSelfInfo.
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
    private String faceUrl;
    private String nickname;
    private Integer level;

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getLevel() {
        return level == null ? 0 : level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Copies the fields set on {@code info} into this profile. */
    void merge(V2TIMUserFullInfo info) {
        if (info.faceUrl != null) faceUrl = info.faceUrl;
        if (info.nickname != null) nickname = info.nickname;
        if (info.level != null) level = info.level;
    }
}
