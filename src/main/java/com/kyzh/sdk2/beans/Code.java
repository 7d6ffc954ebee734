package com.kyzh.sdk2.beans;

/** A reply whose data is plain text (or encrypted text). */
public class Code {
    private int code;
    private String message;
    /**
     * A string; for some replies it is the Base64 AES text that aesEcbDecode turns back into JSON.
     */
    private String data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
