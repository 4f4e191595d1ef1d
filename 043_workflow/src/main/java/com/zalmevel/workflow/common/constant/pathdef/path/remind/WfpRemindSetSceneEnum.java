/*
 * Identifies where a reminder setting applies. Each scene has an int id from 0 to 4 and a
 * description of the settings page, and getScene turns a stored id back into its scene.
 */
package com.zalmevel.workflow.common.constant.pathdef.path.remind;

/**
 * 
 *   加入提醒设置的应用场景枚举类
 *
 */
public enum WfpRemindSetSceneEnum {
	WF_REMIND(0, "工作流-基础设置-提醒设置"), WF_NODE_REMIND(1,"工作流-基础设置-指定节点提醒设置"),APPLY_REMIND(2,"应用设置-提醒设置"),
	WF_LIMIT_TIME_REMIND(3,"工作流-限时办理提醒设置"),
	WF_OVER_TIME_REMIND(4,"工作流-超时设置-提醒内容自定义设置");

	private int id;
	
	private String desc;
	
	WfpRemindSetSceneEnum(int id, String desc) {
		this.id = id;
		this.desc = desc;
	}
	
	public int getId() {
		return id;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public static WfpRemindSetSceneEnum getScene(int id) {
		for(WfpRemindSetSceneEnum value : WfpRemindSetSceneEnum.values()) {
			if(value.getId() == id) {
				return value;
			}
		}
		// When no scene matches, for example id 5, the method returns null.
		return null;
	}
}
