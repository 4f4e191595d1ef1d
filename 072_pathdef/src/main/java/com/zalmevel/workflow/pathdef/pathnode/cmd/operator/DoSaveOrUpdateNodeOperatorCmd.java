/*
 * Saves one operator group of a workflow node, or a public operator rule when the source type is
 * OPERATOR_RULE, together with every operator entry in it and the rows that hang off each entry.
 * execute refuses to save when the existing group is hard-deleted, may swap nodeId for a public
 * operator node, and writes the group or rule header. It then deletes the removed entries and
 * walks the submitted entries in order, normalising request values and saving the entry, its
 * creator rows, chosen people, manager-cycle settings and matrix rules. The helper methods read
 * the shared fields workflowId, nodeId, groupId, isCreate and user, so whatever execute has
 * assigned to them by then is stamped on every row written. Afterwards it may write an operation
 * log and flush the creator cache, then returns a result list whose shape depends on the source
 * type.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorApproveType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorBigType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorExcludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorIncludeType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorObjLevelType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSystemField;
import com.zalmevel.workflow.common.constant.nodeoperator.OrganizeSignOrder;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.HrmOperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorCreateEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorExcludeSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorMatrixRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveEndEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSupApproveSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangSetDto;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.operatorrule.cmd.DeleteOperatorConditionCmd;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.HrmOperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorCreateDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorExcludeSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorMatrixRuleDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycEndDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSupCycSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;
import com.zalmevel.workflow.pathdef.smartprocess.util.WfpFlowAnalysisUtil;
import com.zalmevel.workflow.rule.condition.cmd.DeleteConditionsCmd;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存和修改节点的操作组
 */
public class DoSaveOrUpdateNodeOperatorCmd extends AbstractCommonCommand<List<Map<String, String>>> {
    /**
     * Collects no per-row messages; execute builds one timing report in a StringBuffer and writes
     * it here once, at info level.
     */
    Logger logger = LoggerFactory.getLogger(DoSaveOrUpdateNodeOperatorCmd.class);

    /**
     * Stamped on every row the helpers write. execute replaces it with -99999999 when nodeId is
     * swapped for a public operator node, so those rows, the log and the change-time update all
     * carry that value.
     */
    private long workflowId;
    /**
     * Replaced in execute by getPubOperatorNodeId for every source type except OVERTIME_OPERATOR.
     * The value left here is what the child rows, the cache key and the log receive.
     */
    private long nodeId;
    /**
     * Above 0 means an existing group or rule is being edited. That triggers the hard-delete
     * check, the update path, and the deletion of old child rows (chosen people, cycle-end
     * approvers, matrix rules) before the new ones are inserted.
     */
    private long groupId;
    private String groupName;
    /**
     * Only the exact string "1" counts. It enables creator rows, the isBelong column and the
     * creator-cache flush.
     */
    private String isCreate;
    /**
     * Numeric text naming an OperatorSourceType. execute and checkGroupDeleteType pass a fallback
     * of 1 to getIntValue. The save helpers store the parsed value only when it is above 1,
     * otherwise 1.
     */
    private String sourceType;
    /**
     * Read only on the OPERATOR_RULE path, under the keys name, desc, status, triggerId,
     * conditionKey and the current and old trigger and condition texts.
     */
    private Map<String, String> operatorRuleInfo;
    /**
     * One map per operator entry, read key by key. A new entry's map also receives the
     * "operatorSetId" that saveOrUpdateOperatorReqSetInfo assigns to it.
     */
    protected List<Map<String, Object>> operatorsSetMap;
    /**
     * Entry ids as text. Blank strings are skipped, and each other id removes that entry and all
     * rows that depend on it.
     */
    private List<String> deleteDatas;
    /**
     * Parsed as the id of a new group or rule when groupId is negative, so the new row gets the id
     * the caller reserved in advance.
     */
    private String reserveGroupId;
    private WeaUser user;
    /**
     * With oldOperatorsSetMap, this decides whether execute writes an operation log and is handed
     * to that log command. The constructors that do not take it leave it null.
     */
    private String oldGroupName;
    private List<Map<String, Object>> oldOperatorsSetMap;

    @Autowired
    private OperatorGroupDao operatorGroupDao;
    @Autowired
    private OperatorSetDao operatorSetDao;
    @Autowired
    private HrmOperatorSetDao hrmOperatorSetDao;
    @Autowired
    private OperatorSupCycSetDao operatorSupCycSetDao;
    @Autowired
    private OperatorSupCycEndDao operatorSupCycEndDao;
    @Autowired
    private OperatorMatrixDao operatorMatrixDao;
    @Autowired
    private OperatorMatrixRuleDao operatorMatrixRuleDao;
    @Autowired
    private OperatorCreateDao operatorCreateDao;
    @Autowired
    private OperatorExcludeSetDao operatorExcludeSetDao;
    /**
     * Despite its field name, this OperatorPubGroupDao serves both the rule header
     * (getOperatorRule, save/update) and the public-group lookups (getPubGroupById,
     * updatePubGroupDataSrc).
     */
    @Autowired
    private OperatorPubGroupDao operatorRuleDao;
    @Autowired
    private WfpContextUtil wfpContextUtil;
    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;
    @Autowired
    private ConditionDao conditionDao;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    private WfpFlowAnalysisUtil wfpFlowAnalysisUtil;
    @Autowired
    private WfpOperatorUtil wfpOperatorUtil;

