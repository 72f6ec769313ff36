/*
 * Mutable holder for one user's account data, with a plain getter and setter per field and no
 * validation. LoginView reads the account, password and login time from saved entries to prefill
 * its login form, passing the login time to AppInfo.formatTime for display. Every String field is
 * null until its setter is called.
 */
package com.fenterex;

public class UserInfo {
    private String account;
    private String appname;
    private String password;
    private String nurl;
    private String birth;
    private String idcard;
    private String disname;
    private String nick;
    private String phone;
    private String token;
    private String uid;
    private String money;
    /**
     * Numeric, unlike the other fields; it stays 0 until set, and that 0 is what
     * AppInfo.formatTime receives for an entry whose time was never recorded.
     */
    private long loginTime;
    private String sex;

    public String getAccount() {
        return account;
    }

    public String getAppname() {
        return appname;
    }

    public String getBirth() {
        return birth;
    }

    public String getDisname() {
        return disname;
    }

    public String getIdcard() {
        return idcard;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getMoney() {
        return money;
    }

    public String getNick() {
        return nick;
    }

    public String getNurl() {
        return nurl;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setDisname(String disname) {
        this.disname = disname;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setNurl(String nurl) {
        this.nurl = nurl;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The four stages are declared in order, so ordinal() runs from INIT as 0 to ORDER as 3.
     */
    public enum AuthStep {
        INIT, REGISTER, LOGIN, ORDER
    }
}
