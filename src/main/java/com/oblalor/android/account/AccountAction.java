/*
 * Gives each account operation a fixed integer code, from 1 for login to 4 for password change.
 */
package com.oblalor.android.account;

/**
 * 帐户操作枚举类
 * 
 * 
 */
public enum AccountAction {
    // 登陆
    Login(1),

    // 注册
    Regist(2),

    // 找回密码
    FoundPass(3),

    // 修改密码
    ModifyPass(4);

    public int code;

    private AccountAction(int code) {
        this.code = code;
    }
}
