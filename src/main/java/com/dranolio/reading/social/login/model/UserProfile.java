/*
 * Holds the user's open id and nickname, each null until its setter fills it.
 */
package com.dranolio.reading.social.login.model;

/**
 * The signed-in user as the platform describes them.
 */
public class UserProfile {

    private String openId;
    private String nickName;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
