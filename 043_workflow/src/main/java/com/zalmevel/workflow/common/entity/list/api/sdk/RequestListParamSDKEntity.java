/*
 * Carries paging values and option switches for a request-list query, naming either one user
 * through userId or several through userIds. Each filled constructor sets exactly one of the two
 * and leaves the other null. The no-argument form leaves both ids null and the page values at 0.
 */
package com.zalmevel.workflow.common.entity.list.api.sdk;

import java.io.Serializable;
import java.util.List;

public class RequestListParamSDKEntity implements Serializable {
    private static final long serialVersionUID = -307560467871181330L;
    private Long userId;
    /**
     * The constructor and setter store the caller's own list, not a copy, so later changes to that
     * list show through getUserIds.
     */
    private List<Long> userIds;
    /**
     * 展示是否按照节点合并
     * 待办true合并 false不合并
     * 已办已完成没有合并
     */
    private boolean mergeShow;
    private boolean needOs;
    private boolean needFormdata;
    /**
     * No range check is applied to pageNo or pageSize; whatever is passed, including 0 or a
     * negative number, is kept.
     */
    private int pageNo;
    private int pageSize;


    /**
     * The two filled constructors differ only in the first parameter's type, so a call passing a
     * bare null first is ambiguous and does not compile; cast the null to Long or List<Long>.
     */
    public RequestListParamSDKEntity(Long userId, int pageNo, int pageSize, boolean mergeShow,boolean needOs, boolean needFormdata) {
        this.userId = userId;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.mergeShow = mergeShow;
        this.needOs = needOs;
        this.needFormdata = needFormdata;
    }

    public RequestListParamSDKEntity(List<Long> userIds, int pageNo, int pageSize, boolean mergeShow,boolean needOs, boolean needFormdata) {
        this.userIds = userIds;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.mergeShow = mergeShow;
        this.needOs = needOs;
        this.needFormdata = needFormdata;
    }

    public RequestListParamSDKEntity() {
    }

    public boolean isMergeShow() {
        return mergeShow;
    }

    public void setMergeShow(boolean mergeShow) {
        this.mergeShow = mergeShow;
    }

    public boolean isNeedOs() {
        return needOs;
    }

    public void setNeedOs(boolean needOs) {
        this.needOs = needOs;
    }

    public boolean isNeedFormdata() {
        return needFormdata;
    }

    public void setNeedFormdata(boolean needFormdata) {
        this.needFormdata = needFormdata;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }
}