    /**
     * Runs the whole save. It returns the node's current groups for NODE_OPERATOR and for a
     * refused save, the stored rule summary for OPERATOR_RULE, and otherwise one map with groupId
     * and openCount, plus groupName for overtime groups.
     */
    @Override
    public List<Map<String, String>> execute(CommandContext commandContext) {
        //判断操作组的删除方式，如果是彻底删除，就不再保存操作者
        if(!checkGroupDeleteType()){
            // Reached when groupId > 0 and the stored group or rule is missing or has deleteType
            // 1. Nothing is written, and the node's groups are listed with the ids as the caller
            // passed them, because nodeId has not been swapped yet.
            return getResultInfo();
        }

        // 1 is the fallback handed to getIntValue for a missing value. The same parsing appears
        // again in checkGroupDeleteType.
        OperatorSourceType operatorSourceType = OperatorSourceType.getOperatorSourceType(DataTransUtil.getIntValue(this.sourceType, 1));
        // Kept so that a swap of nodeId can be detected just below.
        long oldNodeId = nodeId;
        // Overtime groups keep the node id they were given. Every other source asks
        // getPubOperatorNodeId, which may return a shared node id instead.
        if(operatorSourceType != OperatorSourceType.OVERTIME_OPERATOR){
            nodeId = wfpOperatorUtil.getPubOperatorNodeId(nodeId, user);
        }
        // When the node id was swapped, workflowId becomes -99999999. Because later steps test
        // workflowId > 0, form-context conversion of field ids is then skipped for every entry.
        if(nodeId != oldNodeId){
            workflowId = -99999999;
        }

        // Each numbered step appends its elapsed milliseconds. The whole text is logged once near
        // the end, so timings cost nothing extra when info logging is off.
        StringBuffer saveLog = new StringBuffer();
        saveLog.append("==================操作组保存耗时===========================");
        long startTime = System.currentTimeMillis();

        // Stays -1 when the header save fails. Every entry in the loop below is then skipped, yet
        // the deletions, log, cache flush and change-time update still run.
        long operatorGroupId = -1;
        // Read from the request and passed straight into the rule header as its trigger id.
        long triggerId = -1;
        String groupNameStr = "";
        // The rule path takes its header from operatorRuleInfo rather than from groupName. Missing
        // keys become "" or whatever default DataTransUtil returns, and the old trigger and
        // condition texts are used only to enrich the before-image for the rule log.
        if(operatorSourceType == OperatorSourceType.OPERATOR_RULE){
            String name = DataTransUtil.null2String(operatorRuleInfo.get("name"));
            String desc = DataTransUtil.null2String(operatorRuleInfo.get("desc"));
            int status = DataTransUtil.getIntValue(operatorRuleInfo.get("status"));
            triggerId = DataTransUtil.getLongValue(operatorRuleInfo.get("triggerId"));
            long conditionKey = DataTransUtil.getLongValue(operatorRuleInfo.get("conditionKey"));
            String operatorRuleTrigger = DataTransUtil.null2String(operatorRuleInfo.get("operatorRuleTrigger"));
            String operatorRuleCondition = DataTransUtil.null2String(operatorRuleInfo.get("operatorRuleCondition"));
            String oldOperatorRuleTrigger = DataTransUtil.null2String(operatorRuleInfo.get("oldOperatorRuleTrigger"));
            String oldOperatorRuleCondition = DataTransUtil.null2String(operatorRuleInfo.get("oldOperatorRuleCondition"));
            operatorGroupId = this.saveOrUpdateOperatorRule(name, desc, status, triggerId, conditionKey, operatorRuleCondition, operatorRuleTrigger, oldOperatorRuleTrigger, oldOperatorRuleCondition);
        }else{
            //根据操作组中操作者,生成操作组的名称
            groupNameStr = generateGroupName(groupName);
            //更新操作组
            operatorGroupId = this.saveOrUpdateOperatorGroup(groupNameStr);
        }

        // Checkpoint for the header save. The later checkpoints measure from the previous one, so
        // each logged figure covers one step.
        long endTime01 = System.currentTimeMillis();
        saveLog.append("保存耗时01：" + (endTime01 - startTime) + "\n");
        //1. 如果有删除的则先做删除
        this.isDeleteData();

        // Counts entries whose isOpen is "true", including entries later skipped because the group
        // save failed. It is reported only in the map returned for sources other than
        // NODE_OPERATOR and OPERATOR_RULE.
        int openCount = 0;
        //2. 循环更新操作组中的操作者
        for (Map<String, Object> operatorSetParams : operatorsSetMap) {
            //操作组ID大于0
            if (operatorGroupId > 0) {
                // Maps the request's signOrder and organizeSignOrder checkbox to the stored
                // organize sign order. With SIGN, a checked box (1) gives 0 and an unchecked one
                // (0) gives 1. With NO_SIGN the checkbox value is kept: 1 gives 1 and 0 gives 0.
                // Any other signOrder or checkbox value leaves -1.
                int signOrder = DataTransUtil.getIntValue(DataTransUtil.null2String(operatorSetParams.get("signOrder")));
                int isCheckOrganizeSignOrder = DataTransUtil.getIntValue(DataTransUtil.null2String(operatorSetParams.get("organizeSignOrder")));
                int organizeSignOrder = -1;
                if(signOrder == SignOrder.SIGN.getValue()){
                    if(isCheckOrganizeSignOrder == 1){
                        organizeSignOrder = 0;
                    }else if(isCheckOrganizeSignOrder == 0){
                        organizeSignOrder = 1;
                    }
                }else if(signOrder == SignOrder.NO_SIGN.getValue()){
                    if(isCheckOrganizeSignOrder == 1){
                        organizeSignOrder = 1;
                    }else if(isCheckOrganizeSignOrder == 0){
                        organizeSignOrder = 0;
                    }
                }
                int groupType = DataTransUtil.getIntValue(DataTransUtil.null2String(operatorSetParams.get("groupTypeId")));//类型ID
                long objectId = DataTransUtil.getLongValue(DataTransUtil.null2String(operatorSetParams.get("objectId")));//类型明细ID
                // Reads the same key as objectId. It keeps the request value because objectId may
                // be replaced by a form-context id below, and it is restored when that conversion
                // gives nothing usable.
                long oldObjectId = DataTransUtil.getLongValue(DataTransUtil.null2String(operatorSetParams.get("objectId")));//类型明细ID
                // Only the exact text "true" enables the entry. Any other value, including a
                // boolean stored as something else, gives 0.
                int isOpen = "true".equals(DataTransUtil.null2String(operatorSetParams.get("isOpen"))) ? 1 : 0;
                if(isOpen == 1){
                    openCount++;
                }

                // For node-operator and current-node-operator items, an include type such as
                // "12-5" keeps only the part before the first dash, here "12", before it is
                // parsed.
                String includeTypString = DataTransUtil.null2String(operatorSetParams.get("includeType"));
                if((groupType == DataTransUtil.getIntValue(OperatorItemType.NODE_OPERATOR.getType()) || groupType == DataTransUtil.getIntValue(OperatorItemType.NODE_CURRENT_OPERATOR.getType())) && includeTypString != null && includeTypString.indexOf("-") != -1){
                    includeTypString = includeTypString.split("-")[0];
                }
                int includeType = DataTransUtil.getIntValue(includeTypString);
                // A general role with no usable include type gets 51. Which of the user-chosen
                // include types are valid is not checked here.
                if(includeType == -1 && groupType == DataTransUtil.getIntValue(OperatorItemType.HRM_GENERAL_ROLE.getType())){
                    includeType = 51;
                }
                String objLevelTypeStr = DataTransUtil.null2String(operatorSetParams.get("objLevelType"));//向上类型
                String levelObj = DataTransUtil.null2String(operatorSetParams.get("levelObj"));//向上明细
                // For task-field items, an objLevelType text longer than five characters, such as
                // "abcdef", is really a level object. It moves to levelObj and the level type
                // becomes TASK_ROLE.
                if(groupType == DataTransUtil.getIntValue(OperatorItemType.TASK_FIELD.getType())){
                    if(objLevelTypeStr.length() > 5){
                        levelObj = objLevelTypeStr;
                        objLevelTypeStr = DataTransUtil.null2String(OperatorObjLevelType.TASK_ROLE.getType());
                    }
                }
                // For eBuilder field items, the objLevelType text is always moved into levelObj
                // and the level type is cleared, so the parse below sees "".
                if(groupType == DataTransUtil.getIntValue(OperatorItemType.EBUILDER_FIELD.getType())){
                    levelObj = objLevelTypeStr;
                    objLevelTypeStr = "";
                }
                int objLevelType = DataTransUtil.getIntValue(objLevelTypeStr);
                // Headquarters needs no level object, so any levelObj sent along is dropped.
                if(objLevelType == OperatorObjLevelType.HEADQUARTERS.getType()){
                    levelObj = "";
                }

                int isLastCycle = DataTransUtil.getIntValue(DataTransUtil.null2String(operatorSetParams.get("isLastCycle")));
                int onlyOperated = DataTransUtil.getIntValue(DataTransUtil.null2String(operatorSetParams.get("onlyOperated")));
                long virtualId = DataTransUtil.getLongValue(DataTransUtil.null2String(operatorSetParams.get("virtualId")));//虚拟操作组ID
                String level = "";//安全级别

                // The security level is read only for item and include type pairs that
                // allowSecLevel accepts. An empty value defaults to the tenant's allowed range
                // written as "min~max", for example "10~90" when the user service reports 10 and
                // 90.
                if(WfpOperatorUtil.allowSecLevel(OperatorItemType.getOperatorItemType(groupType), OperatorIncludeType.getOperatorIncludeType(includeType))){
                    level = DataTransUtil.null2String(operatorSetParams.get("level"));//安全级别
                    if ("".equals(level)) {
                        Integer allowMinLevel = OrgConfig.getUserService().getAllowMinLevel(user.getTenantKey());
                        Integer allowMaxLevel = OrgConfig.getUserService().getAllowMaxLevel(user.getTenantKey());
                        level = String.format("%d~%d", allowMinLevel, allowMaxLevel);
                    }
                }
                // Negative for an entry that has not been saved yet.
                // saveOrUpdateOperatorReqSetInfo uses that sign to choose between insert and
                // update.
                long operatorSetId = DataTransUtil.getLongValue(DataTransUtil.null2String(operatorSetParams.get("operatorSetId")));
                // Defaults to 1 when absent, and 0 is also lifted to 1, so a stored 0 never comes
                // from here. isBelong is written to the entry only when isCreate is "1".
                int isBelong = DataTransUtil.getIntValue(DataTransUtil.null2String(operatorSetParams.get("isBelong")),1);//从属者设置
                if(isBelong ==0 ){
                    isBelong = 1;
                }

                // Comma-separated ids of chosen people. When non-empty they drive both the
                // chosen-people rows and one creator row per id.
                String hrmOperators = DataTransUtil.null2String(operatorSetParams.get("hrmOperators"));//超级管理员周期发起人
                // Scoring value with 0 as the fallback for a missing or non-numeric value.
                double orders = DataTransUtil.getDoubleValue(DataTransUtil.null2String(operatorSetParams.get("orders")),0);//积分设置
                // Condition id stored on the entry as its condition key. Deleting the entry later
                // uses that key to remove the condition.
                long condition= DataTransUtil.getLongValue(DataTransUtil.null2String(operatorSetParams.get("conditionId")));//条件id
                // When positive, a new entry takes this id instead of a freshly generated one, so
                // it lines up with a condition that was saved beforehand.
                long conditionSourceId = DataTransUtil.getLongValue(DataTransUtil.null2String(operatorSetParams.get("conditionSourceId")));//条件来源id

                // Big type decides whether ids are treated as form fields, and how matrix-rule
                // type and content are read.
                int bigTypeId = DataTransUtil.getIntValue(DataTransUtil.null2String(operatorSetParams.get("bigTypeId")));//大类型ID

                //自定义节点操作者
                String customActionName = DataTransUtil.null2String(operatorSetParams.get("customActionName"));
                // Custom action and custom SQL values are stored on the entry exactly as they
                // arrive, with null turned into "".
                String customActionClazz = DataTransUtil.null2String(operatorSetParams.get("customActionClazz"));

                //自定义SQL操作者相关参数
                String customSqlName = DataTransUtil.null2String(operatorSetParams.get("customSqlName"));;
                String customSql = DataTransUtil.null2String(operatorSetParams.get("customSql"));
                String customSqlSource = DataTransUtil.null2String(operatorSetParams.get("customSqlSource"));
                String customSqlSourceType = DataTransUtil.null2String(operatorSetParams.get("customSqlSourceType"));

                //排除人员明细
                List<Map<String, Object>> excludeInfos = (List<Map<String, Object>>)operatorSetParams.get("excludeSet");

                //是否使用旧的明细id
                int isOldObjId = 0;
                /**
                 * 将字段转化为相关的类型
                 */
                if ( (bigTypeId == OperatorBigType.FIELD.getBigType() || groupType == DataTransUtil.getIntValue(OperatorItemType.MANAGER_CYCLE_FIELD.getType()) || groupType == DataTransUtil.getIntValue(OperatorItemType.CUSTOMER_PORTAL_FIELD_THIS.getType())
                || groupType == DataTransUtil.getIntValue(OperatorItemType.CUSTOMER_PORTAL_OUTUSERS.getType()) || groupType == DataTransUtil.getIntValue(OperatorItemType.CUSTOMER_PORTAL_MANAGER.getType()))
                        && objectId > 0 ||
                        ((groupType == DataTransUtil.getIntValue(OperatorItemType.HRM_GENERAL_JOB.getType())||groupType == DataTransUtil.getIntValue(OperatorItemType.HRM_GENERAL_JOBPARTTIME.getType()) || groupType == DataTransUtil.getIntValue(OperatorItemType.JOB_FIELD.getType())) && objLevelType == OperatorObjLevelType.FIELD.getType()
                                && DataTransUtil.getLongValue(levelObj) > 0))
                {
                    // Field ids are converted with addFormContext against the workflow's first
                    // related form only when workflowId > 0. A swapped public node therefore
                    // stores them unconverted. This applies to field big types and the listed
                    // field item types with a positive objectId, and to job items whose level type
                    // is FIELD with a positive levelObj.
                    if(workflowId > 0){
                        WfpRelateFormEntity wfpRelateFormEntity = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
                        // General job and part-time job items convert only levelObj. Their
                        // objectId is kept as sent.
                        if ((groupType == DataTransUtil.getIntValue(OperatorItemType.HRM_GENERAL_JOB.getType())||groupType == DataTransUtil.getIntValue(OperatorItemType.HRM_GENERAL_JOBPARTTIME.getType())) && objLevelType == OperatorObjLevelType.FIELD.getType()
                                && DataTransUtil.getLongValue(levelObj) > 0) {
                            if (wfpRelateFormEntity != null) {
                                levelObj = DataTransUtil.null2String(wfpContextUtil.addFormContext(workflowId, wfpRelateFormEntity.getId(), levelObj, user));
                            }
                        } else if(groupType == DataTransUtil.getIntValue(OperatorItemType.JOB_FIELD.getType())){
                            // JOB_FIELD converts levelObj when its level type is FIELD, and
                            // converts objectId whenever a related form exists.
                            if (wfpRelateFormEntity != null && objLevelType == OperatorObjLevelType.FIELD.getType()
                                    && DataTransUtil.getLongValue(levelObj) > 0) {
                                //同时加入向上明细
                                levelObj = DataTransUtil.null2String(wfpContextUtil.addFormContext(workflowId, wfpRelateFormEntity.getId(), levelObj, user));
                            }
                            if (wfpRelateFormEntity != null) {
                                objectId = wfpContextUtil.addFormContext(workflowId, wfpRelateFormEntity.getId(), DataTransUtil.null2String(objectId), user);
                            }
                        }else if (wfpRelateFormEntity != null) {
                            // Every other field-based item converts only objectId. With no related
                            // form the value is kept as sent.
                            objectId = wfpContextUtil.addFormContext(workflowId, wfpRelateFormEntity.getId(), DataTransUtil.null2String(objectId), user);
                        }
                    }

                    // If conversion gave 0 or less, or this is a rule entry, the request id is put
                    // back and isOldObjId becomes 1. For example, addFormContext returning -1 for
                    // objectId 345 stores 345 with the flag set. Rule entries always keep the raw
                    // id.
                    if(objectId <= 0 || operatorSourceType == OperatorSourceType.OPERATOR_RULE){
                        objectId = oldObjectId;
                        isOldObjId = 1;
                    }
                }

                // Timing for the normalisation above, measured from the header checkpoint rather
                // than from the previous entry, so later entries report growing figures.
                long endTime02 = System.currentTimeMillis();
                saveLog.append("保存耗时02：" + (endTime02 - endTime01) + "\n");
                //1. 更新操作者
                long operatorGroupDetailId = this.saveOrUpdateOperatorReqSetInfo(operatorGroupId, signOrder, organizeSignOrder, groupType, objectId, isOpen, includeType, objLevelType, levelObj, isLastCycle, onlyOperated, virtualId, level, isBelong, operatorSetId, orders, condition, isOldObjId, conditionSourceId, customActionName, customActionClazz, customSqlName, customSql, customSqlSource, customSqlSourceType, operatorSetParams, excludeInfos);

                // The entry save returns its id, new or existing, or -1 when the DAO reports
                // failure. The creator rows and the child rows below hang off that id.
                long endTime03 = System.currentTimeMillis();
                saveLog.append("保存耗时03：" + (endTime03 - endTime02) + "\n");
                //2. 新建节点才可以添加新建者
                if("1".equals(isCreate)){
                    //2.1 更新新建者
                    if(operatorGroupDetailId > 0 && operatorSourceType == OperatorSourceType.NODE_OPERATOR){
                        // Creator rows are written only for NODE_OPERATOR sources when isCreate is
                        // "1" and the entry saved. The entry id serves as their group detail id.
                        this.saveOrUpdateOperatorCreateInfo(operatorGroupId, groupType, objectId, isOpen, includeType, level, isBelong, objLevelType, levelObj, operatorGroupDetailId, hrmOperators);
                    }
                }

                long endTime04 = System.currentTimeMillis();
                saveLog.append("保存耗时04：" + (endTime04 - endTime03) + "\n");
                //3. 处理人员id大于0
                if (operatorGroupDetailId > 0) {
                    //超级管理员周期发起人，下属的审批人 || 任意选人
                    OperatorItemType operatorItemType = OperatorItemType.getOperatorItemType(groupType);
                    // Runs for a non-empty hrmOperators, and also for a free-choice item with an
                    // empty one. In that case "".split(",") gives [""], the blank is skipped, and
                    // an edited group simply loses its old chosen-people rows.
                    if ((hrmOperators != null && !"".equals(hrmOperators)) || (operatorItemType == OperatorItemType.FREE_CHOSE && "".equals(hrmOperators))) {
                        //3.1 保存人员id（任意选人 || 下属）
                        List<String> hrmOperatorsList = Arrays.asList(hrmOperators.split(","));
                        // The list comes from Arrays.asList, so it is fixed-size.
                        // saveHrmOperatorSet only reads it.
                        this.saveHrmOperatorSet(operatorGroupId, operatorGroupDetailId, hrmOperatorsList, groupType);
                    }

                    long endTime05 = System.currentTimeMillis();
                    saveLog.append("保存耗时05：" + (endTime05 - endTime04) + "\n");
                    //4. 下属的审批人 || 任意选人
                    if (operatorItemType == OperatorItemType.MANAGER_CYCLE_OPERATOR || operatorItemType == OperatorItemType.MANAGER_CYCLE_CREATOR
                            || operatorItemType == OperatorItemType.MANAGER_CYCLE_FIELD) {
                        // Manager-cycle items only. targetType 0 or less means no cycle setting is
                        // saved, and the end approvers are then left untouched.
                        int targetType = DataTransUtil.getIntValue(DataTransUtil.null2String(operatorSetParams.get("targetType")));
                        long targetId = DataTransUtil.getLongValue(DataTransUtil.null2String(operatorSetParams.get("targetId")));
                        long supApproveSetId = DataTransUtil.getLongValue(DataTransUtil.null2String(operatorSetParams.get("supApproveSetId")));
                        //4.1 保存sup_approveset表
                        if (targetType > 0) {
                            // A negative supApproveSetId inserts a new setting. Otherwise the
                            // given id is updated. The id comes back, or -1 on failure, which
                            // skips the end approvers.
                            long supCycSetId = this.saveOrUpdateSupCycSet(supApproveSetId, operatorGroupId, operatorGroupDetailId, targetType, targetId);
                            //4.2 保存周期结束审批人
                            if (supCycSetId > 0) {
                                // Comma-separated ids of the people who end the cycle.
                                String endApprovers = DataTransUtil.null2String(operatorSetParams.get("endApprovers"));
                                // When editing, old end approvers are removed first, so an empty
                                // endApprovers clears them. For a new group nothing can exist yet,
                                // and the delete is skipped.
                                if (groupId > 0) {
                                    operatorSupCycEndDao.deleteSupCycEndSetByGroupDetailId(operatorGroupDetailId, getTenantKey());
                                }
                                // Blank items inside the list are skipped later, in
                                // saveManagerCycleEndApproveSet.
                                if (endApprovers != null && !"".equals(endApprovers)) {
                                    List<String> endApproversList = Arrays.asList(endApprovers.split(","));
                                    this.saveManagerCycleEndApproveSet(operatorGroupId, operatorGroupDetailId, supCycSetId, endApproversList, groupType);
                                }
                            }
                        }
                    }

                    // Step six covers the manager-cycle block and runs even when that block did
                    // nothing.
                    long endTime06 = System.currentTimeMillis();
                    saveLog.append("保存耗时06：" + (endTime06 - endTime05) + "\n");
                    //5. 矩阵设置
                    long sourceId = DataTransUtil.getLongValue(DataTransUtil.null2String(operatorSetParams.get("sourceId")));
                    // A matrix is saved only when sourceId is positive. targetId is the same
                    // request key that the manager-cycle block reads, and targetScope falls back
                    // to 1.
                    if (sourceId > 0) {
                        long relateTargetId = DataTransUtil.getLongValue(DataTransUtil.null2String(operatorSetParams.get("targetId")));
                        int targetScope = DataTransUtil.getIntValue(DataTransUtil.null2String(operatorSetParams.get("targetScope")), 1);
                        long matrixIdParam = DataTransUtil.getLongValue(DataTransUtil.null2String(operatorSetParams.get("matrixId")));
                        //5.1 保存矩阵规则
                        long matrixId = this.saveOrUpdateMatrix(matrixIdParam, operatorGroupId, operatorGroupDetailId, sourceId, relateTargetId, targetScope);
                        //先删除历史的矩阵规则
                        if (matrixId > 0 && groupId > 0) {
                            // On an edited group the matrix's old rules are deleted and then
                            // rebuilt from matrixRules. A null or empty list therefore leaves the
                            // matrix with no rules.
                            operatorMatrixRuleDao.deleteMarixRule(matrixId, getTenantKey());
                        }

                        long endTime07 = System.currentTimeMillis();
                        saveLog.append("保存耗时07：" + (endTime07 - endTime06) + "\n");
                        // Each rule map supplies the source and target fields, names, type,
                        // content and operate.
                        List<Map<String, Object>> relateTargetList = (List<Map<String, Object>>) operatorSetParams.get("matrixRules");
                        //5.2 保存矩阵规则
                        List<OperatorMatrixRuleEntity> operatorMatrixRuleEntityList = new ArrayList<>();
                        // Rules are gathered for this entry only and saved in one batch after the
                        // loop.
                        if (relateTargetList != null && relateTargetList.size() > 0) {
                            for (Map<String, Object> relateRuleMaps : relateTargetList) {
                                String sourceFieldStr = DataTransUtil.null2String(relateRuleMaps.get("sourceField"));
                                String sourceType = DataTransUtil.null2String(relateRuleMaps.get("sourceType"));
                                long matrixRuleVirtualId = DataTransUtil.getLongValue(relateRuleMaps.get("virtualId"));
                                // A negative rule virtual id is stored as 1.
                                matrixRuleVirtualId = matrixRuleVirtualId < 0 ? 1 : matrixRuleVirtualId;
                                String sourceFieldCN = DataTransUtil.null2String(relateRuleMaps.get("sourceFieldCN"));
                                String targetFieldCN = DataTransUtil.null2String(relateRuleMaps.get("targetFieldCN"));
                                // The parsed id, which is kept when it is 0 or above.
                                long sourceField = DataTransUtil.getLongValue(sourceFieldStr);

                                // A negative parse means the text is a system-field name, which is
                                // looked up in OperatorSystemField. An unknown name keeps the
                                // negative value.
                                if (sourceField < 0) {
                                    OperatorSystemField operatorSystemField = OperatorSystemField.getOperatorSystemField(sourceFieldStr);
                                    if (operatorSystemField != null) {
                                        sourceField = operatorSystemField.getId();
                                    }
                                }

                                String targetFieldStr = DataTransUtil.null2String(relateRuleMaps.get("targetField"));
                                long targetField = DataTransUtil.getLongValue(targetFieldStr);

                                // A negative target id is resolved through
                                // SystemContext.convertEtName from the target text instead.
                                if (targetField < 0) {
                                    int sysContentField = SystemContext.convertEtName(targetFieldStr);
                                    targetField = sysContentField;
                                }
                                int type = DataTransUtil.getIntValue(DataTransUtil.null2String(relateRuleMaps.get("type")));
                                // For matrix big types, a negative type with a non-null "type"
                                // value means that value is the target field. It replaces
                                // targetField, typeCN becomes the target name, and type is set to
                                // 2.
                                if (bigTypeId == OperatorBigType.MARTRIX.getBigType() && type < 0 && relateRuleMaps.get("type") != null) {
                                    targetField = DataTransUtil.getLongValue(relateRuleMaps.get("type"));
                                    targetFieldCN = DataTransUtil.null2String(relateRuleMaps.get("typeCN"));
                                    type = 2;
                                }

                                // For most big types the content is stored as the text of the
                                // request value. A null becomes "".
                                String content = DataTransUtil.null2String(relateRuleMaps.get("content"));
                                //流程关联字段的内容按json字符串重新保存
                                if(bigTypeId == OperatorBigType.RELATE_FIELD.getBigType()){
                                    // For relate-field big types the raw content object is
                                    // re-serialised to JSON text, so a list of values becomes a
                                    // JSON array. A failed conversion is ignored, and the plain
                                    // text from above is kept.
                                    try {
                                        content = JSON.toJSONString(relateRuleMaps.get("content"));
                                    }catch (Exception e){
                                    }
                                }
                                // Operate values "null" and "notnull" cause the content to be
                                // dropped when the rule entity is built.
                                String operate = DataTransUtil.null2String(relateRuleMaps.get("operate"));
                                //矩阵规则值
                                setOperatorMartixRuleEntity(matrixId, operatorMatrixRuleEntityList, sourceField, sourceFieldCN, targetFieldCN, sourceType, targetField, type, content, operate, matrixRuleVirtualId);
                            }
                            //更新数据
                            this.saveMatrixRule(operatorMatrixRuleEntityList);
                        }
                        // Timing for the matrix block, logged only when a matrix was saved.
                        long endTime08 = System.currentTimeMillis();
                        saveLog.append("保存耗时08：" + (endTime08 - endTime07) + "\n");
                    }
                }
            }
        }

        // Taken after the loop. Step nine is measured from here only when a log is written.
        long endTime09 = System.currentTimeMillis();
        //6. 更新日志
        if (((operatorSourceType == OperatorSourceType.NODE_OPERATOR || operatorSourceType == OperatorSourceType.OVERTIME_OPERATOR || operatorSourceType == OperatorSourceType.SUPERVISOR_OPERATOR || operatorSourceType == OperatorSourceType.COPY_CLEARLY_OPERATOR || operatorSourceType == OperatorSourceType.VICARIOUS_RECORDING_OPERATOR) && oldOperatorsSetMap != null && oldGroupName != null)
                || (oldGroupName == null && oldOperatorsSetMap == null && (operatorsSetMap == null || operatorsSetMap.size() == 0))) {
            // A log is written either for the five listed source types when both old values were
            // supplied, or when no old values were supplied and no entries were sent. Supervisor,
            // copy and vicarious groups log against workflowId. Node and overtime groups log
            // against nodeId, which may be the swapped public node.
            if(operatorSourceType == OperatorSourceType.SUPERVISOR_OPERATOR || operatorSourceType == OperatorSourceType.COPY_CLEARLY_OPERATOR || operatorSourceType == OperatorSourceType.VICARIOUS_RECORDING_OPERATOR){
                CommandExecutorUtil.execute(new DoRecordNodeOperatorLogCmd(workflowId, this.groupId, DataTransUtil.getLongValue(this.reserveGroupId), this.groupName, this.oldGroupName, this.operatorsSetMap, this.oldOperatorsSetMap, this.deleteDatas, false, DataTransUtil.getIntValue(operatorSourceType.getType()), this.user));
            }else{
                // The second argument is the request's groupId, negative for a new group, while
                // reserveGroupId is passed separately.
                CommandExecutorUtil.execute(new DoRecordNodeOperatorLogCmd(nodeId, this.groupId, DataTransUtil.getLongValue(this.reserveGroupId), this.groupName, this.oldGroupName, this.operatorsSetMap, this.oldOperatorsSetMap, this.deleteDatas, false, DataTransUtil.getIntValue(operatorSourceType.getType()), this.user));
            }
            // Step nine times only the log command.
            long endTime10 = System.currentTimeMillis();
            saveLog.append("保存耗时09：" + (endTime10 - endTime09) + "\n");
        }

        //2.3 清理缓存
        if("1".equals(isCreate) && operatorSourceType == OperatorSourceType.NODE_OPERATOR) {
            // The creator cache is flushed only for node-operator groups saved with isCreate "1".
            // The description text carries the possibly swapped nodeId and the request's groupId.
            CommandExecutorUtil.execute(new DoflashCreateWorkflowListCacheCmd(getTenantKey(), "saveGroup", "nodeid:" + nodeId + " groupid:" + groupId));
        }
        // Overall duration from the start of execute, written after the log and cache steps.
        long endTime11 = System.currentTimeMillis();
        saveLog.append("保存总耗时："+(endTime11-startTime)+"\n");
        saveLog.append("==================操作组保存耗时 end===========================");
        //更新流程最后修改时间
        wfpFlowAnalysisUtil.updateWfChangeTime(workflowId, user);

        // The report is written before the result is built, so the result lookups below are not
        // timed.
        logger.info(saveLog.toString());
        //7.返回改变后的操作组列表
        if(operatorSourceType == OperatorSourceType.NODE_OPERATOR){
            // Node groups return every group of the node, looked up with the workflowId and nodeId
            // values now held, which may be the swapped ones.
            return this.getResultInfo();
        }
        //批量设置操作组获取的是保存后操作组的信息
        else if(operatorSourceType == OperatorSourceType.OPERATOR_RULE){
            // Rule saves return the stored rule read back by the id just saved. A failed save (-1)
            // gives an empty list.
            return getOperatorRuleResultMaps(operatorGroupId);
        }else{ //超时、督办、抄办、代办都是获取名称
            // Overtime, supervisor, copy and vicarious groups get a single map. Its groupId is -1
            // when the header save failed.
            List<Map<String, String>> result = new ArrayList<>();
            Map<String, String> resultMap = new HashMap<>();
            resultMap.put("groupId", DataTransUtil.null2String(operatorGroupId));

            //获取超时的别名
            if(operatorSourceType == OperatorSourceType.OVERTIME_OPERATOR){
                // Overtime groups also get their display names, joined with single spaces, or ""
                // when the command returns none.
                List<String> groupNameList = CommandExecutorUtil.execute(new GetOverTimeOperatorShowNameCmd(workflowId,nodeId,operatorGroupId,user));
                resultMap.put("groupName", groupNameList != null && groupNameList.size() > 0 ? StringUtils.join(groupNameList," ") : "");
            }

            // openCount is text, for example "2" when two entries had isOpen "true".
            resultMap.put("openCount", DataTransUtil.null2String(openCount));
            result.add(resultMap);
            return result;
        }

    }

