/*
 * Mutable holder for six string values, each with a plain getter and setter and no checks; a value
 * that was never set stays null.
 */
package com.jh.ads;

/**
 * Getters return whatever was last set, with no defaults, so callers must handle null for any
 * value not filled in.
 */
public class AdInfo {
    private String pn;
    private String dt;
    private String an;
    private String vn;
    private String du;
    private String i;

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public String getAn() {
        return an;
    }

    public void setAn(String an) {
        this.an = an;
    }

    public String getVn() {
        return vn;
    }

    public void setVn(String vn) {
        this.vn = vn;
    }

    public String getDu() {
        return du;
    }

    public void setDu(String du) {
        this.du = du;
    }

    public String getI() {
        return i;
    }

    public void setI(String i) {
        this.i = i;
    }
}
