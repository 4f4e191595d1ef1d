/*
 * Describes one transfer request: whose workflow items go to which user, and whether all items
 * move or only those in the id list. The constructors pick the mode. The two-id form sets
 * transfer-all and the form with a list clears it, while the five-argument form takes the flag as
 * given. The no-arg form leaves both ids at 0, the list null and the flag false for setters to
 * fill. The source module defaults to "hrm" and the sub-module to an empty string.
 */
package com.zalmevel.workflow.common.entity.list.transfer;

import com.zalmevel.workflow.common.constant.list.transfer.RequestTransferTypeEnum;

import java.io.Serializable;
import java.util.List;

public class RequestTransferParamEntity implements Serializable {
    private static final long serialVersionUID = 8868926085317518586L;

    //流转发起模块
    private String transferSource = "hrm";
    /**
     * Starts as an empty string rather than null, so reading it before any set never returns null.
     */
    private String transferSubModule = "";

    //流转人
    private long fromUserId;

    //被流转人
    private long toUserId;

    //指定流转的流程ID
    private List<Long> requestIdList;

    //是否流转全部
    private boolean transferAll;

    public RequestTransferParamEntity() {
    }

    /**
     * 构造函数 - 指定流转流程
     * @param fromUserId 流转人
     * @param toUserId 被流转人
     * @param requestIdList 指定流转流程id
     */
    public RequestTransferParamEntity(long fromUserId, long toUserId, List<Long> requestIdList) {
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.requestIdList = requestIdList;
        this.transferAll = false;
    }

    /**
     * 构造函数 - 流转所有
     * @param fromUserId 流转人
     * @param toUserId 被流转人
     */
    public RequestTransferParamEntity(long fromUserId, long toUserId) {
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        // In this mode requestIdList stays null.
        this.transferAll = true;
    }

    /**
     * 构造函数，支持指定部分流程流转
     * @param fromUserId 流转人
     * @param toUserId 被流转人
     * @param requestIdList 指定流转流程
     * @param type 流转类型（未使用）
     * @param transferAll 是否流转全部
     */
    public RequestTransferParamEntity(long fromUserId, long toUserId, List<Long> requestIdList, RequestTransferTypeEnum type, boolean transferAll) {
        // The type argument is neither stored nor read, and only the flag decides the mode, so a
        // list may be present while transferAll is true.
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.requestIdList = requestIdList;
        this.transferAll = transferAll;
    }

    public String getTransferSource() {
        return transferSource;
    }

    public void setTransferSource(String transferSource) {
        this.transferSource = transferSource;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public List<Long> getRequestIdList() {
        return requestIdList;
    }

    public void setRequestIdList(List<Long> requestIdList) {
        this.requestIdList = requestIdList;
    }

    public boolean isTransferAll() {
        return transferAll;
    }

    public void setTransferAll(boolean transferAll) {
        this.transferAll = transferAll;
    }

    public String getTransferSubModule() {
        return transferSubModule;
    }

    public void setTransferSubModule(String transferSubModule) {
        this.transferSubModule = transferSubModule;
    }
}