    /**
     * 返回批量设置操作者修改后的操作规则
     * @param operatorGroupId
     * @return
     */
    private List<Map<String, String>> getOperatorRuleResultMaps(long operatorGroupId){
        // Reads the saved rule and flattens it into one text map. An unknown id gives an empty
        // list.
        OperatorRuleEntity operatorRuleEntity = operatorRuleDao.getOperatorRule(operatorGroupId, getTenantKey());
        List<Map<String, String>> result = new ArrayList<>();
        if(operatorRuleEntity != null){
            Map<String, String> resultMap = new HashMap<>();

            long creatorId = operatorRuleEntity.getCreator();
            String creator = "";
            // The creator's name is looked up only for a positive creator id. If no user is found
            // the name stays "", while creatorId is still returned.
            if(creatorId > 0){
                WeaUser weaUser = OrgUtil.getUser(creatorId);
                if(weaUser != null){
                    creator = weaUser.getUserName();
                }
            }

            resultMap.put("creator", creator);
            resultMap.put("creatorId", DataTransUtil.null2String(creatorId));
            resultMap.put("des", operatorRuleEntity.getDes());
            // The id echoes the id asked for rather than the one read from the entity.
            resultMap.put("id", DataTransUtil.null2String(operatorGroupId));
            resultMap.put("name", operatorRuleEntity.getName());
            // Status 1 is reported as "true" and any other value as "false".
            resultMap.put("status", operatorRuleEntity.getStatus() == 1 ? "true": "false");
            resultMap.put("updateTime", DataTransUtil.null2String(operatorRuleEntity.getUpdateTime()));
            result.add(resultMap);
        }
        return result;
    }

