/*
 * Runs after a multilingual entry of the external-system table is saved and copies the saved value
 * into that system's name column. The record with id targetId is updated, stamped with the user's
 * tenant key and the current date. Errors are logged, not rethrown, and the method returns true in
 * every case.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.externalform.dao.ExternalSystemDao;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangSaveExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangSaveExtendHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@WfpMultiLangSaveExtendAnno(WfpMultiLangTableFieldConfEnum.wfp_external_system)
public class WfpExternalSystemNameMultilangHandler implements WfpMultiLangSaveExtendHandler {
	private static Logger log = LoggerFactory.getLogger(WfpExternalSystemNameMultilangHandler.class);

	@Autowired
	private ExternalSystemDao externalSystemDao;
	
	/**
	 * 多语言保存后置事件
	 * @param tablefield 多语言配置枚举
	 * @param targetId 外部系统id
	 * @param currentLangEntity 前端传入的多语言实体
	 * @param user 当前登录人员
	 * @return 始终返回true
	 */
	@Override
	public boolean handler(WfpMultiLangTableFieldConfEnum tablefield, long targetId,WfpMultiLangSetEntity currentLangEntity, WeaUser user) {
		try {
			// Only the wfp_external_system table causes an update. Other values leave the record
			// untouched.
			if (tablefield == WfpMultiLangTableFieldConfEnum.wfp_external_system) {
				// The field value of the single saved language entry becomes the stored name. A
				// null currentLangEntity or user throws here, and the catch below handles it.
				externalSystemDao.updateNameById(targetId,currentLangEntity.getFieldvalue(),user.getTenantKey(),DateTimeUtil.getCurrentDate());
			}
		} catch (Exception e) {
			// Swallowed, so a failed name update is visible only in the log.
			log.error("err", e);
		}
		return true;
	}
}
