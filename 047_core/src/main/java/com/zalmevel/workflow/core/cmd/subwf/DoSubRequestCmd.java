/*
 * Collects the parameters for creating sub-requests of a main workflow request, driven by a list
 * of sub-workflow settings; it does not create the sub-requests itself. execute calls init, then a
 * depth guard over the chain of parent requests, then keeps only the settings whose trigger
 * operation matches the current operation. splitByTriData checks trigger rules on the main table
 * or on each detail row and can merge rows. splitByDiffValue and the creator-splitting methods
 * then fan out into createSubRequest, which appends one parameter map to asyncParams. Problems are
 * collected as FailMsg entries and written to the operate log, and both lists are returned in the
 * result map, so init must run before any other step.
 */
package com.zalmevel.workflow.core.cmd.subwf;

import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.base.enumeration.result.WeaResultCodeEnum;
import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.common.form.data.field.EmployeeShareService;
import com.zalmevel.common.form.formapi.FormAPIService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.odoc.api.rest.receiveUnit.OdocReceiveUnitRemoteService;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.application.form.service.WfWeaFormService;
import com.zalmevel.workflow.application.seclevel.util.WfSecLevelUtil;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfBaseEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfCreatorTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfDetailAssignmentEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTrSourceTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriFailTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.subwf.WfpSubWfTriOperationEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.entity.addaction.WfpFieldMappingEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.entity.subrequest.SubRequestInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateBaseDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.form.util.WfcFormUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.core.form.util.WfcWeaFormUtil;
import com.zalmevel.workflow.core.util.agent.AgentSetUtil;
import com.zalmevel.workflow.core.util.fieldmapping.ExecuteFieldMappingUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestNameUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateLogUtil;
import com.zalmevel.workflow.core.util.flow.SubRequestFieldUtil;
import com.zalmevel.workflow.core.util.flow.SubRequestUtil;
import com.zalmevel.workflow.core.util.flow.WfcConditionUtil;
import com.zalmevel.workflow.core.util.flow.WfcGlobalConfigUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.core.util.msg.RequestSendMsgService;
import com.zalmevel.workflow.engine.formdef.util.DataRelateUtil;
import com.zalmevel.workflow.pathdef.api.rest.addaction.AddActionRest;
import com.zalmevel.workflow.pathdef.api.rest.condition.ConditionRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.SubWfSetRest;
import com.zalmevel.workflow.rule.common.entity.ConditionFormEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 子流程发起指令
 *
 */
public class DoSubRequestCmd extends AbstractCommonCommand<Map<String, Object>> {
	

    private static final Logger logger = LoggerFactory.getLogger(DoSubRequestCmd.class);

    //单据接收组件字段类型
    private final String DOC_RECEIVE_FIELD = "ODocReceiveComponent";

    /**
     * Used by isMaxCycle to look up the sub-request record of a request and of its parent while it
     * walks up the chain.
     */
    @Autowired
    SubRequestDao subRequestDao;
    /**
     * Resolves field entities, form data, sub-workflow path info and the employee-share, scope and
     * organization field values used throughout the splitting.
     */
    @Autowired SubRequestUtil subRequestUtil;
    @Autowired RequestNameUtil requestNameUtil;
    @Autowired WfcFormUtil wfcFormUtil;
    /**
     * Supplies every context value of the main request; these feed the trigger-rule checks.
     */
    @Autowired WfcContextUtil wfcContextUtil;
    @Autowired WfcRelateFormUtil wfcRelateFormUtil;
    @Autowired WfcRelateFormDataUtil wfcRelateFormDataUtil;
    @Autowired WfcWeaFormUtil wfcWeaFormUtil;
    @Autowired CurrentNodeDao currentNodeDao;
    /**
     * Loads the main request's base info for init (manual trigger) and for the request name used
     * in writeLog.
     */
    @Autowired RequestBaseDao requestBaseDao;
    /**
     * Builds and writes the operate-log entries for each collected failure message.
     */
    @Autowired
    RequestOperateLogUtil operateLogUtil;
    @Autowired
    RequestSendMsgService wfcSendMsgService;
    @Autowired
    RequestFlowUtil wfcRequestFlowUtil;
    /**
     * Provides the system context values that judgeTriRule passes into condition evaluation.
     */
    @Autowired
    SysContextValueUtil sysContextValueUtil;
    /**
     * Builds the condition form entities that conditionRest checks against a rule.
     */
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
    /**
     * Reads the main form's fields, including container fields with sub fields, for
     * getMergerFields.
     */
    @Autowired
    WfWeaFormService wfWeaFormService;
    @Autowired
    OperateBaseDao operateBaseDao;
    @Autowired
    WfFormService wfFormService;
    @Autowired
    SubRequestFieldUtil subRequestFieldUtil;
    /**
     * Lists and filters form fields by type tag for isHrmField.
     */
    @Autowired
    WfFormFieldService formFieldService;
    @Autowired
    EmployeeShareService employeeshareservice;
    @Autowired
    FormAPIService formAPIService;
    @Autowired
    DataRelateUtil dataRelateUtil;
    /**
     * Source of the maximum cycle count that init copies into cycleCount.
     */
    @Autowired
    WfcGlobalConfigUtil configUtil;
    // =========== pathDef services ===========
    @RpcReference(group = "workflow_engine")
    SubWfSetRest subWfSetRest;
    /**
     * Loads rule definitions and their context lists, and runs the condition check in
     * judgeTriRule.
     */
    @RpcReference(group = "workflow_engine")
    ConditionRest conditionRest;
    /**
     * Returns the first related form of the main workflow, used by isHrmField and getMergerFields.
     */
    @RpcReference(group = "workflow_engine")
    WfpRelateFormRest relateFormRest;
    /**
     * Returns the field-mapping configuration that tells which main field feeds the split field of
     * a detail setting.
     */
    @RpcReference(group = "workflow_engine")
    AddActionRest addActionRest;
    /**
     * Maps receive-unit ids to the user ids of their receivers; an empty answer leads to a
     * CREATOR_NULL message.
     */
    @RpcReference
    OdocReceiveUnitRemoteService unitRemoteService;
    /**
     * Counts ancestor steps in which parent and child came from the same detail setting;
     * isMaxCycle stops once it reaches half of cycleCount.
     */
    private int currentCycle = 0;
    /**
     * Counts every ancestor step isMaxCycle has walked; reaching cycleCount stops the run.
     */
    private int count = 0;
    /**
     * The value 50 applies only until init replaces it with the configured maximum.
     */
    private int cycleCount = 50;
    //流程基本信息
    private boolean isET = false;
    private long workflowId;
    /**
     * Stays -1 until a constructor sets it; every lookup is keyed on it.
     */
    private long mainRequestId = -1;
    /**
     * User id of the main request's creator, returned for the MAIN_REQ_CREATOR creator type.
     */
    private long mainRequestCreator;
    //操作人信息
    private WeaUser user;
    /**
     * Identity used when resolving field entities; in the runtime constructor it is the main
     * request's creator, not the acting user.
     */
    private WeaUser createUser;

    //子流程设定
    private List<SubWfSetEntity> subWfSets;

    //返回信息
    private List<FailMsg> failMsg = null;
    /**
     * Allocated in init; its size is what doSubRequest returns.
     */
    @Deprecated
    private List<Long> createSubRequestIds = null;

    //当前操作类型
    private RequestOperateTypeEnum operateType = null;

    //提交操作类型
    private WfpMenuActionType customActionType = null;

    //子流程发起数据缓存
    //数据类型 =》map
    //map 键=》subWfSet  detailSetInfo  creator splitValue  triSourceData fieldMappingDatas  customValues
    private List<Map<String, Object>> asyncParams = null;
    /**
     * Holds mainRequestId, isET and the very failMsg and asyncParams list objects, so entries
     * added after init still show up in what execute returns.
     */
    private Map<String, Object> result = null;
    //手动发起子流程标志
    private boolean isManualTrigger = false;
    /**
     * Null for a manual trigger; init then loads the base info by request id without storing it
     * here.
     */
    private RequestBaseInfoEntity requestBaseInfo = null;
    //执行过程日志
    private List<String> logs = new ArrayList<>();

