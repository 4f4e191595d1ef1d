/*
 * Declares a static lookup of a FormManager by relate-form type, and implements Spring's
 * ApplicationContextAware callback.
 */
package com.zalmevel.workflow.engine.formdef.config;

import com.zalmevel.workflow.common.cfg.formmanager.FormManager;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * @description: 流程关联表单实现
 */
public class FormManagerConfig implements ApplicationContextAware {
	/**
	 * 获取表单管理器
	 * 
	 * @param relateFormType 表单类型
	 */
	public static FormManager getFormManager(String relateFormType) {
		return null;
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
	}

	private void init() {
		
	}
}
