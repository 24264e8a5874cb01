/*
 * Names the account table and its columns as string constants. DatabaseHelper's create statement
 * uses them, and so do callers that build queries and ContentValues for AccountProvider.
 * Implementing BaseColumns adds the _ID name, which matches the table's _id primary key.
 */
package com.teltenex.accounts.databases;

import android.provider.BaseColumns;

public class AccountColumns implements BaseColumns {

    /**
     * This is also the last path segment a provider URI must end with to reach the table, e.g.
     * CONTENT_URI + "account" gives a URI whose last segment is "account".
     */
    public static final String tableName = "account";

    // 用户ID
    public static final String memberId = "memberId";

    // 用户名
    public static final String memberName = "memberName";

    // 昵称
    public static final String nickname = "nickname";

    // 密码
    public static final String password = "password";

    // 电邮
    public static final String email = "email";

    // 手机
    public static final String mobile = "mobile";

    // 登录方式
    public static final String loginType = "loginType";

    // 性别
    public static final String sex = "sex";

    // 头像
    public static final String iconUrl = "iconUrl";

    // 去广告剩余天数
    public static final String removeAdDay = "removeAdDay";

    // QQ登录ID
    public static final String qqOpenId = "qqOpenId";

    // QQ昵称
    public static final String qqName = "qqName";

    // QQ是否绑定
    public static final String qqBind = "qqbind";

    // 微信登录ID
    public static final String wxOpenId = "wxOpenId";

    // 微信昵称
    public static final String wxName = "wxName";

    // 微信是否绑定
    public static final String wxBind = "wxbind";

    /**
     * Created as an integer column with default 0.
     */
    public static final String modifiedAccount = "modifiedAccount";

    // 登录Token
    public static final String accessToken = "accessToken";

    // token类型
    public static final String tokenType = "tokenType";

    // token失效时间
    public static final String expiresIn = "expiresIn";

    /**
     * Integer column, 0 when an insert leaves it out.
     */
    public static final String newCreated = "newCreated";

    /**
     * Stored as text, null unless set.
     */
    public static final String scope = "scope";

    // 登录时间
    public static final String loginTime = "loginTime";

    // 登录密码是否为空
    public static final String emptyPwd = "emptyPwd";

    // 主题ID
    public static final String themeIds = "themeIds";
}