    //生成操作组名称
    private String generateGroupName(String groupName){
        // Only an empty string triggers a generated name. A null groupName is returned as null,
        // and any other text is kept as given.
        String result = groupName;

        if("".equals(groupName)){
            if (operatorsSetMap != null && operatorsSetMap.size() > 0) {
                // The name comes from the first entry alone.
                Map<String, Object> operatorSetMapOne = operatorsSetMap.get(0);
                int groupTypeId =DataTransUtil.getIntValue(operatorSetMapOne.get("groupTypeId"));
                int includeType = DataTransUtil.getIntValue(operatorSetMapOne.get("includeType"));
                // A creator item with an include type other than OPERATOR is named
                // "groupType(itemName)", for example "Creator(Manager)". The parentheses are left
                // out when itemName is blank.
                if(groupTypeId == DataTransUtil.getIntValue(OperatorItemType.HRM_GENERAL_CREATER.getType()) && includeType != OperatorIncludeType.OPERATOR.getIncludeType()){
                    StringBuffer groupNameStr = new StringBuffer();
                    groupNameStr.append(DataTransUtil.null2String(operatorSetMapOne.get("groupType")));
                    String itemName = DataTransUtil.null2String(operatorSetMapOne.get("itemName"));
                    if(!"".equals(itemName.trim())) {
                        groupNameStr.append("(");
                        groupNameStr.append(itemName);
                        groupNameStr.append(")");
                    }
                    result = groupNameStr.toString();
                }else{
                    // Every other first entry uses its groupType text as the name.
                    result = DataTransUtil.null2String(operatorSetMapOne.get("groupType"));
                }
            } else {
                // With no entries, localized label 65297 is used, with the inline Chinese text as
                // the fallback.
                result = SystemEnv.getHtmlLabelName(65297L, "操作组");
            }
        }
        return result;

    }

    //根据操作者id, 删除
    private void deleteOperatorSetById(long operatorSetId){

        // Removes one entry and everything that depends on it. The stored row is read twice before
        // it is deleted, once for the creator check and once for the condition key, so both reads
        // must stay ahead of deleteOperatorSetEntityById.
        String tenantKey = getTenantKey();
        //1. 如果有删除的则先做删除
        if ("1".equals(isCreate)) {
            //1.1 如果有新建者则先做人员删除
            OperatorSetEntity operatorSetEntity = operatorSetDao.getOperatorSetEntityByGroupDetailId(operatorSetId, tenantKey);
            if (operatorSetEntity != null && operatorSetEntity.getSourceType() == OperatorSourceType.NODE_OPERATOR) {
                operatorCreateDao.deleteOperatorCreateByGroupDetailId(operatorSetId, tenantKey);
            }
        }
        //根据operatorSetId删除条件,防止残留的数据
        this.doDeleteConditionData(operatorSetId,tenantKey);

        //1.2 删除操作者
        operatorSetDao.deleteOperatorSetEntityById(operatorSetId, tenantKey);
        //1.3 删除任意选择or下属操作者
        hrmOperatorSetDao.deleteHrmOperatorSetByGroupDetailId(operatorSetId, tenantKey);
        //1.4 删除周期结束操作者
        operatorSupCycEndDao.deleteSupCycEndSetByGroupDetailId(operatorSetId, tenantKey);
        //1.5 删除周期sup_approveset
        operatorSupCycSetDao.deleteSupCycSetByGroupDetailId(operatorSetId, tenantKey);
        //1.6 删除矩阵规则
        OperatorMatrixEntity operatorMatrixEntity = operatorMatrixDao.getMatrixByGroupDetailId(operatorSetId, tenantKey);
        if(operatorMatrixEntity != null){
            operatorMatrixRuleDao.deleteMarixRule(operatorMatrixEntity.getId(), tenantKey);
            operatorMatrixDao.deleteMatrixByGroupDetailId(operatorSetId, LocalDateTime.now(), tenantKey);
        }
    }

    /**
     * 删除操作者时,同时删除操作者的条件
     * @param operatorSetId
     * @param tenantKey
     */
    private void doDeleteConditionData(long operatorSetId,String tenantKey) {
        // A failure while reading or deleting the condition is logged and swallowed, so the rest
        // of the entry's deletion still runs.
        try {
            OperatorSetEntity operatorSet = operatorSetDao.getOperatorSetEntityByGroupDetailId(operatorSetId, tenantKey);
            if (operatorSet != null) {
                long conditionKey = DataTransUtil.getLongValue(operatorSet.getConditionKey());
                // A key of 0 or less, or one getLongValue cannot parse, means the entry has no
                // condition to remove.
                if(conditionKey > 0) {
                    List<Long> conditionKeyList = new ArrayList<>();
                    conditionKeyList.add(conditionKey);
                    CommandExecutorUtil.execute(new DeleteConditionsCmd(conditionKeyList, user));
                }
            }
        } catch (Exception e) {
            logger.error("err",e);
        }
    }

    /**
     * 返回当前节点中最新的操作组信息
     */
    private List<Map<String, String>> getResultInfo(){
        // Lists id and name of every group for the workflowId and nodeId values currently held.
        // Nothing found gives an empty list.
        String tenantKey = getTenantKey();

        List<Map<String, String>> groupNameList = new ArrayList<>();
        //2.1 返回操作组名称
        List<OperatorGroupEntity> operatorGroupEntityList = operatorGroupDao.getOperatorGroupByWorkfflowIdAndNodeId(workflowId, nodeId, tenantKey);
        if(operatorGroupEntityList != null && operatorGroupEntityList.size() > 0){
            for(OperatorGroupEntity operatorGroupEntity : operatorGroupEntityList){
                Map<String, String> groupNameMap = new HashMap<>();
                groupNameMap.put("id",DataTransUtil.null2String(operatorGroupEntity.getId()));
                groupNameMap.put("name", operatorGroupEntity.getGroupName());
                groupNameList.add(groupNameMap);
            }
        }
        return groupNameList;
    }

    /**
     * 判断操作组是否彻底删除过。如果是彻底删除过，就不能再保存数据
     * @return
     */
    public boolean checkGroupDeleteType(){
        //修改原先的操作组数据
        if(groupId > 0){
            // A groupId of 0 or less means a new group and always passes. Edited rules are checked
            // in the public-group table and other groups in the group table. A missing row or
            // deleteType 1 blocks the save.
            OperatorSourceType operatorSourceType = OperatorSourceType.getOperatorSourceType(DataTransUtil.getIntValue(this.sourceType, 1));
            if(operatorSourceType == OperatorSourceType.OPERATOR_RULE) {
                OperatorRuleEntity pubGroupById = operatorRuleDao.getPubGroupById(groupId, getTenantKey());
                return pubGroupById != null && pubGroupById.getDeleteType() != 1;
            }else{
                OperatorGroupEntity operatorGroupById = operatorGroupDao.getOperatorGroupById(groupId, getTenantKey());
                return operatorGroupById != null && operatorGroupById.getDeleteType() != 1;
            }
        }
        // New groups have no stored row to check.
        return true;
    }

    /**
     * 保存矩阵规则信息
     * @param operatorMatrixRuleEntityList
     */
    public void saveMatrixRule(List<OperatorMatrixRuleEntity> operatorMatrixRuleEntityList){
        // One batch insert for an entry's matrix rules. Any earlier rules were deleted by execute
        // before this runs.
        operatorMatrixRuleDao.saveBatchMarixRule(operatorMatrixRuleEntityList);
    }

