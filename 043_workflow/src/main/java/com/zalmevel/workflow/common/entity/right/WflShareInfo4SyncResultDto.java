/*
 * Wraps a list of WflShareInfo4SyncDto entries with a hasMore flag. The class only carries the
 * flag; its value is decided by whatever code fills it in.
 */
package com.zalmevel.workflow.common.entity.right;

import java.io.Serializable;
import java.util.List;

/**
 * 流程共享信息同步结果模型
 */
public class WflShareInfo4SyncResultDto implements Serializable {

    private List<WflShareInfo4SyncDto> shareInfoList;

    /**
     * Defaults to false after the no-arg constructor, so a result that never sets it reports that
     * there is nothing more.
     */
    private boolean hasMore;

    public WflShareInfo4SyncResultDto() {
    }

    public WflShareInfo4SyncResultDto(List<WflShareInfo4SyncDto> shareInfoList, boolean hasMore) {
        this.shareInfoList = shareInfoList;
        this.hasMore = hasMore;
    }

    public List<WflShareInfo4SyncDto> getShareInfoList() {
        return shareInfoList;
    }

    public void setShareInfoList(List<WflShareInfo4SyncDto> shareInfoList) {
        this.shareInfoList = shareInfoList;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
