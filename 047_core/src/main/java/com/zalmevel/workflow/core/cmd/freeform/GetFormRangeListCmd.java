/*
 * Builds the list of forms a workflow may relate to, returned as range entries. execute fills a
 * relate-form condition with system context values and fetches the workflow's relate-form range
 * list over RPC from WfpPathRest. It then either returns just ids and relate keys, or looks up the
 * self-built forms through WfFormService and merges their names and descriptions into each range
 * entry in getRangeList. Which way the system context values are resolved depends on whether the
 * condition is flagged as a create.
 */
package com.zalmevel.workflow.core.cmd.freeform;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.RelateFormRestCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.freeform.FreeFormRelateRangeEntity;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取可以关联的表单
 */
public class GetFormRangeListCmd extends AbstractCommonCommand<List<FreeFormRelateRangeEntity>> {
	private final Logger logger = LoggerFactory.getLogger(GetFormRangeListCmd.class);
	@RpcReference(group = "workflow_engine")
	private WfpPathRest wfpPathRest;
	@Autowired
	private WfFormService wfFormService;
	@Autowired
	private SysContextValueUtil sysContextValueUtil;

	@Autowired
	private WfcRelateFormUtil wfcRelateFormUtil;

	private long workflowId;

	/**
	 * When true, execute skips the form lookup and returns entries that hold only the relate form
	 * id and the relate key. The two-argument constructor sets it to false.
	 */
	private boolean onlyRelateForm;

	public GetFormRangeListCmd(long workflowId, WeaUser user){
		this.workflowId = workflowId;
		this.user = user;
		this.onlyRelateForm = false;
	}

	public GetFormRangeListCmd(long workflowId, boolean onlyRelateForm, WeaUser user){
		this.workflowId = workflowId;
		this.user = user;
		this.onlyRelateForm = onlyRelateForm;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public List<FreeFormRelateRangeEntity> execute(CommandContext commandContext) {

		List<WfFormEntity> formList = new ArrayList<>();
		//查询关联列表的条件
		RelateFormRestCondition relateFormRestCondition = new RelateFormRestCondition(workflowId, -1L,true);
		// 补充系统变量
		appendSystemContextValue(relateFormRestCondition, user);
		//查询当前流程的关联表单范围列表
		List<WfpRelateFormEntity> relateList = wfpPathRest.getRelateFormRangeList(relateFormRestCondition, user);
		//只返回关联表单信息
		if(onlyRelateForm){
			List<FreeFormRelateRangeEntity> result = new ArrayList<>();
			for(WfpRelateFormEntity relateFormEntity : relateList){
				FreeFormRelateRangeEntity entity = new FreeFormRelateRangeEntity();
				entity.setRelateFormId(relateFormEntity.getId());
				entity.setRelateKey(relateFormEntity.getRelateKey());
				result.add(entity);
			}
			return result;
		}
		// Only relate entries flagged as WEA forms contribute ids to the form query. The other
		// entries are still kept and reach getRangeList without a matching form.
		if(relateList.size()>0){
			//通过表单ID查询列表
			WfFormCondition wfFormCondition = new WfFormCondition();

			// 只查自建表
			List<Long>  formIds =
					relateList.stream().filter(item ->  item.isWeaForm()).map(item-> item.getRelateKey()).collect(Collectors.toList());

			wfFormCondition.setFormIdList(formIds);
			wfFormCondition.setRelateType(WfpRelateFormType.WEA_FORM);
			formList = wfFormService.getFormListByCondition(wfFormCondition, user);
			// A null answer from the form service is replaced with an empty list, so the size
			// check below cannot fail.
			if(formList == null){
				formList = new ArrayList<>();
			}
		}
		//获取range列表信息
		List<FreeFormRelateRangeEntity> rangeList = new ArrayList<>();
		// If no form was found, the result is empty even when relateList has entries, so non-WEA
		// relations on their own produce no range entries.
		if(formList.size() > 0){
			rangeList = getRangeList(formList, relateList);
		}
		return rangeList;
	}

	/**
	 * 获取range列表信息
	 * @param formList
	 * @param relateList
	 * @return
	 */
	private List<FreeFormRelateRangeEntity> getRangeList(List<WfFormEntity> formList, List<WfpRelateFormEntity> relateList){
		// One range entry is produced for each relate entry, in relateList order. Each entry takes
		// the first form whose id equals its relate key; with no match, a fresh WfFormEntity
		// supplies the name and description. Example: relate keys 5, 7 and 9, with only form 5
		// returned, give three entries, and only the entry for key 5 carries a form name.
		List<FreeFormRelateRangeEntity> result = new ArrayList<>();

		for(WfpRelateFormEntity relateFormEntity : relateList){
			WfFormEntity formEntity = new WfFormEntity();
			List<WfFormEntity> collect = formList.stream().filter(item -> item.getId() == relateFormEntity.getRelateKey()).collect(Collectors.toList());
			if(collect.size() > 0){
				formEntity = collect.get(0);
			}
			FreeFormRelateRangeEntity rangeEntity = new FreeFormRelateRangeEntity();
			rangeEntity.setFormName(formEntity.getName());
			rangeEntity.setFormDesc(formEntity.getDescription());
			rangeEntity.setRelateKey(relateFormEntity.getRelateKey());
			rangeEntity.setRelateFormId(relateFormEntity.getId());
			rangeEntity.setRelateType(relateFormEntity.getRelateType());
			result.add(rangeEntity);
		}

		return result;
	}

	/**
	 * 补充系统变量
	 *
	 * @param condition
	 * @param user
	 */
	private void appendSystemContextValue(RelateFormRestCondition condition, WeaUser user) {
		// These eleven keys are the only system values placed on the condition, so a new key must
		// be added to this list.
		List<SystemContext> systemContextList = new ArrayList<>();
		systemContextList.add(SystemContext.REQ_REQUEST_NAME);
		systemContextList.add(SystemContext.CREATE_DATE);
		systemContextList.add(SystemContext.CREATE_TIME);
		systemContextList.add(SystemContext.FINISH_TIME);
		systemContextList.add(SystemContext.CREATE_DEPT);
		systemContextList.add(SystemContext.CREATE_SUB);
		systemContextList.add(SystemContext.CREATE_JOB);
		systemContextList.add(SystemContext.CREATE_RANK);
		systemContextList.add(SystemContext.REQUEST_ID);
		systemContextList.add(SystemContext.REQUEST_LEVEL);
		systemContextList.add(SystemContext.CREATE_USER);


		Map<SystemContext, WfFieldValueEntity> systemValue = new HashMap<>();

		// For a create, each key is resolved one at a time with no request data (null and -1L).
		// Otherwise all keys are resolved together from the condition's request id, and that
		// returned map replaces the empty one.
		if (condition.isCreate()) {
			for (SystemContext systemContext : systemContextList) {
				WfFieldValueEntity fieldValueEntity =
						sysContextValueUtil.getWfFieldValue(null, -1L, systemContext, condition.getWorkflowId(), user);
				systemValue.put(systemContext, fieldValueEntity);
			}
		} else {
			systemValue = sysContextValueUtil.getMoreSystemContextValue(condition.getRequestId(), systemContextList, condition.getWorkflowId(), user);
		}

		// The map is stored on the condition before execute passes it to getRelateFormRangeList.
		condition.setSysContext(systemValue);
	}
}
