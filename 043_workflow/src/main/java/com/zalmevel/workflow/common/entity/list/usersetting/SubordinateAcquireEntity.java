/*
 * Bundles the options for a subordinate lookup: whether to fetch subordinates, which
 * SubordinateTypeEnum kind, and whether to include related assistants, open access, the user's own
 * part-time posts and ownership. Five options are Boolean wrappers, so each can be true, false or
 * null. needBelongTo is a primitive that defaults to false.
 */
package com.zalmevel.workflow.common.entity.list.usersetting;

import com.zalmevel.workflow.common.constant.list.usersetting.SubordinateTypeEnum;

import java.io.Serializable;

/**
 * 下级获取请求实体
 */
public class SubordinateAcquireEntity implements Serializable {

    /**
     * 序列化可识别码
     */
    private static final long serialVersionUID = 5462209603197350299L;
    /**
     * 是否获取下级
     */
    private Boolean needSubordinate;
    /**
     * 下级类型
     */
    private SubordinateTypeEnum subType;
    /**
     * 是否获取相关助理
     */
    private Boolean needRelativeAssistant;
    /**
     * 是否开放权限
     */
    private Boolean needOpenAccess;
    /**
     * 是否包含本人兼职
     */
    private Boolean needMinePartJob;
    /**
     * 是否需要获取归属
     */
    private boolean needBelongTo;

    
    public SubordinateTypeEnum getSubType() {
        return subType;
    }

    public void setSubType(SubordinateTypeEnum subType) {
        this.subType = subType;
    }

    public Boolean getNeedRelativeAssistant() {
        return needRelativeAssistant;
    }

    /**
     * Sets subType along with three flags. needMinePartJob stays null and needBelongTo stays
     * false.
     */
    public SubordinateAcquireEntity(Boolean needSubordinate, SubordinateTypeEnum subType, Boolean needRelativeAssistant, Boolean needOpenAccess) {
        this.needSubordinate = needSubordinate;
        this.subType = subType;
        this.needRelativeAssistant = needRelativeAssistant;
        this.needOpenAccess = needOpenAccess;
    }

    /**
     * Leaves subType and needMinePartJob null, so any code reading getSubType after this
     * constructor must handle null.
     */
    public SubordinateAcquireEntity(Boolean needSubordinate, Boolean needRelativeAssistant, Boolean needOpenAccess) {
        this.needSubordinate = needSubordinate;
        this.needRelativeAssistant = needRelativeAssistant;
        this.needOpenAccess = needOpenAccess;
    }

    /**
     * Every Boolean field and subType start null here. Unboxing one of them directly, as in if
     * (getNeedSubordinate()), throws NullPointerException.
     */
    public SubordinateAcquireEntity() {
        super();
    }

    public Boolean getNeedSubordinate() {
        return needSubordinate;
    }

    public void setNeedSubordinate(Boolean needSubordinate) {
        this.needSubordinate = needSubordinate;
    }

    public void setNeedRelativeAssistant(Boolean needRelativeAssistant) {
        this.needRelativeAssistant = needRelativeAssistant;
    }

    public Boolean getNeedOpenAccess() {
        return needOpenAccess;
    }

    public void setNeedOpenAccess(Boolean needOpenAccess) {
        this.needOpenAccess = needOpenAccess;
    }

    public Boolean getNeedMinePartJob() {
        return needMinePartJob;
    }

    public void setNeedMinePartJob(Boolean needMinePartJob) {
        this.needMinePartJob = needMinePartJob;
    }

    /**
     * Uses the is- prefix because needBelongTo is a primitive boolean, unlike the Boolean wrappers
     * read through get- methods. It never returns null.
     */
    public boolean isNeedBelongTo() {
        return needBelongTo;
    }

    public void setNeedBelongTo(boolean needBelongTo) {
        this.needBelongTo = needBelongTo;
    }

}
