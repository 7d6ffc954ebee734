/*
 * The account's small accounts as a list of names, plus a count. The count comes from the server
 * on its own, and nothing here checks it against the list's size.
 */
package com.kyzh.sdk2.beans;

import java.util.List;

/** The account's small (sub) accounts. */
public class SmallBean {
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
        private int count;
        private List<String> list;

        public int getCount() {
            return count;
        }

        public List<String> getList() {
            return list;
        }
    }
}
