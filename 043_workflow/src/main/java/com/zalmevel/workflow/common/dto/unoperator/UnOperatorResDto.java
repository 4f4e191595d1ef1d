/*
 * Carries one result entry: a name, a string id and a flag that says whether more results exist.
 */
package com.zalmevel.workflow.common.dto.unoperator;

import java.io.Serializable;

public class UnOperatorResDto implements Serializable {

    /**
     * 名称
     */
    private String unOperatorName;

    /**
     * 是否还有更多
     */
    private boolean hasMore;

    private String unOperatorId;

    public String getUnOperatorId() {
        return unOperatorId;
    }

    public void setUnOperatorId(String unOperatorId) {
        this.unOperatorId = unOperatorId;
    }

    public String getUnOperatorName() {
        return unOperatorName;
    }

    public void setUnOperatorName(String unOperatorName) {
        this.unOperatorName = unOperatorName;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
