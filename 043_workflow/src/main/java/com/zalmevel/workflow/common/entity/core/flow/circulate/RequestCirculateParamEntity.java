/*
 * Describes a circulation request on top of the shared operation parameters it inherits. It holds
 * the target request ids as one string, receiver descriptions as a list of maps, the annotation,
 * circulation and feedback switches, the popup and node-selection options, the chosen circulation
 * node and the acting identity. Primitive switches read false and circulateNodeId reads 0 until
 * set; isopen starts as false rather than null.
 */
package com.zalmevel.workflow.common.entity.core.flow.circulate;

import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * <p>传阅参数实体</p>
 */
public class RequestCirculateParamEntity extends RequestOperateBaseParamEntity implements Serializable {
    /***
     * 操作请求ID(多个英文逗号隔开)
     */
    private String requestIds ;
    /**
     * 传阅接收者
     *
     * */
    private List<Map<String, Object>> receiveOperatorInfos;
    /**
     * 传阅配置
     * */
    private boolean allowAnnotation;//是否允许传阅批注
    private boolean allowCirculate;//是否允许传阅
    private boolean circulateNeedBack;//是否需要传阅反馈
    /***
     * 是否直接进行弹窗
     */
    private Boolean isopen = false;
    /***
     * 是否设置传阅节点
     */
    private boolean openSelectNode;

    /**
     * 传阅节点ID
     */
    private long circulateNodeId;

    /**
     * 身份类型及身份id
     * */
    private Integer identityType;
    private Long identityId;

    public String getRequestIds() {
        return requestIds;
    }

    public void setRequestIds(String requestIds) {
        this.requestIds = requestIds;
    }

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

    public boolean isAllowCirculate() {
        return allowCirculate;
    }

    public void setAllowCirculate(boolean allowCirculate) {
        this.allowCirculate = allowCirculate;
    }

    public boolean isCirculateNeedBack() {
        return circulateNeedBack;
    }

    public void setCirculateNeedBack(boolean circulateNeedBack) {
        this.circulateNeedBack = circulateNeedBack;
    }

    /**
     * isopen starts as false, but the setter accepts null and returns it as is, and unboxing that
     * null would throw a NullPointerException.
     */
    public Boolean getIsopen() {
        return isopen;
    }

    public void setIsopen(Boolean isopen) {
        this.isopen = isopen;
    }

    /**
     * Overrides the inherited accessor so the value is read from this class's own openSelectNode
     * field; the setter below is overridden the same way, and the two must stay in step.
     */
    @Override
    public boolean isOpenSelectNode() {
        return openSelectNode;
    }

    @Override
    public void setOpenSelectNode(boolean openSelectNode) {
        this.openSelectNode = openSelectNode;
    }

    /**
     * circulateNodeId is a primitive long, so callers see 0 until a node id is set.
     */
    public long getCirculateNodeId() {
        return circulateNodeId;
    }

    public void setCirculateNodeId(long circulateNodeId) {
        this.circulateNodeId = circulateNodeId;
    }

    public Integer getIdentityType() {
        return identityType;
    }

    public void setIdentityType(Integer identityType) {
        this.identityType = identityType;
    }

    /**
     * identityType and identityId are wrappers, so either may be null when no identity was given.
     */
    public Long getIdentityId() {
        return identityId;
    }

    public void setIdentityId(Long identityId) {
        this.identityId = identityId;
    }
}
