/*
 * Identifies one admin option entry in the cache by operation type, dimension, a single setting
 * code and a page id. It mirrors SetAdminOptCacheParamsDto but holds one int code instead of a
 * list and has no timestamp. It does not implement Serializable.
 */
package com.zalmevel.workflow.common.dto.customset;

import com.zalmevel.workflow.common.constant.list.personalSet.PersonalSetLogTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;

/**
 * 同流程
 */
public class GetAdminOptCacheParamsDto{
    /**
     * 操作类型：列表、主列表
     */
    private PersonalSetLogTypeEnum optType;
    /**
     * 维典类型
     */
    private RequestListDimensionEnum dimension;
    /**
     * 下面的是操作类型 需要设置的内容
     */
    private int setCode;
    /**
     * page 标识
     */
    private String pageUid;

    /**
     * Built this way, setCode defaults to 0 and the other fields to null.
     */
    public GetAdminOptCacheParamsDto() {
    }

    public GetAdminOptCacheParamsDto(PersonalSetLogTypeEnum optType, RequestListDimensionEnum dimension, int setCode, String pageUid) {
        this.optType = optType;
        this.dimension = dimension;
        this.setCode = setCode;
        this.pageUid = pageUid;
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

    public int getSetCode() {
        return setCode;
    }

    public void setSetCode(int setCode) {
        this.setCode = setCode;
    }

    public String getPageUid() {
        return pageUid;
    }

    public void setPageUid(String pageUid) {
        this.pageUid = pageUid;
    }

    /**
     * Prints every field, with pageUid in single quotes. For pageUid p1 and setCode 3 the tail
     * reads setCode=3, pageUid='p1'}, and a null pageUid prints as 'null'.
     */
    @Override
    public String toString() {
        return "GetAdminOptCacheParamsDto{" +
            "optType=" + optType +
            ", dimension=" + dimension +
            ", setCode=" + setCode +
            ", pageUid='" + pageUid + '\'' +
            '}';
    }
}
