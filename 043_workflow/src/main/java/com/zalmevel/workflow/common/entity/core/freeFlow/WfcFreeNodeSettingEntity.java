/*
 * Serializable result bean for a node's settings. It holds a success flag and message, three
 * WeaForm forms, an operator-input flag, and group-approval and chart maps. It also nests a
 * command execution log, the default extra-setting entity and a receiver-limit config. Callers
 * fill it through setters and read it back, and the getters return the stored references.
 */
package com.zalmevel.workflow.common.entity.core.freeFlow;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Map;

/**
 * 节点配置实体
 *
 */

public class WfcFreeNodeSettingEntity implements Serializable {
	/**
	 * Defaults to false, so an instance that nobody marked successful reads as not successful
	 * through isStatus.
	 */
	private boolean status;
	private String message;
	/**
	 * The three WeaForm fields are independent forms that are set separately. Any of them stays
	 * null if its setter is never called.
	 */
	private WeaForm nodeConfigs;
	private WeaForm rejectItems;
	private WeaForm mainNodeSettingForm;
	private boolean operatorMustInput;
	private Map<String,Object> groupApprovalSettings;
	private Map<String,Object> chartBaseConfig;
	private CmdExecuteLogEntity cmdExecuteLog;
	/**
	 * Holds a full WfcFreeNodeOtherSettingEntity, so this result can carry default extra settings
	 * with the same shape used for saving them.
	 */
	private WfcFreeNodeOtherSettingEntity defaultOtherSetting;

	/**
	 * The Swagger annotation only adds this label to generated API documentation. It has no effect
	 * on serialization or validation.
	 */
	@ApiModelProperty("接收人数量限制设置")
	private WfpLimitReceiverRpcDTO limitReceiverConfig;

	public WfpLimitReceiverRpcDTO getLimitReceiverConfig() {
		return limitReceiverConfig;
	}

	public void setLimitReceiverConfig(WfpLimitReceiverRpcDTO limitReceiverConfig) {
		this.limitReceiverConfig = limitReceiverConfig;
	}

	public WeaForm getNodeConfigs() {
		return nodeConfigs;
	}
	public void setNodeConfigs(WeaForm nodeConfigs) {
		this.nodeConfigs = nodeConfigs;
	}
	public WeaForm getRejectItems() {
		return rejectItems;
	}
	public void setRejectItems(WeaForm rejectItems) {
		this.rejectItems = rejectItems;
	}
	public boolean isOperatorMustInput() {
		return operatorMustInput;
	}
	public void setOperatorMustInput(boolean operatorMustInput) {
		this.operatorMustInput = operatorMustInput;
	}
	public Map<String, Object> getGroupApprovalSettings() {
		return groupApprovalSettings;
	}
	public void setGroupApprovalSettings(Map<String, Object> groupApprovalSettings) {
		this.groupApprovalSettings = groupApprovalSettings;
	}
	public WeaForm getMainNodeSettingForm() {
		return mainNodeSettingForm;
	}

	public void setMainNodeSettingForm(WeaForm mainNodeSettingForm) {
		this.mainNodeSettingForm = mainNodeSettingForm;
	}


    /**
     * The map is stored and returned as the same reference. A caller that mutates it after
     * setChartBaseConfig changes this bean's contents.
     */
    public Map<String, Object> getChartBaseConfig() {
        return chartBaseConfig;
    }

    public void setChartBaseConfig(Map<String, Object> chartBaseConfig) {
        this.chartBaseConfig = chartBaseConfig;
    }

	public CmdExecuteLogEntity getCmdExecuteLog() {
		return cmdExecuteLog;
	}

	public void setCmdExecuteLog(CmdExecuteLogEntity cmdExecuteLog) {
		this.cmdExecuteLog = cmdExecuteLog;
	}
	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public WfcFreeNodeOtherSettingEntity getDefaultOtherSetting() {
		return defaultOtherSetting;
	}

	public void setDefaultOtherSetting(WfcFreeNodeOtherSettingEntity defaultOtherSetting) {
		this.defaultOtherSetting = defaultOtherSetting;
	}
}
