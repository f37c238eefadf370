/*
 * Supplies an FTP user name and password, each returned as a fixed string literal.
 */
package com.cymefen.app.model;

public class FtpCredentials {
    public static String getUser() {
        String user = "FTP_USER_PLACEHOLDER";
        return user;
    }

    public static String getPassword() {
        String pass = "FTP_PASSWORD_PLACEHOLDER";
        return pass;
    }
}
