/*
 * Creates one sub-request from a main request's sub-workflow detail setting and records the
 * outcome on a task record and in the operate log. execute marks the task record, syncs the main
 * request, runs createSubRequest, then lets after mark the task finished unless error has already
 * marked it failed. createSubRequest checks the creator's security level, resolves an agent,
 * initialises form data, creates the request, fills field-mapping values through four passes over
 * customValues, links and renames the sub-request, and may auto-submit it. The fails, logs,
 * customValues and results fields gather state across one run and are never cleared.
 */
package com.zalmevel.workflow.core.cmd.subwf;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Strings;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.common.form.data.field.EmployeeShareService;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.eteams.file.client.file.FileObj;
import com.zalmevel.eteams.file.client.param.CopyFileParam;
import com.zalmevel.eteams.file.client.remote.FileClientService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.teams.client.doc.domain.Document;
import com.zalmevel.teams.client.doc.domain.copy.DocCopyDto;
import com.zalmevel.teams.client.doc.domain.copy.DocCopyParam;
import com.zalmevel.teams.client.doc.remote.DocCopyClient;
import com.zalmevel.teams.client.room.remote.RemoteMeetingBaseService;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.common.WorkflowGConst;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateSmallTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTrSourceTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriFailTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriTypeEnum;
import com.zalmevel.workflow.common.dto.fieldmapping.WfExecuteFieldMappingDto;
import com.zalmevel.workflow.common.entity.addaction.WfpFieldMappingEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNodeFlowParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTargetFlowInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.PermissionCheckResEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormPermissionCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestTaskEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestTaskDao;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.form.util.WfcFormUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.core.util.agent.AgentSetUtil;
import com.zalmevel.workflow.core.util.classified.WfcClassifiedUtil;
import com.zalmevel.workflow.core.util.fieldmapping.ExecuteFieldMappingUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestNameUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateLogUtil;
import com.zalmevel.workflow.core.util.flow.SubRequestFieldUtil;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;
import com.zalmevel.workflow.core.util.flow.WfcConditionUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.core.util.subwf.SyncDataByRequestUtil;
import com.zalmevel.workflow.engine.formdef.util.DataRelateUtil;
import com.zalmevel.workflow.pathdef.api.rest.addaction.AddActionRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;
import com.zalmevel.workflow.pathdef.interfaces.FmDateRuleService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Command whose result map carries the sub-requests to be shown automatically, under the key
 * "autoShowSubRequestInfo".
 */
public class DoCreateSubRequestCmd extends AbstractCommonCommand<Map<String, Object>> {
	private static final Logger logger = LoggerFactory.getLogger(DoCreateSubRequestCmd.class);
	@Autowired
	SubRequestDao subRequestDao;
	@Autowired
	SubRequestUtil subRequestUtil;
	@Autowired
	RequestNameUtil requestNameUtil;
	@Autowired
	WfcFormUtil wfcFormUtil;
	@Autowired
	WfcContextUtil wfcContextUtil;
	@Autowired
	WfcRelateFormUtil wfcRelateFormUtil;
	@Autowired
	WfcRelateFormDataUtil wfcRelateFormDataUtil;
	@Autowired
	WfcWeaFormUtil wfcWeaFormUtil;
	@Autowired
	CurrentNodeDao currentNodeDao;
	@Autowired
	RequestBaseDao requestBaseDao;
	@Autowired
	RequestOperateLogUtil operateLogUtil;
	@Autowired
	RequestSendMsgService wfcSendMsgService;
	@Autowired
	RequestFlowUtil wfcRequestFlowUtil;
	@Autowired
	SysContextValueUtil sysContextValueUtil;
	@Autowired
	WfcConditionUtil wfcConditionUtil;
	@Autowired
	WfcRelateFormDataUtil formDataUtil;
	@Autowired
	WfSecLevelUtil wfSecLevelUtil;
	@Autowired
	AgentSetUtil agentSetUtil;
	@Autowired
	ExecuteFieldMappingUtil fieldMappingUtil;
	@Autowired
	WfWeaFormService wfWeaFormService;
	@Autowired
	OperateBaseDao operateBaseDao;
	@Autowired
	WfFormService wfFormService;
	@Autowired
	SubRequestFieldUtil subRequestFieldUtil;
	@Autowired
	WfFormFieldService formFieldService;
	@Autowired
	EmployeeShareService employeeshareservice;
	@Autowired
	FormAPIService formAPIService;
	@Autowired
	DataRelateUtil dataRelateUtil;
	@Autowired
	WfFormFieldService wfFormFieldService;
	/**
	 * Persists the task status set by before, error and after.
	 */
	@Resource
	SubRequestTaskDao subRequestTaskDao;
	/**
	 * Used only to change a meeting's status after the sub-request has been auto-submitted.
	 */
	@RpcReference
	RemoteMeetingBaseService remoteMeetingBaseService;
	@Autowired
	FmDateRuleService fmDateRuleService;
	/**
	 * Remote settings lookup, used to re-read the stop-at-create flag when isET is set and to
	 * detect self-triggering cycles.
	 */
	@RpcReference(group = "workflow_engine")
	SubWfSetRest subWfSetRest;
	/**
	 * Loads the field-mapping configuration that every value pass in executeDataRule reads.
	 */
	@RpcReference(group = "workflow_engine")
	AddActionRest addActionRest;
	@RpcReference
	DocCopyClient docCopyClient;
	@RpcReference
	FileClientService fileClientService;
	@Autowired
	WfcClassifiedUtil wfcClassifiedUtil;
	/**
	 * Syncs the main request's data before the sub-request is created.
	 */
	@Autowired
    SyncDataByRequestUtil syncDataByRequestUtil;

	/**
	 * When true, isFlowNextNode replaces the local stop-at-create flag with the one returned by
	 * getDetailSet4ET, if that call succeeds.
	 */
	private boolean isET;

