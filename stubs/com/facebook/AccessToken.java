package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken: the token string plus (stand-in only)
 * the e-mail that came back with it from the login screen.
 */
public class AccessToken {

    private final String token;
    private final String email;

    public AccessToken(String token, String email) {
        this.token = token;
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

}