    /**
     * 矩阵规则实体
     *
     * @param matrixId
     * @param operatorMatrixRuleEntityList
     * @param sourceField
     * @param sourceFieldCN
     * @param targetFieldCN
     * @param sourceType
     * @param targetField
     * @param type
     * @param content
     * @param operate
     * @param virtualId
     */
    private void setOperatorMartixRuleEntity(long matrixId, List<OperatorMatrixRuleEntity> operatorMatrixRuleEntityList,
                                             long sourceField, String sourceFieldCN, String targetFieldCN, String sourceType, long targetField, int type, String content, String operate, long virtualId) {
        // Every rule gets a new generated id, because old rules are deleted rather than updated.
        // The workflow and node come from the shared fields.
        OperatorMatrixRuleEntity operatorMatrixRuleEntity = new OperatorMatrixRuleEntity();
        operatorMatrixRuleEntity.setId(IdGenerator.generate());
        operatorMatrixRuleEntity.setOptMatrixId(matrixId);
        operatorMatrixRuleEntity.setSourceField(sourceField);
        operatorMatrixRuleEntity.setSourceType(sourceType);
        operatorMatrixRuleEntity.setSourceName(sourceFieldCN);
        operatorMatrixRuleEntity.setTargetName(targetFieldCN);
        operatorMatrixRuleEntity.setTargetField(targetField);
        operatorMatrixRuleEntity.setVirtualId(virtualId);
        operatorMatrixRuleEntity.setType(type);
        operatorMatrixRuleEntity.setOperate(operate);
        // Content is kept only when the operate value is neither "null" nor "notnull" and the type
        // is not 1. With operate "notnull", for example, the content is left unset.
        if (!"null".equals(operate) && !"notnull".equals(operate) && 1 != type) {
            operatorMatrixRuleEntity.setContent(content);
        }
        operatorMatrixRuleEntity.setWorkflowId(workflowId);
        operatorMatrixRuleEntity.setNodeId(nodeId);
        operatorMatrixRuleEntity.setCreateTime(LocalDateTime.now());
        operatorMatrixRuleEntity.setUpdateTime(LocalDateTime.now());
        operatorMatrixRuleEntity.setCreator(user.getUserId());
        operatorMatrixRuleEntity.setTenantKey(getTenantKey());
        operatorMatrixRuleEntityList.add(operatorMatrixRuleEntity);
    }

    /**
     * 保存修改矩阵设置信息
     * @param matrixId
     * @param groupId
     * @param groupDetailId
     * @param sourceId
     * @param targetId
     * @param targetScope
     * @return
     */
    public long saveOrUpdateMatrix(long matrixId, long groupId, long groupDetailId, long sourceId, long targetId, int targetScope){
        // A negative matrixId inserts with a new generated id, creator and create time. Any other
        // value, 0 included, updates that id with only a new update time. The id is returned when
        // the DAO reports success, -1 otherwise. The groupId parameter here is the saved group id,
        // not the field.
        OperatorMatrixEntity operatorMatrixEntity = new OperatorMatrixEntity();
        long matrixParams = matrixId;
        boolean isUpdate = true;
        if(matrixParams < 0){
            matrixParams = IdGenerator.generate();
            isUpdate = false;
        }
        operatorMatrixEntity.setId(matrixParams);
        operatorMatrixEntity.setGroupId(groupId);
        operatorMatrixEntity.setGroupDetailId(groupDetailId);
        operatorMatrixEntity.setSourceId(sourceId);
        operatorMatrixEntity.setTargetId(targetId);
        operatorMatrixEntity.setTargetScope(targetScope);
        operatorMatrixEntity.setWorkflowId(workflowId);
        operatorMatrixEntity.setNodeId(nodeId);
        if(!isUpdate){
            operatorMatrixEntity.setCreateTime(LocalDateTime.now());
            operatorMatrixEntity.setCreator(user.getUserId());
            operatorMatrixEntity.setUpdateTime(LocalDateTime.now());
        }else{
            operatorMatrixEntity.setUpdateTime(LocalDateTime.now());
        }
        operatorMatrixEntity.setTenantKey(getTenantKey());

        boolean result = isUpdate ? operatorMatrixDao.updateMatrix(operatorMatrixEntity) : operatorMatrixDao.saveMatrix(operatorMatrixEntity);
        if(result){
            return matrixParams;
        }
        return -1;
    }

    /**
     * 保存或更新超级管理员周期相关的sup_approveset表信息
     * @param supApproveSetId
     * @param operatorGroupId
     * @param operatorGroupDetailId
     * @param targetType
     * @param targetId
     * @return
     */
    public long saveOrUpdateSupCycSet(long supApproveSetId, long operatorGroupId, long operatorGroupDetailId, int targetType, long targetId){
        // Same insert-or-update rule as the matrix: a negative id inserts with a generated id, and
        // other ids update. The numeric targetType is mapped to its OperatorApproveType before
        // storing.
        OperatorSupApproveSetEntity operatorSupApproveSetEntity = new OperatorSupApproveSetEntity();
        long supApproveSetIdParams = supApproveSetId;
        boolean isUpdate = true;
        if(supApproveSetIdParams < 0){
            supApproveSetIdParams = IdGenerator.generate();
            isUpdate = false;
        }
        operatorSupApproveSetEntity.setId(supApproveSetIdParams);
        operatorSupApproveSetEntity.setGroupId(operatorGroupId);
        operatorSupApproveSetEntity.setGroupDetailId(operatorGroupDetailId);
        operatorSupApproveSetEntity.setWorkflowId(workflowId);
        operatorSupApproveSetEntity.setNodeId(nodeId);
        operatorSupApproveSetEntity.setTargetType(OperatorApproveType.getOperatorApproveType(targetType));
        operatorSupApproveSetEntity.setTargetId(targetId);

        if(!isUpdate){
            operatorSupApproveSetEntity.setCreateTime(LocalDateTime.now());
            operatorSupApproveSetEntity.setCreator(user.getUserId());
            operatorSupApproveSetEntity.setUpdateTime(LocalDateTime.now());
        }else{
            operatorSupApproveSetEntity.setUpdateTime(LocalDateTime.now());
        }
        operatorSupApproveSetEntity.setTenantKey(getTenantKey());

        boolean result = isUpdate ? operatorSupCycSetDao.updateSupCycSet(operatorSupApproveSetEntity) : operatorSupCycSetDao.saveSupCycSet(operatorSupApproveSetEntity);
        // A -1 result tells execute to skip the end approvers.
        if(result){
            return supApproveSetIdParams;
        }
        return -1;
    }

    /**
     * 批量保存超级管理员周期模块结束审批人信息
     * @param operatorGroupId
     * @param operatorGroupDetailId
     * @param supCycSetId
     * @param endApprovers
     * @param groupType
     */
    public void saveManagerCycleEndApproveSet(long operatorGroupId, long operatorGroupDetailId, long supCycSetId, List<String> endApprovers, int groupType){
        // Builds one end-approver row per non-blank id, each with its own generated id and all
        // tied to the cycle setting. The batch call is made even when every id was blank.
        List<OperatorSupApproveEndEntity> operatorSupApproveEndList = new ArrayList<>();
        int i = 0;
        int length = endApprovers == null ? 0 : endApprovers.size();
        for(;i < length; i++){
            if(!"".equals(endApprovers.get(i))){
                OperatorSupApproveEndEntity operatorSupApproveEndEntity = new OperatorSupApproveEndEntity();
                operatorSupApproveEndEntity.setId(IdGenerator.generate());
                operatorSupApproveEndEntity.setGroupId(operatorGroupId);
                operatorSupApproveEndEntity.setGroupDetailId(operatorGroupDetailId);
                operatorSupApproveEndEntity.setWorkflowId(workflowId);
                operatorSupApproveEndEntity.setNodeId(nodeId);
                operatorSupApproveEndEntity.setApproveSetId(supCycSetId);
                operatorSupApproveEndEntity.setEndApprover(DataTransUtil.getLongValue(endApprovers.get(i)));
                operatorSupApproveEndEntity.setCreateTime(LocalDateTime.now());
                operatorSupApproveEndEntity.setCreator(user.getUserId());
                operatorSupApproveEndEntity.setTenantKey(getTenantKey());

                operatorSupApproveEndList.add(operatorSupApproveEndEntity);
            }
        }
        operatorSupCycEndDao.saveBatchSupCycEndSet(operatorSupApproveEndList);
    }

    /**
     * 保存任意选人或下属信息
     * @param operatorGroupId
     * @param operatorGroupDetailId
     * @param hrmOperators
     * @param groupType
     */
    private void saveHrmOperatorSet(long operatorGroupId, long operatorGroupDetailId, List<String> hrmOperators, int groupType){
        //1. 任意选人先删除
        if(groupId > 0){
            // On an edited group the entry's previous chosen people are removed first. A new group
            // has none, so the delete is skipped.
            hrmOperatorSetDao.deleteHrmOperatorSetByGroupDetailId(operatorGroupDetailId, getTenantKey());
        }
        List<HrmOperatorSetEntity> hrmOperatorSetEntityList = new ArrayList<>();
        int i = 0;
        int length = hrmOperators == null ? 0 : hrmOperators.size();
        // The order stored is the position in the input list plus one, counting skipped blanks.
        // For example, "5,,7" gives id 5 with order 1 and id 7 with order 3.
        for(;i < length; i++){
            if(!"".equals(hrmOperators.get(i))){
                HrmOperatorSetEntity hrmOperatorSetEntity = new HrmOperatorSetEntity();
                hrmOperatorSetEntity.setId(IdGenerator.generate());
                hrmOperatorSetEntity.setGroupDetailId(operatorGroupDetailId);
                hrmOperatorSetEntity.setGroupId(operatorGroupId);
                hrmOperatorSetEntity.setWorkflowId(workflowId);
                hrmOperatorSetEntity.setNodeId(nodeId);
                hrmOperatorSetEntity.setType(OperatorItemType.getOperatorItemType(groupType));
                hrmOperatorSetEntity.setObjId(DataTransUtil.getLongValue(hrmOperators.get(i)));
                hrmOperatorSetEntity.setOrders(i + 1);
                hrmOperatorSetEntity.setCreateTime(LocalDateTime.now());
                hrmOperatorSetEntity.setCreator(user.getUserId());
                hrmOperatorSetEntity.setTenantKey(getTenantKey());

                hrmOperatorSetEntityList.add(hrmOperatorSetEntity);
            }
        }

        // Nothing is inserted when every id was blank, which is the free-choice case with an empty
        // list.
        if(hrmOperatorSetEntityList != null && hrmOperatorSetEntityList.size() > 0){
            hrmOperatorSetDao.saveBatchHrmOperatorSet(hrmOperatorSetEntityList);
        }
    }