	/**
	 * Id of the triggering request; used for the security check, security level, relations, field
	 * mapping and every log entry.
	 */
	private long mainRequestId;
	private WeaUser user;
	/**
	 * Each message becomes one failure log entry in writeLog; filled by the security check, a
	 * failed creation and the catch in execute.
	 */
	private List<String> fails = new ArrayList<>();// 错误
	/**
	 * Filled by autoShowSubRequestInfo and returned to the caller in results.
	 */
	private List<SubRequestInfoEntity> autoShowSubRequestInfo = new ArrayList<>();
	/**
	 * Printed at info level only when createSubRequest returns without throwing.
	 */
	private List<String> logs = new ArrayList<>();// 打印日志
	private SubWfSetEntity subWfSet;// 子流程设置
	private SubWfDetailSetEntity detailSetInfo;// 子流程明细表
	/**
	 * Employee id held as text; createSubRequest parses it with Long.parseLong, so it must be
	 * numeric.
	 */
	private String creator;
	/**
	 * Value split out for this one sub-request; written into doc and split fields and parsed as a
	 * user id for employee fields.
	 */
	private String splitValue;
	/**
	 * Trigger source rows; passed to the relation info and, for detail-table triggers, to field
	 * mapping.
	 */
	private List<WfFieldValueEntity> triSourceData;
	/**
	 * Source field values that every mapping pass matches by field id.
	 */
	private List<WfFieldValueEntity> fieldMappingDatas;
	/**
	 * Task record whose status is set to 1 by before, 2 by after and -1 by error; all three update
	 * it, so it must not be null.
	 */
	private SubRequestTaskEntity requestRecordEntity;
	/**
	 * Maps a target field id, with "_" and the row index appended for detail rows, to the value
	 * the field mapping should write; may arrive null and is then created in executeDataRule.
	 */
	private Map<String, String> customValues;//单文档字段处理结果
	private Map<String,Object> results = new HashMap<>();
	/**
	 * Set by error so that after does not overwrite the failed status.
	 */
	private boolean failed;

	/**
	 * Only stores its arguments; none are checked here.
	 */
	public DoCreateSubRequestCmd(SubWfSetEntity subWfSet,SubWfDetailSetEntity detailSetInfo,String creator,
					   String splitValue,List<WfFieldValueEntity> triSourceData,List<WfFieldValueEntity> fieldMappingDatas,
									 WeaUser user,long mainRequestId,boolean isET,SubRequestTaskEntity requestRecordEntity,
								 	 Map<String, String> customValues) {
		this.user = user;
		this.subWfSet = subWfSet;
		this.detailSetInfo = detailSetInfo;
		this.creator = creator;
		this.splitValue = splitValue;
		this.triSourceData = triSourceData;
		this.fieldMappingDatas = fieldMappingDatas;
		this.mainRequestId = mainRequestId;
		this.isET = isET;
		this.requestRecordEntity = requestRecordEntity;
		this.customValues = customValues;
	}

	/**
	 * Supplies no business log context for this command.
	 */
	public BizLogContext getLogContext() {
		return null;
	}

	/**
	 * Every exception from before, the sync, creation or after is caught: its message joins fails
	 * and error records the ERROR label. writeLog and the result map run in either case, and the
	 * returned map is the results field itself.
	 */
	@Override
	public Map<String,Object> execute(CommandContext commandContext) {
		try {
			before();
            // The main request id is passed as text together with the user's tenant key.
            syncDataByRequestUtil.SyncCurrentRequestByRequestId(String.valueOf(mainRequestId), user.getTenantKey());
			createSubRequest();
			// The request id is put straight in front of each message, so 123 with "subrequest
			// create success,subRequestId:9" prints as "123subrequest create
			// success,subRequestId:9".
			logs.stream().forEach(log -> logger.info(mainRequestId + log));
			after();
		} catch (Exception e) {
			this.fails.add(e.getMessage());
			this.error(WfpSubWfTriFailTypeEnum.ERROR.getLabelId());
			logger.error("err", e);
		}
		//写入错误日志
		List<SubWfSetEntity> logEntity = new ArrayList<SubWfSetEntity>();
		// A list of one setting is passed; writeLog returns at once when fails is empty.
		logEntity.add(subWfSet);
		this.writeLog(logEntity);
		results.put("autoShowSubRequestInfo",this.autoShowSubRequestInfo);
		return this.results;
	}

	/**
	 * Marks the task before any work starts, so a task left at status 1 never reached after or
	 * error.
	 */
	public void before() {
		this.requestRecordEntity.setTaskStatus(1);
		this.subRequestTaskDao.updateById(this.requestRecordEntity);
	}

	/**
	 * May run once from createSubRequest on a creation failure; execute then calls after, which
	 * returns early because failed is set.
	 */
	public void error(int label) {
		this.failed = true;
		this.requestRecordEntity.setTaskStatus(-1);
		this.requestRecordEntity.setRecordDesc(label);
		this.subRequestTaskDao.updateById(this.requestRecordEntity);
	}

	/**
	 * Marks the task finished only when error was never called during this run.
	 */
	public void after() {
		if (this.failed) {
			return;
		}
		this.requestRecordEntity.setTaskStatus(2);
		this.subRequestTaskDao.updateById(this.requestRecordEntity);
	}

	/**
	 * Builds one createSubRequestFail entry per message in fails, all under the main request, and
	 * writes them in a single batch. The request name stays empty when the main request cannot be
	 * found.
	 */
	private void writeLog(List<SubWfSetEntity> allSubWfSet) {
		if (allSubWfSet.isEmpty()||fails.isEmpty()) {
			return;
		}
		String requestName = "";
		RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(mainRequestId,
				user.getTenantKey());
		if (requestBaseInfoEntity != null) {
			requestName = requestBaseInfoEntity.getRequestName();
		}
		List<LoggerContext> loggerContexts = new ArrayList<>();
		for (int i = 0; i < fails.size(); i++) {
			String desc = fails.get(i);
			LoggerContext loggerContext = operateLogUtil.getLoggerContext(mainRequestId, requestName,
					OperateLogTypeEnum.createSubRequestFail, user, desc,
					LinkType.blank, null);
			loggerContexts.add(loggerContext);
		}
		operateLogUtil.writeLog(loggerContexts);
	}

