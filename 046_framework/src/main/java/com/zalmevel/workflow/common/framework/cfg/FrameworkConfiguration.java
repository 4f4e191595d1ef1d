/*
 * Declares one no-argument init hook for configuration implementations.
 */
package com.zalmevel.workflow.common.framework.cfg;

/**
 * 框架配置
 */
public interface FrameworkConfiguration {
	
	void init();
	
}