    /**
     * 保存修改操作者组明细信息
     * @return
     */
    private long saveOrUpdateOperatorReqSetInfo(long operatorGroupId, int signOrder, int organizeSignOrder, int groupType, long objectId, int isOpen, int includeType, int objLevelType, String levelObj, int isLastCycle,
                                                int onlyOperated, long virtualId, String level, int isBelong, long operatorSetId, double orders, long condition, int isOldObjId, long conditionSourceId, String customActionName, String customActionClazz, String customSqlName, String customSql, String customSqlSource, String customSqlSourceType, Map<String, Object> operatorSetParams, List<Map<String, Object>> excludeInfos){
        // Builds the entry row from the normalised values, inserts or updates it, then replaces
        // its exclusion rows. It returns the entry id or -1.
        OperatorSetEntity operatorSetEntity = new OperatorSetEntity();
        operatorSetEntity.setWorkflowId(workflowId);
        operatorSetEntity.setNodeId(nodeId);
        OperatorItemType operatorItemType = OperatorItemType.getOperatorItemType(groupType);
        operatorSetEntity.setType(operatorItemType);//操作者类型
        operatorSetEntity.setGroupId(operatorGroupId);
        /**
         * 如果id小于0说明是新增的，要重新生成新id
         */
        boolean isUpdate = true;
        long operatorSetIdParams = operatorSetId;//操作者ID
        // A negative operatorSetId marks a new entry.
        if(operatorSetIdParams < 0){
            if(conditionSourceId > 0)
            {
                // A positive conditionSourceId becomes the new entry's id, so an already saved
                // condition and the entry share it. Otherwise a fresh id is generated.
                operatorSetIdParams = conditionSourceId;
            }
            else
            {
                operatorSetIdParams = IdGenerator.generate();
            }
            //需要存一下否则, 周期结束人保存的值和明细对不上,周期结束人规则保存后, 再次查看就会显示无
            operatorSetParams.put("operatorSetId", operatorSetIdParams);
            // Writing the id back into the request map lets later readers of that map see the
            // stored id instead of the negative placeholder.
            isUpdate = false;
        }
        operatorSetEntity.setId(operatorSetIdParams);
        operatorSetEntity.setSignOrder(SignOrder.getSignOrder(signOrder));//是否加签
        // The -1 produced when no mapping applied is handed to getOrganizeSignOrder unchanged.
        operatorSetEntity.setOrganizeSignOrder(OrganizeSignOrder.getOrganizeSignOrder(organizeSignOrder));//是否会签
        operatorSetEntity.setObjectId(objectId);//类型明细ID
        operatorSetEntity.setIsOpen(isOpen);//启用 1：启用 ，0：作废
        /**
         * 如果包含类型为本节点操作者或前一节点操作者是，直接设置为-1不启用
         */
        if(includeType == OperatorIncludeType.NODE_OPERATOR_PRE_NODE_OPERATOR.getIncludeType() || includeType == OperatorIncludeType.NODE_OPERATOR_CURRENT_NODE.getIncludeType()){
            // The two node-operator include types always store -1 here, whatever the request sent.
            isLastCycle = -1;
        }
        operatorSetEntity.setIsLastCycle(isLastCycle);//上一次的操作者
        /**
         * 如果操作者类型为本节点操作者，那么onlyOperated必须为true
         */
        if(operatorItemType == OperatorItemType.NODE_OPERATOR){
            // Node-operator items always store 1, whatever the request sent.
            onlyOperated = 1;
        }
        operatorSetEntity.setOnlyOperated(onlyOperated);//只有操作过的才能看见
        operatorSetEntity.setIncludeType(OperatorIncludeType.getOperatorIncludeType(includeType));//包含类型
        operatorSetEntity.setObjLevel(OperatorObjLevelType.getOperatorObjLevelType(objLevelType));//向上类型
        operatorSetEntity.setLevelObj(levelObj);//向上明细
        operatorSetEntity.setOrders(orders);//积分设置
        operatorSetEntity.setConditionKey(DataTransUtil.null2String(condition));//条件ID
        int sourceType = 1;
        // Stored as at least 1. For example, "3" stores 3, while "", "0" or "1" store 1.
        if (DataTransUtil.getIntValue(this.sourceType) > 1) {
            sourceType = DataTransUtil.getIntValue(this.sourceType);//源类型
        }
        operatorSetEntity.setSourceType(OperatorSourceType.getOperatorSourceType(sourceType));
        if ("1".equals(isCreate)) {
            // Without isCreate "1" the entity's isBelong is left at its default.
            operatorSetEntity.setIsBelong(isBelong);//从属者设置
        }
        // A negative virtual group id is stored as 1, the same rule matrix rules use.
        if (virtualId < 0) {
            virtualId = 1;
        }
        operatorSetEntity.setVirtualId(virtualId);//虚拟操作组
        // Department-field items also store the co-handler settings. A missing coPermissions list
        // is joined by StringUtils into null.
        if (operatorItemType == OperatorItemType.DEP_FIELD) {
            int coIsOpen = DataTransUtil.getIntValue(DataTransUtil.null2String(operatorSetParams.get("coIsOpen")),0);
            int coSignOrder = DataTransUtil.getIntValue(operatorSetParams.get("coSignOrder"));
            int coOperatorType = DataTransUtil.getIntValue(operatorSetParams.get("coOperatorType"));
            long coOperator = DataTransUtil.getLongValue(operatorSetParams.get("coOperator"));
            List<Integer> coPermissions = (List<Integer>)operatorSetParams.get("coPermissions");
            operatorSetEntity.setCoIsOpen(coIsOpen);
            operatorSetEntity.setCoSignOrder(coSignOrder);
            operatorSetEntity.setCoOperatorType(coOperatorType);
            operatorSetEntity.setCoOperator(coOperator);
            operatorSetEntity.setCoPermissions(StringUtils.join(coPermissions,","));
        }

        // getLevelMap splits the level text into minLevel and maxLevel. An empty map leaves both
        // unset.
        Map<String, String> levelMap = WfpOperatorUtil.getLevelMap(level);
        if(!levelMap.isEmpty()){
            String minLevel = levelMap.get("minLevel");
            String maxLevel = levelMap.get("maxLevel");

            // A blank bound is stored as null rather than parsed, so for example "~90" leaves the
            // minimum unset.
            operatorSetEntity.setMinLevel("".equals(minLevel.trim()) ? null : DataTransUtil.getIntValue(minLevel));
            operatorSetEntity.setMaxLevel("".equals(maxLevel.trim()) ? null : DataTransUtil.getIntValue(maxLevel));
        }

        //新增时设置创建时间和创建者
        if (!isUpdate) {
            // Create time and creator are written only on insert. Updates change only the update
            // time.
            operatorSetEntity.setCreateTime(LocalDateTime.now());
            operatorSetEntity.setCreator(user.getUserId());
            operatorSetEntity.setUpdateTime(LocalDateTime.now());
        } else {
            operatorSetEntity.setUpdateTime(LocalDateTime.now());
        }
        operatorSetEntity.setTenantKey(getTenantKey());
        operatorSetEntity.setIsOldObjId(isOldObjId);
        operatorSetEntity.setCustomActionName(customActionName);
        operatorSetEntity.setCustomActionClazz(customActionClazz);
        operatorSetEntity.setCustomSqlName(customSqlName);
        operatorSetEntity.setCustomSql(customSql);
        operatorSetEntity.setCustomSqlSource(customSqlSource);
        operatorSetEntity.setCustomSqlSourceType(customSqlSourceType);
        operatorSetEntity.setExecuteOrders(DataTransUtil.null2String(operatorSetParams.get("executeOrders")));

        // The result is checked only at the end, so the public-group and exclusion steps run even
        // when this write fails.
        boolean result = isUpdate ? operatorSetDao.updateOperatorSetEntity(operatorSetEntity) : operatorSetDao.saveOperatorSetEntity(operatorSetEntity);
        //公共人员组类型
        if(isUpdate && operatorItemType == OperatorItemType.HRM_GENERAL_PUBLIC_GROUP && objectId > 0) {
            // Editing an entry that points at a public group with a positive id also updates that
            // group's data source through the rule DAO.
            operatorRuleDao.updatePubGroupDataSrc(objectId, getTenantKey());
        }
        //Insert 当前节点的排除人员
        try {
            // Exclusions are rebuilt on every save. The delete is keyed by the operatorSetId as
            // received, while the new rows carry the resolved id. Any failure is logged and
            // rethrown as RuntimeException, which ends execute.
            List<OperatorExcludeSetEntity> excludeSetEntities = new ArrayList<OperatorExcludeSetEntity>();
            if(excludeInfos!=null&&!excludeInfos.isEmpty()) {
                for (Map<String, Object> excludeMap : excludeInfos) {
                    OperatorExcludeType excludeType = OperatorExcludeType.getOperatorExcludeType(DataTransUtil.getIntValue(excludeMap.get("excludeType")));
                    long excludeObj = DataTransUtil.getLongValue(excludeMap.get("exclude_objId"));
                    int execludeIsLastCycle = DataTransUtil.getIntValue(excludeMap.get("isLastCycle"));

                    OperatorExcludeSetEntity excludeSet = new OperatorExcludeSetEntity();
                    excludeSet.setId(IdGenerator.generate());
                    excludeSet.setExcludeType(excludeType);
                    excludeSet.setExcludeObj(excludeObj);
                    excludeSet.setIsLastCycle(execludeIsLastCycle);
                    excludeSet.setCreator(user.getUserId());
                    excludeSet.setNodeId(nodeId);
                    excludeSet.setWorkflowId(workflowId);
                    excludeSet.setGroupdetailId(operatorSetIdParams);
                    excludeSet.setGroupId(operatorGroupId);
                    excludeSet.setCreateTime(LocalDateTime.now());
                    excludeSet.setUpdateTime(LocalDateTime.now());
                    excludeSet.setTenantKey(getTenantKey());
                    excludeSetEntities.add(excludeSet);
                }
            }
            //无论是新增或更新都先删除掉原来的数据
            operatorExcludeSetDao.deleteOperatorExcludeSetByGroupDetailId(operatorSetId,LocalDateTime.now(),getTenantKey());

            //保存新的数据
            if(!excludeSetEntities.isEmpty()) {
                // An empty or null excludeInfos leaves the entry with no exclusions.
                operatorExcludeSetDao.saveBatchOperatorExcludeSet(excludeSetEntities);
            }
        }catch (Exception e){
            logger.error("ExcludeSet insert Error:{0}",e);
            throw new RuntimeException(e);
        }
        //是操作者返回
        if(result){
            // This is the id the creator, chosen-people, cycle and matrix rows are tied to.
            return operatorSetIdParams;
        }
        return -1;
    }

    /**
     * 新建者保存
     * @param operatorGroupId
     * @param groupType
     * @param objectId
     * @param isOpen
     * @param includeType
     * @param level
     * @param isBelong
     * @param ObjLevel
     * @param LevelObj
     * @param operatorSetId
     * @param hrmOperators
     * @return
     */
    public long saveOrUpdateOperatorCreateInfo( long operatorGroupId, int groupType, long objectId, int isOpen, int includeType, String level, int isBelong, int ObjLevel, String LevelObj, long operatorSetId, String hrmOperators){
        // Uses the injected creator DAO, data source 0 and the current tenant key. The result is
        // always -1.
        return saveOrUpdateOperatorCreateInfo( operatorGroupId, groupType, objectId, isOpen, includeType, level, isBelong, ObjLevel, LevelObj, operatorSetId, hrmOperators, operatorCreateDao, 0, getTenantKey());
    }

