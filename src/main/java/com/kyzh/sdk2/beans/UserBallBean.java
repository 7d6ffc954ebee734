package com.kyzh.sdk2.beans;

/** What the floating view shows: the account's name and its unread messages. */
public class UserBallBean {
    /**
     * No code or message wrapper: this is the decrypted data of a float info reply.
     */
    private String user_name;
    private int message_num;

    public String getUserName() {
        return user_name;
    }

    public int getMessageNum() {
        return message_num;
    }
}
