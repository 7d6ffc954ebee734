/*
 * Bean for a login reply. Its Data part is what login calls hand to RequestListener and what
 * AppConfig.user holds, and the test builds one from JSON with Gson.
 */
package com.kyzh.sdk2.beans;

/** A login reply: the account's uid and its token. */
public class LoginBean {
    private Integer code;
    private String message;
    private Data data;

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String uid;
        private String token;

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }
    }
}
