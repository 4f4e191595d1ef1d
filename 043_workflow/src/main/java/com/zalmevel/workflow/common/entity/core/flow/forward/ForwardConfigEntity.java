/*
 * Holds the forward settings offered to a user. These are permission flags, a receiver range
 * filter and a receiver limit config, signature requirements, a button label, extra UI info and
 * agent details. The class is a plain value holder with no logic and no checks between fields. For
 * example, allowForward can be false while allowChooseReceiver is true, and both values are stored
 * as given. Object fields are null and flags are false until a caller sets them.
 */
package com.zalmevel.workflow.common.entity.core.flow.forward;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;
import com.zalmevel.workflow.common.dto.sign.WfpSignInputConfigDto;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;

import java.io.Serializable;
import java.util.Map;

/**
 * @Description 转发实体
 */
public class ForwardConfigEntity implements Serializable {

    /**
     * This is fixed so that Java serialization of stored or transmitted instances stays compatible
     * after the class is recompiled. Changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = 6083933008078937506L;

    /**
     * 1、是否允许自定义接收人
     */
    private boolean allowChooseReceiver;

    /**
     * 2、是否允许转发
     */
    private boolean allowForward;

    /**
     * 3、是否允许批注
     */
    private boolean allowAnnotation;

    /**
     * 4、转发接收人范围
     */
    private RequestReceiverRangInfoEntity rangeFilter;

    /**
     * 5、是否强制签章
     */
    private boolean mustSignInput;

    /**
     * 6、按钮名称
     */
    private String buttonName;

    /**
     * 7、签名配置
     */
    private WfpSignInputConfigDto signInputCfg;
    /**
     * 10、批注框/签批框
     */
    private Map<String, Object> expandInfo;
    /**
     * 11、是否代理人
     */
    private boolean isAgent;
    /**
     * 12、能否使用代签，若可以 beAgentId有值
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long beAgentId;

    /**
     * The field is public and also has accessors, so code can write it directly without going
     * through setBeAgentUserName.
     */
    public String beAgentUserName;

    private boolean forwardNeedBack;
    
    private boolean allowAll;

    private WfpLimitReceiverRpcDTO limitReceiverConfig;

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

    public boolean isAllowForward() {
        return allowForward;
    }

    public void setAllowForward(boolean allowForward) {
        this.allowForward = allowForward;
    }

    public boolean isAllowAnnotation() {
        return allowAnnotation;
    }

    public void setAllowAnnotation(boolean allowAnnotation) {
        this.allowAnnotation = allowAnnotation;
    }

    /**
     * Returns the stored map itself, so changes made by callers show through. It is null until
     * set.
     */
    public Map<String, Object> getExpandInfo() {
        return expandInfo;
    }

    public void setExpandInfo(Map<String, Object> expandInfo) {
        this.expandInfo = expandInfo;
    }

    /**
     * Returns the filter object as stored, with no copy and no default, so it is null when no
     * range was configured.
     */
    public RequestReceiverRangInfoEntity getRangeFilter() {
        return rangeFilter;
    }

    public void setRangeFilter(RequestReceiverRangInfoEntity rangeFilter) {
        this.rangeFilter = rangeFilter;
    }

    public boolean isMustSignInput() {
        return mustSignInput;
    }

    public void setMustSignInput(boolean mustSignInput) {
        this.mustSignInput = mustSignInput;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public WfpSignInputConfigDto getSignInputCfg() {
        return signInputCfg;
    }

    public void setSignInputCfg(WfpSignInputConfigDto signInputCfg) {
        this.signInputCfg = signInputCfg;
    }

    public boolean getIsAgent() {
        return isAgent;
    }

    public void setAgent(boolean agent) {
        isAgent = agent;
    }

    /**
     * Jackson writes this id as a JSON string through ToStringSerializer on the field. A value
     * such as 9007199254740993, which is beyond exact double precision, therefore reaches
     * JavaScript clients without rounding. It reads 0 when never set.
     */
    public long getBeAgentId() {
        return beAgentId;
    }

    public void setBeAgentId(long beAgentId) {
        this.beAgentId = beAgentId;
    }

    public String getBeAgentUserName() {
        return beAgentUserName;
    }

    public void setBeAgentUserName(String beAgentUserName) {
        this.beAgentUserName = beAgentUserName;
    }

    public boolean isForwardNeedBack() {
        return forwardNeedBack;
    }

    public void setForwardNeedBack(boolean forwardNeedBack) {
        this.forwardNeedBack = forwardNeedBack;
    }

    public boolean isAllowAll() {
        return allowAll;
    }

    public void setAllowAll(boolean allowAll) {
        this.allowAll = allowAll;
    }
}
