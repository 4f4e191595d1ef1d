/*
 * Records the outcome of one conformance rule check for a request at a node as a
 * ConformanceLogEntity. execute picks the path: robot nodes always insert a fresh log, while other
 * nodes look up an existing log by request, node and conformance set id and update it, inserting
 * only when none is found. Both paths fill status, rule name and result text through
 * getVerificationResult, which hands non-empty tips to FormatTipsCmd along with the rule's value
 * params and detail ids. isSaveLog decides whether the DAO write happens, and the filled entity is
 * returned either way.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceLogEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpConformanceSetUtil;
import com.zalmevel.workflow.rule.common.entity.ConditionResultEntity;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RecordVerficationNodeFieldLogCmd extends PubConformanceCmd<ConformanceLogEntity> {
    Logger logger = LoggerFactory.getLogger(RecordVerficationNodeFieldLogCmd.class);
    private long requestId;
    private long nodeId;
    private long businessId;
    /**
     * Stored on the log on both insert and update, so an update replaces whatever src the existing
     * row held.
     */
    private int src;
    /**
     * Evaluation outcome: getResult picks the pass or fail branch, and its value params, detail
     * list and no-pass row number feed tip formatting.
     */
    private ConditionResultEntity ruleStatus;
    /**
     * Copied unchanged onto the log in both branches of getVerificationResult.
     */
    private int ruleRelation;
    private ConformanceSetEntity conformanceSet;
    private WeaUser currentUser;
    private boolean isRoBotNode;//是否机器人节点
    private List<WfFieldValueEntity> requestData;
    private Map<SystemContext, WfFieldValueEntity> systemContexts;
    /**
     * Used only as an argument to FormatTipsCmd.
     */
    private List<WeaUser> allUnOperatorList;

    /**
     * log入库的标识
     * true 入库
     * false 不写入
     * 默认为true
     */
    private boolean isSaveLog = true;

    @Autowired
    ConformanceSetDao conformanceSetDao;

    @Autowired
    WfpConformanceSetUtil wfpConformanceSetUtil;

    /**
     * Delegates to the full constructor, which sets isSaveLog to true, and then overrides it;
     * passing false yields a fully filled entity that is never inserted or updated.
     */
    public RecordVerficationNodeFieldLogCmd(long requestId, long nodeId, long businessId, int src, ConditionResultEntity ruleStatus, boolean isRoBotNode, ConformanceSetEntity conformanceSet, int ruleRelation, List<WfFieldValueEntity> requestData, Map<SystemContext, WfFieldValueEntity> systemContexts, List<WeaUser> allUnOperatorList, WeaUser currentUser, boolean isSaveLog) {
        this(requestId, nodeId, businessId, src, ruleStatus, isRoBotNode, conformanceSet, ruleRelation, requestData, systemContexts, allUnOperatorList, currentUser);
        this.isSaveLog = isSaveLog;
    }

    /**
     * Stores the given references as they are, with no copies and no null checks, so any null
     * conformanceSet, ruleStatus or currentUser surfaces only when execute runs.
     */
    public RecordVerficationNodeFieldLogCmd(long requestId, long nodeId, long businessId, int src, ConditionResultEntity ruleStatus, boolean isRoBotNode, ConformanceSetEntity conformanceSet, int ruleRelation, List<WfFieldValueEntity> requestData, Map<SystemContext, WfFieldValueEntity> systemContexts, List<WeaUser> allUnOperatorList, WeaUser currentUser) {
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.businessId = businessId;
        this.src = src;
        this.ruleStatus = ruleStatus;
        this.isRoBotNode = isRoBotNode;
        this.conformanceSet = conformanceSet;
        this.ruleRelation = ruleRelation;
        this.requestData = requestData;
        this.systemContexts = systemContexts;
        this.allUnOperatorList = allUnOperatorList;
        this.currentUser = currentUser;
        this.isSaveLog = true;
    }

    @Override
    public ConformanceLogEntity execute(CommandContext commandContext) {
        // The tenant key is used for the lookup and is stored on newly inserted logs.
        String tenantKey = getTenantKey(currentUser);
        ConformanceLogEntity conformanceLogEntity = new ConformanceLogEntity();
        try {
            if (this.isRoBotNode) {
                saveConformanceLog(tenantKey, conformanceLogEntity);
            } else {
                // A null conformanceSet throws here; the exception is caught below and the empty
                // entity from the line above is returned.
                ConformanceLogEntity conformanceLog = this.conformanceSetDao.getConformanceLogEntityByRequestNodeCptSetId(this.requestId, this.nodeId, this.conformanceSet.getId(), tenantKey);
                // A returned log with id 0 or less counts as absent, so the insert path fills the
                // new empty entity rather than the returned one.
                if (conformanceLog != null && conformanceLog.getId() > 0) {
                    conformanceLogEntity = conformanceLog;
                    conformanceLogEntity.setSrc(this.src);//针对requestId,nodeId,cptSetId，如果在表存在记录，将出现里程碑的地方更新为当前节点
                    conformanceLogEntity.setUpdateTime(LocalDateTime.now());
                    // The existing row keeps its id, creator, createTime and tenant; only src,
                    // updateTime and the verification fields are replaced.
                    getVerificationResult(conformanceLogEntity);
                    // The update path writes only when isSaveLog is true, as does the insert
                    // in saveConformanceLog.
                    if (this.isSaveLog) {
                        this.conformanceSetDao.updateConformanceLog(conformanceLogEntity);
                    }
                } else {
                    saveConformanceLog(tenantKey, conformanceLogEntity);
                }
            }
        } catch (Exception e) {
            // Any failure, including a DAO error or a null collaborator, is logged and swallowed,
            // so callers receive a partly filled entity instead of an exception.
            logger.error("err", e);
        }
        return conformanceLogEntity;
    }

    private void saveConformanceLog(String tenantKey, ConformanceLogEntity conformanceLogEntity) {
        // A new id is generated on every insert, so each execution on a robot node adds another
        // row instead of updating one.
        conformanceLogEntity.setId(IdGenerator.generate());
        conformanceLogEntity.setRequestId(this.requestId);
        conformanceLogEntity.setNodeId(this.nodeId);
        conformanceLogEntity.setBusinessId(this.businessId);
        conformanceLogEntity.setCptSetId(this.conformanceSet.getId());
        conformanceLogEntity.setSrc(this.src);
        conformanceLogEntity.setCreateTime(LocalDateTime.now());
        conformanceLogEntity.setUpdateTime(LocalDateTime.now());
        // currentUser must be non-null here, or the insert is abandoned through the catch in
        // execute.
        conformanceLogEntity.setCreator(this.currentUser.getUserId());
        conformanceLogEntity.setTenantKey(tenantKey);
        getVerificationResult(conformanceLogEntity);
        if (this.isSaveLog) {
            this.conformanceSetDao.saveConformanceLog(conformanceLogEntity);
        }
    }

    private void getVerificationResult(ConformanceLogEntity conformanceLogEntity) {
        int processType = this.conformanceSet.getProcessType();
        String ruleName = DataTransUtil.null2String(this.conformanceSet.getRuleName());
        // Raw name and tips are null-converted to strings, then resolved through
        // wfpConformanceSetUtil, keyed by the set id as a string and the current user; the
        // returned values are used as they are.
        ruleName = this.wfpConformanceSetUtil.getRuleName(DataTransUtil.null2String(this.conformanceSet.getId()), ruleName, false, this.currentUser);

        String rulePassTip = DataTransUtil.null2String(this.conformanceSet.getRulePassTip());
        rulePassTip = this.wfpConformanceSetUtil.getRulePassTip(DataTransUtil.null2String(this.conformanceSet.getId()), rulePassTip, this.currentUser);

        String ruleNoPassTip = DataTransUtil.null2String(this.conformanceSet.getRuleNoPassTip());
        ruleNoPassTip = this.wfpConformanceSetUtil.getRuleNoPassTip(DataTransUtil.null2String(this.conformanceSet.getId()), ruleNoPassTip, this.currentUser);

        int srcType = this.conformanceSet.getSrcType();
        long conditionKey = DataTransUtil.getLongValue(this.conformanceSet.getConditionKey());

        int ruleType = this.conformanceSet.getRuleType();
        // Rule type 1 replaces the condition key with the ESB id, e.g. esbId 42 gives conditionKey
        // 42, which is above zero and so lets the rule's value params and detail ids reach tip
        // formatting.
        if (ruleType == 1) {
            conditionKey = this.conformanceSet.getEsbId();
        }

        // A pass sets status 1; a failure sets status 3 when processType is 2 and status 2
        // otherwise, e.g. processType 1 gives 2.
        if (this.ruleStatus.getResult()) {
            conformanceLogEntity.setRuleRelation(this.ruleRelation);
            conformanceLogEntity.setProcessType(processType);
            conformanceLogEntity.setRuleName(ruleName);
            conformanceLogEntity.setStatus(1);
            // An empty pass tip falls back to the rule name followed by a localized label; a
            // non-empty tip is formatted with request data.
            conformanceLogEntity.setResult("".equals(rulePassTip) ? ruleName.concat(SystemEnv.getHtmlLabelName(91702L, "合规")) : formartTips(rulePassTip, srcType, conditionKey, ruleType));
        } else {
            conformanceLogEntity.setRuleRelation(this.ruleRelation);
            conformanceLogEntity.setProcessType(processType);
            conformanceLogEntity.setRuleName(ruleName);
            conformanceLogEntity.setStatus(processType == 2 ? 3 : 2);
            // Same fallback rule for the failure tip, using its own label.
            conformanceLogEntity.setResult("".equals(ruleNoPassTip) ? ruleName.concat(SystemEnv.getHtmlLabelName(91703L, "不合规")) : formartTips(ruleNoPassTip, srcType, conditionKey, ruleType));
        }
    }

    /**
     * Gathers the value map, detail ids and no-pass row count, runs FormatTipsCmd through
     * CommandExecutorUtil and returns its string as the result text.
     */
    private String formartTips(String value, int srcType, long conditionKey, int ruleType) {
        Map<Long, List<Object>> conditionFunctionValueMap = getConditionFunctionValueMap(conditionKey);
        List<Long> detailValueBaseIdList = getConditionFunctionValueDetailIdList(conditionKey);
        int noPassRowNum = DataTransUtil.getIntValue(this.ruleStatus.getNoPassRowNum());
        return CommandExecutorUtil.execute(new FormatTipsCmd(srcType, this.nodeId, value, this.requestData, this.systemContexts, this.allUnOperatorList, this.currentUser, conditionKey, conditionFunctionValueMap, detailValueBaseIdList, noPassRowNum, ruleType));
    }

    /**
     * Returns the ruleStatus map itself, not a copy, only when conditionKey is above zero and the
     * map is non-empty; otherwise a new empty map, so FormatTipsCmd never gets null from here.
     */
    private Map<Long, List<Object>> getConditionFunctionValueMap(long conditionKey) {
        Map<Long, List<Object>> conditionFunctionValueMap = new HashMap<>();
        if (conditionKey > 0) {
            Map<Long, List<Object>> conditionValueMap = this.ruleStatus.getValueParams();
            if (conditionValueMap != null && conditionValueMap.size() > 0) {
                conditionFunctionValueMap = conditionValueMap;
            }
        }
        return conditionFunctionValueMap;
    }

    /**
     * Same rule as the value map: the ruleStatus detail list is passed through only for a positive
     * key and a non-empty list, else an empty list.
     */
    private List<Long> getConditionFunctionValueDetailIdList(long conditionKey) {
        List<Long> detailValueBaseIdList = new ArrayList<>();
        if (conditionKey > 0) {
            List<Long> detailList = this.ruleStatus.getDetailList();
            if (detailList != null && detailList.size() > 0) {
                detailValueBaseIdList = detailList;
            }
        }
        return detailValueBaseIdList;
    }

}
