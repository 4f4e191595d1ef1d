package com.zalmevel.workflow.pathdef.api.rest.mark;

/**
 * 测试接口
 **/
public interface WfpMarkTest {
	/**
	 * 测试 pathdef 接口
	 */
	public String markTest();
}