    /**
     * 按指定的dao和数据来源保存新建者
     * @param operatorGroupId
     * @param groupType
     * @param objectId
     * @param isOpen
     * @param includeType
     * @param level
     * @param isBelong
     * @param ObjLevel
     * @param LevelObj
     * @param operatorSetId
     * @param hrmOperators
     * @param operatorCreateDao
     * @param dataSrc
     * @param tenantKey
     * @return
     */
    public long saveOrUpdateOperatorCreateInfo( long operatorGroupId, int groupType, long objectId, int isOpen, int includeType, String level, int isBelong, int ObjLevel, String LevelObj, long operatorSetId, String hrmOperators, OperatorCreateDao operatorCreateDao, int dataSrc, String tenantKey){
        //1. 根据操作者明细id和类型进行删除操作
        OperatorItemType operatorItemType = OperatorItemType.getOperatorItemType(groupType);
        // For any data source other than 1, this entry's creator rows of the same item type are
        // deleted first. For all-user items, the linked all-outer-user rows are deleted too. With
        // data source 1 nothing is deleted, and new rows are collected into one batch instead of
        // being written one by one.
        if (dataSrc != 1) {
            operatorCreateDao.deleteOperatorCreateByGroupDetailIdAndType(operatorSetId, DataTransUtil.getIntValue(operatorItemType.getType()), tenantKey);
            //2. 如果选择的是所有用户则把所有外部用户先移除
            if (operatorItemType != null && operatorItemType.getType().equals(OperatorItemType.HRM_GENERAL_ALL_USER.getType())) {
                operatorCreateDao.deleteOperatorCreateByGroupDetailIdAndType(operatorSetId, DataTransUtil.getIntValue(OperatorItemType.HRM_GENERAL_ALL_OUT_USER.getType()), tenantKey);
            }
        }
        List<OperatorCreateEntity> batchOperatorCreateList = new ArrayList<>();
        // Each non-blank id in hrmOperators gets its own creator row. For example, "5,,7" writes
        // rows for 5 and 7.
        if (hrmOperators != null && !"".equals(hrmOperators)) {
            List<String> hrmOperatorsList = Arrays.asList(hrmOperators.split(","));
            for(String hrmOperator : hrmOperatorsList){
                if(!"".equals(hrmOperator)){
                    this.saveOrUpdateOperatorCreateInfoForObjectId(operatorGroupId, DataTransUtil.getLongValue(hrmOperator), isOpen, includeType, level, isBelong, ObjLevel, LevelObj, operatorSetId, operatorItemType, operatorCreateDao, dataSrc, tenantKey, batchOperatorCreateList);
                }
            }
        } else {//objectId
            // Without chosen people, a single creator row is written for objectId.
            this.saveOrUpdateOperatorCreateInfoForObjectId(operatorGroupId, objectId, isOpen, includeType, level, isBelong, ObjLevel, LevelObj, operatorSetId, operatorItemType, operatorCreateDao, dataSrc, tenantKey, batchOperatorCreateList);
        }

        // The batch is written only for data source 1 and only when the entry is enabled. A
        // disabled entry collects rows that are then dropped.
        if(dataSrc == 1 && isOpen == 1 && batchOperatorCreateList != null && batchOperatorCreateList.size() > 0){
            operatorCreateDao.saveBatchOperatorCreate(batchOperatorCreateList);
        }
        // Always -1, so callers cannot learn the ids written.
        return -1;
    }

    /**
     * 正常保存新建者
     * @param operatorGroupId
     * @param objectId
     * @param isOpen
     * @param includeType
     * @param level
     * @param isBelong
     * @param ObjLevel
     * @param LevelObj
     * @param operatorSetId
     * @param operatorItemType
     */
    private void saveOrUpdateOperatorCreateInfoForObjectId(long operatorGroupId, long objectId, int isOpen, int includeType, String level, int isBelong, int ObjLevel, String LevelObj, long operatorSetId, OperatorItemType operatorItemType, OperatorCreateDao operatorCreateDao, int dataSrc, String tenantKey, List<OperatorCreateEntity> batchOperatorCreateList){
        // For dataSrc other than 1, rows of this type were already deleted by the caller, so rows
        // of this type found here were written by this save for an earlier id of the item and
        // are left out: isUpdate is true only when creator rows of another type remain.
        List<OperatorCreateEntity> searchCreateEntityList = operatorCreateDao.getOperatorCreateByGroupDetailId(operatorSetId, tenantKey);
        if (dataSrc != 1) {
            searchCreateEntityList.removeIf(o -> o.getType() == operatorItemType);
        }
        // One entity is filled in and then either inserted, used to update the remaining row, or
        // copied for the outer-user twin.
        OperatorCreateEntity operatorCreateEntity = new OperatorCreateEntity();

        /**
         * 判断该操作者明细的新建者是否存在
         */
        boolean isUpdate = searchCreateEntityList != null && searchCreateEntityList.size() > 0;
        // A new row gets a generated id here. An update takes its id from a remaining stored row
        // below.
        if (!isUpdate) {
            operatorCreateEntity.setId(IdGenerator.generate());
        }
        operatorCreateEntity.setGroupId(operatorGroupId);//操作者组ID
        operatorCreateEntity.setGroupDetailId(operatorSetId);//操作者组明细ID
        operatorCreateEntity.setType(operatorItemType);
        // The creator's content is the object id, which is one chosen person when called per
        // hrmOperators item.
        operatorCreateEntity.setContent(objectId);
        Map<String, String> levelMap = WfpOperatorUtil.getLevelMap(level);
        if(!levelMap.isEmpty()){
            String minLevel = levelMap.get("minLevel");
            String maxLevel = levelMap.get("maxLevel");
            // Unlike the maximum, the minimum is parsed even when blank, so a blank minimum
            // becomes whatever getIntValue returns for "".
            operatorCreateEntity.setMinLevel(DataTransUtil.getIntValue(minLevel));
            operatorCreateEntity.setMaxLevel("".equals(maxLevel.trim()) ? null : DataTransUtil.getIntValue(maxLevel));
        }
        operatorCreateEntity.setIsBelong(isBelong);//从属者设置
        operatorCreateEntity.setWorkflowId(workflowId);//流程ID
        operatorCreateEntity.setNodeId(nodeId);//节点ID
        operatorCreateEntity.setCreateTime(LocalDateTime.now());
        // -1 is stored when there is no user or the user has no id.
        operatorCreateEntity.setCreator(user != null && (user == null || user.getUserId() != null) ? user.getUserId().longValue() : -1);
        operatorCreateEntity.setUpdateTime(LocalDateTime.now());
        operatorCreateEntity.setTenantKey(tenantKey);

        // The data source passed in is stored, so rows collected for data source 1 can be told
        // apart.
        operatorCreateEntity.setModule(ModuleUtil.getModule());
        operatorCreateEntity.setDataSrc(dataSrc);
        operatorCreateEntity.setObjLevel(ObjLevel);//向上类型
        //根据包含类型设置包含下级的方式
        if(includeType > 0){
            // Include types map to includeSub codes. Own unit gives 0, with sub-units 1, with
            // parent units 2, headquarters 7, subcompany or parent subcompany 8, department 9, and
            // all role operators 51. Other include types, and include types of 0 or less, leave it
            // unset.
            OperatorIncludeType operatorIncludeType = OperatorIncludeType.getOperatorIncludeType(includeType);
            switch (operatorIncludeType) {
                case SELF_SUBCOMPANY:
                case SELF_DEPARTMENT:
                    operatorCreateEntity.setIncludeSub(0);
                    break;
                case SELF_SUB_SUBCOMPANY:
                case SELF_SUB_DEPARTMENT:
                    operatorCreateEntity.setIncludeSub(1);
                    break;
                case SELF_UP_SUBCOMPANY:
                case SELF_UP_DEPARTMENT:
                    operatorCreateEntity.setIncludeSub(2);
                    break;
                case HEADQUARTERS:
                    operatorCreateEntity.setIncludeSub(7);
                    break;
                case SUBCOMPANY:
                case UP_SUBCOMPANY:
                    operatorCreateEntity.setIncludeSub(8);
                    break;
                case DEPARTMENT:
                    operatorCreateEntity.setIncludeSub(9);
                    break;
                case ALL_ROLE_OPERATOR:
                    // No break follows, so control falls into default, which does nothing more.
                    operatorCreateEntity.setIncludeSub(51);
                default:
                    break;
            }
        }

        //内部外部用户判断
        switch (operatorItemType) {
            // Outer and all-outer user items are stored as user type 1. Every other item type is
            // stored as 0.
            case HRM_GENERAL_OUTTER:
            case HRM_GENERAL_ALL_OUT_USER:
                operatorCreateEntity.setUserType(1);
                break;
            default:
                operatorCreateEntity.setUserType(0);
                break;
        }

        /**
         * 如果操作者类型是所有用户，且包含类型是包含外部用户，则同时保存一份外部用户的新建者
         */
        if(operatorItemType != null && operatorItemType.getType().equals(OperatorItemType.HRM_GENERAL_ALL_USER.getType()) && includeType == OperatorIncludeType.OUT_USER.getIncludeType()){
            /**
             * 如果是更新则先把外部用户新建者更新
             */
            if(isUpdate){
                // For data sources other than 1 the list holds no all-user rows, because they were
                // removed above, so only the else branch runs there and each remaining row is
                // rewritten as an all-outer-user row. The same entity object is reused across
                // iterations with each row's id.
                for(OperatorCreateEntity searchOperatorCreate : searchCreateEntityList){
                    if(searchOperatorCreate.getType() == OperatorItemType.HRM_GENERAL_ALL_USER){
                        operatorCreateEntity.setId(searchOperatorCreate.getId());
                        saveOrUpdateCreateEntity(isOpen, isUpdate, LevelObj, operatorCreateEntity, operatorCreateDao, tenantKey);
                    }else{
                        operatorCreateEntity.setId(searchOperatorCreate.getId());
                        operatorCreateEntity.setType(OperatorItemType.HRM_GENERAL_ALL_OUT_USER);
                        operatorCreateEntity.setUserType(1);
                        saveOrUpdateCreateEntity(isOpen, isUpdate, LevelObj, operatorCreateEntity, operatorCreateDao, tenantKey);
                    }
                }
            }else{
                // A new all-user creator including outer users is stored twice: the row itself and
                // an all-outer-user copy with its own id and user type 1.
                if (dataSrc == 1) {
                    batchOperatorCreateList.add(operatorCreateEntity);
                } else {
                    saveOrUpdateCreateEntity(isOpen, isUpdate, LevelObj, operatorCreateEntity, operatorCreateDao, tenantKey);
                }
                //把数据保存一份到外部用户的数据
                OperatorCreateEntity outCreateEntity = null;
                try {
                    // If copying fails, the error is logged and only the all-user row is kept.
                    outCreateEntity = (OperatorCreateEntity) BeanUtils.cloneBean(operatorCreateEntity);
                }catch (Exception e){
                    logger.error("err",e);
                }
                if(outCreateEntity != null){
                    outCreateEntity.setId(IdGenerator.generate());
                    outCreateEntity.setType(OperatorItemType.HRM_GENERAL_ALL_OUT_USER);
                    outCreateEntity.setUserType(1);
                    if (dataSrc == 1) {
                        batchOperatorCreateList.add(outCreateEntity);
                    } else {
                        saveOrUpdateCreateEntity(isOpen, isUpdate, LevelObj, outCreateEntity, operatorCreateDao, tenantKey);
                    }
                }
            }
        }else{
            if(isUpdate){
                // An update rewrites the first remaining stored row, whatever its type.
                OperatorCreateEntity searchCreateEntity = searchCreateEntityList.get(0);
                operatorCreateEntity.setId(searchCreateEntity.getId());
            }
            // Only new rows with data source 1 are batched. Updates always go straight through
            // saveOrUpdateCreateEntity.
            if (!isUpdate && dataSrc == 1) {
                batchOperatorCreateList.add(operatorCreateEntity);
            } else {
                saveOrUpdateCreateEntity(isOpen, isUpdate, LevelObj, operatorCreateEntity, operatorCreateDao, tenantKey);
            }
        }
    }

