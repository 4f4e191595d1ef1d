/*
 * Holds a per-request merge setting for the branches of a fork, keyed by request id and fork mark.
 * The merge type is stored as an int code and the branch node ids as one comma-separated string.
 * initDefaultWfcRejectNodeMergeConfigEntity builds a new record with a generated id that merges at
 * 100 percent. transToWfpNodeMergeConfigEntity turns a record into the node merge configuration
 * type, converting the code to a WfpMergeType and the string to a list of ids.
 */
package com.zalmevel.workflow.common.entity.core.fork;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMergeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.util.StringUtils;

/**
 * <p>退回节点合并配置Entity</p>
 */
public class WfcRejectNodeMergeConfigEntity implements Serializable {
    private long id;
    private long requestId;
    /**
     * Kept with requestId on this entity only; transToWfpNodeMergeConfigEntity does not copy it.
     */
    private long forkMark;
    private int mergeType;
    private int mergeNum;
    private int flowToForkend;
    /**
     * Comma-separated node ids, e.g. "101,102", parsed into a list only during conversion.
     */
    private String  branchNodeIds;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private long creator;
    private int deleteType;
    private String tenantKey;

    public WfcRejectNodeMergeConfigEntity() {
    }

    /**
     * Copies each field except forkMark one to one. It turns the merge type code into its enum and
     * splits branchNodeIds on commas, parsing each part with DataTransUtil.getLongValue, so
     * "101,102" becomes [101, 102]. When branchNodeIds is null or empty, the branch list is never
     * set on the result.
     */
    public WfpNodeMergeConfigEntity transToWfpNodeMergeConfigEntity(){
        WfpNodeMergeConfigEntity wfpNodeMergeConfigEntity = new WfpNodeMergeConfigEntity();
        wfpNodeMergeConfigEntity.setId(this.id);
        wfpNodeMergeConfigEntity.setRequestId(this.requestId);
        wfpNodeMergeConfigEntity.setMergeType(WfpMergeType.getMergeType(this.mergeType));
        wfpNodeMergeConfigEntity.setMergeNum(this.mergeNum);
        wfpNodeMergeConfigEntity.setFlowToForkend(this.flowToForkend);
        if (!StringUtils.isEmpty(this.branchNodeIds)) {
            List<Long> idList = Arrays.stream(this.branchNodeIds.split(",")).map(e -> DataTransUtil.getLongValue(e)).collect(Collectors.toList());
            wfpNodeMergeConfigEntity.setBranchNodeList(idList);
        }
        wfpNodeMergeConfigEntity.setCreator(this.creator);
        wfpNodeMergeConfigEntity.setCreateTime(this.createTime);
        wfpNodeMergeConfigEntity.setUpdateTime(this.updateTime);
        wfpNodeMergeConfigEntity.setTenantKey(this.tenantKey);
        wfpNodeMergeConfigEntity.setDeleteType(this.deleteType);
        return wfpNodeMergeConfigEntity;
    }

    /**
     * Builds a fresh record for the given request and fork: a new id from IdGenerator, a PERCENT
     * merge with mergeNum 100, and creator and tenant taken from user. A single
     * LocalDateTime.now() reading is used for both create and update time, so the two match
     * exactly. flowToForkend and deleteType stay 0 and branchNodeIds stays null. user must not be
     * null, since its getters are called.
     */
    public static WfcRejectNodeMergeConfigEntity initDefaultWfcRejectNodeMergeConfigEntity(long requestId, long forkMark, WeaUser user){
        WfcRejectNodeMergeConfigEntity wfcRejectNodeMergeConfigEntity = new WfcRejectNodeMergeConfigEntity();
        wfcRejectNodeMergeConfigEntity.setId(IdGenerator.generate());
        wfcRejectNodeMergeConfigEntity.setRequestId(requestId);
        wfcRejectNodeMergeConfigEntity.setForkMark(forkMark);
        wfcRejectNodeMergeConfigEntity.setMergeType(WfpMergeType.PERCENT.getCode());
        wfcRejectNodeMergeConfigEntity.setMergeNum(100);
        LocalDateTime now = LocalDateTime.now();
        wfcRejectNodeMergeConfigEntity.setCreator(user.getUserId());
        wfcRejectNodeMergeConfigEntity.setCreateTime(now);
        wfcRejectNodeMergeConfigEntity.setUpdateTime(now);
        wfcRejectNodeMergeConfigEntity.setTenantKey(user.getTenantKey());
        return wfcRejectNodeMergeConfigEntity;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getForkMark() {
        return forkMark;
    }

    public void setForkMark(long forkMark) {
        this.forkMark = forkMark;
    }

    /**
     * Returns the raw code; call WfpMergeType.getMergeType to get the enum, as the conversion
     * does.
     */
    public int getMergeType() {
        return mergeType;
    }

    public void setMergeType(int mergeType) {
        this.mergeType = mergeType;
    }

    public int getMergeNum() {
        return mergeNum;
    }

    public void setMergeNum(int mergeNum) {
        this.mergeNum = mergeNum;
    }

    public int getFlowToForkend() {
        return flowToForkend;
    }

    public void setFlowToForkend(int flowToForkend) {
        this.flowToForkend = flowToForkend;
    }

    public String getBranchNodeIds() {
        return branchNodeIds;
    }

    public void setBranchNodeIds(String branchNodeIds) {
        this.branchNodeIds = branchNodeIds;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
