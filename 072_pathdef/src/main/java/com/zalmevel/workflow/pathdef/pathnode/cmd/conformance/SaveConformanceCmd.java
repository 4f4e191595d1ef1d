/*
 * Saves a node's conformance (validation) settings in one of two modes chosen by the saveType
 * parameter. In "base" mode it writes the node-level base record and then syncs it to other nodes.
 * In "set" mode it writes one rule set through a multi-step form whose step number is given by
 * currentSteps. execute reads the request map, fills instance fields (ruleType, smartRuleType,
 * esbId, choseUserId) and picks the update-or-insert route. The private save helpers then read
 * those fields, so they must only run after execute has filled them. Risk-rule sets get audit log
 * entries and name propagation that other source types skip.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.comformance.ConformanceSourceType;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpConformanceSetUtil;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command that holds one request's parameters and user. Its fields carry state from execute to the
 * private save helpers, so one instance serves one call.
 */
public class SaveConformanceCmd extends PubConformanceCmd<Map<String, Object>> {

	/**
	 * Used only to record failures of the multi-language copy, which are caught rather than
	 * rethrown.
	 */
	Logger logger = LoggerFactory.getLogger(SaveConformanceCmd.class);

    
    private WeaUser user;

    private Map<String, Object> params;

    /**
     * Set from the request at the start of execute. The helpers receive the source type as a
     * parameter instead of reading this field.
     */
    private ConformanceSourceType sourceType;

    /**
     * Copied from the request but never read again by the code shown here.
     */
    private int showAddConformanceSet;

    private int hasEditWorkflowPath;

    /**
     * Stays 0 unless the source is SMART_PROCESS with showAddChoseSmart true. Step 0 of the set
     * save treats 1 as "bind a user" and any other value as userId -1.
     */
    private int smartRuleType;

    /**
     * Filled only for the CONFORMANCE source. In step 1, a value of 1 stores esbId in place of a
     * condition key.
     */
    private int ruleType;

    private long esbId;

    /**
     * Stays 0 unless a positive choseUserId arrives. At 0 the set is bound to the current user
     * instead.
     */
    private long choseUserId;

    @Autowired
    ConformanceSetDao conformanceSetDao;

    @Autowired
    WfpConformanceSetUtil wfpConformanceSetUtil;

    @Autowired
    ConditionSetUtil conditionSetUtil;

