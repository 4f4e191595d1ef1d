/*
 * Holds two optional settings for rendering signing comments: whether to show a header and how
 * many entries one load may fetch. Both are boxed, so null means not configured.
 */
package com.zalmevel.workflow.common.dto.todoc;

import java.io.Serializable;

public class WfToDocCommentConfigDto implements Serializable {
    private Boolean isShowHeader;//签批信息显示表头
    private Integer singleLoadCount;//单次加载上限

    /**
     * Bean introspection sees this as property showHeader, and it may return null.
     */
    public Boolean getShowHeader() {
        return isShowHeader;
    }

    public void setShowHeader(Boolean showHeader) {
        isShowHeader = showHeader;
    }

    public Integer getSingleLoadCount() {
        return singleLoadCount;
    }

    public void setSingleLoadCount(Integer singleLoadCount) {
        this.singleLoadCount = singleLoadCount;
    }
}