    /**
     * Manual-trigger constructor. operateType and customActionType stay null, so filterByOperate
     * rejects every setting bound to a submit or reject operation; only settings with no trigger
     * operation, or an operation that is neither kind, get through.
     */
    public DoSubRequestCmd(RequestParamDataEntity requestParamData, List<SubWfSetEntity> subWfSets,
                           WeaUser user) {
        // Makes isMaxCycle return false at once, so manual triggers skip the depth guard.
        isManualTrigger = true;
        this.mainRequestId = requestParamData.getRequestId();
        this.workflowId = requestParamData.getWorkflowId();
        this.user = user;
        // With a manual trigger, field lookups run as the acting user.
        this.createUser = user;
        this.subWfSets = subWfSets;
    }

    /**
     * Runtime constructor, used while a request is being operated; it takes the base info,
     * operation and custom action straight from the runtime data.
     */
    public DoSubRequestCmd(RequestRuntimeDataEntity runtimeData, List<SubWfSetEntity> subWfSets,
                           WeaUser user) {
        this.requestBaseInfo = runtimeData.getRequestBaseInfo();
        this.mainRequestId = runtimeData.getRequestId();
        // runtimeData must carry non-null base info, since it is read here without a check.
        this.isET = requestBaseInfo.getDataSrc() == DataSrcEnum.ET;
        this.workflowId = runtimeData.getWorkflowId();
        this.operateType = runtimeData.getOperateType();
        this.customActionType = runtimeData.getCustomActionType();
        this.mainRequestCreator = requestBaseInfo.getUserId();
        this.user = user;
        this.createUser = runtimeData.getCreateUser();
        this.subWfSets = subWfSets;
        // Writes the creator's tenant key onto the passed user object, so every tenant-scoped
        // lookup below uses the main request creator's tenant.
        this.user.setTenantKey(createUser.getTenantKey());
    }

