package com.kyzh.sdk2.beans;

import java.util.List;

/** The pay types the game offers and the coins one yuan buys. */
public class PayConfigBean {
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
        /**
         * Field names match the JSON keys, which Gson maps by name; renaming a field breaks
         * parsing.
         */
        private List<String> pay_type;
        /**
         * Coins per yuan: with ratio 10, a 6 yuan order buys 60 coins.
         */
        private int ratio;

        public List<String> getPayType() {
            return pay_type;
        }

        public int getRatio() {
            return ratio;
        }
    }
}
