/*
 * Reply about the paying account. user_name and balance keep the JSON key names so Gson fills
 * them, and balance stays a string as sent.
 */
package com.kyzh.sdk2.beans;

/** The paying account's name and balance. */
public class PayUserInfoBean {
    private int code;
    private String message;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String user_name;
        private String balance;

        public String getUserName() {
            return user_name;
        }

        public String getBalance() {
            return balance;
        }
    }
}
