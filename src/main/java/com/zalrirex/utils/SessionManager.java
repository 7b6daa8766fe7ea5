package com.zalrirex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrirex.model.RegisterUserInfo;

import java.util.UUID;

/**
 * Keeps the signed-in user in SharedPreferences. On the first start a new user with a fresh
 * unique id and firstTime set is made and kept, so the id stays the same on every later start.
 */
public class SessionManager {
    private static final String PREF_NAME = "session";
    private static final String USER_ID = "userId";
    private static final String NAME = "name";
    private static final String USER_PROFILE_PHOTO = "userProfilePhoto";
    private static final String FIRST_TIME = "firstTime";
    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public RegisterUserInfo getRegisterUserInfo() {
        String userId = preferences.getString(USER_ID, null);
        RegisterUserInfo registerUserInfo = new RegisterUserInfo();
        registerUserInfo.setUserId(userId == null ? UUID.randomUUID().toString() : userId);
        registerUserInfo.setName(preferences.getString(NAME, null));
        registerUserInfo.setUserProfilePhoto(preferences.getString(USER_PROFILE_PHOTO, null));
        registerUserInfo.setFirstTime(preferences.getBoolean(FIRST_TIME, true));
        if (userId == null) {
            setRegisterUserInfo(registerUserInfo);
        }
        return registerUserInfo;
    }

    public void setRegisterUserInfo(RegisterUserInfo registerUserInfo) {
        preferences.edit()
                .putString(USER_ID, registerUserInfo.getUserId())
                .putString(NAME, registerUserInfo.getName())
                .putString(USER_PROFILE_PHOTO, registerUserInfo.getUserProfilePhoto())
                .putBoolean(FIRST_TIME, registerUserInfo.isFirstTime())
                .apply();
    }
}
