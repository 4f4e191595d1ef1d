package com.zalmevel.workflow.common.constant.formdef;

/**
 * 字段取值 特殊场景处理
 */
public enum FieldValueSpecialScene {

	/**
	 * 附加操作 特殊场景
	 */
	ADDITIONAL_ACTIONS("additional_actions"),
	/**
	 * 子流程 特殊场景
	 */
	SUB_FLOW("sub_flow"),
	/**
	 * openApi 特殊场景
	 */
	OPENAPI("openapi");


	private String scene;

	/**
	 * Returns the lower-case scene key, which differs from name(); e.g. OPENAPI gives "openapi".
	 */
	public String getScene() {
		return scene;
	}

	FieldValueSpecialScene(String scene) {
		this.scene = scene;
	}
}
