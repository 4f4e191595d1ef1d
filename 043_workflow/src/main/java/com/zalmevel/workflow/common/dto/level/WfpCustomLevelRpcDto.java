/*
 * Carries one urgency level across an RPC boundary as a mutable bean: a numeric id, a default name
 * and an optional custom name with per-language variants, flags for closed, system and default, an
 * ordering number, a code and a module number. Three subclasses add workflow-specific display
 * data, and each one declares its own workflowId and belongType. Callers fill the bean through
 * setters after the no-argument constructor. Jackson writes levelId as a JSON string through
 * ToStringSerializer.
 */
package com.zalmevel.workflow.common.dto.level;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 流程紧急程度Dto
 *
 */
public class WfpCustomLevelRpcDto implements Serializable {


    /**
     * ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long levelId;

    /**
     * 名称
     */
    private String defaultName;

    /**
     * 自定义名称
     */
    private String customName;

    /**
     * 是否关闭
     */
    private boolean closed;

    /**
     * 是否系统设置
     */
    private boolean isSys;

    /**
     * 序号
     */
    private int orderid;

    /**
     * 编号
     */
    private int code;

    /**
     * 是否默认
     */
    private boolean isDefault;

    /**
     * 所属端口
     */
    private int sdkModule;

    // 自定义名称多语言 key:语言id  value:对应语言的值
    private Map<Integer, String> customNameMultiLang = new HashMap<>();

    /**
     * After this constructor, every primitive is zero or false and both name strings are null.
     * Only customNameMultiLang starts non-null, as an empty map.
     */
    public WfpCustomLevelRpcDto() {
    }

    public long getLevelId() {
        return levelId;
    }

    public void setLevelId(long levelId) {
        this.levelId = levelId;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    /**
     * Under JavaBeans naming, isSys() and setSys(boolean) expose the property as sys, not isSys.
     * Serialized JSON therefore uses that key unless the mapper is configured otherwise.
     */
    public boolean isSys() {
        return isSys;
    }

    public void setSys(boolean sys) {
        isSys = sys;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Unlike isSys(), this pair keeps Is after the get/set prefix, so the bean property name is
     * isDefault.
     */
    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }

    /**
     * Returns the stored map itself, keyed by language id, so any put the caller makes changes
     * this DTO. After setCustomNameMultiLang(null), this returns null.
     */
    public Map<Integer, String> getCustomNameMultiLang() {
        return customNameMultiLang;
    }

    public void setCustomNameMultiLang(Map<Integer, String> customNameMultiLang) {
        this.customNameMultiLang = customNameMultiLang;
    }

    @Override
    public String toString() {
        return "WfpCustomLevelRpcDto{" +
            "levelId=" + levelId +
            ", defaultName='" + defaultName + '\'' +
            ", customName='" + customName + '\'' +
            ", closed=" + closed +
            ", isSys=" + isSys +
            ", orderid=" + orderid +
            ", code=" + code +
            ", isDefault=" + isDefault +
            ", sdkModule=" + sdkModule +
            ", customNameMultiLang=" + customNameMultiLang +
            '}';
    }
}
