/*
 * Runs after a multilingual value in the custom-level table is saved and clears the cached
 * custom-level data through CustomLevelUtil for the saving user. Errors are logged and the method
 * always returns true, so a failed cache clear never fails the save.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.applyset.util.level.CustomLevelUtil;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangSaveExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangSaveExtendHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@WfpMultiLangSaveExtendAnno(WfpMultiLangTableFieldConfEnum.wfp_customlevel)
public class WfpCustomLevelMultilangHandler implements WfpMultiLangSaveExtendHandler {
	private static Logger log = LoggerFactory.getLogger(WfpCustomLevelMultilangHandler.class);

	@Autowired
	private CustomLevelUtil customLevelUtil;
	
	/**
	 * 多语言保存后置事件
	 * @param tablefield 多语言配置枚举
	 * @param targetId 目标数据id
	 * @param currentLangEntity 前端传入的多语言实体
	 * @param user 当前登录人员
	 * @return 始终返回true
	 */
	@Override
	public boolean handler(WfpMultiLangTableFieldConfEnum tablefield, long targetId,WfpMultiLangSetEntity currentLangEntity, WeaUser user) {
		try {
			// Only the wfp_customlevel table triggers the clear. Any other enum value does nothing
			// and still returns true.
			if (tablefield == WfpMultiLangTableFieldConfEnum.wfp_customlevel) {
				customLevelUtil.deleteCache(user);
			}
		} catch (Exception e) {
			// Logged rather than rethrown, so the caller always sees success.
			log.error("err", e);
		}
		return true;
	}
}
