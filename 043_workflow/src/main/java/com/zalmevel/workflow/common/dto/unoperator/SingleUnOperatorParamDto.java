/*
 * Carries the query options for one request id: paging flag, page size, read mark, an
 * Ofs-inclusion flag and a list of isremark types to exclude. Every field is a wrapper type, so
 * null separates "not given" from a false or zero value. The object only holds values and has no
 * logic apart from toString.
 */
package com.zalmevel.workflow.common.dto.unoperator;

import java.io.Serializable;
import java.util.List;

public class SingleUnOperatorParamDto implements Serializable {

    /**
     * A Boolean, so null can mean the option was not set, which is different from false.
     */
    private Boolean pageAble;

    private Integer size;

    private Long requestId;

    private Integer readMark;

    private Boolean includeOfs;

    /*
     * 需要排除的isremark类型
     */
    private List<Integer> excludeIsremarkType;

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

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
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
     * The text lists only five of the six fields and leaves out excludeIsremarkType. A logged
     * instance does not show the exclusion list.
     */
    @Override
    public String toString() {
        return "SingleUnOperatorParamDto{" +
                "pageAble=" + pageAble +
                ", size=" + size +
                ", requestId=" + requestId +
                ", readMark=" + readMark +
                ", includeOfs=" + includeOfs +
                '}';
    }
}
