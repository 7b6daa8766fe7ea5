/*
 * Bean for the session user, which SessionManager maps field by field to SharedPreferences.
 */
package com.zalrirex.model;

/**
 * The signed-in user, kept in the session and under Recommended/RegisterUser/<userId>.
 */
public class RegisterUserInfo {
    /**
     * SessionManager makes this once as a random UUID and reuses it as the database key.
     */
    private String userId;
    private String name;
    private String userProfilePhoto;
    /**
     * SessionManager defaults this to true when nothing is stored yet.
     */
    private boolean firstTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserProfilePhoto() {
        return userProfilePhoto;
    }

    public void setUserProfilePhoto(String userProfilePhoto) {
        this.userProfilePhoto = userProfilePhoto;
    }

    public boolean isFirstTime() {
        return firstTime;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }
}
