/*
 * Carries a forward action from a pending item: target request ids, receiver ids as one string,
 * per-request batch entries, receiver info maps, and flags for annotation, forwarding, need-back,
 * batch mode and node selection. It extends the shared operate-parameter base and overrides the
 * node-selection accessors so they use this class's own field. Apart from the batch list getter,
 * which creates an empty list on first read, the class only stores values.
 */
package com.zalmevel.workflow.common.entity.core.flow.forward;

import com.zalmevel.workflow.common.entity.core.batch.BatchUnifyParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description 待处理-转发参数实体
 **/
public class RequestForwardParamEntity extends RequestOperateBaseParamEntity implements Serializable {

    private static final long serialVersionUID = 7095215941964644940L;

    /**
     * 请求ids
     */
    private String requestIds;

    /**
     * 接收人ids 多人用逗号分割,
     */
    private String operateUserIds;

    /**
     * 请求参数 批量
     */
    private List<BatchUnifyParamEntity> intUnifyRequests;

    /**
     * 转发构架节点，本期，只有接收人
     */
    private List<Map<String, Object>> receiveOperatorInfos;

    /**
     * 是否批注
     */
    private boolean allowAnnotation;

    /**
     * 是否转发
     */
    private boolean allowForward;

    private boolean forwardNeedBack;

    /**
     * 是否批量转发
     */
    private boolean batchForward;

    /**
     * The field is boxed and starts as false, but setIsopen accepts null. A caller that unboxes
     * getIsopen must therefore allow for null.
     */
    private Boolean isopen = false;

    private boolean openSelectNode;

    /**
     * This is a primitive, so it reads 0 when the caller gives no node. identityType and
     * identityId below are boxed, so null marks them unset.
     */
    private long forwardNodeId;

    private Integer identityType;

    private Long identityId;

    public List<Map<String, Object>> getReceiveOperatorInfos() {
        return receiveOperatorInfos;
    }

    public void setReceiveOperatorInfos(List<Map<String, Object>> receiveOperatorInfos) {
        this.receiveOperatorInfos = receiveOperatorInfos;
    }

    public boolean isAllowAnnotation() {
        return allowAnnotation;
    }

    public void setAllowAnnotation(boolean allowAnnotation) {
        this.allowAnnotation = allowAnnotation;
    }

    public boolean isAllowForward() {
        return allowForward;
    }

    public void setAllowForward(boolean allowForward) {
        this.allowForward = allowForward;
    }

    public boolean isForwardNeedBack() {
        return forwardNeedBack;
    }

    public void setForwardNeedBack(boolean forwardNeedBack) {
        this.forwardNeedBack = forwardNeedBack;
    }

    public boolean isBatchForward() {
        return batchForward;
    }

    public void setBatchForward(boolean batchForward) {
        this.batchForward = batchForward;
    }

    /**
     * The ids are kept as a single String, and splitting them into ids is left to callers.
     */
    public String getRequestIds() {
        return requestIds;
    }



    public void setRequestIds(String requestIds) {
        this.requestIds = requestIds;
    }

    public Boolean getIsopen() {
        return isopen;
    }

    public void setIsopen(Boolean isopen) {
        this.isopen = isopen;
    }

    /**
     * Never returns null. On first read, or after setIntUnifyRequests(null), it stores and returns
     * a new empty ArrayList. Items a caller adds to the result therefore stay in this entity.
     */
    public List<BatchUnifyParamEntity> getIntUnifyRequests() {
        if (intUnifyRequests == null) {
            intUnifyRequests = new ArrayList<BatchUnifyParamEntity>();
        }
        return intUnifyRequests;
    }

    public void setIntUnifyRequests(List<BatchUnifyParamEntity> intUnifyRequests) {
        this.intUnifyRequests = intUnifyRequests;
    }

    public String getOperateUserIds() {
        return operateUserIds;
    }

    public void setOperateUserIds(String operateUserIds) {
        this.operateUserIds = operateUserIds;
    }


    /**
     * These override the base class methods, so a call through a RequestOperateBaseParamEntity
     * reference also reads and writes openSelectNode here, not any state the base class keeps.
     */
    @Override
    public boolean isOpenSelectNode() {
        return openSelectNode;
    }

    @Override
    public void setOpenSelectNode(boolean openSelectNode) {
        this.openSelectNode = openSelectNode;
    }

    public long getForwardNodeId() {
        return forwardNodeId;
    }

    public void setForwardNodeId(long forwardNodeId) {
        this.forwardNodeId = forwardNodeId;
    }

    public Integer getIdentityType() {
        return identityType;
    }

    public void setIdentityType(Integer identityType) {
        this.identityType = identityType;
    }

    public Long getIdentityId() {
        return identityId;
    }

    public void setIdentityId(Long identityId) {
        this.identityId = identityId;
    }
}
