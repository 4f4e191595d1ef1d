/*
 * Serializable error-prompt bean for one flow node: it groups the exception type, node identity, a
 * translated summary, operator errors, next-link errors and listener failure details. Only
 * getLinkExMsgs does more than read or write a field; it creates the list on demand so callers can
 * append link errors without a null check.
 */
package com.zalmevel.workflow.common.entity.core.flow.errormsg;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.zalmevel.workflow.common.constant.core.flow.FlowExTypeEnum;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorErrorEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FlowExMainPromptEntity implements Serializable {
    /**
     * 流程异常的类型
     */
    private FlowExTypeEnum flowExType;
    /**
     * 当前节点Id
     */
    private Long nodeId;
    /**
     * 节点名称
     */
    private String nodeName;
    /**
     * 是否修改节点操作者成权限
     */
    private boolean isModifySetRight;
    /**
     * 是否开启节点操作者错误提醒
     */
    @JsonProperty("isOpenErrRemind")
    private boolean isOpenErrRemind;
    /**
     * 翻译后的异常概述
     */
    private String mainTip;
    /**
     * 操作者异常信息(包含创建者)
     */
    private OperatorErrorEntity operatorExMsg;
    /**
     * 下一节点异常提醒信息，排除结束节点的异常信息
     */
    private List<WfcLinkExMsgEntity> linkExMsgs;
    /**
     * 监听器需要报错的信息内容概述
     */
    private String listenerExMsgs;
    /**
     * 监听器执行的日志
     */
    private String listenerExLog;
    private String listenerOriginalMsg;
    /**
     * 执行失败的action action_id
     */
    private String listenerActionId;
    /**
     * 是否展示动作名称信息
     */
    private boolean listenerShowActionMsg;

    public boolean isListenerShowActionMsg() {
        return listenerShowActionMsg;
    }

    public void setListenerShowActionMsg(boolean listenerShowActionMsg) {
        this.listenerShowActionMsg = listenerShowActionMsg;
    }

    public String getListenerExLog() {
        return listenerExLog;
    }

    public void setListenerExLog(String listenerExLog) {
        this.listenerExLog = listenerExLog;
    }

    public String getListenerActionId() {
        return listenerActionId;
    }

    public void setListenerActionId(String listenerActionId) {
        this.listenerActionId = listenerActionId;
    }

    public FlowExTypeEnum getFlowExType() {
        return flowExType;
    }

    public void setFlowExType(FlowExTypeEnum flowExType) {
        this.flowExType = flowExType;
    }

    /**
     * Long wrapper, unlike the primitive ids elsewhere in these entities, so a missing node id
     * stays null and unboxing it into a long throws NullPointerException.
     */
    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public boolean isModifySetRight() {
        return isModifySetRight;
    }

    /**
     * The setter name drops the is prefix so that bean tools pair it with isModifySetRight() as
     * the property modifySetRight.
     */
    public void setModifySetRight(boolean modifySetRight) {
        isModifySetRight = modifySetRight;
    }

    public boolean isOpenErrRemind() {
        return isOpenErrRemind;
    }

    public void setOpenErrRemind(boolean openErrRemind) {
        isOpenErrRemind = openErrRemind;
    }

    public String getMainTip() {
        return mainTip;
    }

    public void setMainTip(String mainTip) {
        this.mainTip = mainTip;
    }

    public OperatorErrorEntity getOperatorExMsg() {
        return operatorExMsg;
    }

    public void setOperatorExMsg(OperatorErrorEntity operatorExMsg) {
        this.operatorExMsg = operatorExMsg;
    }

    /**
     * Never returns null: when the field is null the first call stores a new empty ArrayList and
     * returns it, so items added to the result stay in the entity, and a setLinkExMsgs(null) only
     * lasts until the next get.
     */
    public List<WfcLinkExMsgEntity> getLinkExMsgs() {
        if (this.linkExMsgs == null) {
            this.linkExMsgs = new ArrayList<>();
        }
        return linkExMsgs;
    }

    public void setLinkExMsgs(List<WfcLinkExMsgEntity> linkExMsgs) {
        this.linkExMsgs = linkExMsgs;
    }

    public String getListenerExMsgs() {
        return listenerExMsgs;
    }

    public void setListenerExMsgs(String listenerExMsgs) {
        this.listenerExMsgs = listenerExMsgs;
    }

    public String getListenerOriginalMsg() {
        return listenerOriginalMsg;
    }

    public void setListenerOriginalMsg(String listenerOriginalMsg) {
        this.listenerOriginalMsg = listenerOriginalMsg;
    }


}
