/*
 * Holds one judgement result for an automatic flow check. It records whether the check passed, a
 * numeric type, an optional failure enum, a description, a timestamp, edited field info and extra
 * data. The failure enum takes priority over a description set directly: once an enum is present,
 * getDesc reports the enum's message.
 */
package com.zalmevel.workflow.common.entity.core.flow.autoapprove;

import com.zalmevel.workflow.common.constant.core.flow.RequestAutoFlowFailedTypeEnum;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;

/**
 * <pre>
 * <p>描述: 判断自动批准，自动后审批，自动穿透审核的日志数据</p>
 * </pre>
 */
public class JudgeAutoApproveLogEntity implements Serializable {

    private boolean result;

    /**
     * Starts at 0. AutoApproveTempDataEntity.setAutoRearApproveLog sets it to 2 for the rear
     * approve log.
     */
    private int type;

    private RequestAutoFlowFailedTypeEnum failedTypeEnum;

    private String desc;

    private LocalDateTime operateDatetime;

    private String editFieldInfo;

    private Map<String,Object> expendData;

    public RequestAutoFlowFailedTypeEnum getFailedTypeEnum() {
        return failedTypeEnum;
    }

    public void setFailedTypeEnum(RequestAutoFlowFailedTypeEnum failedTypeEnum) {
        this.failedTypeEnum = failedTypeEnum;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * When a failure enum is set, this copies its getMessage value into desc, stores it, and
     * returns it. Otherwise it returns whatever setDesc stored, which may be null. For example,
     * setDesc with some text followed by setFailedTypeEnum makes the next getDesc return the
     * enum's message and drop that text.
     */
    public String getDesc() {
        if(getFailedTypeEnum() != null){
            desc = getFailedTypeEnum().getMessage();
        }
        return desc;
    }

    /**
     * Has effect on reads only while failedTypeEnum is null, because getDesc overwrites desc from
     * the enum whenever one is set.
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public LocalDateTime getOperateDatetime() {
        return operateDatetime;
    }

    public void setOperateDatetime(LocalDateTime operateDatetime) {
        this.operateDatetime = operateDatetime;
    }

    public String getEditFieldInfo() {
        return editFieldInfo;
    }

    public void setEditFieldInfo(String editFieldInfo) {
        this.editFieldInfo = editFieldInfo;
    }

    public Map<String, Object> getExpendData() {
        return expendData;
    }

    public void setExpendData(Map<String, Object> expendData) {
        this.expendData = expendData;
    }
}
