package com.zalmevel.workflow.common.constant.pathdef.path;

/**
 * @description: 处理类型
 */
public enum HandleType {
	/**
	 * Declaration order sets ordinal(), so add new kinds at the end.
	 */
	INSERT,    //添加
	DELETE,     //删除
	UPDATE,   //更新
	SELECT,   //查询
	SELECTNODEF,//查询界面不展示内容
	FORM     //表单
}
