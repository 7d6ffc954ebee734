/*
 * The real-name reply. The field names mirror the JSON keys name and idcard, which Gson matches by
 * name, and both values stay strings.
 */
package com.kyzh.sdk2.beans;

/** The account's real-name record. */
public class VerifyInfoBean {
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
        private String name;
        private String idcard;

        public String getName() {
            return name;
        }

        public String getIdcard() {
            return idcard;
        }
    }
}
