/*
 * Saves a free-flow template for the current user, either updating an existing row or inserting a
 * new one. execute first rejects a name that is already used for the same type. For personal
 * templates it then removes the share permission records tied to the template id. Finally it
 * checks whether the template id already exists to choose between update and insert. Every
 * outcome, including a rejected name, comes back as WeaResult.success with a map whose status, msg
 * and, on save, templateId entries carry the result.
 */
package com.zalmevel.workflow.core.cmd.freeFlow.template;

import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.I18nLanguageUtil;
import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.common.mybatis.permission.service.PermissionShareService;
import com.zalmevel.workflow.common.constant.core.freeFlow.TemplateTypeEnum;
import com.zalmevel.workflow.common.entity.core.freeFlow.FreeFlowTemplateEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.freeFlow.FreeFlowTemplateDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存模板
 */
public class SaveFlowTemplateCmd extends AbstractCommand<WeaResult<Object>> {

	private FreeFlowTemplateEntity freeFlowTemplateEntity;

	public SaveFlowTemplateCmd(FreeFlowTemplateEntity freeFlowTemplateEntity, WeaUser user){
		this.freeFlowTemplateEntity = freeFlowTemplateEntity;
		this.user = user;
	}
	@Autowired
	private FreeFlowTemplateDao freeFlowTemplateDao;

	@Autowired
	private PermissionShareService permissionShareService;

	@Override
	public WeaResult<Object> execute(CommandContext commandContext) {
		//返回数据
		Map<String, Object> apiData = new HashMap<>();
		// The entity's own id is passed as the second argument here, whereas JudgeTemplateNameCmd
		// passes 0L in the same position.
		Long repeatTemplateId = freeFlowTemplateDao.getRepeatFreeFlowTemplate(freeFlowTemplateEntity.getTpName(),
				freeFlowTemplateEntity.getId(), user.getUserId(), freeFlowTemplateEntity.getTpType(), user.getTenantKey());
		//判断模板名称是否存在
		if (repeatTemplateId != null) {
			// A rejection is reported inside the data map, with status false and a fail code, not
			// as a failed WeaResult, and nothing is written.
			apiData.put("status", false);
			apiData.put("fail", "TemplateName Repeat");
			apiData.put("msg", SystemEnv.getHtmlLabelName(101757L, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "该模板名称已存在!"));
			return WeaResult.success(apiData);
		}
		//要保存的模板实体
		List<FreeFlowTemplateEntity> freeFlowTemplateEntities = new ArrayList<>();
		LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
		// This lookup runs before any write. A non-null result below means the id already exists
		// for this tenant, so the entity is updated instead of inserted.
		FreeFlowTemplateEntity oldFreeFlowTemplateEntity = freeFlowTemplateDao.getTemplateById(freeFlowTemplateEntity.getId(), user.getTenantKey());
		if (freeFlowTemplateEntity.getTpType() == TemplateTypeEnum.PERSONAL.getType()) {
			//个人模板，先删除共享信息
			List<Long> deleteIdList = new ArrayList<>();
			deleteIdList.add(freeFlowTemplateEntity.getId());
			// Share records are looked up by the template id as source id under the
			// wfc_freeflow_tp and wfc_frf keys, and are deleted only when at least one exists.
			// This step runs for personal templates on both the update path and the insert path.
			List<PermissionShareBean> permissions = permissionShareService.getBySourceIds(deleteIdList, user.getTenantKey(), "wfc_freeflow_tp", "wfc_frf");
			List<Long> deleteShareIds = permissions.stream().map(BaseEntity::getId).collect(Collectors.toList());
			if (deleteShareIds != null && deleteShareIds.size() > 0) {
				permissionShareService.delete(deleteShareIds, "wfc_freeflow_tp", "wfc_frf");
			}
		}
		if(oldFreeFlowTemplateEntity != null){
			// On update only the update time and tenant key are filled in. Creator, creation time,
			// delete type and module keep whatever values the incoming entity holds.
			freeFlowTemplateEntity.setUpdateTime(currentDate);
			freeFlowTemplateEntity.setTenantKey(user.getTenantKey());
			freeFlowTemplateEntities.add(freeFlowTemplateEntity);
			freeFlowTemplateDao.updateFreeFlowTemplateByBatch(freeFlowTemplateEntities);
			apiData.put("status", true);
			apiData.put("templateId", DataTransUtil.null2String(freeFlowTemplateEntity.getId()));
			apiData.put("msg", SystemEnv.getHtmlLabelName(122360L, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "编辑模板成功!"));
			return WeaResult.success(apiData);
		}
		//补全其他属性
		freeFlowTemplateEntity.setCreator(user.getUserId());
		freeFlowTemplateEntity.setCreateTime(currentDate);
		freeFlowTemplateEntity.setTenantKey(user.getTenantKey());
		freeFlowTemplateEntity.setDeleteType(0);
		freeFlowTemplateEntity.setModule(ModuleUtil.getModule());
		freeFlowTemplateEntities.add(freeFlowTemplateEntity);
		freeFlowTemplateDao.insertFreeFlowTemplateByBatch(freeFlowTemplateEntities);
		apiData.put("status", true);
		apiData.put("templateId", DataTransUtil.null2String(freeFlowTemplateEntity.getId()));
		apiData.put("msg", SystemEnv.getHtmlLabelName(122361L, I18nLanguageUtil.getLangId(user.getUserId()), user.getTenantKey(), "新建模板成功!"));
		return WeaResult.success(apiData);
	}
}