	/**
	 * A blank sub workflow id only logs and returns without adding to fails, so no failure log is
	 * written. A failed security check returns after its message is in fails. Any other failure
	 * reaches execute, which adds it to fails and marks the task failed.
	 */
	public void createSubRequest() throws Exception {
		// 子流程
		String subwfId = this.detailSetInfo.getSubWfId();
		if (Strings.isNullOrEmpty(subwfId)) {
			logs.add("subrequest subWfId is null,detailSetId: " + this.detailSetInfo.getId());
			return;
		}
		// Non-numeric ids throw here, and execute marks the task failed.
		long subWorkflowId = Long.parseLong(subwfId);// 子流程id
		// The creator text is parsed like the sub workflow id, so non-numeric text fails the run
		// the same way.
		long creatorId = Long.parseLong(creator);
		// On a failed check the message is already in fails, but error is not called, so after
		// still sets status 2 and writeLog still logs the message.
		boolean hasRole = this.checkCreatorSeclevelRight(creatorId);
		if (!hasRole) {
			return;
		}
		//添加代理判断
		long agenterId = getAgenter(subWorkflowId,creatorId);
		// 初始化数据
		long formDataId = this.subRequestUtil.initFormData(subWorkflowId, user, subWfSet, detailSetInfo,
				mainRequestId, fieldMappingDatas,agenterId);
		// 自动创建
		boolean isAgent = agenterId != creatorId;
		// With an agent, the request is created as agenterId acting for creatorId; without one,
		// both ids are the same.
		RequestParamDataEntity createParams = this.getCreateParams(subWorkflowId, creatorId, formDataId,isAgent);
		RequestOperationResultEntity createResult = this.subRequestUtil.createRequest(createParams,agenterId,detailSetInfo.getModuleType());
		// The message is the CREATED_FAIL label when there is no result and otherwise the
		// exception type text from the result. The task always records the CREATED_FAIL label.
		if (createResult == null || !createResult.isFlowIsCreateSuccess()) {
			String msg = createResult == null ? SystemEnv.getHtmlLabelName(WfpSubWfTriFailTypeEnum.CREATED_FAIL.getLabelId(), "") : createResult.getExceptionFlowLog().getFlowExceptionType().getDesc();
			this.fails.add(msg);
			error(WfpSubWfTriFailTypeEnum.CREATED_FAIL.getLabelId());
			return;
		}
		// Everything below works on the new sub-request; field mapping runs before the relation
		// and the name update.
		long subRequestId = createResult.getRequestId();
		this.logs.add("subrequest create success,subRequestId:" + subRequestId);
		//添加手动触发的信息
		this.autoShowSubRequestInfo(subWfSet, detailSetInfo, subRequestId, creatorId);
		//执行规则
		this.executeDataRule(subWfSet, detailSetInfo, subRequestId, fieldMappingDatas, splitValue,agenterId);
		// Relation info is stored after field mapping and before the request name is recomputed.
		subRequestUtil.addReleationInfo(subWfSet, detailSetInfo, mainRequestId, subRequestId, user, triSourceData);
		subRequestUtil.updateRequestName(subRequestId, subWorkflowId, user, detailSetInfo.getModuleType());
		// 流转下一个节点
		boolean isFlowNextNode = isFlowNextNode(subWfSet, detailSetInfo, subRequestId, creatorId);
		// Fetched again here; getCreateParams made the same call for the create parameters.
		WfpRelateFormEntity relateForm = subRequestUtil.getFirstRelateForm(subWorkflowId, user,detailSetInfo.getModuleType());
		// formDataId is used as the meeting id. It is only changed when at least one node was
		// submitted and the first related form exists and is not a WeaForm.
		if (isFlowNextNode && relateForm != null && !relateForm.isWeaForm()) {
			remoteMeetingBaseService.changeMeetingStatus(formDataId, 1, user.getTenantKey(), user.getUserId());
		}
	}

	/**
	 * Returns true at once when classified protection is off for the tenant. Otherwise it checks
	 * the given employee against the main request and records CREATOR_NO_SECLEVEL_RIGHT in fails
	 * on failure, including when it is called for an agent.
	 */
	private boolean checkCreatorSeclevelRight(long creatorId) {
		boolean hasResourceSeclevelRight = true;// 安全级别
		boolean isOpenClassifiedProtection = this.wfSecLevelUtil.isOpenClassifiedProtection(this.user.getTenantKey());
		if (isOpenClassifiedProtection) {
			hasResourceSeclevelRight = this.wfSecLevelUtil.hasResourceSeclevelRight(mainRequestId,
					OrgUtil.getUser(creatorId));
			if (!hasResourceSeclevelRight) {
				fails.add(SystemEnv.getHtmlLabelName(WfpSubWfTriFailTypeEnum.CREATOR_NO_SECLEVEL_RIGHT.getLabelId(), ""));
				logger.info("subrequest seclevelRight fail,creatorId:" + creatorId);
			}
		}
		return hasResourceSeclevelRight;
	}
	/**
	 * Example: creator 100 with agent 200 lacking the security right returns 100, so creation
	 * continues as the creator, but the failure message from the agent check stays in fails.
	 */
	private long getAgenter(long subWorkflowId,long creatorId){
		long agenterId = subRequestUtil.getAgentSubWfCreator(subWorkflowId, creatorId, user.getTenantKey(),detailSetInfo.getModuleType());
		//校验代理人权限
		if(agenterId != creatorId){
			boolean hasSeclevelRight = this.checkCreatorSeclevelRight(agenterId);
			if(!hasSeclevelRight){
				agenterId = creatorId;
			}
		}
		return agenterId;
	}
	/** 子流程执行对象 **/
	private RequestParamDataEntity getCreateParams(long subWorkflowId, long creatorId, long formDataId,boolean isAgente) {
		// 主表单或关联表单
		WfpRelateFormEntity relateForm = this.subRequestUtil.getFirstRelateForm(subWorkflowId, user,detailSetInfo.getModuleType());
		// Each call draws a fresh request id from IdGenerator, so the parameters are built once
		// per creation.
		RequestParamDataEntity createRequestParam = new RequestParamDataEntity();
		createRequestParam.setRequestId(IdGenerator.generate());
		createRequestParam.setWorkflowId(subWorkflowId);
		createRequestParam.setTriggerSource(TriggerSourceEnum.SUB_REQUEST_TRIGGER);
		// The request is created as a save, without an IM reminder; submission is left to
		// isFlowNextNode.
		createRequestParam.setSrc(RequestOperateTypeEnum.SAVE.getSrc());
		createRequestParam.setImRemind(false);
		createRequestParam.getAllRequestParams().put("mainRequestId", this.mainRequestId);
		// The current module's entity type is passed in lower case as the main request's module
		// type.
		String moduleType = ModuleUtil.getModuleType().getEntityType().name().toLowerCase();
		createRequestParam.getAllRequestParams().put("mainRequestModuleType", moduleType);
		createRequestParam.setDataId(formDataId);
		// Meeting forms also use the form data id as the module data id.
		if (relateForm != null && this.subRequestUtil.isWeaMeeting(relateForm)) {
			// 会议特殊处理
			createRequestParam.setModuleDataId(formDataId);
		}
		// 代理人
		if (isAgente) {
			// The identity id is the original creator, while createRequest receives the agent id.
			createRequestParam.setIdentityType(WorkflowGConst.WFC_IDENTITY_TYPE_AGENT);
			createRequestParam.setIdentityId(creatorId);
		}
		// The default name is computed for the original creator, even when an agent creates the
		// request.
		WeaUser orgUser = OrgUtil.getUser(creatorId);
		String defaultName = this.subRequestUtil.getRequestDefaultName(subWorkflowId, orgUser,detailSetInfo.getModuleType());
		createRequestParam.setRequestName(defaultName);
		//密级
		RequestBaseInfoEntity mainBaseInfo = requestBaseDao.findByRequestId(mainRequestId,user.getTenantKey());
		int mainRequestSecLevel = this.wfcClassifiedUtil.getRequestSecLevel(mainBaseInfo,this.user);
		String secValidity = mainBaseInfo.getSecValidity();
		createRequestParam.setSecLevel(mainRequestSecLevel);
		createRequestParam.setSecValidity(secValidity);
		return createRequestParam;
	}

