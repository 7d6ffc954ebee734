/*
 * One page of notices. Each entry reuses NoticeInfoBean.Data, so list items and single notices
 * parse with the same fields.
 */
package com.kyzh.sdk2.beans;

import java.util.List;

/** One page of notices. */
public class NoticeBean {
    private int code;
    private String message;
    private int page;
    private List<NoticeInfoBean.Data> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getPage() {
        return page;
    }

    public List<NoticeInfoBean.Data> getData() {
        return data;
    }
}
