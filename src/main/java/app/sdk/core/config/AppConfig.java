package app.sdk.core.config;

import com.kyzh.sdk2.beans.LoginBean;

/**
 * The SDK's state: the game's ids from init and the signed-in login.
 */
public class AppConfig {
    /**
     * All static and shared by every request; cleanData clears only user and token.
     */
    public static String appId;
    public static String memberId;
    public static String token;
    public static String signKey;
    public static LoginBean.Data user;
}