	/** 流转下一个节点 **/
	private boolean isFlowNextNode(SubWfSetEntity subWfSet,SubWfDetailSetEntity detailSetInfo,long subRequestId,long creatorId) {
		//是否在此停止创建
		boolean isStopCreateNode = detailSetInfo.isStopCreateNode();
		// The remote value replaces the local flag only on a success code; any other code keeps
		// the local flag.
		if(isET){
			WeaResult<SubWfDetailSetEntity> result = this.subWfSetRest.getDetailSet4ET(DataTransUtil.getLongValue(subWfSet.getWorkflowId()),
							DataTransUtil.getLongValue(subWfSet.getTriNodeId()),this.user);
			if(result.getCode()==WeaResultCodeEnum.SUCCESS.getCode()){
				isStopCreateNode = result.getData().isStopCreateNode();
			}
		}
		logs.add("subrequest " + subRequestId + " isFlowNextNode:" + isStopCreateNode);
		// Stopping at creation corrects data and sends the message to the creator, and no node is
		// submitted.
		if (isStopCreateNode) {
			subRequestUtil.buildCorrectDataCmd(subRequestId,creatorId, this.user,detailSetInfo.getModuleType());
			subRequestUtil.sendMsg(subRequestId, creatorId, user,detailSetInfo.getModuleType());
			return false;
		}
		//判断是否是循环流程，防止子流程又生成主流程，再次触发子流程，导致循环流程
		if(this.isCycle(subRequestId,subWfSet,detailSetInfo)){
			//循环触发的话，直接停留在创建节点
			RequestBaseInfoEntity subRequestInfo = subRequestUtil.getRequestBaseInfo(subRequestId, this.user,detailSetInfo.getModuleType());
			subRequestUtil.writeOperateLog(subRequestInfo, user, SystemEnv.getHtmlLabelName(244810L,"设置不当，自动提交将引发循环触发"), detailSetInfo.getModuleType());
			return false;
		}
		// 流转下一个节点
		return this.flowNextNode(detailSetInfo, subRequestId);
	}

	/**判断是否循环流程 **/
	private boolean isCycle(Long subRequestId,SubWfSetEntity subWfSet, SubWfDetailSetEntity detailSet){
		// Returns true only when every check below passes. Example: main and sub workflow are both
		// "5", the trigger is automatic and detail 9 is in the sets the engine returns for moving
		// from the create node to its next nodes; submitting would fire detail 9 again.
		String mainWorkflowId = subWfSet.getWorkflowId();
		String subWorkflowId = detailSet.getSubWfId();
		// The ids are compared as strings, so only the same workflow id can form a cycle here.
		if(!mainWorkflowId.equals(subWorkflowId)){//如果主流程和子流程一样，就是主流程触发同一个子流程
			return false;
		}
		if(subWfSet.getTriType()== WfpSubWfTriTypeEnum.MANUAL){//手动触发不会循环
			return false;
		}
		// A stop-at-create detail never submits, so it cannot loop.
		if(detailSet.isStopCreateNode()){
			return false;
		}
		//获取子流程的创建节点
		List<CurrentNodeEntity> currentNodes = subRequestUtil.getCurrentNodes(subRequestId, user,detailSet.getModuleType());
		if(currentNodes==null || currentNodes.isEmpty()){
			return false;
		}
		//获取子流程的下一节点
		RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
		// Only the first current node is examined.
		CurrentNodeEntity createNode = currentNodes.stream().findFirst().get();
		// Computes the next nodes a submit would reach, with an empty parameter map.
		RequestTargetFlowInfoEntity nextNodeInfo = runtimeService.getTargetNodeNextNodeInfo(subRequestId,createNode.getNodeId(),CalFlowInfoTypeEnum.CAL_NEXT_NODE,new HashMap(0), RequestOperateTypeEnum.SUBMIT);
		List<RequestNextNodeInfoEntity> nextNodeInfos = nextNodeInfo.getNextNodeInfos();
		// A calculation error or an empty next-node list means no cycle.
		if(nextNodeInfo.getExceptionType()!=null||nextNodeInfos.isEmpty()){
			return false;
		}
		//查询主和子流程相同节点的明细表
		Set<Long> currnetNodeId = new HashSet<>();
		currnetNodeId.add(createNode.getNodeId());
		Set<Long> nextNodeId = nextNodeInfos.stream().map(d->d.getNextNode().getId()).collect(Collectors.toSet());
		// Asks for the sub-workflow settings of the same workflow that would fire between the
		// create node and those next nodes.
		WeaResult<List<SubWfSetEntity>> weaResult = subWfSetRest.getExecuteSubWfSet(DataTransUtil.getLongValue(subWorkflowId), currnetNodeId, nextNodeId, user);
		//获取到触发了自己
		if(weaResult.getCode()==WeaResultCodeEnum.SUCCESS.getCode()){
			List<SubWfSetEntity> subWfSets = weaResult.getData();
			if(subWfSets==null||subWfSets.isEmpty()){
				return false;
			}
			List<SubWfDetailSetEntity> detailSets = new ArrayList<>();
			subWfSets.stream().forEach(d->detailSets.addAll(d.getAllDetailSet()));
			// A cycle exists when any returned detail set has the same id as this one.
			long count = detailSets.stream().filter(d->d.getId().equals(detailSet.getId())).count();
			if(count!=0){
				return  true;
			}
		}

		return false;
	}