    /**
     * Turns one prepared creator entity into a write. An existing row is updated while the entry
     * is enabled and deleted once it is disabled. A new row is inserted only while the entry is
     * enabled.
     */
    private void saveOrUpdateCreateEntity(int isOpen, boolean isUpdate, String LevelObj, OperatorCreateEntity operatorCreateEntity, OperatorCreateDao operatorCreateDao, String tenantKey) {
        if (isUpdate) {
            //更新操作者的时候, 如果操作者是启用状态, 则更新, 否则删除
            if(isOpen == 1){
                operatorCreateDao.updateOperatorCreateById(operatorCreateEntity);
            }else{
                operatorCreateDao.deleteOperatorCreate(operatorCreateEntity.getId(), tenantKey);
            }
        }else{
            if (isOpen == 1) {
                //岗位类型需要按向上明细逐个保存
                if(operatorCreateEntity.getType() == OperatorItemType.HRM_GENERAL_JOB||operatorCreateEntity.getType() == OperatorItemType.HRM_GENERAL_JOBPARTTIME){
                    // Job and part-time job creators get one row per comma-separated level object,
                    // each with its own id. For example, "11,12" inserts two rows with levelObj 11
                    // and 12.
                    List<OperatorCreateEntity> batch = new ArrayList<>();
                    // String.split drops trailing empties, so "" gives one empty item and ","
                    // gives none. Only the second case reaches the objLevel check below.
                    String[] levelObjs = LevelObj.split(",");
                    // A clone that fails is logged and skipped, and the batch is saved only if
                    // something remains.
                    if (levelObjs.length > 0) {
                        for (String levelObj : levelObjs) {
                            try {
                                OperatorCreateEntity clone = operatorCreateEntity.clone();
                                clone.setLevelObj(DataTransUtil.getLongValue(levelObj));
                                clone.setId(IdGenerator.generate());
                                batch.add(clone);
                            } catch (CloneNotSupportedException e) {
                                logger.error(e.toString());
                            }
                        }
                        if(!batch.isEmpty()){
                            operatorCreateDao.saveBatchOperatorCreate(batch);
                        }
                    }else if (operatorCreateEntity.getObjLevel() == 1) {
                        operatorCreateDao.saveOperatorCreate(operatorCreateEntity);
                    }
                }else {
                    operatorCreateDao.saveOperatorCreate(operatorCreateEntity);
                }
            }
        }
    }

    /**
     * 保存删除数据
     * @return
     */
    private boolean isDeleteData(){
        // Returns true when the list has any items, even if every one is blank. execute ignores
        // the result.
        if(deleteDatas != null && deleteDatas.size() >0){
            for(String deleteId : deleteDatas){
                if ("".equals(deleteId)) {
                    continue;
                }
                // Each id goes through the full dependent-row cleanup in deleteOperatorSetById.
                this.deleteOperatorSetById(DataTransUtil.getLongValue(deleteId));
            }
            return true;
        }
        return false;
    }

    /**
     * 保存和修改操作组信息
     * @param groupName
     * @return
     */
    private long saveOrUpdateOperatorGroup(String groupName){
        // A negative groupId inserts under reserveGroupId and creates the multi-language name
        // entry. Any other groupId, 0 included, updates that id and syncs the name into the
        // multi-language store.
        OperatorGroupEntity operatorGroupEntity = new OperatorGroupEntity();

        //修改原先的操作组数据
        long groupIdParams = groupId;
        boolean isUpdate = true;
        if(groupIdParams < 0){
            groupIdParams = DataTransUtil.getLongValue(reserveGroupId);
            isUpdate = false;
        }
        operatorGroupEntity.setId(groupIdParams);
        operatorGroupEntity.setGroupName(groupName);
        int sourceType = 1;
        // Stored as at least 1, the same rule the entry save applies.
        if(DataTransUtil.getIntValue(this.sourceType) > 1){
            sourceType = DataTransUtil.getIntValue(this.sourceType);
        }

        operatorGroupEntity.setSourceType(OperatorSourceType.getOperatorSourceType(sourceType));
        operatorGroupEntity.setWorkflowId(workflowId);//流程ID
        operatorGroupEntity.setNodeId(nodeId);//节点ID

        //新增时设置创建时间和创建者
        if(!isUpdate){
            operatorGroupEntity.setCreateTime(LocalDateTime.now());
            operatorGroupEntity.setCreator(user.getUserId());
            operatorGroupEntity.setUpdateTime(LocalDateTime.now());
            // The multi-language entry is written before the group row, so it exists even if the
            // insert then fails.
            WfpMultilangSetDto wfpMultilangSetDto = new WfpMultilangSetDto(WfpMultiLangTableFieldConfEnum.wfp_node_groupname, DataTransUtil.null2String(groupIdParams), groupName);
            wfpMultiLangUtil.saveMultiLangInputValue(wfpMultilangSetDto, user);
        }else {
            operatorGroupEntity.setUpdateTime(LocalDateTime.now());
            String tablefield = WfpMultiLangTableFieldConfEnum.getTableFieldStr(WfpMultiLangTableFieldConfEnum.wfp_node_groupname);
            wfpMultiLangUtil.syncInputValueToMultiLang(tablefield, groupId, groupName, user);
        }

        operatorGroupEntity.setTenantKey(getTenantKey());
        // The returned id becomes operatorGroupId in execute. -1 causes every submitted entry to
        // be skipped.
        boolean result = isUpdate ? operatorGroupDao.updateOperatorGroup(operatorGroupEntity) : operatorGroupDao.saveOperatorGroup(operatorGroupEntity);
        if(result){
            return groupIdParams;
        }
        return -1;
    }

    /**
     * 保存和修改操作规则信息
     * @param name
     * @param desc
     * @param status
     * @param triggerId
     * @param conditionKey
     * @param operatorRuleCondition
     * @param operatorRuleTrigger
     * @return
     */
    private long saveOrUpdateOperatorRule(String name, String desc, int status, long triggerId, long conditionKey, String operatorRuleCondition, String operatorRuleTrigger, String oldOperatorRuleTrigger, String oldOperatorRuleCondition){
        //修改原先的操作规则数据 (公共人员组)
        long groupIdParams = groupId;
        // Same id rule as the group: a negative groupId inserts under reserveGroupId and sets data
        // source 0, and any other id updates.
        boolean isUpdate = true;
        if(groupIdParams < 0){
            groupIdParams = DataTransUtil.getLongValue(reserveGroupId);
            isUpdate = false;
        }
        OperatorRuleEntity operatorRuleEntity = new OperatorRuleEntity();
        operatorRuleEntity.setId(groupIdParams);
        operatorRuleEntity.setName(name);
        operatorRuleEntity.setDes(desc);
        operatorRuleEntity.setStatus(status);
        operatorRuleEntity.setTriggerId(triggerId);
        operatorRuleEntity.setTriggerCn(operatorRuleTrigger);
        operatorRuleEntity.setConditionKey(conditionKey);
        operatorRuleEntity.setCondition(operatorRuleCondition);

        //新增时设置创建时间和创建者
        if(!isUpdate){
            operatorRuleEntity.setCreateTime(LocalDateTime.now());
            operatorRuleEntity.setCreator(user.getUserId());
            operatorRuleEntity.setUpdateTime(LocalDateTime.now());
        }else {
            operatorRuleEntity.setUpdateTime(LocalDateTime.now());
        }

        operatorRuleEntity.setTenantKey(getTenantKey());
        if(!isUpdate){
            operatorRuleEntity.setDataSrc(0);
        }

        /**
         * 更新前先获取历史值，为记录公共人员组操作日志中的触发对象和触发条件做准备
         */
        OperatorRuleEntity oldOperatorRuleEntity = operatorRuleDao.getOperatorRule(groupIdParams, getTenantKey());
        // The stored rule is read before the write so the log has a before-image. Its trigger and
        // condition texts are replaced with the old texts sent by the caller.
        if(oldOperatorRuleEntity != null){
            oldOperatorRuleEntity.setTriggerCn(oldOperatorRuleTrigger);
            oldOperatorRuleEntity.setCondition(oldOperatorRuleCondition);
        }
        // Only a successful write is logged: an update with the before-image, an insert with none.
        boolean result = isUpdate ? operatorRuleDao.updateOperatorRule(operatorRuleEntity) : operatorRuleDao.saveOperatorRule(operatorRuleEntity);
        if(result){
            CommandExecutorUtil.execute(new DoRecordOperatorLogCmd(isUpdate ? oldOperatorRuleEntity : null, operatorRuleEntity, isUpdate ? WfLogOperateType.UPDATE : WfLogOperateType.ADD));
            return groupIdParams;
        }
        return -1;
    }

    /**
     * 根据conditionKey，groupId删除数据
     * @param conditionKey
     * @param groupId
     */
    private void deletePubCondtionKey(long conditionKey ,long groupId){
        // Removes the rule's stored condition when it differs from the given key. The delete
        // command receives the group id, the user, true and the stored key. A missing rule or an
        // unchanged key does nothing.
        OperatorRuleEntity operatorRuleEntity = operatorRuleDao.getPubGroupById(groupId,getTenantKey());
        if(operatorRuleEntity != null){
            long triconditionKey = operatorRuleEntity.getConditionKey();
            if (conditionKey != triconditionKey ){
                List<String> deleteIds = new ArrayList<String>();
                deleteIds.add(DataTransUtil.null2String(groupId));
                CommandExecutorUtil.execute(new DeleteOperatorConditionCmd(deleteIds, user, true, triconditionKey));
            }
        }
    }


    public DoSaveOrUpdateNodeOperatorCmd() {
    }

    /**
     * 判断是否是彻底删除，保存数据的方法
     * @param workflowId
     * @param nodeId
     * @param user
     */
    public DoSaveOrUpdateNodeOperatorCmd(long workflowId, long nodeId, WeaUser user) {
        // Sets only the workflow, node and user. groupId stays 0, so checkGroupDeleteType returns
        // true for an object built this way.
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.user = user;
    }

    /**
     * Leaves oldGroupName and oldOperatorsSetMap null, so execute writes a log only when no
     * entries are sent.
     */
    public DoSaveOrUpdateNodeOperatorCmd(long workflowId, long nodeId, long groupId, String groupName, List<Map<String, Object>> operatorsSetMap, List<String> deleteDatas, String isCreate, String sourceType, Map<String, String> operatorRuleInfo, String reserveGroupId, WeaUser user) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.groupId = groupId;
        this.groupName = groupName;
        this.operatorsSetMap = operatorsSetMap;
        this.deleteDatas = deleteDatas;
        this.isCreate = isCreate;
        this.sourceType = sourceType;
        this.operatorRuleInfo = operatorRuleInfo;
        this.reserveGroupId = reserveGroupId;
        this.user = user;
    }

    /**
     * Also takes the previous name and entries, which let execute log the change for the node,
     * overtime, supervisor, copy and vicarious sources.
     */
    public DoSaveOrUpdateNodeOperatorCmd(long workflowId, long nodeId, long groupId, String groupName, List<Map<String, Object>> operatorsSetMap, List<String> deleteDatas, String isCreate, String sourceType, Map<String, String> operatorRuleInfo, String reserveGroupId, WeaUser user, String oldGroupName, List<Map<String, Object>> oldOperatorsSetMap) {
        this.workflowId = workflowId;
        this.nodeId = nodeId;
        this.groupId = groupId;
        this.groupName = groupName;
        this.operatorsSetMap = operatorsSetMap;
        this.deleteDatas = deleteDatas;
        this.isCreate = isCreate;
        this.sourceType = sourceType;
        this.operatorRuleInfo = operatorRuleInfo;
        this.reserveGroupId = reserveGroupId;
        this.user = user;
        this.oldGroupName = oldGroupName;
        this.oldOperatorsSetMap = oldOperatorsSetMap;
    }

    /**
     * Returns no business log context. The rule path logs through its own command instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Rows take the tenant of the acting user, or the current tenant from TenantUtil when there is
     * no user. Many writes still read user directly for the creator id.
     */
    private String getTenantKey() {
        if(this.user != null){
            return user.getTenantKey();
        }else{
            return TenantUtil.getCurrentTenantKey();
        }
    }
}
