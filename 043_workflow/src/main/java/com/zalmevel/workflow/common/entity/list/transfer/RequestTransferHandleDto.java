/*
 * Carries the data for handing a workflow item from one user to another: the operator's id, the
 * receiving user's id, code and last name, and the receiving user's department, job and
 * sub-company. Each of these is kept twice: once for the given user id and once for the
 * master-position user id. It holds no logic; every member is a plain getter or setter over its
 * field, so callers fill it field by field and read it back. It is Serializable with a fixed
 * serialVersionUID, so instances can be written out and read back.
 */
package com.zalmevel.workflow.common.entity.list.transfer;

import java.io.Serializable;

public class RequestTransferHandleDto implements Serializable {
    /**
     * Kept constant so that serialized forms stay compatible while the fields are unchanged.
     */
    private static final long serialVersionUID = 3890096002766933661L;

    //代办流程操作人
    private Long fromUserId;

    //代办人
    private Long toUserId;
    //代办人信息
    private String toUserCode;
    /**
     * Code and last name start as null until set.
     */
    private String toUserLastName;

    /**
     * Every id here is a boxed Long, so an id that was never set reads as null rather than 0.
     */
    private Long toUserMasterId;   //代办人主岗位userId

    private Long toUserDeptId;
    private String toUserDeptName;
    /**
     * The department set for toUserId and this master-position department are separate fields set
     * independently; nothing here keeps them in step, and the same holds for the job and
     * sub-company pairs.
     */
    private Long toUserMasterDeptId;  //代办人主岗位userId deptId

    private Long toUserJobId;
    private String toUserJobName;

    private Long toUserMasterJobId;   //代办人主岗位userId  jobId

    private Long toUserSubComId;
    private String toUserSubComName;
    private Long toUserMasterSubComId;   //代办人主岗位userId subComId

    //事前征询意见或者事后知会(包括追加提醒)
    private int isRemark;

    /**
     * An unset tenant key reads as null.
     */
    private String tenantKey;


    public Long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(Long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public Long getToUserId() {
        return toUserId;
    }

    public void setToUserId(Long toUserId) {
        this.toUserId = toUserId;
    }

    public Long getToUserDeptId() {
        return toUserDeptId;
    }

    public Long getToUserMasterId() {
        return toUserMasterId;
    }

    public void setToUserMasterId(Long toUserMasterId) {
        this.toUserMasterId = toUserMasterId;
    }

    public Long getToUserMasterDeptId() {
        return toUserMasterDeptId;
    }

    public void setToUserMasterDeptId(Long toUserMasterDeptId) {
        this.toUserMasterDeptId = toUserMasterDeptId;
    }

    public Long getToUserMasterJobId() {
        return toUserMasterJobId;
    }

    public void setToUserMasterJobId(Long toUserMasterJobId) {
        this.toUserMasterJobId = toUserMasterJobId;
    }

    public Long getToUserMasterSubComId() {
        return toUserMasterSubComId;
    }

    public void setToUserMasterSubComId(Long toUserMasterSubComId) {
        this.toUserMasterSubComId = toUserMasterSubComId;
    }

    public void setToUserDeptId(Long toUserDeptId) {
        this.toUserDeptId = toUserDeptId;
    }

    public Long getToUserJobId() {
        return toUserJobId;
    }

    public void setToUserJobId(Long toUserJobId) {
        this.toUserJobId = toUserJobId;
    }

    public Long getToUserSubComId() {
        return toUserSubComId;
    }

    public void setToUserSubComId(Long toUserSubComId) {
        this.toUserSubComId = toUserSubComId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public int getIsRemark() {
        return isRemark;
    }

    public void setIsRemark(int isRemark) {
        this.isRemark = isRemark;
    }

    public String getToUserCode() {
        return toUserCode;
    }

    public void setToUserCode(String toUserCode) {
        this.toUserCode = toUserCode;
    }

    public String getToUserLastName() {
        return toUserLastName;
    }

    public void setToUserLastName(String toUserLastName) {
        this.toUserLastName = toUserLastName;
    }

    public String getToUserDeptName() {
        return toUserDeptName;
    }

    public void setToUserDeptName(String toUserDeptName) {
        this.toUserDeptName = toUserDeptName;
    }

    public String getToUserJobName() {
        return toUserJobName;
    }

    public void setToUserJobName(String toUserJobName) {
        this.toUserJobName = toUserJobName;
    }

    public String getToUserSubComName() {
        return toUserSubComName;
    }

    public void setToUserSubComName(String toUserSubComName) {
        this.toUserSubComName = toUserSubComName;
    }
}
