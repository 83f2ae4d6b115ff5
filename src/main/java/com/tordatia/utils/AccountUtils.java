/*
 * Keeps the logged-in account in shared preferences and refreshes it from the server. saveUserInfo
 * stores the account as Gson JSON under a "data" key in the "account_pre" file. getLoginAccount
 * reads it back and Base64-decodes the password, and isLogin is true whenever that read yields an
 * account. getUserInfo Base64-encodes a plain password before saving, so the stored password is
 * encoded and the one in memory is plain. Both fetch methods ask UserApi for the user record, keep
 * an earlier access token on it, and save it through getUserInfo.
 */
package com.tordatia.utils;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.tordatia.bean.AccountModel;
import com.tordatia.bean.AccountModel.Account;
import com.tordatia.networks.UserApi;
import com.tordatia.sharedpower.MainActivity;
import com.tordatia.sharedpower.R;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class AccountUtils {
    /**
     * 获取是否登录
     *
     * @param context
     * @return
     */

    public static boolean isLogin(Context context) {
        return getLoginAccount(context) != null;
    }

    /**
     * 读取当前账号状态
     *
     * @param context
     * @return
     */
    public static Account getLoginAccount(Context context) {
        // A null context yields no account, so isLogin returns false.
        if (context == null) return null;
        String account_message = SharedPreferenceUtils.getPreference(context, "account_pre", "account_key", "");
        Account account = null;
        try {
            // The empty default means nothing was saved, so null is returned.
            if (!account_message.equals("")) {
                JSONObject jo = new JSONObject(account_message);
                // The account JSON is nested as a string under "data", matching what saveUserInfo
                // writes.
                account = JsonUtils.fromJson(jo.optString("data"), Account.class);
                /**
                 * 获取登陆的密码，进行解密
                 */
                String password = account.getPassword();
                // getUserInfo stored the password Base64-encoded; decoding gives callers plain
                // text, built with the platform default charset.
                String pwdStr = new String(Base64Util.decode(password));
                account.setPassword(pwdStr);
            }
        } catch (JSONException e) {
            // Malformed stored JSON fails in the JSONObject constructor before account is set, so
            // null is returned.
            e.printStackTrace();
        }
        return account;
    }

    /**
     * 如果，再次登录，或者登录成功，获取用户信息，执行跳转操作
     *
     * @param context
     * @param account
     * @param password
     * @param isLoginOrRegister
     */
    public static void getUserInfo(Context context, Account account, String password, boolean isLoginOrRegister) {
        if (account != null) {
            // The mobile number goes to a separate "login_pre" file, apart from the account
            // record.
            SharedPreferenceUtils.setPreferences(context, "login_pre", "login_mobile", account.getMobile());
            // Expects a plain password; an already encoded one would be encoded twice, and a null
            // one throws on getBytes.
            password = Base64Util.encode(password.getBytes());
            account.setPassword(password);
            saveUserInfo(context, account); //保存用户信息
            if (isLoginOrRegister) {
                Intent intent = new Intent(context, MainActivity.class);
                // NEW_TASK with CLEAR_TASK clears existing activities so MainActivity starts alone
                // in a fresh task, and NEW_TASK lets a non-activity context start it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);  //跳转页面
            }
        }
    }

    /**
     * 保存用户信息
     *
     * @param context
     * @param account
     */
    public static void saveUserInfo(Context context, Account account) {
        JSONObject jo = new JSONObject();
        try {
            // The account is serialised to a string first, so the saved JSON holds escaped JSON
            // text under "data".
            String data = new Gson().toJson(account);
            jo.put("data", data);
            SharedPreferenceUtils.setPreferences(context, "account_pre", "account_key", jo.toString());//保存用户信息
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
       请求数据，刷新用户信息
       */
    public static void getUserData(final Context context, final boolean isBroadCastRefresh) {
        // Requires a saved login; without one no request is made and nothing changes.
        final Account account = getLoginAccount(context);
        if (account != null) {
            Subscriber<AccountModel> subscriber = new Subscriber<AccountModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(AccountModel accountModel) {
                    if (accountModel != null && accountModel.getRcode() == 0) {
                        // The stored token is copied onto the fetched record so it survives when
                        // getUserInfo overwrites the saved account.
                        accountModel.getData().setAccess_token(account.getAccess_token());//用户信息不带token，沿用登录时的
                        // getLoginAccount already decoded this password, so getUserInfo re-encodes
                        // the same plain text; false skips opening MainActivity.
                        getUserInfo(context, accountModel.getData(), account.getPassword(), false);
                        if (isBroadCastRefresh) { //访问广播刷新
                            // Sent only after the refreshed account is saved, so receivers of
                            // "updata_user_refresh" read the new record.
                            Intent intent = new Intent("updata_user_refresh");
                            intent.setAction("updata_user_refresh");
                            context.sendBroadcast(intent);
                        }

                    }
                }
            };
            UserApi.getUserData(subscriber, account.getUserId());
        }
    }


    /**
     * Used after login or registration. It fetches the record for the account's userId, attaches
     * the caller's token and plain password, saves it, and opens MainActivity when
     * isLoginOrRegister is true. An rcode other than 0 does nothing, and errors show a network
     * toast.
     */
    public static void getGoLoginOrRegisterUserData(final Context context, final Account account, final String access_token, final String password, final boolean isLoginOrRegister) {
        if (account != null) {
            Subscriber<AccountModel> subscriber = new Subscriber<AccountModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    UIToast.showBaseToast(context, "网络中断，请检查您的网络状态", R.style.AnimationToast);
                }

                @Override
                public void onNext(AccountModel accountModel) {
                    if (accountModel != null && accountModel.getRcode() == 0) {
                        accountModel.getData().setAccess_token(access_token);
                        getUserInfo(context, accountModel.getData(), password, isLoginOrRegister);
                    }
                }
            };
            UserApi.getUserData(subscriber, account.getUserId());
        }
    }
}