	/** 执行赋值规则 **/
	private void executeDataRule(SubWfSetEntity subWfSet,SubWfDetailSetEntity detailSetInfo,long subRequestId,
									List<WfFieldValueEntity> fieldMappingDatas,String splitValue, long creatorId) {
		// In this method creatorId holds the agent id passed by createSubRequest.
		String dataRuleId = detailSetInfo.getDataRuleId();
		// A new map is put in the field, so the value passes and the field-mapping DTO share one
		// map.
		if(customValues==null){
			customValues = new HashMap<>(16);
		}
		//将文件转成文档触发处理和复制文档处理，数据结果集合
		List<WfpFieldMappingEntity> fieldMappings = null;
		try {
			// A failed lookup is only logged and fieldMappings stays null; each pass below catches
			// its own exceptions, so the run continues.
			fieldMappings = addActionRest.getFieldMappingConfig(DataTransUtil.getLongValue(dataRuleId),user.getUserId());
		} catch (Exception e) {
			logger.error("addActionRest error", e);
		}
		//单文档触发字段处理
		fieldMappingDatas = splitDocFieldValue(detailSetInfo, fieldMappingDatas, customValues, splitValue, fieldMappings);
		//单文档复制处理
		fieldMappingDatas = copyDoc(detailSetInfo, fieldMappingDatas, customValues,subRequestId,creatorId, fieldMappings);
		//拆分字段值
		splitFieldValue(subWfSet, detailSetInfo, fieldMappingDatas, customValues, splitValue, fieldMappings);
		//附件转文档
		annex2DocId(subWfSet, detailSetInfo, fieldMappingDatas, customValues, fieldMappings);
		logger.info("18、"+mainRequestId+" executeDataRule,subRequestId:"+subRequestId+",customValues"+ JSONObject.toJSONString(customValues));
		// Read after creation; the first current node, if any, becomes the mapping's node id.
		List<CurrentNodeEntity> currentNodes = this.subRequestUtil.getCurrentNodes(subRequestId, user,detailSetInfo.getModuleType());
		WfExecuteFieldMappingDto fieldMappingDto = new WfExecuteFieldMappingDto();
		fieldMappingDto.setFieldMappingId(DataTransUtil.getLongValue(detailSetInfo.getDataRuleId()));
		fieldMappingDto.setSrcRequestId(mainRequestId);
		fieldMappingDto.setTargetRequestId(subRequestId);
		fieldMappingDto.setSrcModuleType(ModuleUtil.getModuleType());

		// The target module type is set only when the detail setting names one.
		if(!Strings.isNullOrEmpty(detailSetInfo.getModuleType())){
			fieldMappingDto.setTargetModuleType(ModuleType.getModuleType(detailSetInfo.getModuleType().toLowerCase()));
		}
		// Row indexes of the source values are reset before mapping.
		fieldMappingDto.setTriSourceData(this.subRequestUtil.resetRowIndex(subWfSet, fieldMappingDatas));
		fieldMappingDto.setUser(this.user);
		fieldMappingDto.setSource("subWorkflow");
		fieldMappingDto.setNewCustomValue(this.customValues);
		fieldMappingDto.setExecMonitor(true);
		fieldMappingDto.setExecRelate(true);
		fieldMappingDto.setExecPreNodeAdd(true);// 适应到前一节点
		// Detail-table triggers also pass the table id and the reset trigger rows.
		if(subWfSet.getTriSourceType()== WfpSubWfTrSourceTypeEnum.DETAIL){//明细表触发的，需要排除只在明细表的来源字段处理
			fieldMappingDto.setTriggerSubReqByDetailTableId(DataTransUtil.getLongValue(subWfSet.getTriSource()));
			List<WfFieldValueEntity> tmpTriSourceData = subRequestUtil.resetRowIndex(subWfSet, triSourceData);
			fieldMappingDto.setTriggerSubReqByDetailTableSourceData(tmpTriSourceData);
		}
		// The operation type follows the detail's isDiffWf flag.
		fieldMappingDto.setOperationType(detailSetInfo.isDiffWf() ? OperationType.TRIGGER_DIFFERENT_PROCESS:OperationType.TRIGGER_SAME_PROCESS);
		if(!currentNodes.isEmpty()) {
			fieldMappingDto.setNodeId(currentNodes.get(0).getNodeId());
		}
		// System field values of the main request, built for the creating employee, then extended
		// with detail-table rows.
		List<WfFieldValueEntity> sysFieldDatas = this.subRequestFieldUtil.getSysFieldByRequestId(creatorId, mainRequestId,
				user.getTenantKey());
		//适应到明细表触发
		sysFieldDatas = this.subRequestFieldUtil.appendDetailTableSysData(subWfSet, sysFieldDatas, fieldMappingDatas);
		fieldMappingDto.setTriSourceSysData(sysFieldDatas);
		//复制文档、文件
		fieldMappingDto = copyAnnx(detailSetInfo,fieldMappingDto,fieldMappings);
		try {
			// A mapping failure is only logged; createSubRequest still adds relations, renames and
			// may submit.
			this.fieldMappingUtil.executeFieldMappingV2(fieldMappingDto);
		} catch (Exception e) {
			logger.error("executeFieldMapping error!", e);
		}
	}

	// 记录自动显示的子流程
	private void autoShowSubRequestInfo(SubWfSetEntity subWfSet,SubWfDetailSetEntity detailSet, long subRequestId, long creatorId) {
		// Recorded only for manual triggers where the original creator is the current user and the
		// detail's autoShow value is 1.
		if (subWfSet.getTriType() == WfpSubWfTriTypeEnum.MANUAL && creatorId == user.getUserId()){
				if (detailSet.getAutoShow() == 1){
					SubRequestInfoEntity info = new SubRequestInfoEntity();
					info.setMainRequestId(String.valueOf(mainRequestId));
					info.setSubrequestId(String.valueOf(subRequestId));
					info.setDetailDataIds(detailSet.getId());
					info.setModuleType(detailSet.getModuleType());
					this.autoShowSubRequestInfo.add(info);
				}
		}
	}

