/*
 * Holds the account server's base address and one relative path per server call. Each path has no
 * leading slash and the default base address ends with one, so joining the two gives a single
 * slash. The test base keys its canned replies and the recorded forms by these same constants, so
 * a changed path changes both where the client posts and where the tests look.
 */
package app.sdk.core.net;

/**
 * The account server's address and the path of each call on it.
 */
public class ApiConfig {
    /** A setting: the game points it at its account server before init. */
    public static String baseUrl = "http://localhost/";

    /**
     * Posted to by init's member query; the test shows the form carries member_id.
     */
    public static final String memberPath = "sdk/member";
    public static final String uidLoginPath = "sdk/login/uid";
    public static final String passwordLoginPath = "sdk/login/password";
    public static final String phoneLoginPath = "sdk/login/phone";
    public static final String resetPasswordPath = "sdk/password/reset";
    public static final String changePasswordPath = "sdk/password/change";
    public static final String refreshTokenPath = "sdk/token/refresh";
    public static final String sendSmsPath = "sdk/sms/send";
    public static final String bindPhonePath = "sdk/phone/bind";
    public static final String signPhonePath = "sdk/phone/sign";
    public static final String idCardInfoPath = "sdk/idcard/info";
    public static final String setIdCardPath = "sdk/idcard/set";
    public static final String editIdCardPath = "sdk/idcard/edit";
    public static final String smallListPath = "sdk/small/list";
    public static final String addNumPath = "sdk/small/add";
    /**
     * Its reply data is AES text that decodes to the floating view's name and message count.
     */
    public static final String floatInfoPath = "sdk/float/info";
    public static final String roleInfoPath = "sdk/role/info";
    public static final String pushRolePath = "sdk/role/push";
    /**
     * Paged: the page number goes as form field p.
     */
    public static final String noticeListPath = "sdk/notice/list";
    public static final String noticeInfoPath = "sdk/notice/info";
    /**
     * Paged the same way, with form field p.
     */
    public static final String payRecordPath = "sdk/pay/records";
    public static final String payConfigPath = "sdk/pay/config";
    public static final String rechargePath = "sdk/pay/recharge";
    public static final String payUserInfoPath = "sdk/pay/user";
}
