/*
 * Carries the display data for one flow node, sent to the front end. It holds the node's id,
 * attribute, type and name, a browser bean, a list of operator maps, receiver range info, and
 * sign-order settings. A flag marks whether the node is current. The class is a plain bean: each
 * field has its own getter and setter, and none checks another field.
 */
package com.zalmevel.workflow.common.entity.core.flow.operator;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;

import java.util.List;
import java.util.Map;

/**
 * 节点的展示数据
 *
 */
public class WfcShowNodeDataEntity {

    /**
     * Jackson writes the id as a JSON string, not a number. A value above 2^53, such as
     * 9007199254740993, then reaches a JavaScript client without rounding.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;
    private int nodeAttr;
    private int nodeType;
    private String nodeName;

    private WeaBrowserBean browserBean;
    /** 节点操作人给前端的数据 */
    private List<Map<String, Object>> nodeOperators;
    /** 授权范围信息 */
    private RequestReceiverRangInfoEntity receiverRangeInfo;

    /** 是否需要显示签字意见顺序 */
    private boolean needShowSignOrder;
    /**
     * Separate from needShowSignOrder. No code here makes one imply the other, so a caller can set
     * edit without show.
     */
    private boolean needEditSignOrder;
    /** 签字意见顺序*/
    private Integer signOrder;

    /**
     * Defaults to true, so a freshly built instance counts as the current node until
     * setCurrentNode(false) is called.
     */
    private boolean currentNode = true;

    public int getNodeAttr() {
        return nodeAttr;
    }

    public void setNodeAttr(int nodeAttr) {
        this.nodeAttr = nodeAttr;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public boolean isCurrentNode() {
        return currentNode;
    }

    public void setCurrentNode(boolean currentNode) {
        this.currentNode = currentNode;
    }

    public boolean isNeedShowSignOrder() {
        return needShowSignOrder;
    }

    public void setNeedShowSignOrder(boolean needShowSignOrder) {
        this.needShowSignOrder = needShowSignOrder;
    }

    /**
     * Returns null when no order was ever set. The boolean flags, by contrast, default to false.
     */
    public Integer getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(Integer signOrder) {
        this.signOrder = signOrder;
    }

    public RequestReceiverRangInfoEntity getReceiverRangeInfo() {
        return receiverRangeInfo;
    }

    public void setReceiverRangeInfo(RequestReceiverRangInfoEntity receiverRangeInfo) {
        this.receiverRangeInfo = receiverRangeInfo;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public WeaBrowserBean getBrowserBean() {
        return browserBean;
    }

    public void setBrowserBean(WeaBrowserBean browserBean) {
        this.browserBean = browserBean;
    }

    /**
     * Returns the stored list itself, or null if none was set. Each map's keys are chosen by
     * whoever fills it.
     */
    public List<Map<String, Object>> getNodeOperators() {
        return nodeOperators;
    }

    public void setNodeOperators(List<Map<String, Object>> nodeOperators) {
        this.nodeOperators = nodeOperators;
    }

    public boolean isNeedEditSignOrder() {
        return needEditSignOrder;
    }

    public void setNeedEditSignOrder(boolean needEditSignOrder) {
        this.needEditSignOrder = needEditSignOrder;
    }
}
