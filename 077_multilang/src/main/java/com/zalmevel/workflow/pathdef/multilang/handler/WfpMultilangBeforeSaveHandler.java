/*
 * Hook run before multilingual settings are saved. It gets the rows as key-value maps plus params
 * and user, and returns the list of rows, which may be altered, to stand in for them.
 */
package com.zalmevel.workflow.pathdef.multilang.handler;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;

import java.util.List;
import java.util.Map;

public interface WfpMultilangBeforeSaveHandler {

	/**
	 * 保存多语言配置前,执行注册的Handler类，可在注册的执行类中修改要保存的值
	 */
	List<Map<String,Object>> handler(WfpMultiLangTableFieldConfEnum tableFieldConfEnum,long targetId,List<Map<String,Object>> dataList,Map<String,Object> params, WeaUser user);
}
