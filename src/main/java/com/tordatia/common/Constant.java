/*
 * Holds app-wide constants: string keys, action names, order status codes, a pop-up direction pair
 * and a 3000 ms interval. currentCityName is the only non-final field. Any code can reassign it,
 * and every reader sees the latest value.
 */
package com.tordatia.common;

public class Constant {
    //微信appid
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    //数据库名称
    public static final String DB_NAME = "ppc_db";

    /**
     * 广播数据刷新
     */
    public static final String UPDATA_USER_REFRESH = "updata_user_refresh";

    /**
     * 强制更新监听器Action
     */
    public static final String MANDATORY_UPDATING_ACTION = "mandatory_updating_action";

    //记录当前城市名称
    public static String currentCityName = "";

    //登录信息写入本地文件中
    public static final String LOGIN_PRE = "login_pre";
    public static final String LOGIN_MOBILE = "login_mobile";

    //用户本地数据库保存
    public final static String ACCOUNT_PRE = "account_pre";
    public final static String ACCOUNT_KEY = "account_key";

    /**
     * Like the login and account entries, the launcher-ad entries come as a PRE/KEY pair.
     */
    public final static String AD_LAUNCHER_PRE = "ad_launcher_pre";
    public final static String AD_LAUNCHER_KEY = "ad_launcher_key";

    /**
     * Unlike the neighbouring groups, this entry has no matching KEY constant.
     */
    public final static String MARKETING_ACTIVITY_PRE = "marketing_activity_pre";

    //token值
    public final static String ACCESS_TOKEN_KEY = "access_token_key";

    //间隔时间（毫秒）
    public static final int interval = 3000;

    //订单状态
    public final static String ORDER_STATUS_DISABLE = "1";
    /**
     * The order status codes are strings, not ints. They can be matched only against string
     * values, for example with equals.
     */
    public final static String ORDER_STATUS_SUCCESS = "2";
    public final static String ORDER_STATUS_UNPLUGGED = "3";
    public final static String ORDER_STATUS_MANUAL = "30";

    /**
     * Codes 201 to 208 form one contiguous run, separate from the single codes "1", "2", "3",
     * "30", "40", "50" and "0".
     */
    public final static String ORDER_STATUS_OVERPRESSURE = "201";
    public final static String ORDER_STATUS_UNDERVOLTAGE = "202";
    public final static String ORDER_STATUS_OVERCUURENT = "203";
    public final static String ORDER_STATUS_OVERLOAD = "204";
    public final static String ORDER_STATUS_OVER_TEMPERATURE = "205";
    public final static String ORDER_STATUS_LOAD_TIMEOUT = "206";
    public final static String ORDER_STATUS_LEAKAGE_PROTECTION = "207";
    public final static String ORDER_STATUS_UNKNOW_FAILURE = "208";
    public final static String ORDER_STATUS_POWER_OFF = "50";

    public final static String ORDER_STATUS_BALANCE_NOE_ENOUGH = "40";
    public final static String ORDER_STATUS_NORMAL = "0";

    //弹框方向：上、下
    public final static String POP_ABOVE = "above";
    /**
     * The two direction values are the literal strings "above" and "below".
     */
    public final static String POP_BELOW = "below";
}
