/*
 * The multi-request version of the single-request options. It takes a list of request ids instead
 * of one id and adds a typeList of strings. Like the single version, all fields are wrapper types
 * or lists, so null means the value was not given. The object only holds values.
 */
package com.zalmevel.workflow.common.dto.unoperator;

import java.io.Serializable;
import java.util.List;

public class UnOperatorParamDto implements Serializable {

    /**
     * 是否分页
     */
    private Boolean pageAble;

    /**
     * 每页条数
     */
    private Integer size;

    /**
     * 流程请求id集合
     */
    private List<Long> requestIds;

    /**
     * 已/未读标记
     */
    private Integer readMark;

    /**
     * A Boolean with no default, so it stays null until set.
     */
    private Boolean includeOfs;

    private List<Integer> excludeIsremarkType;

    /**
     * Null until set.
     */
    private List<String> typeList;

    public List<String> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<String> typeList) {
        this.typeList = typeList;
    }

    public Boolean getPageAble() {
        return pageAble;
    }

    public void setPageAble(Boolean pageAble) {
        this.pageAble = pageAble;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public List<Long> getRequestIds() {
        return requestIds;
    }

    public void setRequestIds(List<Long> requestIds) {
        this.requestIds = requestIds;
    }

    public Integer getReadMark() {
        return readMark;
    }

    public void setReadMark(Integer readMark) {
        this.readMark = readMark;
    }

    public Boolean getIncludeOfs() {
        return includeOfs;
    }

    public void setIncludeOfs(Boolean includeOfs) {
        this.includeOfs = includeOfs;
    }

    public List<Integer> getExcludeIsremarkType() {
        return excludeIsremarkType;
    }

    public void setExcludeIsremarkType(List<Integer> excludeIsremarkType) {
        this.excludeIsremarkType = excludeIsremarkType;
    }

    /**
     * The text covers pageAble, size, requestIds, readMark and includeOfs only.
     * excludeIsremarkType and typeList do not appear in logged output.
     */
    @Override
    public String toString() {
        return "UnOperatorParamDto{" +
                "pageAble=" + pageAble +
                ", size=" + size +
                ", requestIds=" + requestIds +
                ", readMark=" + readMark +
                ", includeOfs=" + includeOfs +
                '}';
    }
}