	/**
	 * Returns false on the first node that fails the required-field check, even if an earlier node
	 * was submitted. Otherwise it returns true when any node was submitted. Example: two current
	 * nodes where the first submits and the second fails to flow give true.
	 */
	private boolean flowNextNode(SubWfDetailSetEntity detailSetInfo, long subRequestId) {
		boolean isFlowNextNode = false;
		List<CurrentNodeEntity> currentNodes = this.subRequestUtil.getCurrentNodes(subRequestId, this.user,detailSetInfo.getModuleType());
		// An empty list skips the loop and also returns false.
		if (currentNodes == null) {
			return isFlowNextNode;
		}
		for (CurrentNodeEntity node : currentNodes) {
			// Recomputed for each node: the active version id is used when the path reports one
			// above zero.
			long subWorkflowId = DataTransUtil.getLongValue(detailSetInfo.getSubWfId());
			WfpPathEntity pathEntity = this.subRequestUtil.buildPathBaseEntity(subWorkflowId, this.user,detailSetInfo.getModuleType());
			if(pathEntity!=null&&pathEntity.getBaseInfo()!=null){
				subWorkflowId = pathEntity.getBaseInfo().getActiveWfId()>0?pathEntity.getBaseInfo().getActiveWfId():subWorkflowId;
			}
			WfFormPermissionCondition condition = new WfFormPermissionCondition();
			condition.setRequestId(subRequestId);
			condition.setWorkflowId(subWorkflowId);
			condition.setNodeId(node.getNodeId());
			PermissionCheckResEntity checkResEntity = this.subRequestUtil.requiredVerify(condition,user,detailSetInfo.getModuleType());
			boolean checkRequiredInputField = checkResEntity.isData();
			logs.add("subrequest + " + subRequestId + " flowNextNode checkRequiredInputField:" + checkRequiredInputField);
			if (!checkRequiredInputField) {
				RequestBaseInfoEntity subRequestInfo = this.subRequestUtil.getRequestBaseInfo(subRequestId,this.user,detailSetInfo.getModuleType());
				this.subRequestUtil.writeOperateLog(subRequestInfo, this.user, checkResEntity.getMsg(),detailSetInfo.getModuleType());
				return false;
			}
			// 自动提交
			RequestNodeFlowParamEntity flowParam = new RequestNodeFlowParamEntity();
			flowParam.setRequestId(subRequestId);
			flowParam.setRemarkContent("");
			// Each current node is submitted with itself as the target, an empty remark and the
			// sub-operation trigger source.
			flowParam.setTargetNodeId(node.getNodeId());
			flowParam.setTenantKey(this.user.getTenantKey());
			flowParam.setOperateSmallType(OperateSmallTypeEnum.NORMAL_FLOW);
			flowParam.setApiTriggerSource(ApiTriggerSourceEnum.SUB_OPERATE);
			boolean isFlow = this.subRequestUtil.flowNextNode(flowParam,detailSetInfo.getModuleType());
			if (!isFlow) {
				this.logs.add(subRequestId + "  flowNextNode fail,nodeId :" + node.getNodeId());
			}else{
				isFlowNextNode = true;
			}
		}
		return isFlowNextNode;
	}

	/**
	 * Every field id listed in docValueSet gets splitValue, and fieldMappingDatas is returned
	 * unchanged. Example: docValueSet "11,12" with splitValue "900" gives {11:"900", 12:"900"}.
	 */
	private List<WfFieldValueEntity> splitDocFieldValue(SubWfDetailSetEntity detailSet, List<WfFieldValueEntity> fieldMappingDatas, Map<String, String> customValues, String splitValue, List<WfpFieldMappingEntity> fieldMappings) {
		try {
			String docValueSet = detailSet.getDocValueSet();
			if (Strings.isNullOrEmpty(docValueSet)) {
				return fieldMappingDatas;
			}
			String[] docValueSetArr = docValueSet.split(",");
			for (String targetFieldId : docValueSetArr) {
				customValues.put(targetFieldId, splitValue);
			}
		} catch (Exception e) {
			logger.error("splitDocFieldValue error", e);
		}

		return fieldMappingDatas;
	}

	/**
	 * For each target in valueSet it finds the mapped source field and keeps it only if it is a
	 * file or document field. Matching rows tagged as documents are copied, and the copied ids,
	 * joined by commas, are stored under the target key.
	 */
	private List<WfFieldValueEntity> copyDoc(SubWfDetailSetEntity detailSet,List<WfFieldValueEntity> fieldMappingDatas,
											 Map<String, String> customValues, long subRequestId,long creatorId, List<WfpFieldMappingEntity> fieldMappings) {
		try {
			String valueSet = detailSet.getValueSet();
			if (Strings.isNullOrEmpty(valueSet)) {
				return fieldMappingDatas;
			}
			String[] valueSetArr = valueSet.split(",");
			for (String targetFieldId : valueSetArr) {
				String srcFieldId = this.getSrcFieldId(fieldMappings, targetFieldId);
				//1、获取对应的文档字段
				WfFormFieldEntity srcField = this.subRequestUtil.getFieldEntityById(subWfSet.getWorkflowId(), srcFieldId, user, ModuleUtil.getModuleName());
				if(!isDocAnnxField(srcField)){
					continue;
				}
				for (WfFieldValueEntity fieldValue : fieldMappingDatas) {
					String fieldId = String.valueOf(fieldValue.getId());
					if(!fieldId.equals(srcFieldId)){
						continue;
					}
					//2、获取触发来源业务值
					List<Long> idValues = new ArrayList<>();
					// The entry is read under the plain target id, even for detail rows whose
					// result is stored under a row-suffixed key.
					String splitValue = customValues.get(targetFieldId);//参数值优先度第一
					if(Strings.isNullOrEmpty(splitValue)){
						idValues = fieldValue.getIdValuesAsList();
					}else{
						// A split value yields a list of one id, so "900" copies document 900
						// alone.
						idValues.add(Long.valueOf(DataTransUtil.getLongValue(splitValue)));
					}
					if(idValues.isEmpty()){
						continue;
					}
					// Example: target 21 on detail row 3 is stored as "21_3".
					String customValueId = targetFieldId;
					if(fieldValue.getDetail()){
						customValueId = customValueId + "_" + fieldValue.getRowIndex();
					}
					//3、复制
					boolean isDoc = fieldValue.getTags().contains(WfFieldTypeTag.WF_DOCUMENT);
					if(isDoc){
						List<Document> documents = this.copyDocByModel(idValues,subRequestId,creatorId);
						// When the copy returns no documents, an empty string is still stored and
						// replaces the source value.
						String docIds = documents.stream().map(doc->String.valueOf(doc.getId())).collect(Collectors.joining(","));
						customValues.put(customValueId,docIds);
					}
				}
			}
		} catch (Exception e) {
			logger.error("copyDocAndAnnx error", e);
		}
		return fieldMappingDatas;
	}

