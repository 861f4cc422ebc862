package com.valsavel.securenotes.common;

import com.valsavel.securenotes.Constants;

/**
 * The logged-in user's fields, set by UserDao.loadUser, and the notes' encryption key.
 */
public class AppConstants {
    public static final String ENCRYPTION_KEY = Constants.TEXT;

    public static int userId;
    public static String userName;
    public static String userPass;
    public static String userEncKey;
    public static String userPIN;
    public static String lastUserNameChange;
    public static String lastPassChange;
    public static String lastPINChange;
    public static String lastEncKeyShow;
}
