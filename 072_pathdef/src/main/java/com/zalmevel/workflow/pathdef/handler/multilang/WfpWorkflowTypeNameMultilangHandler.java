/*
 * Runs after a multilingual entry of a workflow type name is saved and keeps the other copies of
 * that name in step. It writes the value into the type's name column, together with tenant,
 * current date and current module. It then drops the cached type, lets DefaultMultiLangUtil handle
 * the type name, and sends a message with the new name. Errors are logged and the method always
 * returns true.
 */
package com.zalmevel.workflow.pathdef.handler.multilang;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.util.DefaultMultiLangUtil;
import com.zalmevel.workflow.pathdef.multilang.annotation.WfpMultiLangSaveExtendAnno;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.handler.WfpMultiLangSaveExtendHandler;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.type.dao.TypeInfoDao;
import com.zalmevel.workflow.pathdef.type.util.WfpTypeInfoUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程类型名称多语言保存扩展
 */
@WfpMultiLangSaveExtendAnno(WfpMultiLangTableFieldConfEnum.wfp_type_name)
public class WfpWorkflowTypeNameMultilangHandler implements WfpMultiLangSaveExtendHandler {
	private static Logger log = LoggerFactory.getLogger(WfpWorkflowTypeNameMultilangHandler.class);

	@Autowired
	private TypeInfoDao typeInfoDao;
	@Autowired
	private DefaultMultiLangUtil defaultMultiLangUtil;
	@Autowired
	private WfpComInfoUtil wfpComInfoUtil;
	@Autowired
	private WfpTypeInfoUtil wfpTypeInfoUtil;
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
			// Only wfp_type_name runs these steps. Any other table does nothing and still returns
			// true.
			if (tablefield == WfpMultiLangTableFieldConfEnum.wfp_type_name) {
				// The steps run in a fixed order. An exception at any step skips every later one;
				// for example, a failed database update means the cache is kept and no message
				// goes out.
				typeInfoDao.updateNameById(targetId,currentLangEntity.getFieldvalue(),user.getTenantKey(),DateTimeUtil.getCurrentDate(),ModuleUtil.getModule());
				//清除缓存
				wfpComInfoUtil.removeWfpTypeCacheById(targetId);
				// Runs after the cache removal and before the message is sent. If it throws, the
				// message step is skipped.
				defaultMultiLangUtil.handleWorkflowTypeName(targetId, user);
				//事件驱动
				wfpTypeInfoUtil.doSendMsg(targetId, currentLangEntity.getFieldvalue(), user);
			}
		} catch (Exception e) {
			// Caught and logged only, so the caller still receives true.
			log.error("err", e);
		}
		return true;
	}
}