	/**
	 * Collects the target field ids whose attachments the field mapping must copy. Example:
	 * valueSet "1,33" with annex source field 7 mapped to 44 gives [44, 33]. After an exception,
	 * the ids gathered so far are still set.
	 */
	private WfExecuteFieldMappingDto copyAnnx(SubWfDetailSetEntity detailSet,WfExecuteFieldMappingDto fieldMappingDto,
											 List<WfpFieldMappingEntity> fieldMappings) {
		List<Long> needCopyField = new ArrayList<>();
		try {
			String valueSet = detailSet.getValueSet();
			if (Strings.isNullOrEmpty(valueSet)) {
				return fieldMappingDto;
			}
			String[] valueSetArr = valueSet.split(",");
			for (String targetFieldId : valueSetArr) {
				//复制全部附件到子流程
				if("1".equals(targetFieldId) && !CollectionUtils.isEmpty(fieldMappings)){
					// Reads the field copy of the mapping data, not the copy returned by the
					// earlier passes.
					List<WfFieldValueEntity> annexField = this.fieldMappingDatas.stream()
							.filter(d -> d.getTags().contains(WfFieldTypeTag.WF_FILE_ANNEX)||d.getTags().contains(WfFieldTypeTag.WF_ANNEX))
							.collect(Collectors.toList());
					if(annexField==null||annexField.isEmpty()){
						continue;
					}
					List<Long> srcAnnexFieldId = annexField.stream().map(d->d.getId()).collect(Collectors.toList());
					List<WfpFieldMappingEntity> targetAnnexField = fieldMappings.stream()
							.filter(d -> srcAnnexFieldId.contains(d.getFirstField()))
							.collect(Collectors.toList());
					targetAnnexField.stream().forEach(d->needCopyField.add(d.getTargetField()));
				}else{
					//复制
					needCopyField.add(Long.valueOf(DataTransUtil.getLongValue(targetFieldId)));
				}
			}
		} catch (Exception e) {
			logger.error("copyDocAndAnnx error", e);
		}
		fieldMappingDto.setNeedCopyAttachField(needCopyField);
		return fieldMappingDto;
	}

	/**
	 * 按模块复制文档
	 */
	public List<Document> copyDocByModel(List<Long> idValues,long subRequestId,long creatorId){
		// In the odoc module the documents are copied into folder 137 for the creator. A failed
		// status or missing data yields an empty list, and other modules use the two-argument
		// client call.
		ModuleSource moduleSource = ModuleUtil.getModuleType().getFormModuleSource();
		if(ModuleSource.odoc.equals(moduleSource)){
			DocCopyParam param = new DocCopyParam();
			param.setModule("odoc");
			param.setTargetFolderId(137L);
			param.setEmployeeId(creatorId);
			param.setDocIdList(idValues);
			param.setTenantKey(this.user.getTenantKey());
			WeaResult<DocCopyDto> weaResult = docCopyClient.copyDoc(param);
			if(weaResult.isStatus()){
				DocCopyDto data = weaResult.getData();
				if(data==null){
					return Collections.EMPTY_LIST;
				}
				logger.info("复制文档成功-subRequestId="+subRequestId+",idValues="+idValues+",copy="+data.getDocumentList().stream().map(doc->doc.getId()).collect(Collectors.toList()));
				return data.getDocumentList();
			}else{
				logger.info("复制文档失败-subRequestId="+subRequestId+",idValues="+idValues+",creatorId="+creatorId+",msg="+weaResult.getMsg()+"");
				return Collections.EMPTY_LIST;
			}
		}else{
			return docCopyClient.copyDoc(idValues,creatorId);
		}
	}

	/**
	 * 按模块复制附件
	 */
	public Map<Long,Long> copyFileByModel(List<Long> idValues,long subRequestId,SimpleEmployee employee){
		// Returns a map from each source file id to its copy's id; in the odoc module a failed
		// call or missing data yields an empty map.
		ModuleSource moduleSource = ModuleUtil.getModuleType().getFormModuleSource();
		if(ModuleSource.odoc.equals(moduleSource)){
			CopyFileParam copyFileParam = new CopyFileParam();
			copyFileParam.setModule("odoc");
			copyFileParam.setFolderId(137L);
			copyFileParam.setEmployeeId(employee.getEmployeeId());
			copyFileParam.setCreateDco(true);
			WeaResult<Map<Long,FileObj>> mapWeaResult = fileClientService.copyFileByIds(idValues, copyFileParam);
			if(mapWeaResult.isStatus()){
				Map<Long,FileObj> resultData =mapWeaResult.getData();
				Map<Long,Long> result = new HashMap<>();
				if(resultData==null){
					return result;
				}
				// Example: {5: file with id 81} becomes {5: 81}.
				for (Long key : resultData.keySet()) {
					result.put(key, resultData.get(key).getId());
				}
				logger.info("复制附件成功-subRequestId="+subRequestId+",idValues="+idValues+",result="+result+",employee="+employee.getEmployeeId()+"");
				return result;
			}else{
				logger.info("复制附件失败-idValues="+idValues+",subRequestId="+subRequestId+",employee="+employee.getId()+",msg="+mapWeaResult.getMsg()+"");
				return new HashMap<>();
			}
		}else{
			// Other modules copy the files against the sub-request as a workflow entity for the
			// tenant.
			Map<Long, Long> longMap = fileClientService.copyFiles(idValues, employee, this.user.getTenantKey(), subRequestId, EntityType.workflow);
			logger.info("原接口-复制附件成功-subRequestId="+subRequestId+",idValues="+idValues+",longMap="+longMap);
			return longMap;
		}
	}

	/**
	 * For each mapping from a file field of the main workflow to a document field of the sub
	 * workflow, each matching row's attachments are turned into document ids. The result is stored
	 * under the target id, or the target plus row index. A failure stops the pass, but entries
	 * already stored are kept.
	 */
	private void annex2DocId(SubWfSetEntity baseSet, SubWfDetailSetEntity detailSet, List<WfFieldValueEntity> fieldMappingDatas,
							 Map<String, String> customValues, List<WfpFieldMappingEntity> fieldMappings) {
		try {
			for (WfpFieldMappingEntity wfpFieldMapping : fieldMappings) {
				Long srcFieldId = wfpFieldMapping.getFirstField();
				Long targetFieldId = wfpFieldMapping.getTargetField();
				if (srcFieldId == null || targetFieldId == null) {
					continue;
				}
				// 是附件，是文档字段
				WfFormFieldEntity srcField = this.subRequestUtil.getFieldEntityById(baseSet.getWorkflowId(), String.valueOf(srcFieldId),this.user);
				WfFormFieldEntity targetField = this.subRequestUtil.getFieldEntityById(detailSet.getSubWfId(), String.valueOf(targetFieldId),this.user,detailSet.getModuleType());
				if (!"FileComponent".equals(srcField.getFieldType())) {
					continue;
				}
				if (!"Document".equals(targetField.getFieldType())) {
					continue;
				}
				// 附件转文档ID
				for (WfFieldValueEntity fieldValue : fieldMappingDatas) {
					if (!fieldValue.getId().equals(srcFieldId)) {
						continue;
					}
					String customValueId = String.valueOf(targetFieldId);
					if (fieldValue.getDetail()) {
						customValueId = customValueId + "_" + fieldValue.getRowIndex();
					}
					// Stored even when a split or copied value was placed under the same key
					// earlier.
					String docIds = this.fmDateRuleService.annex2DocId(fieldValue.getIdValues(), this.user.getUserId());
					customValues.put(customValueId, docIds);
				}

			}
		} catch (Exception e) {
			logger.error("annex2DocId error", e);
		}
	}

