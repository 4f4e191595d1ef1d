/*
 * Lists how a workflow node handles an exception, and reports which handling types count as an
 * operator exception.
 */
package com.zalmevel.workflow.common.constant.core.flow;

public enum NodeExceptionHandleTypeEnum {

	/**
	 * 流向下节点（该节点的操作者处理）
	 */
	FLOW_TO_NEXT_NODE,
	/**
	 * 提交至指定节点
	 */
	SUBMIT_TO_DESIGNATED_NODE,
	/**
	 * 用户设置节点操作者
	 */
	USER_SET_NODE_OPERATOR,
	/**
	 * 节点指定人
	 */
	NODE_DESIGNATED_PERSON,

	/**
	 * 无异常处理方式
	 */
	NO_EXCEPTION_HANDLE;


	/**
	 * Returns true only for FLOW_TO_NEXT_NODE, SUBMIT_TO_DESIGNATED_NODE and
	 * USER_SET_NODE_OPERATOR. Null input throws NullPointerException at the switch.
	 */
	public static boolean isNodeOperateException(NodeExceptionHandleTypeEnum exceptionHandleType) {
		switch (exceptionHandleType) {
			case FLOW_TO_NEXT_NODE:
			case SUBMIT_TO_DESIGNATED_NODE:
			case USER_SET_NODE_OPERATOR:
				return true;
			default:
				return false;
		}
	}
}
