/*
 * Holds one system's registration record: its id, short and full names, code, display order, PC
 * and mobile visibility, audit fields, tenant, source module and URL prefixes. Four string setters
 * (short name, full name, code, tenant key) trim surrounding whitespace before storing and keep
 * null as null. All other setters store their argument unchanged. toString lists every field for
 * logging.
 */
package com.zalmevel.workflow.common.entity.ofs;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @Description 系统信息Entity
 */
public class RequestIutSysInfoEntity implements Serializable {

    /**
     * A different value makes streams written with the current one fail to deserialize.
     */
    private static final long serialVersionUID = -3609917610300064427L;

    /**
     * 系统id
     */
    private Long sysId;

    /**
     * 系统简称
     */
    private String sysShortName;

    /**
     * 系统全称
     */
    private String sysFullName;

    /**
     * 系统编码
     */
    private String sysCode;

    /**
     * 排序规则
     */
    private float dsporder;

    /**
     * 是否显示pc端
     */
    private Integer showPc;

    /**
     * 是否显示移动端
     */
    private Integer showM;

    /**
     * 创建时间
     */
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    private LocalDateTime updateTime;

    /**
     * 创建人id
     */
    private Long creator;

    /**
     * 删除状态
     */
    private Integer deleteType;

    /**
     * 租户标识
     */
    private String tenantKey;

    /**
     * 来源
     */
    private int module;

    /**
     * pc端前缀
     */
    private String pcUrlPrefix;

    /**
     * 移动端前缀
     */
    private String appUrlPrefix;

    public Long getSysId() {
        return sysId;
    }

    public void setSysId(Long sysId) {
        this.sysId = sysId;
    }

    public String getSysShortName() {
        return sysShortName;
    }

    public void setSysShortName(String sysShortName) {
        // Trimming happens only on the way in. For example, "  HR  " is stored as "HR", while null
        // stays null instead of throwing.
        this.sysShortName = sysShortName == null ? null : sysShortName.trim();
    }

    public String getSysFullName() {
        return sysFullName;
    }

    public void setSysFullName(String sysFullName) {
        this.sysFullName = sysFullName == null ? null : sysFullName.trim();
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        // sysCode is trimmed the same way, so codes set through this setter never carry leading or
        // trailing spaces. A value set through reflection or deserialization bypasses this setter
        // and is not trimmed.
        this.sysCode = sysCode == null ? null : sysCode.trim();
    }

    public float getDsporder() {
        return dsporder;
    }

    /**
     * dsporder is a primitive float and reads 0.0 when never set, which sorts the same as an
     * explicit 0.
     */
    public void setDsporder(float dsporder) {
        this.dsporder = dsporder;
    }

    public Integer getShowPc() {
        return showPc;
    }

    /**
     * showPc and showM are boxed Integers and may be null, so callers that unbox them must handle
     * the unset case.
     */
    public void setShowPc(Integer showPc) {
        this.showPc = showPc;
    }

    public Integer getShowM() {
        return showM;
    }

    public void setShowM(Integer showM) {
        this.showM = showM;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        // tenantKey is trimmed like the names and code. A tenant key of " t1 " is stored as "t1".
        this.tenantKey = tenantKey == null ? null : tenantKey.trim();
    }

    public int getModule() {
        return module;
    }

    /**
     * module is a primitive int and reports 0 when unset.
     */
    public void setModule(int module) {
        this.module = module;
    }

    public String getPcUrlPrefix() {
        return pcUrlPrefix;
    }

    public void setPcUrlPrefix(String pcUrlPrefix) {
        // Unlike the name and code setters, both URL prefixes are stored exactly as given,
        // including any surrounding whitespace.
        this.pcUrlPrefix = pcUrlPrefix;
    }

    public String getAppUrlPrefix() {
        return appUrlPrefix;
    }

    public void setAppUrlPrefix(String appUrlPrefix) {
        this.appUrlPrefix = appUrlPrefix;
    }

    @Override
    public String toString() {
        // String fields appear in single quotes, so a null prefix prints as 'null'. dsporder
        // prints in Float form, for example 0.0 when unset.
        return "RequestIutSysInfoEntity{" +
                "sysId=" + sysId +
                ", sysShortName='" + sysShortName + '\'' +
                ", sysFullName='" + sysFullName + '\'' +
                ", sysCode='" + sysCode + '\'' +
                ", dsporder=" + dsporder +
                ", showPc=" + showPc +
                ", showM=" + showM +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", module=" + module +
                ", pcUrlPrefix='" + pcUrlPrefix + '\'' +
                ", appUrlPrefix='" + appUrlPrefix + '\'' +
                '}';
    }
}
