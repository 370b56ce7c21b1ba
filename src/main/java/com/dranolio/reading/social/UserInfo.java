/*
 * Carries the fields that SocialShare passes to shareWebInfo for share type 4.
 */
package com.dranolio.reading.social;

public class UserInfo {

    public String url;
    public String title;
    public String imagePath;
    public int type;
    public String summary;
    public String extra;
}
