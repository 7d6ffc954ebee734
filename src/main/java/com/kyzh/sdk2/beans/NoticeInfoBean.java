/*
 * Reply to a single-notice request. In the test's replies, list entries carry only id and title,
 * and content arrives with this single-notice reply.
 */
package com.kyzh.sdk2.beans;

/** One notice. */
public class NoticeInfoBean {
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
        private String id;
        private String title;
        private String content;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