	/** 根据源字段，拆分成新的字段值 **/
	private void splitFieldValue(SubWfSetEntity subWfSet,SubWfDetailSetEntity detailSet, List<WfFieldValueEntity> fieldMappingDatas,
								 Map<String, String> customValues, String splitValue, List<WfpFieldMappingEntity> fieldMappings) {
		try {
			boolean isDiffWf = detailSet.isDiffWf();
			String valueSet = detailSet.getValueSet();
			String splitSet = detailSet.getSplitSet();
			if (Strings.isNullOrEmpty(valueSet)&&Strings.isNullOrEmpty(splitSet)) {
				return;
			}
			WfFormFieldEntity fieldEntity = null;
			// For different workflows every target is checked against the diff field from the main
			// workflow's context; otherwise each target uses its own source field.
			if (isDiffWf) {
				fieldEntity = this.subRequestUtil.getFieldEntityByCtxId(subWfSet.getWorkflowId(), subWfSet.getDiffFieldId(),this.user);
			}
			// Example: null valueSet and splitSet "22" give ",22", which splits into "" and "22";
			// the blank entry is skipped below.
			valueSet = Strings.nullToEmpty(valueSet) + "," + Strings.nullToEmpty(splitSet);
			String[] valueSetArr = valueSet.split(",");
			for (String targetFieldId : valueSetArr) {
				if(Strings.isNullOrEmpty(targetFieldId)){
					continue;
				}
				String customValue = splitValue;
				String srcFieldId = this.getSrcFieldId(fieldMappings, targetFieldId);
				WfFormFieldEntity srcField = this.subRequestUtil.getFieldEntityById(subWfSet.getWorkflowId(), srcFieldId,this.user);
				WfFormFieldEntity targetField = this.subRequestUtil.getFieldEntityById(detailSet.getSubWfId(), targetFieldId,this.user,detailSet.getModuleType());
				// File and document fields on either side are left to copyDoc and annex2DocId.
				if(isDocAnnxField(targetField)){
					continue;
				}
				if(isDocAnnxField(srcField)){
					continue;
				}
				if(!isDiffWf){
					fieldEntity = srcField;
				}
				for (WfFieldValueEntity fieldValue : fieldMappingDatas) {
					String fieldId = String.valueOf(fieldValue.getId());
					if(!fieldId.equals(srcFieldId)){
						continue;
					}
					// Employee-type source fields whose id matches the row, with a target that is
					// not Text, get a one-option JSON list; all others get the plain splitValue.
					if ((this.subRequestUtil.isEmployeeShareField(fieldEntity)
							||this.subRequestUtil.isEmployeeScopeField(fieldEntity)
							||this.subRequestUtil.isEmployeeOrganizationField(fieldEntity))
							&& fieldValue.getId().equals(fieldEntity.getId())
							&& !"Text".equals(targetField.getFieldType())) {
						// 人员类字段：用拆分出的人员构造选项数据
						Map<String, Object> otherParams = fieldValue.getOtherParams();
						String dataOptionStr = DataTransUtil.null2String(otherParams.get("dataOptions"));
						JSONArray dataOptionArr = JSONObject.parseArray(dataOptionStr);
						// The new option reuses the id of the row's first existing option, so the
						// row must carry at least one option.
						JSONObject option = dataOptionArr.getJSONObject(0);
						String id = DataTransUtil.null2String(option.get("id"));
						String type = this.subRequestUtil.isEmployeeOrganizationField(fieldEntity)?"resource":"user";
						// splitValue is read as a user id. Example: "300" yields optionId "300"
						// with that user's name as content and name.
						WeaUser user = OrgUtil.getUser(DataTransUtil.getLongValue(splitValue));

						Map<String, Object> optionObj = new HashMap<>();
						optionObj.put("type",type);
						optionObj.put("id",splitValue);
						optionObj.put("content",user.getUserName());
						optionObj.put("name",user.getUserName());
						optionObj.put("obj_id_span",user.getUserName());
						optionObj.put("objIdList",new String[]{user.getUserName()});
						optionObj.put("objType","resource");
						optionObj.put("objTypeSpan","人员");
						List<Map<String, Object>> dataOptions = new ArrayList<>();
						Map<String,Object> dataOption = new HashMap<>();
						dataOption.put("content",user.getUserName());
						dataOption.put("id",id);
						dataOption.put("optionId",splitValue);
						dataOption.put("optionObj",optionObj);
						dataOption.put("tenantKey",user.getTenantKey());
						dataOption.put("type",type);
						dataOptions.add(dataOption);
						customValue = JSONObject.toJSONString(dataOptions);
					}
					// The key has no row suffix, so when several rows match, the last one wins.
					customValues.put(targetFieldId, customValue);
				}
			}
		} catch (Exception e) {
			logger.error("splitFieldValue error", e);
		}
	}

	/**
	 * True for FileComponent and Document field types, false for every other type.
	 */
	private boolean isDocAnnxField(WfFormFieldEntity targetField) {
		if (!"FileComponent".equals(targetField.getFieldType())&&!"Document".equals(targetField.getFieldType())) {
			return false;
		}
		return true;
	}

	/**
	 * The last mapping with a matching target wins, and the result is null when none matches.
	 * Example: mappings 7→44 and 8→44 with target "44" give "8".
	 */
	private String getSrcFieldId(List<WfpFieldMappingEntity> fieldMappings, String targetFieldId) {
		String srcFieldId = null;
		for (WfpFieldMappingEntity fieldMapping : fieldMappings) {
			String fieldId = DataTransUtil.null2String(fieldMapping.getTargetField());
			if (targetFieldId.equals(fieldId)) {
				srcFieldId = String.valueOf(fieldMapping.getFirstField());
			}
		}
		return srcFieldId;
	}

}
