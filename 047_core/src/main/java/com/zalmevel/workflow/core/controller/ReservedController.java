/*
 * Exposes a GET endpoint that finds field-linkage records of type template and sql on a workflow's
 * first bound form and deletes those created after the next version of that workflow was created.
 * The request must pass three checks before any lookup: a non-negative workflowId, a system
 * administrator caller, and a bound form. The path service then supplies all versions with their
 * version numbers and creation times. Linkage ids found in the form-setting log since that
 * creation time are left out of the deletion, and getQueryWrapper builds that log query.
 */
package com.zalmevel.workflow.core.controller;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.authority.annotation.WeaPermission;
import com.zalmevel.common.form.setting.fdlinkage.FdLinkageApiService;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.fdlinkage.service.FdLinkageService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.util.WfFdLinkUtil;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.linkagelog.FormSettingLogDao;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import io.swagger.annotations.Api;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Mapped under three path prefixes with optional module and child module segments; the handler
 * itself checks for a system administrator before reading or deleting anything.
 */
@Api(value = "预留手动调用接口")
@RestController
@RequestMapping(value = {"/api/workflow/core/reserved","/api/{module}/workflow/core/reserved","/api/{module}/{childmodule}/workflow/core/reserved"})
@WeaPermission(publicPermission = true)
public class ReservedController {
	@Resource
	private FdLinkageApiService fdLinkageApiService;
	// Lists the candidate linkages and performs the batch delete.
	@Autowired
	FdLinkageService fdLinkageService;
	// Supplies the fdEffectValues that narrow the linkage query to this workflow and form.
	@Autowired
	private WfFdLinkUtil wfFdLinkUtil;
	// Returns linkage ids from the form-setting log, which are then excluded from deletion.
	@Autowired
	FormSettingLogDao formSettingLogDao;
	// Remote lookup of the form bound to a workflow, in the workflow_engine group.
	@RpcReference(group = "workflow_engine")
	WfpRelateFormRest wfpRelateFormRest;
	// Remote lookups of all version ids of a workflow and their base info.
	@RpcReference(group = "workflow_engine")
	WfpPathRest wfpPathRest;