    /**
     * Only keeps the request map and user. All parsing and database work waits until execute is
     * called.
     */
    public SaveConformanceCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> apiResult = new HashMap<>();
        // The tenant key limits every DAO lookup and write below to the caller's tenant.
        String tenantKey = this.getTenantKey(user);
        // A sourceType that parses as -1 becomes 0 before the enum lookup. The local variable
        // hides the field, which is assigned on the next line.
        ConformanceSourceType sourceType = ConformanceSourceType.getConformanceSourceType(DataTransUtil.getIntValue(params.get("sourceType"))==-1?0:DataTransUtil.getIntValue(params.get("sourceType")));
        this.sourceType = sourceType;
        // A positive conformanceId marks an existing base record, so the call becomes an update.
        // It may also be found by node further down.
        long conformanceId = DataTransUtil.getLongValue(params.get("conformanceId"));
        // Lets the client supply the id for a new base record. When it is not positive, a fresh id
        // is generated instead.
        long reserveBaseId = DataTransUtil.getLongValue(params.get("reserveBaseId"));
        // Selects the wizard step for a "set" save: 0 for name and precondition, 1 for the
        // judgement rule, 2 for the tips, 3 for the scope. Any other value writes nothing.
        int currentSteps = DataTransUtil.getIntValue(params.get("currentSteps"));
        //开启节点校验
        int openNodeCheck = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("openNodeCheck")), 0);
        //开启高级配置
        int openNodeCheckRemark = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("openNodeCheckRemark")), 0);
        //校验通过弹出提示
        int passPopUpPrompt = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("passPopUpPrompt")), 1);
        //不通过强制提示
        int noPassPrompt = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("noPassPrompt")), 1);
        //关系规则
        int ruleRelation = DataTransUtil.getIntValue(params.get("ruleRelation"));
        //校验规则
        String remarkAndTitle = DataTransUtil.null2String(params.get("remarkAndTitle"));
        String remarkOrTitle = DataTransUtil.null2String(params.get("remarkOrTitle"));
        String remarkShowTitle = DataTransUtil.null2String(params.get("remarkShowTitle"));
        //流程id
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        //节点id
        long nodeId = DataTransUtil.getLongValue(params.get("nodeId"));
        //保存类型:base->基础配置 set->配置集
        String saveType = DataTransUtil.null2String(params.get("saveType"));
        //配置集id
        long conformanceSetId = DataTransUtil.getLongValue(params.get("conformanceSetId"));
        // Id the client supplies for a new rule set. It is stored unchanged on insert and echoed
        // back in the result, because no id is generated for sets here.
        long reverseConformanceSetId = DataTransUtil.getLongValue(params.get("reverseConformanceSetId"));
        //规则名称
        String ruleName = DataTransUtil.null2String(params.get("ruleName"));
        //规则描述
        String ruleDesc = DataTransUtil.null2String(params.get("ruleDesc"));
        //排序
        double orderId = DataTransUtil.getDoubleValue(DataTransUtil.null2String(params.get("orderId")), 0);
        //前置条件
        long conditionKey = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("conditionKey")));
        //esbId
        esbId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("esbId")));
        //来源类型
        int srcType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("srcType")), 1);
        //校验通过提示
        String rulePassTip = DataTransUtil.null2String(params.get("rulePassTip"));
        // With srcType 2 the tip is formatted against workflow id -1 instead of the real workflow.
        // The pass and fail tips go through the same two steps.
        rulePassTip = CommandExecutorUtil.execute(
                new FormatTipsContextIdCmd(srcType == 2 ? -1 : workflowId, rulePassTip, false, user));
        // Runs after formatting, so any curly-quote entities left in the formatted text become
        // literal quote characters.
        rulePassTip = filterString(rulePassTip);
        //校验不通过提示
        String ruleNoPassTip = DataTransUtil.null2String(params.get("ruleNoPassTip"));
        ruleNoPassTip = CommandExecutorUtil.execute(
                new FormatTipsContextIdCmd(srcType == 2 ? -1 : workflowId, ruleNoPassTip, false, user));
        ruleNoPassTip = filterString(ruleNoPassTip);
        //校验范围
        int processType = DataTransUtil.getIntValue(params.get("processType"));
        //同步过来的节点
        String syncNodes = DataTransUtil.null2String(params.get("syncNodes"));
        //是否同步删除
        int syncDelete = DataTransUtil.getIntValue(params.get("syncDelete"));
        //来源id
        long srcId=DataTransUtil.getLongValue(params.get("srcId"));

        // Read into a local first and then copied to the fields. Only hasEditWorkflowPath is
        // consulted again, in the smart-process branch.
        int showAddConformanceSet = DataTransUtil.getIntValue(params.get("showAddConformanceSet"));
        int hasEditWorkflowPath = DataTransUtil.getIntValue(params.get("hasEditWorkflowPath"));
        this.showAddConformanceSet = showAddConformanceSet;
        this.hasEditWorkflowPath = hasEditWorkflowPath;
        // For any other source type, ruleType keeps its default of 0, so step 1 always stores a
        // condition key for those sources.
        if(sourceType==ConformanceSourceType.CONFORMANCE) {
            //智能判断选择
            ruleType = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("ruleType")), 0);
        }

        //显示智能流程指定添加人
        boolean showAddChoseSmart = false;
        // The value must be a real Boolean. A string such as "true" would fail the cast with a
        // ClassCastException.
        if(params.get("showAddChoseSmart") != null) {
            showAddChoseSmart = (Boolean) params.get("showAddChoseSmart");
        }
        // Only smart-process saves that ask for the chosen-user option can set smartRuleType.
        // Every other save leaves it at 0, so its set is stored with userId -1.
        if(sourceType==ConformanceSourceType.SMART_PROCESS && showAddChoseSmart){
            //如果没有编辑权则默认绑定
            if(this.hasEditWorkflowPath == 1) {
                //智能判断选择
                smartRuleType = DataTransUtil.getIntValue(params.get("smartRuleType"));
            }else{
                // A caller without edit rights on the workflow path is forced to bind mode 1,
                // whatever smartRuleType the request sent.
                smartRuleType = 1;
            }

            // Only a positive id replaces the field. For example, choseUserId 0 or a missing value
            // leaves it at 0, and step 0 then uses the current user.
            long userId = DataTransUtil.getLongValue(params.get("choseUserId"));
            if(userId > 0){
                choseUserId = userId;
            }

        }
        // Risk-rule name check for the first step of a set save. The current conformanceSetId is
        // passed along with the name. On a match the call returns only isExistName=true and writes
        // nothing.
        if (sourceType == ConformanceSourceType.RISK_RULE && "set".equals(saveType) && currentSteps == 0) {
            List<ConformanceSetEntity> ruleNameList = conformanceSetDao.getExistRiskRuleName(ruleName, sourceType.getId(), conformanceSetId, tenantKey);
            if (ruleNameList != null && ruleNameList.size() > 0) {
                apiResult.put("isExistName", true);
                return apiResult;
            }
        }
        // Stays 0 unless a new base record is about to be created. Both the insert and the
        // returned id depend on it.
        long reverseConformanceId = 0L;
        //是否更新
        boolean isUpdate = conformanceId > 0;
        // Risk rules and smart processes have no node base record, so this lookup is skipped for
        // them. For example, with conformanceId 0 and an existing base of id 55 on the node, the
        // call turns into an update of 55 instead of creating a second record.
        if (!isUpdate && sourceType != ConformanceSourceType.RISK_RULE && sourceType != ConformanceSourceType.SMART_PROCESS) {
            // 先判断节点是否已存在基础配置，存在则走更新，否则走新增
            ConformanceBaseEntity conformanceBaseEntity = conformanceSetDao.getConformanceBaseByNodeId(nodeId, tenantKey);
            if (conformanceBaseEntity != null) {
                isUpdate = true;
                conformanceId = conformanceBaseEntity.getId();
            } else {
                // A positive reserveBaseId is used as the new record's id, so the client already
                // knows it. Otherwise IdGenerator supplies one.
                if(reserveBaseId > 0){
                    reverseConformanceId = reserveBaseId;
                }else{
                    reverseConformanceId = IdGenerator.generate();
                }
            }
        }
        // saveType comes from null2String. Any value other than "base" or "set" falls through and
        // returns an empty map.
        switch (saveType) {
            case "base":
                // 保存时，先判断是更新还是新增
                saveOrUpdateConformanceBase(tenantKey, reverseConformanceId, conformanceId, isUpdate, openNodeCheck,
                        openNodeCheckRemark, passPopUpPrompt, noPassPrompt, ruleRelation, remarkAndTitle, remarkOrTitle, remarkShowTitle, workflowId, nodeId);
                //同步至指定节点
                CommandExecutorUtil.execute(new SyncConformanceCmd(nodeId, syncNodes, syncDelete, sourceType, user));
                // Returns the id that was actually written: the existing id on update, otherwise
                // the new one. For risk or smart sources without an incoming id, this gives "0".
                apiResult.put("conformanceId", DataTransUtil.null2String(isUpdate ? conformanceId : reverseConformanceId));
                // Tells the client whether node field checking is now on. Only the value 1 counts
                // as enabled.
                apiResult.put("nodeFieldCheck", openNodeCheck == 1);
                break;
            case "set":
                // Links the set to its base record. Risk-rule and smart-process sets are stored
                // with base id -1 because they have no node base.
                long cptBaseId = conformanceId;
                if(sourceType == ConformanceSourceType.RISK_RULE || sourceType == ConformanceSourceType.SMART_PROCESS) {
                    cptBaseId = -1;
                }else{
                    if (!isUpdate) {
                        // 尚无基础配置时，先新增基础配置
                        saveOrUpdateConformanceBase(tenantKey, reverseConformanceId, conformanceId, isUpdate, openNodeCheck,
                                openNodeCheckRemark, passPopUpPrompt, noPassPrompt, ruleRelation, remarkAndTitle, remarkOrTitle, remarkShowTitle, workflowId, nodeId);
                        // The base record is created first, so the new set can point at a base id
                        // that already exists.
                        cptBaseId = reverseConformanceId;
                    }
                }
                apiResult.put("conformanceId", DataTransUtil.null2String(cptBaseId));
                // Returns the id the set has or will have. For a new set this is the
                // client-supplied reverseConformanceSetId, because step 0 inserts with that id.
                apiResult.put("conformanceSetId", DataTransUtil.null2String(conformanceSetId > 0 ? conformanceSetId : reverseConformanceSetId));
                saveOrUpdateConformanceSet(tenantKey, currentSteps, conformanceSetId, reverseConformanceSetId,
                        ruleName, ruleDesc, orderId, conditionKey, rulePassTip, ruleNoPassTip,
                        processType, cptBaseId, workflowId, sourceType, srcType, srcId);
                break;
        }
        return apiResult;
    }

    /**
     * Turns the HTML entities for left and right double quotes into literal curly quotes. All
     * other text is returned unchanged.
     */
    private String filterString(String tips) {
        String filterLeft = tips.replace("&ldquo;", "“");
        String filterRight = filterLeft.replace("&rdquo;", "”");
        return filterRight;
    }

    /**
     * 保存配置集
     *
     * @param currentSteps:保存步骤
     * @param conformanceSetId:配置集id，大于0：修改、否则：新增
     * @param ruleName:规则名称
     * @param ruleDesc:规则描述
     * @param orderId:排序
     * @param conditionKey:条件key
     * @param rulePassTip:校验通过提示
     * @param ruleNoPassTip:校验不通过提示
     * @param processType:校验范围
     * @param cptBaseId:基础配置id
     * @param tenantKey:租户
     */
    private void saveOrUpdateConformanceSet(String tenantKey, int currentSteps, long conformanceSetId,
                                            long reverseConformanceSetId, String ruleName,
                                            String ruleDesc, double orderId, long conditionKey,
                                            String rulePassTip, String ruleNoPassTip,
                                            int processType, long cptBaseId, long workflowId, ConformanceSourceType sourceType, int srcType, long srcId) {
        // Steps 1 to 3 reload the set by conformanceSetId and change only their own fields. They
        // therefore need a set that step 0 has already saved.
        switch (currentSteps) {
            // 设置前置条件
            case 0:
                // A set id of zero or below means a new set. Its id comes from
                // reverseConformanceSetId, not from a generator.
                if (conformanceSetId <= 0) {
                    // 新建
                    ConformanceSetEntity conformanceSet = new ConformanceSetEntity();
                    conformanceSet.setId(reverseConformanceSetId);
                    conformanceSet.setCptBaseId(cptBaseId);
                    conformanceSet.setRuleName(ruleName);
                    conformanceSet.setRuleDesc(ruleDesc);
                    // Risk-rule sets are always stored with srcType 1, whatever srcType the
                    // request sent.
                    if(sourceType==ConformanceSourceType.RISK_RULE) {
                        conformanceSet.setSrcType(1);
                    }else{
                        conformanceSet.setSrcType(srcType);
                        // srcType 2 copies an existing set. The condition, tips and scope arrive
                        // in this same request, and the multi-language texts of source set srcId
                        // are copied to the new id.
                        if(srcType==2){
                            conformanceSet.setSrcId(srcId);
                            conformanceSet.setConditionKey(conditionKey);
                            conformanceSet.setRulePassTip(rulePassTip);
                            conformanceSet.setRuleNoPassTip(ruleNoPassTip);
                            conformanceSet.setProcessType(processType);
                            // Runs before the ruleName check below, so the language rows are
                            // copied even when the set itself is not inserted.
                            syncCptSetMutiLanData(srcId,reverseConformanceSetId);
                        }
                    }
                    // Mode 1 binds the set to the chosen user, or to the current user when none
                    // was chosen. The same rule is repeated on the update path.
                    if(smartRuleType == 1){
                        if(choseUserId > 0) {
                            conformanceSet.setUserId(choseUserId);
                        }else{
                            conformanceSet.setUserId(user.getUserId());
                        }
                    }else{
                        // -1 marks a set that is not bound to any user.
                        conformanceSet.setUserId(-1l);
                    }
                    conformanceSet.setOrderId(orderId);
                    conformanceSet.setCreator(user.getUserId());
                    conformanceSet.setCreateTime(LocalDateTime.now());
                    conformanceSet.setUpdateTime(LocalDateTime.now());
                    conformanceSet.setTenantKey(tenantKey);
                    conformanceSet.setDataSrc(0);
                    conformanceSet.setDeleteType(0);
                    conformanceSet.setWorkflowId(workflowId);
                    conformanceSet.setSourceType(sourceType);
                    // A set with an empty name is never inserted. Risk rules get an ADD log entry
                    // only when the insert actually happens.
                    if(!"".equals(ruleName)) {
                        conformanceSetDao.saveConformanceSet(conformanceSet);
                        if(sourceType==ConformanceSourceType.RISK_RULE){
                            wfpConformanceSetUtil.writeConformanceSetLog(null, conformanceSet, WfLogOperateType.ADD, user);
                        }
                    }
                } else {
                    // The update path needs the set to exist in this tenant. The loaded entity is
                    // changed in place and then written back.
                    ConformanceSetEntity conformanceSet = conformanceSetDao.getConformanceSetById(conformanceSetId, tenantKey);
                    ConformanceSetEntity oldConformanceSet = new ConformanceSetEntity();
                    // The pre-change snapshot serves as the "old" side of the risk-rule audit log,
                    // so it must be copied before any setter runs.
                    BeanUtils.copyProperties(conformanceSet, oldConformanceSet);
                    // 更新
                    if(srcType==2) {
                        // 只能改条件了...
                        conformanceSet.setSrcId(srcId);
                        conformanceSet.setConditionKey(conditionKey);
                    }else{
                        conformanceSet.setRuleName(ruleName);
                        conformanceSet.setRuleDesc(ruleDesc);
                    }
                    // Rewrites the user binding on every step-0 update. A later save without the
                    // smart option therefore resets userId to -1.
                    if(smartRuleType == 1){
                        if(choseUserId > 0) {
                            conformanceSet.setUserId(choseUserId);
                        }else{
                            conformanceSet.setUserId(user.getUserId());
                        }
                    }else{
                        conformanceSet.setUserId(-1l);
                    }
                    conformanceSet.setUpdateTime(LocalDateTime.now());
                    conformanceSetDao.updateConformanceSet(conformanceSet);
                    if(sourceType==ConformanceSourceType.RISK_RULE){
                        wfpConformanceSetUtil.writeConformanceSetLog(oldConformanceSet, conformanceSet, WfLogOperateType.UPDATE, user);
                        // A rename also updates records that reference this set, found by the
                        // set's id. An empty name or an unchanged name skips that update.
                        if(!"".equals(ruleName) && !ruleName.equals(oldConformanceSet.getRuleName())) {
                            // 配置集名称修改，同步更新风险信息名称
                            conformanceSetDao.updateConformanceSetNameBySrcId(conformanceSetId,ruleName,tenantKey);
                        }
                    }
                }
                break;
            // The set and snapshot variables declared here share the scope of the whole switch
            // block, so cases 2 and 3 assign them again instead of declaring new ones.
            case 1:
                // 设置智能判断
                ConformanceSetEntity conformanceSet = conformanceSetDao.getConformanceSetById(conformanceSetId, tenantKey);
                ConformanceSetEntity oldConformanceSet = new ConformanceSetEntity();
                BeanUtils.copyProperties(conformanceSet, oldConformanceSet);
                if(sourceType==ConformanceSourceType.CONFORMANCE) {
                    conformanceSet.setRuleType(ruleType);
                }
                // For example, a CONFORMANCE set with ruleType 1 stores the ESB id and keeps its
                // old condition key. Every other combination stores the condition key.
                if(sourceType==ConformanceSourceType.CONFORMANCE && ruleType == 1){
                    conformanceSet.setEsbId(esbId);
                }else{
                    conformanceSet.setConditionKey(conditionKey);
                }
                conformanceSet.setUpdateTime(LocalDateTime.now());
                conformanceSetDao.updateConformanceSet(conformanceSet);
                if(sourceType==ConformanceSourceType.RISK_RULE){
                    // The previous condition text comes from the request, not from the database,
                    // and is passed to the log with the changed set.
                    String conditionCnOld = DataTransUtil.null2String(params.get("conditionCnOld"));
                    wfpConformanceSetUtil.writeConformanceSetLog(oldConformanceSet, conformanceSet, WfLogOperateType.UPDATE, user,conditionCnOld);
                }
                // For risk rules, the condition is renamed to match the rule name, but only when
                // there is a positive condition key. Note that ruleName here is whatever this
                // step's request sent.
                if(sourceType==ConformanceSourceType.RISK_RULE && conditionKey>0) {
                    // 根据条件key同步更新条件名称
                    conditionSetUtil.updateConditionName(conditionKey,ruleName,user);
                }
                break;
            case 2:
                // 设置提示语
                conformanceSet = conformanceSetDao.getConformanceSetById(conformanceSetId, tenantKey);
                oldConformanceSet = new ConformanceSetEntity();
                BeanUtils.copyProperties(conformanceSet, oldConformanceSet);
                conformanceSet.setRulePassTip(rulePassTip);
                conformanceSet.setRuleNoPassTip(ruleNoPassTip);
                conformanceSet.setUpdateTime(LocalDateTime.now());
                conformanceSetDao.updateConformanceSet(conformanceSet);
                if(sourceType==ConformanceSourceType.RISK_RULE){
                    wfpConformanceSetUtil.writeConformanceSetLog(oldConformanceSet, conformanceSet, WfLogOperateType.UPDATE, user);
                }
                break;
            // Changes only processType and the update time. Risk rules are logged in the same way
            // as steps 0 and 2.
            case 3:
                // 设置校验范围
                conformanceSet = conformanceSetDao.getConformanceSetById(conformanceSetId, tenantKey);
                oldConformanceSet = new ConformanceSetEntity();
                BeanUtils.copyProperties(conformanceSet, oldConformanceSet);
                conformanceSet.setProcessType(processType);
                conformanceSet.setUpdateTime(LocalDateTime.now());
                conformanceSetDao.updateConformanceSet(conformanceSet);
                if(sourceType==ConformanceSourceType.RISK_RULE){
                    wfpConformanceSetUtil.writeConformanceSetLog(oldConformanceSet, conformanceSet, WfLogOperateType.UPDATE, user);
                }
                break;
        }
    }
    /**
     * 将来源配置集的多语言数据同步到新配置集
     *
     * @param targetId    来源配置集id
     * @param newTargetId 新配置集id
     */
    private void syncCptSetMutiLanData(long targetId, long newTargetId) {
        // The target helper accepts a list of ids. A one-item list carries the single new set.
        try{
            List<Long> newTargetIds=new ArrayList<>();
            newTargetIds.add(newTargetId);
            wfpConformanceSetUtil.syncCptSetMultilangData(WfpMultiLangTableFieldConfEnum.wfp_conformance_rule_name,newTargetIds,targetId,user);
            wfpConformanceSetUtil.syncCptSetMultilangData(WfpMultiLangTableFieldConfEnum.wfp_conformance_rule_no_pass_tip,newTargetIds,targetId,user);
            wfpConformanceSetUtil.syncCptSetMultilangData(WfpMultiLangTableFieldConfEnum.wfp_conformance_rule_pass_tip,newTargetIds,targetId,user);

        } catch (Exception e) {
            // Errors in any of the three copies are logged and swallowed, so a failed language
            // copy never stops the set insert.
            logger.error("多语言转换方法:", e);
        }
    }

    /**
     * 保存或更新基础配置，开启高级配置时同步多语言
     *
     * @param tenantKey           租户
     * @param reverseConformanceId 新建规则 转换后 原始主键ID Id
     * @param conformanceId        编辑 表单值ID
     * @param isUpdate            是否修改
     * @param openNodeCheck       开启节点校验
     * @param openNodeCheckRemark 开启节点校验备注
     * @param passPopUpPrompt     校验通过弹出提示
     * @param noPassPrompt        不通过强制提示
     * @param ruleRelation        规则关系
     * @param remarkAndTitle      AND校验规则说明
     * @param remarkOrTitle       OR校验规则说明
     * @param remarkShowTitle     回显使用
     * @param workflowId          流程id
     * @param nodeId              节点id
     */
    private void saveOrUpdateConformanceBase(String tenantKey, long reverseConformanceId, long conformanceId,
                                             boolean isUpdate, int openNodeCheck, int openNodeCheckRemark, int passPopUpPrompt, int noPassPrompt,
                                             int ruleRelation, String remarkAndTitle, String remarkOrTitle,String remarkShowTitle, long workflowId,
                                             long nodeId) {

        // Update loads by conformanceId within the tenant and overwrites the settings. The
        // workflow, node and creator fields keep their stored values.
        if (isUpdate) {
            ConformanceBaseEntity conformanceBase = conformanceSetDao.getConformanceBaseById(conformanceId, tenantKey);
            conformanceBase.setOpenNodeCheck(openNodeCheck);
            conformanceBase.setOpenNodeCheckRemark(openNodeCheckRemark);
            conformanceBase.setPassPopUpPrompt(passPopUpPrompt);
            conformanceBase.setNoPassPrompt(noPassPrompt);
            conformanceBase.setRuleRelation(ruleRelation);
            conformanceBase.setRemarkAndTitle(remarkAndTitle);
            conformanceBase.setRemarkOrTitle(remarkOrTitle);
            conformanceBase.setUpdateTime(LocalDateTime.now());
            conformanceSetDao.updateConformanceBase(conformanceBase);
        } else {
            // Insert uses the reserved or generated id, and records the workflow, node and creator
            // that only a new record receives.
            ConformanceBaseEntity conformanceBase = new ConformanceBaseEntity();
            conformanceBase.setId(reverseConformanceId);
            conformanceBase.setOpenNodeCheck(openNodeCheck);
            conformanceBase.setOpenNodeCheckRemark(openNodeCheckRemark);
            conformanceBase.setPassPopUpPrompt(passPopUpPrompt);
            conformanceBase.setNoPassPrompt(noPassPrompt);
            conformanceBase.setRuleRelation(ruleRelation);
            conformanceBase.setRemarkAndTitle(remarkAndTitle);
            conformanceBase.setRemarkOrTitle(remarkOrTitle);
            conformanceBase.setWorkflowId(workflowId);
            conformanceBase.setNodeId(nodeId);
            conformanceBase.setCreator(user.getUserId());
            conformanceBase.setCreateTime(LocalDateTime.now());
            conformanceBase.setDeleteType(0);
            conformanceBase.setTenantKey(tenantKey);
            conformanceBase.setDataSrc(0);
            conformanceSetDao.saveConformanceBase(conformanceBase);
        }
        // remarkShowTitle is not stored on the entity. It reaches storage only through this
        // language sync, which runs only when advanced remarks are on.
        if(openNodeCheckRemark == 1){
            // Picks the id that was just written: the existing id on update, otherwise the new
            // one.
            long targetId = conformanceId;
            if(!isUpdate){
                targetId= reverseConformanceId;
            }
           //同步多语言
            wfpConformanceSetUtil.syncInputValueToMultiLang(ruleRelation,targetId,remarkShowTitle,user);
        }
    }

}
