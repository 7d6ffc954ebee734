/*
 * One page of payment records. The fields keep the server's JSON key names (order_id, money) so
 * Gson can fill them, which is why the fields and getters are named differently. money stays text.
 */
package com.kyzh.sdk2.beans;

import java.util.List;

/** One page of the account's payments. */
public class PayRecordBean {
    private int code;
    private String message;
    private int page;
    private List<Record> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getPage() {
        return page;
    }

    public List<Record> getData() {
        return data;
    }

    public static class Record {
        private String order_id;
        private String money;

        public String getOrderId() {
            return order_id;
        }

        public String getMoney() {
            return money;
        }
    }
}
