/*
 * Describes one subsystem: its short and full names, code, display order, PC and mobile
 * visibility, cancel value, tenant, module, init flag, and prefixes for PC and app jump URLs. It
 * is a serializable bean of plain accessors with a toString, carried in RequestIutMessageDto next
 * to the request and operator data, and it computes nothing itself.
 */
package com.zalmevel.workflow.common.dto.ofs;

import java.io.Serializable;

/**
 * 子系统信息
 */
public class RequestIutSysInfoDto implements Serializable {

    /**
     * Kept fixed so older serialized streams remain readable; changing a field's type breaks them.
     */
    private static final long serialVersionUID = 4878794803268847246L;

    /**
     * 系统简称
     */
    private String sysShortName;

    /**
     * 系统全称
     */
    private String sysFullName;

    /**
     * 子系统编码
     */
    private String sysCode;

    /**
     * 排序
     */
    private float dsporder;

    /**
     * PC端是否显示
     */
    private Integer showPc;

    /**
     * m端是否显示
     */
    private Integer showM;

    /**
     * 是否作废
     */
    private Integer isCancel;

    /**
     * 所属租户
     */
    private String tenantKey;

    /**
     * 来源模块
     */
    private int module;

    /**
     * 是否初始化查询
     */
    private boolean fromInit;

    /**
     * pc跳转地址前缀
     */
    private String pcUrlPrefix;

    /**
     * app跳转地址前缀
     */
    private String appUrlPrefix;

    public String getSysShortName() {
        return sysShortName;
    }

    public void setSysShortName(String sysShortName) {
        this.sysShortName = sysShortName;
    }

    public String getSysFullName() {
        return sysFullName;
    }

    public void setSysFullName(String sysFullName) {
        this.sysFullName = sysFullName;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    /**
     * A primitive float, so it reads 0.0 when unset and holds only about seven significant digits;
     * a value such as 1.1 is stored approximately, though Float.toString still prints 1.1.
     */
    public float getDsporder() {
        return dsporder;
    }

    public void setDsporder(float dsporder) {
        this.dsporder = dsporder;
    }

    /**
     * A nullable Integer, so null and 0 are distinct states; nothing here turns it into a boolean
     * or checks its range, and the same holds for showM and isCancel.
     */
    public Integer getShowPc() {
        return showPc;
    }

    public void setShowPc(Integer showPc) {
        this.showPc = showPc;
    }

    public Integer getShowM() {
        return showM;
    }

    public void setShowM(Integer showM) {
        this.showM = showM;
    }

    public Integer getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(Integer isCancel) {
        this.isCancel = isCancel;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    /**
     * Defaults to false and is set separately from the message's own fromInit.
     */
    public boolean isFromInit() {
        return fromInit;
    }

    public void setFromInit(boolean fromInit) {
        this.fromInit = fromInit;
    }

    /**
     * Stored exactly as given; nothing in this class joins it with any path, and it stays null
     * until set.
     */
    public String getPcUrlPrefix() {
        return pcUrlPrefix;
    }

    public void setPcUrlPrefix(String pcUrlPrefix) {
        this.pcUrlPrefix = pcUrlPrefix;
    }

    public String getAppUrlPrefix() {
        return appUrlPrefix;
    }

    public void setAppUrlPrefix(String appUrlPrefix) {
        this.appUrlPrefix = appUrlPrefix;
    }

    /**
     * Concatenates every field in declaration order; Strings are quoted, and dsporder prints
     * through Float.toString, so an unset order shows as 0.0.
     */
    @Override
    public String toString() {
        return "RequestIutSysInfoDto{" +
                "sysShortName='" + sysShortName + '\'' +
                ", sysFullName='" + sysFullName + '\'' +
                ", sysCode='" + sysCode + '\'' +
                ", dsporder=" + dsporder +
                ", showPc=" + showPc +
                ", showM=" + showM +
                ", isCancel=" + isCancel +
                ", tenantKey='" + tenantKey + '\'' +
                ", module=" + module +
                ", fromInit=" + fromInit +
                ", pcUrlPrefix='" + pcUrlPrefix + '\'' +
                ", appUrlPrefix='" + appUrlPrefix + '\'' +
                '}';
    }
}
