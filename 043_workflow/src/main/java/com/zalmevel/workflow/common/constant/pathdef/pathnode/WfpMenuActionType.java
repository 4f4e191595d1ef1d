/*
 * Defines the menu actions the front end offers, each carrying a string code, a numeric label id
 * and a description. Callers resolve an action from its code or its constant name, then use
 * getOperateType to turn it into the request operation the server performs; some menu actions have
 * no such operation and resolve to null.
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;

/**
 * 日常操作枚举。
 *
 *	此枚举为前端所需要的菜单操作项，并非具体的请求操作
 *  对于数据和服务端具体的请求操作，请参考 RequestOperateTypeEnum ！
 */
public enum WfpMenuActionType {
	FLOW("btn_pass", 	237686, "流转至指定节点"),
	SUBMIT_TO_NEXT("submit_to_next", 122823, "流转至下一节点"),

	@Deprecated
	APPROVE("approve", 			1074, "批准"),
	@Deprecated
	CONFIRM("confirm", 			57435, "确认"),
	REJECT("reject", 			1075, "退回"),
			
	SELECT_FLOW("select_flow", 	57451, "指定流转"),
	INTERVENTION("intervention",57858, "干预"),
	CONSULTATION("consultation", 	65318, "意见征询"),
	FORWARD("forward", 			57697, "转发"),
	CC("cc", 					57696, "抄送"),
	CIRCULATE("circulate", 			57698, "传阅"),
	ADD_ACTION("addAction", 		102070, "附加操作"),
	FIELD_ASSIGN("field_assign", 		106239, "字段赋值"),
	FORCE_OVER("force_over", 		100163, "强制结束");
	
	private String type;
	private int labelId;
	private String desc;
	
	private WfpMenuActionType(String type, int labelId, String desc) {
		this.type = type;
		this.labelId = labelId;
		this.desc = desc;
	}
	WfpMenuActionType(String type){
		this.type=type;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @return the labelId
	 */
	public int getLabelId() {
		return labelId;
	}
	/**
	 * @param labelId the labelId to set
	 */
	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}
	/**
	 * @return the desc
	 */
	public String getDesc() {
		return desc;
	}
	/**
	 * @param desc the desc to set
	 */
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	
	/**
	 * Exact, case-sensitive match on the code, so "select_flow" gives SELECT_FLOW; an unknown or
	 * null code returns null.
	 */
	public static WfpMenuActionType getActionType(String type) {
		for (WfpMenuActionType item : WfpMenuActionType.values()) {
			if (item.getType().equals(type)) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Matches the constant name (such as "SELECT_FLOW"), not the code, and returns null when
	 * nothing matches.
	 */
	public static WfpMenuActionType getActionTypeByName(String name) {
		for (WfpMenuActionType item : WfpMenuActionType.values()) {
			if (item.name().equals(name)) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * Null input returns null rather than throwing.
	 */
	public static RequestOperateTypeEnum getOperateType(WfpMenuActionType actionType) {
		if (actionType == null) {
			return null;
		}
		
		switch (actionType) {
		// All three ways of moving the request forward map to the same SUBMIT operation.
		case FLOW:
		case SUBMIT_TO_NEXT:
		case SELECT_FLOW:	
			return RequestOperateTypeEnum.SUBMIT;
			
		case REJECT: 
			return RequestOperateTypeEnum.REJECT;
		case INTERVENTION:
			return RequestOperateTypeEnum.INTERVENTION;
		case CONSULTATION:
			return RequestOperateTypeEnum.CONSULTATION;
		case FORWARD:
			return RequestOperateTypeEnum.FORWARD;
		case CC:
			// The menu's CC action becomes a manual carbon-copy operation.
			return RequestOperateTypeEnum.MANUAL_CC;
		case CIRCULATE:
			return RequestOperateTypeEnum.CIRCULATE;
		// APPROVE, CONFIRM, ADD_ACTION, FIELD_ASSIGN and FORCE_OVER reach this branch, so they
		// have no request operation.
		default:
			return null;
		}
	}
}
