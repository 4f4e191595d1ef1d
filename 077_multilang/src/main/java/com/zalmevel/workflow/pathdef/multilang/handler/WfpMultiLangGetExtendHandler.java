/*
 * Extension point run when multilingual data is read. An implementation gets the field config,
 * target id, loaded beans, request params and user, and returns the bean list to use in their
 * place.
 */
package com.zalmevel.workflow.pathdef.multilang.handler;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;

import java.util.List;
import java.util.Map;

public interface WfpMultiLangGetExtendHandler {

	/**
	 * 扩展action获取多语言数据，可修改对应的多语言数据并返回
	 */
	public List<MultilangsetBean> handler(WfpMultiLangTableFieldConfEnum tableFieldConfEnum, long targetId,List<MultilangsetBean> multilangBeanList,Map<String,Object> params, WeaUser user);
}
