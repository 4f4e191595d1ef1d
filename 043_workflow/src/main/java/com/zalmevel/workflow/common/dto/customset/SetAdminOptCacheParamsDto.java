/*
 * Carries a request to store admin option settings in the cache. It holds the operation type, the
 * dimension, the list of setting codes to apply, a page id and an operation timestamp. It stands
 * alone rather than extending WflCusSetBaseCacheParamsDto, so it has no module, userId or tenant
 * key.
 */
package com.zalmevel.workflow.common.dto.customset;

import com.zalmevel.workflow.common.constant.list.personalSet.PersonalSetLogTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

import java.io.Serializable;
import java.util.List;

/**
 * 流程改造：设置所有人选项
 *
 */
public class SetAdminOptCacheParamsDto implements Serializable {

    /**
     *  操作类型：列表、主列表
     */
    private PersonalSetLogTypeEnum optType;
    /**
     * 维典类型
     */
    private RequestListDimensionEnum dimension;
    /**
     * 下面的是操作类型 需要设置的内容
     */
    private List<Integer> setCodes;
    /**
     * page 标识
     */
    private String pageUid;
    /**
     * 保存过期时间戳
     */
    private long operateTimeStamp;

    /**
     * All references stay null and operateTimeStamp 0 until set.
     */
    public SetAdminOptCacheParamsDto() {
    }

    /**
     * Stores setCodes by reference; the class does not copy or check the list.
     */
    public SetAdminOptCacheParamsDto(PersonalSetLogTypeEnum optType, RequestListDimensionEnum dimension, List<Integer> setCodes, String pageUid, long operateTimeStamp) {
        this.optType = optType;
        this.dimension = dimension;
        this.setCodes = setCodes;
        this.pageUid = pageUid;
        this.operateTimeStamp = operateTimeStamp;
    }

    public PersonalSetLogTypeEnum getOptType() {
        return optType;
    }

    public void setOptType(PersonalSetLogTypeEnum optType) {
        this.optType = optType;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    public List<Integer> getSetCodes() {
        return setCodes;
    }

    public void setSetCodes(List<Integer> setCodes) {
        this.setCodes = setCodes;
    }

    /**
     * The value is returned as stored; nothing here fixes its unit or checks it against the clock.
     */
    public long getOperateTimeStamp() {
        return operateTimeStamp;
    }

    public void setOperateTimeStamp(long operateTimeStamp) {
        this.operateTimeStamp = operateTimeStamp;
    }

    public String getPageUid() {
        return pageUid;
    }

    public void setPageUid(String pageUid) {
        this.pageUid = pageUid;
    }

    /**
     * Lists all five fields, with pageUid in single quotes and setCodes in the list's own toString
     * form, for example setCodes=[1, 2].
     */
    @Override
    public String toString() {
        return "SetAdminOptCacheParamsDto{" +
            "optType=" + optType +
            ", dimension=" + dimension +
            ", setCodes=" + setCodes +
            ", pageUid='" + pageUid + '\'' +
            ", operateTimeStamp=" + operateTimeStamp +
            '}';
    }
}
