/*
 * Carries one recharge order: the player, role and server it belongs to, the amount, ratio and
 * currency unit, the two order numbers, the item, and a free-form extra value. It is a plain bean
 * whose private fields are reached only through getter and setter pairs. It implements
 * Serializable so that an instance can be passed where serialized objects are required.
 */
package com.fenterex.lib.model.order;

import com.fenterex.BaseModel;

import java.io.Serializable;

/**
 * No setter checks or converts its input, and every field stays null or 0 until it is set.
 */
public class LSOrder extends BaseModel implements Serializable {
    private String gamesign; //游戏签名 游戏的gamesign

    private String uid;// 	玩家ID

    private String dsid;// 区服ID

    private String dsname;// 区服名称

    /**
     * Stored as an int, so an unset level reads as 0 rather than as missing.
     */
    private int drLevel;// 玩家等级

    private String drid;// 玩家角色ID

    private String drname;// 角色名称

    private String dunit;// 货币单位

    private int dradio;// 充值比例

    /**
     * Kept as a float and returned unchanged. dradio and dunit are stored beside it, but nothing
     * here combines them.
     */
    private float dmoney;// 充值金额

    private String doid;//订单号

    private String dosn;// 游戏厂商游戏订单号

    private String dpid;// 道具ID

    private String dext;// 附加参数

    public String getDext() {
        return dext;
    }

    public float getDmoney() {
        return dmoney;
    }

    public String getDoid() {
        return doid;
    }

    public String getDosn() {
        return dosn;
    }

    public String getDpid() {
        return dpid;
    }

    public int getDrLevel() {
        return drLevel;
    }

    public int getDradio() {
        return dradio;
    }

    public String getDrid() {
        return drid;
    }

    public String getDrname() {
        return drname;
    }

    public String getDsid() {
        return dsid;
    }

    public String getDsname() {
        return dsname;
    }

    public String getDunit() {
        return dunit;
    }

    public String getGamesign() {
        return gamesign;
    }

    public String getUid() {
        return uid;
    }

    public void setDext(String dext) {
        this.dext = dext;
    }

    public void setDmoney(float dmoney) {
        this.dmoney = dmoney;
    }

    public void setDoid(String doid) {
        this.doid = doid;
    }

    public void setDosn(String dosn) {
        this.dosn = dosn;
    }

    public void setDpid(String dpid) {
        this.dpid = dpid;
    }

    public void setDrLevel(int drLevel) {
        this.drLevel = drLevel;
    }

    public void setDradio(int dradio) {
        this.dradio = dradio;
    }

    public void setDrid(String drid) {
        this.drid = drid;
    }

    public void setDrname(String drname) {
        this.drname = drname;
    }

    public void setDsid(String dsid) {
        this.dsid = dsid;
    }

    public void setDsname(String dsname) {
        this.dsname = dsname;
    }

    public void setDunit(String dunit) {
        this.dunit = dunit;
    }

    public void setGamesign(String gamesign) {
        this.gamesign = gamesign;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
