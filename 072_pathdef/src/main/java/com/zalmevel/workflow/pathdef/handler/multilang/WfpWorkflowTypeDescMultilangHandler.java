/*
 * Runs after a multilingual entry of the workflow type description is saved. It writes the saved
 * value into the type's description, together with the tenant key and the current date, and then
 * removes that type from the cache so later reads pick up the new text. Errors are logged and the
 * method always returns true.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangSaveExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangSaveExtendHandler;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@WfpMultiLangSaveExtendAnno(WfpMultiLangTableFieldConfEnum.wfp_type_desc)
public class WfpWorkflowTypeDescMultilangHandler implements WfpMultiLangSaveExtendHandler {
	private static Logger log = LoggerFactory.getLogger(WfpWorkflowTypeDescMultilangHandler.class);

	@Autowired
	private TypeInfoDao typeInfoDao;
	@Autowired
	private WfpComInfoUtil wfpComInfoUtil;
	
	/**
	 * 多语言保存后置事件
	 * @param tablefield 多语言配置枚举
	 * @param targetId 流程类型id
	 * @param currentLangEntity 前端传入的多语言实体
	 * @param user 当前登录人员
	 * @return 始终返回true
	 */
	@Override
	public boolean handler(WfpMultiLangTableFieldConfEnum tablefield, long targetId,WfpMultiLangSetEntity currentLangEntity, WeaUser user) {
		try {
			// Only wfp_type_desc triggers the work. Any other table is ignored and still reported
			// as true.
			if (tablefield == WfpMultiLangTableFieldConfEnum.wfp_type_desc) {
				// The update runs before the cache removal. If the update throws, the cache is
				// left untouched and the exception is only logged.
				typeInfoDao.updateDescById(targetId,currentLangEntity.getFieldvalue(),user.getTenantKey(),DateTimeUtil.getCurrentDate());
				//清除缓存
				wfpComInfoUtil.removeWfpTypeCacheById(targetId);
			}
		} catch (Exception e) {
			// Not rethrown, so the save is never marked as failed here.
			log.error("err", e);
		}
		return true;
	}
}
