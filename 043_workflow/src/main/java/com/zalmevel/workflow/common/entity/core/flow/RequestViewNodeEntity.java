/*
 * Holds the node a user is acting on within a workflow request, together with the authority type,
 * remark requirement and reject flag that go with it. It is a plain serializable bean with no
 * logic, and each field is read and written through its own accessor pair.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;

import java.io.Serializable;

/**
 * 当前用户操作的节点信息，依赖该对象进行权限转换
 */
public class RequestViewNodeEntity implements Serializable {
    /**
     * 用户节点的id
     */
    private long nodeId;

    /**
     * 表示权限类型：查看或操作
     */
    private RequestViewAuthorityTypeEnum authType;

    /**
     * 是否强制获取意见
     */
    private OperateRemarkEnum isRemark;

    /**
     * 变更前的必须输入意见
     */
    private OperateRemarkEnum preIsRemark;

    /**
     * 是否被打回的标志
     */
    private int isBeReject;

    /**
     * 用户操作权限来源
     */
    private OperateUserSourceEnum userSource;

    /**
     * 操作者视角获取权限时的来源logId
     */
    private long fromOperateLogId;

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public RequestViewAuthorityTypeEnum getAuthType() {
        return authType;
    }

    public void setAuthType(RequestViewAuthorityTypeEnum authType) {
        this.authType = authType;
    }


    public OperateRemarkEnum getIsRemark() {
        return isRemark;
    }

    public void setIsRemark(OperateRemarkEnum isRemark) {
        this.isRemark = isRemark;
    }

    /**
     * preIsRemark holds the remark requirement as it was before a change, kept beside the current
     * value in isRemark; both are null until set.
     */
    public OperateRemarkEnum getPreIsRemark() {
        return preIsRemark;
    }

    public void setPreIsRemark(OperateRemarkEnum preIsRemark) {
        this.preIsRemark = preIsRemark;
    }

    /**
     * The reject flag is an int rather than a boolean and reads 0 when it has never been set.
     */
    public int getIsBeReject() {
        return isBeReject;
    }

    public void setIsBeReject(int isBeReject) {
        this.isBeReject = isBeReject;
    }

    public OperateUserSourceEnum getUserSource() {
        return userSource;
    }

    public void setUserSource(OperateUserSourceEnum userSource) {
        this.userSource = userSource;
    }

    /**
     * The log id is a primitive long, so a caller reads 0 when no source log id has been set.
     */
    public long getFromOperateLogId() {
        return fromOperateLogId;
    }

    public void setFromOperateLogId(long fromOperateLogId) {
        this.fromOperateLogId = fromOperateLogId;
    }
}
