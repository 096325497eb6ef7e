/*
 * Holds two flags for the forgot-password form, email and nickname.
 */
package com.galrolix.framework.configuration;

public class ForgotPassword {

    private boolean nickname;
    private boolean email;

    /**
     * Argument order is email first, then nickname, which is the reverse of the field order.
     */
    public ForgotPassword(boolean isEmail, boolean isNickname) {

        setEmail(isEmail);
        setNickname(isNickname);
    }

    public Boolean getNickname() {
        return nickname;
    }

    /**
     * The Boolean is unboxed into a primitive field, so passing null throws NullPointerException.
     */
    public void setNickname(Boolean nickname) {
        this.nickname = nickname;
    }

    public Boolean getEmail() {
        return email;
    }

    public void setEmail(Boolean email) {
        this.email = email;
    }

    public static ForgotPassword createDefault() {
        // Email on, nickname off.
        return new ForgotPassword(true, false);
    }
}