    /**
     * No business log context is supplied for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Returns the map that init built, filled with the collected failure messages and sub-request
     * parameter maps.
     */
    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        doSubRequest();
        return this.result;
    }

    /**
     * For a manual trigger, loads isET and mainRequestCreator from storage; then allocates fresh
     * result lists and reads the cycle limit.
     */
    private void init() {
        this.logs.add("subRequest init");
        if (this.requestBaseInfo == null) {
            // A local variable is used here, so the requestBaseInfo field keeps its null value.
            RequestBaseInfoEntity requestBaseInfo = requestBaseDao.findByRequestId(this.mainRequestId, user.getTenantKey());
            this.isET = requestBaseInfo.getDataSrc() == DataSrcEnum.ET;
            this.mainRequestCreator = requestBaseInfo.getUserId();
        }
        this.failMsg = new ArrayList<>();
        this.createSubRequestIds = new ArrayList<>();
        this.asyncParams = new ArrayList<>();
        this.result = new HashMap<>();
        this.result.put("mainRequestId", this.mainRequestId);
        this.result.put("isET", this.isET);
        this.result.put("failMsg", this.failMsg);
        this.result.put("asyncParams", this.asyncParams);
        // Overrides the default of 50; the same-setting limit in isMaxCycle is half of this value.
        this.cycleCount = configUtil.getMaxCycleCount();
    }

    /**
     * @Description : 所有子流程分割入口
     * @Param : []
     * @Return : int
     */
    private int doSubRequest() {
        // Must come first: every later step writes into the lists that init allocates.
        init();
        // Walks up from the main request through its parent requests; if the depth limit is hit,
        // nothing is split and only OVER_MAX_CYCLE is logged.
        if (isMaxCycle(String.valueOf(this.mainRequestId))) {
            // The limit applies to the whole run, so the message carries no trigger name.
            failMsg.add(new FailMsg("", WfpSubWfTriFailTypeEnum.OVER_MAX_CYCLE));
            writeLog(this.subWfSets);
            return 0;
        }
        // subWfSets must be non-null here.
        this.logs.add("subRequest set size:" + this.subWfSets.size());

        //过滤相关的操作（子流程设定中，根据提交、退回等设置触发子流程创建）
        List<SubWfSetEntity> filterResult = this.subWfSets.stream().filter(set -> filterByOperate(set)).collect(Collectors.toList());
        // Returning here skips writeLog, so any OPERATE_NOT_IDENTICAL messages from the filter
        // reach the caller only through result.
        if (filterResult.isEmpty()) {
            this.logs.add("subRequest filterByOperate result is empty");
            return 0;
        } else {
            //分割子流程报错时，不中断当前流程提交
            try {
                // An exception from one setting ends the forEach, so later settings are not split;
                // parameter maps already saved stay in asyncParams, and one ERROR message is
                // added.
                filterResult.forEach(set -> splitByTriData(set));
            } catch (Exception e) {
                failMsg.add(new FailMsg("", WfpSubWfTriFailTypeEnum.ERROR));
                logger.error(" create SubRequest Error: requestId = {}", this.mainRequestId, e);
            }
        }
        // Runs after all settings are handled, so every failure message from every setting is
        // logged together.
        writeLog(this.subWfSets);
        return this.createSubRequestIds.size();
    }

    /**
     * @Description : 是否达到子流程最大循环触发次数
     * @Param : []
     * @Return : boolean
     */
    private boolean isMaxCycle(String requestId) {
        // Recursive walk up the parent chain; each call climbs one level. For a chain A to B to C
        // called with C: C's record (parent B) and B's record (parent A) both exist, so count
        // becomes 1; with B, A has no record, so the result is false.
        if (this.isManualTrigger) {
            return false;
        }

        // Reached after cycleCount steps up the chain, or at once when a single command is reused.
        if (this.count >= cycleCount) {
            return true;
        }

        // cycleCount >> 1 is half the limit, for example 25 when the limit is 50.
        if (currentCycle >= cycleCount >> 1) {
            return true;
        }
        String tenantKey = this.user.getTenantKey();
        // A null record means requestId is not a sub-request, so it is the top of the chain.
        SubRequestInfoEntity subRequestInfo = subRequestDao.getSubRequestInfoBySubRqeId(requestId, tenantKey);
        if (subRequestInfo == null) {
            return false;
        }
        // Parent's own record; null means the parent is a top-level request and the walk ends.
        SubRequestInfoEntity mainSubRequestInfo = subRequestDao.getSubRequestInfoBySubRqeId(subRequestInfo.getMainRequestId(), tenantKey);
        if (mainSubRequestInfo == null) {
            return false;
        }

        // Parent and child made by the same detail setting form a self-repeating chain, which
        // counts toward the stricter half limit.
        if (mainSubRequestInfo.getSubSetDetailId().equals(subRequestInfo.getSubSetDetailId())) {
            this.currentCycle++;
        }
        this.count += 1;
        // Continues from the parent request id.
        return isMaxCycle(subRequestInfo.getMainRequestId());
    }

    /**
     * @Description : 生成日志并写入数据库，以便在操作日志查看
     * @Param : [allSubWfSet]
     * @Return : void
     */
    private void writeLog(List<SubWfSetEntity> allSubWfSet) {
        // Writes only when there were settings and at least one failure, one log entry per
        // FailMsg.
        if (!allSubWfSet.isEmpty() && !this.failMsg.isEmpty()) {
            RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(this.mainRequestId, user.getTenantKey());
            // Falls back to an empty request name when the base info is missing.
            String requestName = requestBaseInfoEntity != null ? requestBaseInfoEntity.getRequestName() : "";
            List<LoggerContext> loggerContexts = new ArrayList<>();
            for (FailMsg msg : failMsg) {
                // Only the localized message goes into the log; the trigger name is not part of
                // the description.
                String desc = msg.getMsg();
                LoggerContext loggerContext =
                        operateLogUtil.getLoggerContext(mainRequestId, requestName,
                                OperateLogTypeEnum.createSubRequestFail, user, desc, LinkType.blank, null);
                loggerContexts.add(loggerContext);
            }
            operateLogUtil.writeLog(loggerContexts);
        }
    }

    /**
     * @Description : 根据子流程设定中的所提交方式过滤
     * @Param : [subWfSet]
     * @Return : boolean
     */
    private boolean filterByOperate(SubWfSetEntity subWfSet) {
        // Settings with no trigger operation always pass.
        WfpSubWfTriOperationEnum operationEnum = subWfSet.getTriOperation();
        if (operationEnum == null) {
            return true;
        } else {
            int triOperation = subWfSet.getTriOperation().getCode();
            // Each of submit and reject has two accepted codes; a code outside all four passes the
            // filter.
            boolean submitOperation = triOperation == WfpSubWfBaseEnum.SUBMIT_OPERATION_VALUE1.getValue() ||
                    triOperation == WfpSubWfBaseEnum.SUBMIT_OPERATION_VALUE2.getValue();
            boolean rejectOperation = triOperation == WfpSubWfBaseEnum.REJECT_OPERATION_VALUE1.getValue() ||
                    triOperation == WfpSubWfBaseEnum.REJECT_OPERATION_VALUE2.getValue();
            // These custom menu actions count as a submit even when operateType is not SUBMIT.
            boolean customSubmit = customActionType == WfpMenuActionType.FLOW || customActionType == WfpMenuActionType.SELECT_FLOW || customActionType == WfpMenuActionType.SUBMIT_TO_NEXT;
            // A submit-bound setting passes only on a SUBMIT operation or a submitting custom
            // action.
            if (submitOperation && this.operateType != RequestOperateTypeEnum.SUBMIT && !customSubmit) {
                failMsg.add(new FailMsg(subWfSet.getTriName(), WfpSubWfTriFailTypeEnum.OPERATE_NOT_IDENTICAL));
                this.logs.add("triOperation:" + triOperation + ",operateType:" + this.operateType);
                return false;
            } else if (rejectOperation && this.operateType != RequestOperateTypeEnum.REJECT) {
                failMsg.add(new FailMsg(subWfSet.getTriName(), WfpSubWfTriFailTypeEnum.OPERATE_NOT_IDENTICAL));
                this.logs.add("triOperation:" + triOperation + ",operateType:" + this.operateType);
                return false;
            }
        }
        return true;
    }

    /**
     * @Description : 按触发数据拆分，明细触发时逐行判断触发规则，再按触发字段拆分创建子流程
     * @Param : [subWfSet]
     * @Return : void
     */
    private void splitByTriData(SubWfSetEntity subWfSet) {
        // Non-detail settings check the rule once and split the whole form; detail settings check
        // the rule per row of the table named by triSource, may merge rows, and split each
        // remaining row.
        this.logs.add("subRequest splitByTriData");
        // 当前流程的所有数据源数据
        List<WfFieldValueEntity> contextValues = wfcContextUtil.getAllContextValue(this.mainRequestId, user);
        //主表字段数据集合
        List<WfFieldValueEntity> mainFieldContextValues = contextValues.stream().filter(value -> !value.getDetail()).collect(Collectors.toList());

        // 当前流程的表单数据
        List<WfFieldValueEntity> formDataDetails =
                subRequestUtil.getRequestFormData(this.workflowId, this.mainRequestId, this.user, ModuleUtil.getModuleName());

        //非明细触发时，触发数据取当前流程的表单数据
        if (subWfSet.getTriSourceType() != WfpSubWfTrSourceTypeEnum.DETAIL) {
            //检验触发规则
            this.logs.add("subRequest triSourceData:" + JSONObject.toJSONString(formDataDetails));
            // A failed rule ends this setting; judgeTriRule has already added TRI_CONDITION_FAIL.
            if (!judgeTriRule(subWfSet, contextValues)) {
                return;
            }
            // 对表单数据通过触发字段拆分
            splitByDiffValue(subWfSet, formDataDetails, formDataDetails);
            // Here the same form data list is both the trigger data and the mapping data.
            return;
        } else {
            //过滤适合规则的明细数据
            //主表数据
            List<WfFieldValueEntity> mainDatas = formDataDetails.stream().filter(data -> !data.getDetail()).collect(Collectors.toList());
            // For detail triggers, triSource holds the trigger detail table's id as a string.
            String triSource = subWfSet.getTriSource();
            long detailTableId = DataTransUtil.getLongValue(triSource);
            List<WfFieldValueEntity> currentDetailTableDatas =
                    formDataDetails.stream().filter(data -> data.getDetail() && data.getDetailTableId() == detailTableId).collect(Collectors.toList());
            // Copies of the full trigger table, taken before rows are split, serve as mapping data
            // when the split-detail mode is not TRI_DATA.
            List<WfFieldValueEntity> tmpCurrentDetailTableDatas = new ArrayList<>();
            //记录所有的
            try {
                for (WfFieldValueEntity valueEntity : currentDetailTableDatas) {
                    // Clones keep the full-table mapping data apart from the entries shared by
                    // per-row lists.
                    tmpCurrentDetailTableDatas.add(valueEntity.clone());
                }
            } catch (CloneNotSupportedException e) {
                // A clone failure is only logged, so the full-table copy may be short.
                logger.error("err", e);
            }

            //其它明细数据
            List<WfFieldValueEntity> otherDetailTableDatas =
                    formDataDetails.stream().filter(data -> data.getDetail() && data.getDetailTableId() != detailTableId).collect(Collectors.toList());
            // Processing goes on after this message; with no rows the loops below produce nothing.
            if (currentDetailTableDatas.isEmpty()) {
                failMsg.add(new FailMsg(subWfSet.getTriName(), WfpSubWfTriFailTypeEnum.TRI_DATA_EMPTY));
                this.logs.add("subRequest currentDetailTableData is empty");
            }
            // Groups the trigger table's values by row index; HashMap order decides the order of
            // rows.
            Map<Integer, List<WfFieldValueEntity>> rowIndexDatas =
                    currentDetailTableDatas.stream().collect(Collectors.groupingBy(WfFieldValueEntity::getRowIndex));
            // Keeps only the rows whose values pass the trigger rule, with the same keys.
            Map<Integer, List<WfFieldValueEntity>> passRuleRowIndexDatas = new HashMap<>(16);
            for (Integer rowIndex : rowIndexDatas.keySet()) {
                //遍历每行明细数据，判断其是否满足触发规则，满足，加入子流程创建数据集
                List<WfFieldValueEntity> rowDatas = rowIndexDatas.get(rowIndex);
                // Skips empty row groups.
                if(CollectionUtils.isEmpty(rowDatas)) {
                    continue;
                }
                // Any value of the row carries the row's stored data id.
                WfFieldValueEntity fieldValue = rowDatas.get(0);
                Long detailRowDataId = fieldValue.getDetailRowDataId();
                List<WfFieldValueEntity> judgeTriRuleValues = null;
                // Rows without a stored id (null or -1) are matched to context values by row
                // index; stored rows are matched by detail row data id.
                if (detailRowDataId == null || detailRowDataId == -1L) {
                    judgeTriRuleValues = contextValues.stream().filter(value -> value.getDetail() && value.getDetailTableId() == detailTableId && rowIndex.equals(value.getRowIndex())).collect(Collectors.toList());
                } else {
                    judgeTriRuleValues = contextValues.stream().filter(value -> value.getDetail() && value.getDetailTableId() == detailTableId && detailRowDataId.equals(value.getDetailRowDataId())).collect(Collectors.toList());
                }
                // Marks the row's values as non-detail so the condition check reads them as plain
                // fields. These are the same objects held in contextValues, so
                // mainFieldContextValues had to be taken before this loop or flipped rows would
                // leak into it.
                judgeTriRuleValues.stream().forEach(value -> value.setDetail(false));
                // Main fields are added so the rule can test main and row fields together.
                judgeTriRuleValues.addAll(mainFieldContextValues);
                if (judgeTriRule(subWfSet, judgeTriRuleValues)) {
                    passRuleRowIndexDatas.put(rowIndex, rowIndexDatas.get(rowIndex));
                }
            }

            //触发数据合并判断
            String mergerField = subWfSet.getMergerField();
            // With merge fields set, passing rows whose merge values are the same are grouped into
            // one trigger set.
            if (!Strings.isNullOrEmpty(mergerField)) {
                // Panel and complex fields listed for merging are expanded to their sub field ids.
                List<String> mergerFields = getMergerFields(mergerField);
                Map<String, List<WfFieldValueEntity>> mergerDatas = new HashMap<>(16);
                // The key of each merged group is built from that row's merge field values.
                for (Integer key : passRuleRowIndexDatas.keySet()) {
                    //行索引=》数据
                    List<String> mergerValue = new ArrayList<>();
                    List<WfFieldValueEntity> rowIndexData = passRuleRowIndexDatas.get(key);

                    for (WfFieldValueEntity fieldValueEntity : rowIndexData) {
                        // Field ids are compared as strings because the merge list came from a
                        // comma-separated string.
                        String fieldId = String.valueOf(fieldValueEntity.getId());
                        String fieldValue = null;
                        // The id value is preferred; the display value is used only when no id
                        // value exists.
                        if (Strings.isNullOrEmpty(fieldValueEntity.getIdValues())) {
                            fieldValue = fieldValueEntity.getValue();
                        } else {
                            fieldValue = fieldValueEntity.getIdValues();
                        }
                        // Multi-value fields add every comma-separated value to the row's merge
                        // key.
                        if (!Strings.isNullOrEmpty(fieldValue) && mergerFields.contains(fieldId)) {
                            mergerValue.addAll(Arrays.asList(fieldValue.split(",")));
                        }
                    }
                    //合并字段的值为空，则不进行合并
                    if (mergerValue.isEmpty()) {
                        // Rows with no merge value stay alone, keyed by their own row index.
                        mergerDatas.put(String.valueOf(key), rowIndexData);
                        continue;
                    }
                    // Sorting makes values in a different order give the same key, for example
                    // "5,2" and "2,5" both give "2,5". The sort compares strings, so "10" sorts
                    // before "9".
                    mergerValue = mergerValue.stream().sorted().collect(Collectors.toList());
                    String mergerDataKey = String.join(",", mergerValue);
                    // Rows with the same sorted values land in the same list, which becomes one
                    // sub-request trigger set.
                    List<WfFieldValueEntity> tmpMergerDatas = mergerDatas.get(mergerDataKey);
                    if (tmpMergerDatas == null) {
                        tmpMergerDatas = new ArrayList<>();
                    }
                    // A group keeps the values of all its rows, so its field values can repeat
                    // once per row.
                    tmpMergerDatas.addAll(rowIndexData);
                    mergerDatas.put(mergerDataKey, tmpMergerDatas);
                }
                //重置触发数据集合
                //重置明细行的行索引
                passRuleRowIndexDatas.clear();
                Integer index = 0;
                for (String key : mergerDatas.keySet()) {
                    List<WfFieldValueEntity> mergerData = mergerDatas.get(key);
                    // Pre-increment makes the first group key 1.
                    passRuleRowIndexDatas.put(++index, mergerData);
                }
            }

            //遍历触发数据集合，进行子流程创建
            for (Integer key : passRuleRowIndexDatas.keySet()) {
                // Each entry is one row, or one merged group, that becomes its own trigger set.
                List<WfFieldValueEntity> rowDatas = passRuleRowIndexDatas.get(key);
                //拼接触发数据  主表数据+当前明细数据
                List<WfFieldValueEntity> triSourceDatas = new ArrayList<>(16);
                // Trigger data is the main table plus only this row or group.
                triSourceDatas.addAll(mainDatas);
                triSourceDatas.addAll(rowDatas);
                //拼接字段值映射数据 主表数据+其它明细数据+当前明细数据
                List<WfFieldValueEntity> fieldMappingDatas = new ArrayList<>(16);
                // Mapping data carries the main table and every other detail table in full.
                fieldMappingDatas.addAll(mainDatas);
                fieldMappingDatas.addAll(otherDetailTableDatas);
                // TRI_DATA mode maps only this row or group into the sub-request; any other mode
                // maps the full cloned trigger table.
                fieldMappingDatas.addAll(subWfSet.getSplitDetail() == WfpSubWfDetailAssignmentEnum.TRI_DATA ? rowDatas : tmpCurrentDetailTableDatas);
                this.logs.add("subRequest triSourceData:" + JSONObject.toJSONString(triSourceDatas));
                // Each row or group is split by trigger field value and creator in turn.
                splitByDiffValue(subWfSet, triSourceDatas, fieldMappingDatas);
            }
        }
    }

    /**
     * @Description : 根据子流程设定的触发字段，对触发数据进行拆分，创建子流程
     * @Param : [subWfSet 子流程设定
     * @Param :triSourceData 触发数据
     * @Param :fieldMappingDatas
     * @Return : void
     */
    private void splitByDiffValue(SubWfSetEntity subWfSet, List<WfFieldValueEntity> triSourceData, List<WfFieldValueEntity> fieldMappingDatas) {
        //<触发字段值 ，对应子流程规则>
        Map<String, List<SubWfDetailSetEntity>> diffDetailSet = diffDetailSetHandler(subWfSet);
        // Detail settings keyed by the default value apply when no trigger field is set, or when a
        // trigger value has no settings of its own.
        List<SubWfDetailSetEntity> defaultDetailSet =
                diffDetailSet.getOrDefault(String.valueOf(WfpSubWfBaseEnum.DEFAULT_DIFF_VALUE.getValue()), new ArrayList<>());
        // Processing goes on after this message; without default settings, trigger values lacking
        // their own settings create nothing.
        if (defaultDetailSet.isEmpty()) {
            failMsg.add(new FailMsg(subWfSet.getTriName(), WfpSubWfTriFailTypeEnum.SUBWF_DETAILSET_NULL));
            this.logs.add("subRequest defaultDetailSet isEmpty");
        }
        this.logs.add("subRequest triName: " + subWfSet.getTriName() + ",Id: " + subWfSet.getId());
        // isDiffWf means a trigger field decides which detail settings apply to each of its
        // values.
        boolean isDiffWf = subWfSet.isDiffWf();
        //按设置创建子流程
        if (isDiffWf) {
            // The trigger field is resolved by context id in the workflow that owns this setting.
            WfFormFieldEntity fieldEntity = subRequestUtil.getFieldEntityByCtxId(subWfSet.getWorkflowId(), subWfSet.getDiffFieldId(), this.createUser);
            //根据触发字段ID，获取触发字段值
            Set<String> diffFieldValue = getFieldValue(triSourceData, fieldEntity);
            // With no trigger value the loop below does nothing, so no sub-request is prepared for
            // this setting.
            if (diffFieldValue == null || diffFieldValue.size() == 0) {
                failMsg.add(new FailMsg(subWfSet.getTriName(), WfpSubWfTriFailTypeEnum.DIFF_VALUE_NULL));
            }
            this.logs.add("subRequest diffFieldCtxId:" + subWfSet.getDiffFieldId() + ",diffFieldValue:" + diffFieldValue);
            for (String diffKey : diffFieldValue) {
                // Empty strings, which the comma split of an empty id value yields, are skipped.
                if (Strings.isNullOrEmpty(diffKey)) {
                    continue;
                }
                // 如果设置了触发字段，不同值没有设置单独规则，则使用默认规则
                List<SubWfDetailSetEntity> detailSets = diffDetailSet.get(diffKey) == null ? defaultDetailSet : diffDetailSet.get(diffKey);

                // In TRI_DATA merge mode, detail rows whose trigger value lacks this key are
                // removed from the mapping data.
                List<WfFieldValueEntity> groupFieldMappingDatas = groupFieldMappingDataByDiffKey(subWfSet, fieldMappingDatas, fieldEntity, diffKey);

                this.logs.add("subRequest diffFieldCtxId:" + subWfSet.getDiffFieldId() + ",diffFieldValue:" + diffFieldValue + ",groupFieldMappingDatas" + JSONObject.toJSONString(groupFieldMappingDatas));

                // Each detail setting is split by creator, with the trigger value passed on as the
                // split value.
                detailSets.forEach(detailSet -> splitByCreator4DiffSubRequest(subWfSet, detailSet, triSourceData, groupFieldMappingDatas, diffKey));
            }
        } else {
            //没有设置触发字段，按默认规则创建
            defaultDetailSet.forEach(detailSet -> splitByCreator4SameSubRequest(subWfSet, detailSet, triSourceData, fieldMappingDatas));
        }
    }

    /**
     * @Description : 将创建子流程详情规则按创建人（相同创建流程）拆分
     * @Param : [subWfSet, detailSet]
     * @Return : void
     */
    private void splitByCreator4SameSubRequest(SubWfSetEntity subWfSet, SubWfDetailSetEntity detailSet, List<WfFieldValueEntity> triSourceData, List<WfFieldValueEntity> fieldMappingDatas) {
        // A missing or locked sub workflow stops this detail setting; checkSubWorkflowStatus has
        // already added SUBWF_NULL.
        if (!checkSubWorkflowStatus(subWfSet, detailSet)) return;
        // Creators are resolved from the detail setting's creator type and the trigger data.
        List<String> creatorValueList = getSubRequestCreator(subWfSet, detailSet, triSourceData);
        this.logs.add("subRequest same creatorValueList:" + creatorValueList);
        // With no creator nothing can be prepared, so the setting ends with CREATOR_NULL.
        if (creatorValueList.isEmpty()) {
            failMsg.add(new FailMsg(subWfSet.getTriName(), WfpSubWfTriFailTypeEnum.CREATOR_NULL));
            return;
        }
        //设置了拆分字段时，按拆分字段的值拆分
        String splitSet = detailSet.getSplitSet();
        // splitSet names a target field in the sub workflow; its source values in the main data
        // decide the split.
        if (!Strings.isNullOrEmpty(splitSet)) {
            //拆分值
            Set<String> splitValues = new HashSet<>(16);
            // The detail setting's data rule id selects the field-mapping configuration.
            String dataRuleId = detailSet.getDataRuleId();
            WfFormFieldEntity fieldEntity = null;
            List<WfpFieldMappingEntity> wfpFieldMappingEntities =
                    addActionRest.getFieldMappingConfig(DataTransUtil.getLongValue(dataRuleId), user.getUserId());

            //目标字段为拆分字段时，取对应主流程字段的值作为拆分值
            for (WfpFieldMappingEntity wfpFieldMapping : wfpFieldMappingEntities) {
                // Each mapping whose target is the split field adds the values of its source field
                // from the trigger data.
                long fieldId = wfpFieldMapping.getTargetField();
                String firstFieldId = String.valueOf(wfpFieldMapping.getFirstField());
                if (splitSet.equals(String.valueOf(fieldId))) {
                    // After the loop, fieldEntity holds the source field of the last matching
                    // mapping, or null when none matched.
                    fieldEntity = subRequestUtil.getFieldEntityById(subWfSet.getWorkflowId(), firstFieldId, this.createUser);
                    splitValues.addAll(getFieldValueById(triSourceData, firstFieldId, fieldEntity));
                }
            }
            // With no split value the loop below does nothing.
            if (splitValues == null || splitValues.isEmpty()) {
                failMsg.add(new FailMsg(subWfSet.getTriName(), WfpSubWfTriFailTypeEnum.CREATE_ANYONE_VALUE_NULL));
            }
            this.logs.add("subrequest same splitValues:" + splitValues);
            // Each distinct split value gives its own sub-requests.
            for (String splitValue : splitValues) {
                // 单据接收组件特殊处理  拆分字段值为单据接收单位id
                if (fieldEntity != null && DOC_RECEIVE_FIELD.equals(fieldEntity.getFieldType())) {
                    // For a receive-unit source field, each split value is read as a unit id.
                    List<Long> unidParams = Lists.newArrayList(DataTransUtil.getLongValue(splitValue));
                    // The unit's receivers become the creators in place of creatorValueList.
                    List<Long> unitCreators = unitRemoteService.getReceiverIdListByUnitIdList(unidParams, this.user.getTenantKey());
                    if (unitCreators.isEmpty()) {
                        failMsg.add(new FailMsg(subWfSet.getTriName(), WfpSubWfTriFailTypeEnum.CREATOR_NULL));
                        continue;
                    }
                    // One parameter map per receiver, all carrying the unit id as split value.
                    unitCreators.stream().forEach(c1 -> {
                        createSubRequest(subWfSet, detailSet, String.valueOf(c1), splitValue, triSourceData, fieldMappingDatas);
                    });
                } else {
                    // Every creator pairs with every split value, for example 2 creators and 3
                    // split values give 6 parameter maps.
                    creatorValueList.forEach(creator -> createSubRequest(subWfSet, detailSet, creator, splitValue, triSourceData, fieldMappingDatas));
                }
            }
        } else {
            //直接按创建人拆分流程
            long createValue = DataTransUtil.getLongValue(detailSet.getCreatorValue());
            //如果创建人类型为流程字段，同时字段为单据接收组件，则按接收单位的接收人创建子流程，否则按创建人创建子流程
            if (detailSet.getCreatorType() == WfpSubWfCreatorTypeEnum.MAIN_REQ_FIELD && isUnitField(createValue)) {
                // A receive-unit creator field gives each unit to splitByUnitCreator, with the
                // unit id also used as split value.
                creatorValueList.forEach(unitId -> splitByUnitCreator(subWfSet, detailSet, unitId, unitId, triSourceData, fieldMappingDatas));
            } else {
                // Without a split field, each creator gets one sub-request and is its own split
                // value.
                creatorValueList.forEach(creator -> createSubRequest(subWfSet, detailSet, creator, creator, triSourceData, fieldMappingDatas));
            }
        }
    }

    /**
     * @Description : 将创建子流程详情规则按创建人拆分（不同流程）
     * @Param : [subWfSet, detailSet]
     * @Return : void
     */
    private void splitByCreator4DiffSubRequest(SubWfSetEntity subwfSet, SubWfDetailSetEntity detailSet, List<WfFieldValueEntity> triSourceData, List<WfFieldValueEntity> fieldMappingDatas, String diffValue) {
        // A locked or missing sub workflow stops here, with SUBWF_NULL already added.
        if (!checkSubWorkflowStatus(subwfSet, detailSet)) return;
        WfpSubWfCreatorTypeEnum creatorType = detailSet.getCreatorType();
        String creatorFieldCtxId = detailSet.getCreatorValueCtxId();
        // Compared with the creator field's context id to see whether the creator field is the
        // trigger field.
        String diffFieldCtxId = subwfSet.getDiffFieldId();
        // For a field creator, the creator value is a field id of the main workflow.
        long createValue = DataTransUtil.getLongValue(detailSet.getCreatorValue());


        // Resolved for every creator type, even when a later branch uses diffValue in its place.
        List<String> creatorValueList = getSubRequestCreator(subwfSet, detailSet, triSourceData);
        this.logs.add(" diff subrequest,diffValue: " + diffValue + ",creatorValueList:" + creatorValueList);
        //创建人不是主流程字段时，按每个创建人创建子流程
        if (creatorType != WfpSubWfCreatorTypeEnum.MAIN_REQ_FIELD) {
            // Fixed, operator and main-creator types need at least one id.
            if (creatorValueList.isEmpty()) {
                failMsg.add(new FailMsg(subwfSet.getTriName(), WfpSubWfTriFailTypeEnum.CREATOR_NULL));
                return;
            }
            // Every creator gets a sub-request, with the trigger value as split value.
            creatorValueList.forEach(creator -> createSubRequest(subwfSet, detailSet, creator, diffValue, triSourceData, fieldMappingDatas));
            return;
        }
        //创建人为主流程字段,创建字段为人力资源相关
        if (detailSet.getCreatorType() == WfpSubWfCreatorTypeEnum.MAIN_REQ_FIELD && isHrmField(createValue)) {
            //如果创建人字段和触发字段相同，创建人=diffValue
            if (!Strings.isNullOrEmpty(creatorFieldCtxId) && creatorFieldCtxId.equals(diffFieldCtxId)) {
                // The creator field is the trigger field, so the current trigger value is the one
                // creator.
                createSubRequest(subwfSet, detailSet, diffValue, diffValue, triSourceData, fieldMappingDatas);
                return;
            }
            // Reached only when the creator field is an HRM field other than the trigger field.
            if (creatorValueList.isEmpty()) {
                failMsg.add(new FailMsg(subwfSet.getTriName(), WfpSubWfTriFailTypeEnum.CREATOR_NULL));
                return;
            }
            //设置了拆分字段时按每个创建人创建，否则只取第一个创建人
            if (!Strings.isNullOrEmpty(detailSet.getSplitSet())) {
                // With a split field, every person in the creator field gets a sub-request.
                creatorValueList.forEach(creator -> createSubRequest(subwfSet, detailSet, creator, diffValue, triSourceData, fieldMappingDatas));
                return;
            } else {
                // Without a split field only the first resolved person becomes the creator.
                createSubRequest(subwfSet, detailSet, creatorValueList.get(0), diffValue, triSourceData, fieldMappingDatas);
            }
        }
        //创建人为主流程字段,创建字段为单据接收组件,则根据接收单位拆分人
        if (detailSet.getCreatorType() == WfpSubWfCreatorTypeEnum.MAIN_REQ_FIELD && isUnitField(createValue)) {
            //创建人字段和触发字段相同,按触发字段值拆分
            if (!Strings.isNullOrEmpty(creatorFieldCtxId) && creatorFieldCtxId.equals(diffFieldCtxId)) {
                // The current trigger value is the unit id to expand into receivers.
                splitByUnitCreator(subwfSet, detailSet, diffValue, diffValue, triSourceData, fieldMappingDatas);
                return;
            }
            //按单位拆人
            if (detailSet.isSplitUnit()) {
                // Each unit is expanded on its own, all with the trigger value as split value.
                creatorValueList.forEach(unit -> splitByUnitCreator(subwfSet, detailSet, unit, diffValue, triSourceData, fieldMappingDatas));
                return;
            }
            //不按单位拆分时，取所有单位接收人中的第一个作为创建人
            List<Long> unitParams = creatorValueList.stream().map(id -> DataTransUtil.getLongValue(id)).collect(Collectors.toList());
            // All units are resolved in one call and only the first receiver is used, so one
            // sub-request is prepared. A creator field that is neither HRM nor receive-unit
            // prepares nothing and adds no message.
            List<Long> unitCreator = unitRemoteService.getReceiverIdListByUnitIdList(unitParams, this.user.getTenantKey());
            if (unitCreator.isEmpty()) {
                failMsg.add(new FailMsg(subwfSet.getTriName(), WfpSubWfTriFailTypeEnum.CREATOR_NULL));
                return;
            }
            createSubRequest(subwfSet, detailSet, String.valueOf(unitCreator.get(0)), diffValue, triSourceData, fieldMappingDatas);
        }

    }

    /**
     * @Description : 根据组织单位拆分创建人
     * @Param : [unitId]
     * @Return : void
     */
    private void splitByUnitCreator(SubWfSetEntity subwfSet, SubWfDetailSetEntity detailSet, String unitId, String splitValue, List<WfFieldValueEntity> triSourceData, List<WfFieldValueEntity> fieldMappingDatas) {
        // Expands one receive unit into its receivers and prepares one sub-request per receiver,
        // or only the first when split-field is off.
        List<Long> unidParams = new ArrayList<>();
        unidParams.add(DataTransUtil.getLongValue(unitId));
        List<Long> unitCreator = unitRemoteService.getReceiverIdListByUnitIdList(unidParams, this.user.getTenantKey());
        this.logs.add(" unitId: " + unitId + ",unitCreator:" + unitCreator);
        // A unit with no receivers adds CREATOR_NULL and prepares nothing.
        if (unitCreator.isEmpty()) {
            failMsg.add(new FailMsg(subwfSet.getTriName(), WfpSubWfTriFailTypeEnum.CREATOR_NULL));
            return;
        }
        //不拆分时只按第一个接收人创建一个子流程
        if (!detailSet.isSplitField()) {
            // Keeps only the first receiver.
            unitCreator = unitCreator.subList(0, 1);
        }

        // Receiver ids are turned back into strings because creators are passed as strings
        // everywhere.
        unitCreator.forEach(creator -> createSubRequest(subwfSet, detailSet, String.valueOf(creator), splitValue, triSourceData, fieldMappingDatas));
    }

    /**
     * @Description :获取按触发字段值分组的子流程详情设定集合
     * @Param : [subWfSet]
     * @Return : java.util.Map<java.lang.String,java.util.List<com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfDetailSetEntity>>
     */
    private Map<String, List<SubWfDetailSetEntity>> diffDetailSetHandler(SubWfSetEntity subWfSet) {
        // Each detail setting is grouped under every trigger value it lists, and default settings
        // under the default key.
        String defaultDiffkey = String.valueOf(WfpSubWfBaseEnum.DEFAULT_DIFF_VALUE.getValue());
        //key值为触发字段值，值为详情设定
        List<SubWfDetailSetEntity> detailSetList = subWfSet.getAllDetailSet();
        Map<String, List<SubWfDetailSetEntity>> diffDetailSet = new HashMap<>();
        List<SubWfDetailSetEntity> diffDetailSetList = null;
        // getAllDetailSet must be non-null and every diffFieldValue non-null, since each is used
        // without a check.
        for (SubWfDetailSetEntity detailSet : detailSetList) {
            String diffKey = detailSet.getDiffFieldValue();
            //默认触发字段值
            if (diffKey.equals(defaultDiffkey)) {
                // Several settings can share the default key; they are added in list order.
                diffDetailSetList = diffDetailSet.get(diffKey);
                if (diffDetailSetList == null) {
                    diffDetailSetList = new ArrayList<>();
                }
                diffDetailSetList.add(detailSet);
                diffDetailSet.put(defaultDiffkey, diffDetailSetList);
                continue;
            } else {
                // A comma list registers the same setting under each value, for example "1,2"
                // gives keys "1" and "2"; a repeated value adds the setting twice.
                String[] diffValueArr = diffKey.split(",");
                for (int i = 0; i < diffValueArr.length; i++) {
                    diffKey = diffValueArr[i];
                    diffDetailSetList = diffDetailSet.get(diffKey);
                    if (diffDetailSetList == null) {
                        diffDetailSetList = new ArrayList<>();
                    }
                    diffDetailSetList.add(detailSet);
                    diffDetailSet.put(diffKey, diffDetailSetList);
                }
            }
        }
        // Values never listed by any setting have no key; splitByDiffValue sends them to the
        // default settings.
        return diffDetailSet;
    }


    /**
     * 保存子流程异步创建参数 用于后续创建子流程
     *
     * @param subWfSet
     * @param detailSetInfo
     * @param creator
     * @param splitValue
     * @param triSourceData
     * @param fieldMappingDatas
     * @param customValues
     */
    public void saveCreateSubRequest(SubWfSetEntity subWfSet, SubWfDetailSetEntity detailSetInfo, String creator,
                                     String splitValue, List<WfFieldValueEntity> triSourceData,
                                     List<WfFieldValueEntity> fieldMappingDatas, Map<String, String> customValues) {
        // Saves one sub-request's parameters as a map under the keys read by whoever consumes
        // asyncParams. The lists are stored as references, so a map can share lists with other
        // maps.
        Map<String, Object> map = new HashMap<>();
        map.put("subWfSet", subWfSet);
        map.put("detailSetInfo", detailSetInfo);
        map.put("creator", creator);
        map.put("splitValue", splitValue);
        map.put("triSourceData", triSourceData);
        map.put("fieldMappingDatas", fieldMappingDatas);
        map.put("customValues", customValues);
        // Writes into the list that result already refers to.
        this.asyncParams.add(map);
        return;
    }

    /**
     * @param subWfSet          子流程设定
     * @param detailSetInfo     子流程明细设定
     * @param creator           子流程创建人
     * @param splitValue        拆分字段值
     * @param triSourceData     触发数据
     * @param fieldMappingDatas 数据源所有数据，字段值映射数据
     * @Description 保存子流程创建参数
     */
    private void createSubRequest(SubWfSetEntity subWfSet, SubWfDetailSetEntity detailSetInfo, String creator,
                                  String splitValue, List<WfFieldValueEntity> triSourceData, List<WfFieldValueEntity> fieldMappingDatas) {
        // Sub-requests prepared here carry no custom values, only an empty map.
        Map<String, String> customValues = new HashMap<>();
        saveCreateSubRequest(subWfSet, detailSetInfo, creator, splitValue, triSourceData, fieldMappingDatas, customValues);
        return;
    }

    /**
     * @Description : 判断子流程是否能使用，
     * @Param : []
     * @Return : boolean
     */
    private boolean checkSubWorkflowStatus(SubWfSetEntity subWfSet, SubWfDetailSetEntity detailSet) {
        // Both checks add the same SUBWF_NULL message, so a missing and a locked sub workflow look
        // the same in the log.
        boolean status = true;
        // The sub workflow id and module type of the detail setting identify the path to check.
        WfpPathEntity baseInfo = subRequestUtil.buildPathBaseEntity(DataTransUtil.getLongValue(detailSet.getSubWfId()), user, detailSet.getModuleType());
        if (baseInfo == null) {
            failMsg.add(new FailMsg(subWfSet.getTriName(), WfpSubWfTriFailTypeEnum.SUBWF_NULL));
            logger.info("subrequest subwf is invalid,subWorkflowId :" + detailSet.getSubWfId());
            status = false;
            return status;
        }
        // isLock is turned into a boolean; a locked sub workflow is not used.
        boolean isLock = BoolTransUtil.toBool(baseInfo.getBaseInfo().getIsLock());
        if (isLock) {
            failMsg.add(new FailMsg(subWfSet.getTriName(), WfpSubWfTriFailTypeEnum.SUBWF_NULL));
            logger.info("subrequest subwf is lock,subWorkflowId :" + detailSet.getSubWfId());
            status = false;
        }
        return status;
    }

    /**
     * @Description : 判断字段是否为单据接收组件
     * @Param : []
     * @Return : boolean
     */
    private boolean isUnitField(long createValue) {
        // Looks the field up in the main workflow by field id; the lookup must return a field,
        // since its type is read at once.
        WfFormFieldEntity fieldEntity = subRequestUtil.getFieldEntityById(String.valueOf(this.workflowId), String.valueOf(createValue), this.createUser);
        // True only for the receive-unit field type.
        return DOC_RECEIVE_FIELD.equals(fieldEntity.getFieldType());
    }

    /**
     * @Description : 获取字段id，判断字段是否为人力资源相关的id
     * @Param : []
     * @Return : boolean
     */
    private boolean isHrmField(long createValue) {
        // 人力资源字段类型
        WfpRelateFormEntity relateForm = this.relateFormRest.getFirstRelateForm(this.workflowId, user);
        // Builds the set of person-type fields from the first related form: HRM-tagged fields plus
        // employee-share, employee-scope and organization fields.
        List<WfFormFieldEntity> allFields = formFieldService.getFormFieldList(relateForm.getId(), null, this.user);
        // HRM fields are the fields whose type carries the HRM resource tag.
        List<WfFormFieldEntity> hrmFields = formFieldService.filterFieldByTypeTags(WfFieldTypeTag.WF_HRMRESOURCE.getTag(), allFields, this.user);
        // 人员共享字段、人员范围字段
        List<WfFormFieldEntity> employeeShare = allFields.stream().filter(f -> subRequestUtil.isEmployeeShareField(f)).collect(Collectors.toList());
        List<WfFormFieldEntity> employeeScope = allFields.stream().filter(f -> subRequestUtil.isEmployeeScopeField(f)).collect(Collectors.toList());
        //组织类型字段
        List<WfFormFieldEntity> employeeOrganization = allFields.stream().filter(f -> subRequestUtil.isEmployeeOrganizationField(f)).collect(Collectors.toList());

        // The lists are joined into one; a field in several lists appears more than once, which
        // does not change the result.
        hrmFields.addAll(employeeShare);
        hrmFields.addAll(employeeScope);
        hrmFields.addAll(employeeOrganization);
        List<WfFormFieldEntity> filterResult = hrmFields.stream().filter(f -> createValue == f.getId()).collect(Collectors.toList());
        // True when any of these fields has the id createValue, for example 1001 matching an
        // employee-share field with id 1001.
        return !filterResult.isEmpty();
    }

    /**
     * @Description : 获取子流程创建人（明细字段可能存在多人员的情况所以返回为list）
     * @Param : [subWfSet, detailSet, triSourceData]
     * @Return : java.util.List<java.lang.String>
     */
    private List<String> getSubRequestCreator(SubWfSetEntity subWfSet, SubWfDetailSetEntity detailSet, List<WfFieldValueEntity> triSourceData) {
        // Returns creator ids as strings; person fields can give several, fixed creators can list
        // several, and the other types give one.
        if (isET) {
            // For ET requests the detail setting is reloaded from the engine by trigger node; a
            // call that does not succeed keeps the passed setting.
            WeaResult<SubWfDetailSetEntity> result = subWfSetRest.getDetailSet4ET(this.workflowId, DataTransUtil.getLongValue(subWfSet.getTriNodeId()), this.user);
            if (result.getCode() == WeaResultCodeEnum.SUCCESS.getCode()) {
                detailSet = result.getData();
            }
        }
        List<String> values = new ArrayList<>();
        // The creator type must be set, since the switch reads it without a check.
        WfpSubWfCreatorTypeEnum creatorType = detailSet.getCreatorType();
        switch (creatorType) {
            //当前处理人
            case MAIN_REQ_CURRENT_OPERATOR:
                // The acting user becomes the creator.
                values.add(String.valueOf(this.user.getUserId()));
                break;
            //流程创建人
            case MAIN_REQ_CREATOR:
                // The main request's creator becomes the creator.
                values.add(String.valueOf(this.mainRequestCreator));
                break;
            //主流程字段
            case MAIN_REQ_FIELD:
                // For a field creator, every person id found in the creator field within the
                // trigger data becomes a creator.
                WfFormFieldEntity fieldEntity = subRequestUtil.getFieldEntityByCtxId(subWfSet.getWorkflowId(), detailSet.getCreatorValueCtxId(), this.createUser);
                Set<String> fieldValue = getFieldValue(triSourceData, fieldEntity);
                fieldValue.forEach(v -> values.add(v));
                break;
            case FINAL_CREATOR:
                //指定创建人ID，多个以逗号分割
                String creatorValue = detailSet.getCreatorValue();
                // Fixed creators come from a comma-separated id list, with values kept as written.
                String[] hrmIdArr = creatorValue.split(",");
                values.addAll(Arrays.asList(hrmIdArr));
                break;
            default:
                break;
        }
        // An empty list is only logged here; each caller decides whether to add CREATOR_NULL.
        if (values.isEmpty()) {
            logger.info("21------------>主流程" + this.mainRequestId + "创建人信息为空，触发结束" + creatorType.getCode() + "," + detailSet.getCreatorValue());
        }
        return values;
    }

    /**
     * @Description : 根据字段id获取触发数据中的字段值，人员相关字段取对应人员id
     * @Param : [triSourceDatas, fieldId, fieldEntity]
     * @Return : java.util.List<java.lang.String>
     */
    private List<String> getFieldValueById(List<WfFieldValueEntity> triSourceDatas, String fieldId, WfFormFieldEntity fieldEntity) {
        // Returns the distinct person or id values of one field across the trigger data, in
        // first-seen order.
        List<String> values = new ArrayList<>();
        // Empty trigger data or a missing field id gives an empty list.
        if (triSourceDatas.isEmpty() || Strings.isNullOrEmpty(fieldId)) {
            return values;
        }
        for (WfFieldValueEntity fieldValue : triSourceDatas) {
            // Field ids are compared as strings.
            if (!fieldId.equals(String.valueOf(fieldValue.getId()))) {
                continue;
            }
            // Employee-share fields are turned into user ids through the main workflow and
            // request.
            if (subRequestUtil.isEmployeeShareField(fieldEntity)) {
                List<Long> userIds = subRequestUtil.getEmployeeShareFieldValue(this.workflowId, this.mainRequestId, fieldValue, this.user);
                values.addAll(userIds.stream().map(id -> String.valueOf(id)).collect(Collectors.toList()));
            } else if (subRequestUtil.isEmployeeScopeField(fieldEntity) || subRequestUtil.isEmployeeOrganizationField(fieldEntity)) {
                // Scope and organization fields are expanded into the user ids they cover.
                List<Long> userIds = subRequestUtil.getEmployeeScopeFieldValue(fieldValue, this.user);
                values.addAll(userIds.stream().map(id -> String.valueOf(id)).collect(Collectors.toList()));
            } else {
                // Other fields use their comma-separated id values, which must be non-null here.
                String value = fieldValue.getIdValues();
                String[] valueArr = value.split(",");
                values.addAll(Arrays.asList(valueArr));
            }
        }
        //去重
        values = values.stream().distinct().collect(Collectors.toList());
        // Duplicates are removed, so a value in several rows appears once.
        return values;
    }


    /**
     * @Description 判断是否满足触发规则
     * @Method judgeTriRule
     */
    private boolean judgeTriRule(SubWfSetEntity setEntity, List<WfFieldValueEntity> judgeTriRuleValues) {
        // A negative rule id means the setting has no rule, and it passes.
        long ruleId = DataTransUtil.getLongValue(setEntity.getRuleId());
        if (ruleId < 0) {
            //未设置规则时，不进行规则判断
            return true;
        }
        // The rule's mapping definition and its context field list drive the condition form below.
        MapBaseEntity mapbase = this.conditionRest.getMapBaseEntity(ruleId, this.user);
        // Context ids the rule refers to.
        List<Long> contextList = this.conditionRest.getContextList(ruleId, this.user);

        //获取系统字段值实体
        Map<SystemContext, WfFieldValueEntity> sysContextMap =
                sysContextValueUtil.getMoreSystemContextValue(mainRequestId, Arrays.asList(SystemContext.values()), user);

        // The full context values go in beside judgeTriRuleValues, which in detail mode holds only
        // one row plus the main fields.
        List<WfFieldValueEntity> contextValues = wfcContextUtil.getAllContextValue(this.mainRequestId, user);

        //封装form表单对象
        List<ConditionFormEntity> formList = wfcConditionUtil.getConditionFormEntityList(judgeTriRuleValues, sysContextMap, contextList, user, setEntity.getTriSourceType(), contextValues, mapbase);

        //执行判断条件
        boolean isPass = conditionRest.conditionCheck(mapbase, formList);
        // Adds TRI_CONDITION_FAIL under the setting's trigger name.
        if (!isPass) {
            failMsg.add(new FailMsg(setEntity.getTriName(), WfpSubWfTriFailTypeEnum.TRI_CONDITION_FAIL));
            this.logs.add("judgeTriRule fail, ruleId:" + ruleId);
            return false;
        }
        return true;
    }


    /**
     * Returns the comma-separated merge field ids plus the sub field ids of any listed container
     * field, for example "300" for a panel with sub fields 301 and 302 gives 300, 301 and 302.
     */
    private List<String> getMergerFields(String mergerField) {
        List<String> mergerFields = new ArrayList<>();
        mergerFields.addAll(Arrays.asList(mergerField.split(",")));

        Map<String, Object> otherParams = new HashMap<>();
        // The loop below reads subFields, so the field list is requested with
        // containsComplexAndPanel set to true.
        otherParams.put("containsComplexAndPanel", true);
        WfpRelateFormEntity mainRequestRelateForm =
                relateFormRest.getFirstRelateForm(this.workflowId, this.user);
        // Fields are read from the main workflow's first related form by its relate key.
        List<WfFormFieldEntity> wfFormFieldInfos = wfWeaFormService.getFormFieldByFormId(mainRequestRelateForm.getRelateKey(), otherParams, this.user);
        for (WfFormFieldEntity formField : wfFormFieldInfos) {
            List<WfFormFieldEntity> subFields = formField.getSubFields();
            // Fields without sub fields add nothing.
            if (CollectionUtils.isEmpty(subFields)) {
                continue;
            }
            // Only container fields named in the merge list contribute their sub fields.
            if (mergerFields.contains(String.valueOf(formField.getId()))) {
                subFields.stream().forEach(subField -> mergerFields.add(String.valueOf(subField.getId())));
            }
        }
        return mergerFields;
    }

    /**
     * In TRI_DATA merge mode, returns mapping data without the merged trigger rows whose trigger
     * field lacks diffKey, with row indexes reset; otherwise returns the input list as it is.
     */
    private List<WfFieldValueEntity> groupFieldMappingDataByDiffKey(SubWfSetEntity subWfSet,
                                                                    List<WfFieldValueEntity> fieldMappingDatas,
                                                                    WfFormFieldEntity diffField,
                                                                    String diffKey) {
        boolean triData = subWfSet.getSplitDetail() == WfpSubWfDetailAssignmentEnum.TRI_DATA;
        boolean isMerger =!Strings.isNullOrEmpty(subWfSet.getMergerField());
        // Only merged groups can hold rows with different trigger values, and only TRI_DATA mode
        // maps those rows.
        if (triData && isMerger) {
            Set<String> filterRowIdex = new HashSet<>();
            List<WfFieldValueEntity> tmpFieldMappingDatas = new ArrayList<>(16);
            //明细按触发字段值拆分后，明细字段数据也进行拆分处理，剔除触发字段值不包含当前值的明细行
            for (WfFieldValueEntity fieldValue : fieldMappingDatas) {
                // Marks entries of the trigger field; their id values decide which rows are
                // dropped.
                boolean isDiffField = diffField.getId().equals(fieldValue.getId());
                // A row whose trigger field does not list diffKey is dropped. For example, with
                // merged rows holding "A" and "A,B", diffKey "B" drops the first row.
                if (isDiffField && !Arrays.asList(fieldValue.getIdValues().split(",")).contains(diffKey)) {
                    // Row indexes are recorded as strings and compared that way by the filter.
                    filterRowIdex.add(String.valueOf(fieldValue.getRowIndex()));
                    continue;
                }
                try {
                    // Clones, so changes made to these entries through resetRowIndex do not reach
                    // the list shared by other trigger values.
                    tmpFieldMappingDatas.add(fieldValue.clone());
                } catch (CloneNotSupportedException e) {
                    // A clone failure is only logged, and that entry is left out.
                    logger.error("err",e);
                }

            }

            // Drops the other fields of excluded rows; main fields and other detail tables stay.
            tmpFieldMappingDatas = tmpFieldMappingDatas.stream().filter(v -> filterFieldMappingDataByDiffKey(subWfSet, v, filterRowIdex)).collect(Collectors.toList());

            // Renumbers the remaining rows after the removals.
            tmpFieldMappingDatas = subRequestUtil.resetRowIndex(subWfSet, tmpFieldMappingDatas);

            return tmpFieldMappingDatas;
        }
        return fieldMappingDatas;
    }

    /**
     * Keeps an entry unless it is a detail value of the trigger table in an excluded row.
     */
    private boolean filterFieldMappingDataByDiffKey(SubWfSetEntity subWfSet, WfFieldValueEntity fieldValue, Set<String> filterRowIdex) {
        //保留非明细数据
        if (!fieldValue.getDetail()) {
            // Main-table values are always kept.
            return true;
        }
        //保留非当前明细表数据
        if (!String.valueOf(fieldValue.getDetailTableId()).equals(subWfSet.getTriSource())) {
            // The table id is compared with triSource as a string.
            return true;
        }
        //过滤被剔除的明细数据行
        if (filterRowIdex.contains(String.valueOf(fieldValue.getRowIndex()))) {
            // Every field of an excluded row is removed, not only the trigger field.
            return false;
        }
        // Rows still listing diffKey are kept.
        return true;
    }

    /**
     * @Description : 获取触发字段值
     * @Param : [triSourceData 触发数据
     * @Param : fieldEntity]
     * @Return : java.util.Set<java.lang.String>
     */
    private Set<String> getFieldValue(List<WfFieldValueEntity> triSourceData, WfFormFieldEntity fieldEntity) {
        // Gathers the values of one field from the trigger data into a set, so duplicates across
        // merged rows collapse.
        Set<String> fieldValue = new HashSet<>();
        for (WfFieldValueEntity fieldValueEntity : triSourceData) {
            // Entries are matched on the field id, compared with equals.
            if (!fieldEntity.getId().equals(fieldValueEntity.getId())) {
                continue;
            }
            // For employee-share fields only the first matching entry counts, because of the break
            // below.
            if (subRequestUtil.isEmployeeShareField(fieldEntity)) {
                List<Long> userIds = subRequestUtil.getEmployeeShareFieldValue(this.workflowId, this.mainRequestId, fieldValueEntity, this.user);
                userIds.stream().forEach(id -> fieldValue.add(String.valueOf(id)));
                break;
            } else if (subRequestUtil.isEmployeeScopeField(fieldEntity) || subRequestUtil.isEmployeeOrganizationField(fieldEntity)) {
                // Scope and organization fields, like share fields, are resolved from the first
                // matching entry only.
                List<Long> userIds = subRequestUtil.getEmployeeScopeFieldValue(fieldValueEntity, this.user);
                userIds.stream().forEach(id -> fieldValue.add(String.valueOf(id)));
                break;
            } else {
                // Plain fields add values from every matching entry, for example "1,2" and "2,3"
                // give the set {1,2,3}.
                String value = DataTransUtil.null2String(fieldValueEntity.getIdValues());
                String[] valueArr = value.split(",");
                for (String v : valueArr) {
                    fieldValue.add(v);
                }
            }
        }
        // Returns an empty set when the field does not occur in the trigger data.
        return fieldValue;
    }

    /**
     * @ClassName : FailMsg 返回失败信息
     * @Description :
     */
    class FailMsg {
        /**
         * Name of the setting that failed; empty when the failure concerns the whole run.
         */
        private String triName;
        /**
         * Localized message text; writeLog uses it as the log description.
         */
        private String msg;

        /**
         * As an inner class it reads the outer command's user, so user must be set before any
         * FailMsg is built.
         */
        public FailMsg(String triName, WfpSubWfTriFailTypeEnum typeEnum) {
            this.triName = triName;
            // The fail type's label id is resolved in the acting user's language.
            this.msg = SystemEnv.getHtmlLabelName(typeEnum.getLabelId(), user.getLanguageId(), "");
            // Every failure is also written to the error log with its language and label id.
            logger.error("user.getLanguageId():" + user.getLanguageId() + ",typeEnum.getLabelId():" + typeEnum.getLabelId() + ",msg:" + this.msg);
        }

        /**
         * Read-only after construction.
         */
        public String getTriName() {
            return triName;
        }

        /**
         * Returns the text built in the constructor.
         */
        public String getMsg() {
            return msg;
        }
    }
}
