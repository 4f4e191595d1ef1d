/*
 * Lists the scenes in which a receiver range is configured, each as an int code and a display
 * name, with no lableId unlike the object-type enum. getScene turns a stored code back into its
 * constant by scanning values().
 */
package com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver;

/**
 * 设置范围场景类型
 * */
public enum ReceiverRangeSceneEnum {
	
	
	FORWARD(1, "转发"),
	
	CONSULTATION(2, "意见征询"),
	
	TRANSFER(3, "转办"),
	
	CIRCULATE(4, "传阅"),
	
	/**
	 * Code 5 is skipped, so getScene(5) finds no constant and returns null.
	 */
	ASSIGN_FLOW(6, "指定流转"),
	
	ASSIGN_FLOW_ALONE(7, "指定流转，目标节点单独设置"),
	
	FLOW_SETTINGS(8, "流转设定"),
	
	ADD_STEP(9, "加签"),
	
	ADD_OPERATOR(10, "加审"),
	
	LAYOUT_SIGN_SHOW(11, "意见放入表单-意见显示范围"),
	
	COPY_CLEAR(12, "拟签意见-抄清对象范围"),
	
	AGENT_RECORD(13, "拟签意见-代录对象范围")
	;
	
	//编号
	private int code;
	
	//名称
	private String name;
	
	
	ReceiverRangeSceneEnum(int code,String name) {
		this.code = code;
		this.name = name;
	}
	
	public int getCode() {
		return code;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Returns null for any code outside 1 to 4 and 6 to 13.
	 */
	public static ReceiverRangeSceneEnum getScene(int code) {
		for(ReceiverRangeSceneEnum item:ReceiverRangeSceneEnum.values()) {
			if(item.getCode() == code) {
				return item;
			}
		}
		return null;
	}



}