	// Returns a label message on a failed check, a JSON array of deleted ids on success, or an
	// empty string when no next version is found.
	@GetMapping("/deleteRepeatFdLinkData")
	public String deleteRepeatFdLinkData(@RequestParam(name = "workflowId", required = false, defaultValue = "-1") String workflowId) {
		//workflowId为空 或为-1 ，返回
		if (DataTransUtil.getLongValue(workflowId) < 0) return SystemEnv.getHtmlLabelName(257789, "非法workflowId");
		//非系统管理员用户，返回
		WeaUser user = OrgUtil.getCurrentUser();
		// Admin rights are decided by the current user's tenant key and user id; a non-admin gets
		// a label message and nothing is read or deleted.
		if (!OrgUtil.isSysadmin(user.getTenantKey(), user.getUserId())) {
			return SystemEnv.getHtmlLabelName(257790, "非系统管理员用户");
		}
		//根据workflowId获取工作流绑定表单id
		WfpRelateFormEntity relateForm = wfpRelateFormRest.getFirstRelateForm(DataTransUtil.getLongValue(workflowId), user);
		//如果当前工作流没有表单，返回
		if (relateForm == null) return SystemEnv.getHtmlLabelName(257789, "非法workflowId");
		// The relate key of the first related form is the form id for both the effect values and
		// the linkage query.
		long formId = relateForm.getRelateKey();
		//根据formId获取fdEffectValues
		List<String> effectValues = wfFdLinkUtil.getAllFdEffectValues(workflowId, formId, OrgUtil.getCurrentSimpleEmployee());

		// The query is limited to linkage types template and sql, this form, its effect values,
		// the workflow id as refId, and the module's form source name.
		FdLinkageDto param = new FdLinkageDto();
		List<String> linkageTypeList = new ArrayList<String>();
		linkageTypeList.add("template");
		linkageTypeList.add("sql");
		param.setLinkageTypeList(linkageTypeList);
		param.setFormId(formId);
		param.setFdEffectValues(effectValues);
		param.setRefId(workflowId + "");
		param.setModule(ModuleUtil.getModuleType().getFormModuleSource().name());
		List<FdLinkage> linkages = fdLinkageService.listQueryByParam(param, OrgUtil.getCurrentSimpleEmployee());
		//1、此时相关fdLink数据已经生成出来。
		//2、获取下一版本流程的创建时间，作为过滤依据。
		List<Long> workflowIds = new ArrayList<Long>();
		workflowIds.add(DataTransUtil.getLongValue(workflowId));
		// Expands the single id to the ids of its workflow versions, whose base info supplies
		// version numbers and creation times.
		List<Long> list = wfpPathRest.getAllVersionWfId(workflowIds, user.getUserId());

		List<WfpBaseInfoEntity> baseInfoEntities = wfpPathRest.getBaseInfoByIdS(list, user.getUserId());
		// Stays -1 unless an entry's id, as text, equals workflowId exactly; if no entry matches,
		// the method ends with an empty string.
		int currVersionId = -1;
		for (WfpBaseInfoEntity wfpBaseInfoEntity : baseInfoEntities) {
			long currentWorkflowId = wfpBaseInfoEntity.getId();
			if (workflowId.equals(currentWorkflowId + "")) currVersionId = wfpBaseInfoEntity.getVersionId();
		}
		if (currVersionId > -1) {
			// Version 0 is treated as version 1, so both look for version 2; current version 3
			// looks for version 4.
			if (currVersionId == 0) currVersionId = 1;
			int targetVersionId = currVersionId + 1;

			// Only entries with the target version are kept; if several remain, the first one's
			// createTime becomes the cut-off.
			baseInfoEntities = baseInfoEntities.stream().filter(baseInfo -> baseInfo.getVersionId() == targetVersionId).collect(Collectors.toList());
			if (baseInfoEntities.size() > 0) {
				LocalDateTime localDateTime = baseInfoEntities.get(0).getCreateTime();
				List<FdLinkage> filterlinkages = new ArrayList<>();
				for (FdLinkage linkage : linkages) {
					Date date = linkage.getCreateTime();
					Instant instant = date.toInstant();
					// The Date is converted in the system default zone so it can be compared with
					// the LocalDateTime cut-off.
					LocalDateTime linkageCreateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault());
					// isAfter is strict, so a linkage created exactly at the cut-off is not
					// deleted.
					if (linkageCreateTime.isAfter(localDateTime)) filterlinkages.add(linkage);
				}
				//去掉之前恢复过的数据
				List<Long> linkageIdList = formSettingLogDao.getFormSettingLogByCondition(getQueryWrapper(localDateTime, user));
				// Each linkage is checked with List.contains, so the cost grows with both list
				// sizes.
				filterlinkages = filterlinkages.stream().filter(fdLinkage -> !linkageIdList.contains(fdLinkage.getId())).collect(Collectors.toList());

				List<Long> deleteId = filterlinkages.stream().map(fdLinkage -> fdLinkage.getId()).collect(Collectors.toList());
				// The remaining ids are deleted with the operation string "delete"; an empty list
				// still reaches this call and the response is "[]".
				fdLinkageService.delBatchFormDataLink(deleteId, "delete", OrgUtil.getCurrentSimpleEmployee());
				return JSON.toJSONString(deleteId);
			}
		}
		return "";
	}

	// Builds the log filter: log_date at or after the cut-off, the caller's tenant key with
	// null2String applied, groupid FD_LINKAGE, and operatetype "1" or "3".
	private QueryWrapper<Map<String, Object>> getQueryWrapper(LocalDateTime localDateTime, WeaUser user) {
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		// The pattern drops fractions of a second, so a cut-off of 10:15:30.7 becomes "10:15:30"
		// and the ge also matches log rows from earlier in that second.
		String formattedDateTime = localDateTime.format(formatter);

		QueryWrapper<Map<String, Object>>  queryWrapper = new QueryWrapper<>();
		queryWrapper.ge("log_date", formattedDateTime);

		String tenantKey = DataTransUtil.null2String(user.getTenantKey());
		queryWrapper.eq("tenant_key", tenantKey);
		queryWrapper.eq("groupid", "FD_LINKAGE");
		queryWrapper.in("operatetype", new Object[]{"1", "3"});
		return queryWrapper;
	}
}
