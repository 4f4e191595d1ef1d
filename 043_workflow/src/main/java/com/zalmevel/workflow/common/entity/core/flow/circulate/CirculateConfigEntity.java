/*
 * Gathers the circulation settings for a node: whether circulating, annotating, choosing
 * receivers, circulating to everyone and recall are allowed, plus the receiver range filter, node
 * circulation limits, person limits and extra key-value info. The boolean switches are primitives
 * that read false until set, so a newly built object allows none of these actions. The
 * object-typed settings read null until set, and the class itself neither fills nor checks them.
 */
package com.zalmevel.workflow.common.entity.core.flow.circulate;

import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.circulate.WfpNodeCirculateSetEntity;

import java.io.Serializable;
import java.util.Map;

/**
 * <p>传阅基础配置实体 </p>
 */
public class CirculateConfigEntity implements Serializable {

    private boolean allowChooseReceiver;//是否支持选择接收人  false不支持 true支持
    private boolean allowCirculate;//是否允许传阅 false不允许 true允许
    private boolean allowAnnotation;//是否允许批注 false不允许 true允许
    private boolean circulateNeedBack;//是否需要回收
    private RequestReceiverRangInfoEntity rangeFilter;//范围过滤
    /**
     * Free-form extension data whose values are untyped Objects, so readers have to cast each
     * value to whatever type the writer stored.
     */
    private Map<String,Object> expandInfo;//扩展信息

    /**
     * 传阅限制
     */
    private WfpNodeCirculateSetEntity nodeCirculateSet;

    /**
     * Primitive flag, false by default; the class does not relate it to rangeFilter or
     * limitReceiverConfig, so any precedence between them is left to callers.
     */
    private boolean allowAll;//允许传阅所有人

    private WfpLimitReceiverRpcDTO limitReceiverConfig;//人员限制

    public WfpLimitReceiverRpcDTO getLimitReceiverConfig() {
        return limitReceiverConfig;
    }

    public void setLimitReceiverConfig(WfpLimitReceiverRpcDTO limitReceiverConfig) {
        this.limitReceiverConfig = limitReceiverConfig;
    }

    public boolean isAllowChooseReceiver() {
        return allowChooseReceiver;
    }

    public void setAllowChooseReceiver(boolean allowChooseReceiver) {
        this.allowChooseReceiver = allowChooseReceiver;
    }

    public boolean isAllowCirculate() {
        return allowCirculate;
    }

    public void setAllowCirculate(boolean allowCirculate) {
        this.allowCirculate = allowCirculate;
    }

    public boolean isAllowAnnotation() {
        return allowAnnotation;
    }

    public void setAllowAnnotation(boolean allowAnnotation) {
        this.allowAnnotation = allowAnnotation;
    }

    public boolean isCirculateNeedBack() {
        return circulateNeedBack;
    }

    public void setCirculateNeedBack(boolean circulateNeedBack) {
        this.circulateNeedBack = circulateNeedBack;
    }

    /**
     * Returns the stored map itself, so changes made through the returned map are seen by this
     * entity.
     */
    public Map<String, Object> getExpandInfo() {
        return expandInfo;
    }

    public void setExpandInfo(Map<String, Object> expandInfo) {
        this.expandInfo = expandInfo;
    }

    public WfpNodeCirculateSetEntity getNodeCirculateSet() {
        return nodeCirculateSet;
    }

    public void setNodeCirculateSet(WfpNodeCirculateSetEntity nodeCirculateSet) {
        this.nodeCirculateSet = nodeCirculateSet;
    }

    public RequestReceiverRangInfoEntity getRangeFilter() {
        return rangeFilter;
    }

    public void setRangeFilter(RequestReceiverRangInfoEntity rangeFilter) {
        this.rangeFilter = rangeFilter;
    }

    public boolean isAllowAll() {
        return allowAll;
    }

    public void setAllowAll(boolean allowAll) {
        this.allowAll = allowAll;
    }
}
