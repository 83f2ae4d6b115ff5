/*
 * Runtime exception whose message is either given directly or looked up from a server result code,
 * with 21, 100 and 101 mapped to their messages.
 */
package com.tordatia.networks;

public class ApiException extends RuntimeException {
    public static final int NOT_DATA = 21;//暂无数据
    public static final int USER_NOT_EXIST = 100;//该用户不存在
    public static final int WRONG_PASSWORD = 101;//密码错误

    public static final String NOTDATA = "暂无数据";
    public static final String USERNOTEXIST = "该用户不存在";
    public static final String WRONGPASSWORD = "密码错误";


    public ApiException(int resultCode) {
        this(getApiExceptionMessage(resultCode));
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    /**
     * Any other code falls to the default branch: ApiException(5) gets 未知错误, while
     * ApiException(101) gets 密码错误.
     */
    private static String getApiExceptionMessage(int code) {
        String message = "";
        switch (code) {
            case NOT_DATA:
                message = NOTDATA;
                break;

            case USER_NOT_EXIST:
                message = USERNOTEXIST;
                break;

            case WRONG_PASSWORD:
                message = WRONGPASSWORD;
                break;

            default:
                message = "未知错误";
        }
        return message;
    }
}
