/*
 * Evaluates one conformance check set on demand and returns the log entry recorded for it, rather
 * than an overall pass/fail. The node is resolved to its parent if it is a free node, and the set
 * and its base are loaded by id. The set is then run either as an ESB call or as a condition rule
 * whose key comes from the caller. The outcome is written through the record-log command with log
 * type 2 and business id -1, and that command's return value is what this command returns.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.dto.conformance.NodeFieldVerificationDto;
import com.zalmevel.workflow.common.dto.esb.EsbParamsDto;
import com.zalmevel.workflow.common.dto.esb.EsbReturnDto;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceLogEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpEsbExecuteUtil;
import com.zalmevel.workflow.rule.common.entity.ConditionResultEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class VerificationNodeFieldLeadingEndCmd extends PubConformanceCmd<ConformanceLogEntity> {
    Logger logger = LoggerFactory.getLogger(VerificationNodeFieldLeadingEndCmd.class);

    private Long requestId;
    private Long nodeId;
    /**
     * Unboxed by the comparison in execute, so it must not be null; values of zero or below skip
     * evaluation entirely.
     */
    private Long cptSetId;
    /**
     * Used by the rule branch in place of the set's own condition key.
     */
    private Long conditionKey;
    private List<WfFieldValueEntity> requestData;
    //系统上下文之值
    private Map<SystemContext, WfFieldValueEntity> systemContexts;
    /**
     * Not read here; only forwarded to the log command.
     */
    private List<WeaUser> allUnOperatorList;
    //是否移动端发起的
    private boolean isMobile;
    private WeaUser currentUser;

    @Autowired
    ConformanceSetDao conformanceSetDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    WfpEsbExecuteUtil wfpEsbExecuteUtil;

    /**
     * This form defaults isMobile to false.
     */
    public VerificationNodeFieldLeadingEndCmd(Long requestId, Long nodeId, Long cptSetId, Long conditionKey, List<WfFieldValueEntity> requestData, Map<SystemContext, WfFieldValueEntity> systemContexts, List<WeaUser> allUnOperatorList, WeaUser currentUser) {
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.cptSetId = cptSetId;
        this.conditionKey = conditionKey;
        this.requestData = requestData;
        this.systemContexts = systemContexts;
        this.allUnOperatorList = allUnOperatorList;
        this.isMobile = false;
        this.currentUser = currentUser;
    }

    public VerificationNodeFieldLeadingEndCmd(Long requestId, Long nodeId, Long cptSetId, Long conditionKey, List<WfFieldValueEntity> requestData, Map<SystemContext, WfFieldValueEntity> systemContexts, List<WeaUser> allUnOperatorList, boolean isMobile, WeaUser currentUser) {
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.cptSetId = cptSetId;
        this.conditionKey = conditionKey;
        this.requestData = requestData;
        this.systemContexts = systemContexts;
        this.allUnOperatorList = allUnOperatorList;
        this.isMobile = isMobile;
        this.currentUser = currentUser;
    }

    /**
     * Returns an empty new log entity when cptSetId is not positive or the set does not exist.
     * There is no try/catch here, so exceptions from lookups, the ESB or sub-commands reach the
     * caller.
     */
    @Override
    public ConformanceLogEntity execute(CommandContext commandContext) {
        ConformanceLogEntity conformanceLog = new ConformanceLogEntity();
        String tenantKey = getTenantKey(currentUser);
        // Free nodes are mapped to their parent as in the node-level check, but no robot detection
        // is done; the log always receives false for the robot flag.
        if(NodeUtil.isFree(nodeId)){
            WfpNodeBaseEntity wfpNodeBaseEntity =  freeNodeBaseDao.getNodeBaseInfoById(nodeId, tenantKey);
            if(wfpNodeBaseEntity != null){
                nodeId = wfpNodeBaseEntity.getParentNodeId();
            }
        }

        if(cptSetId > 0){
            ConformanceSetEntity conformanceSet = conformanceSetDao.getConformanceSetById(cptSetId, tenantKey);
            if(conformanceSet == null)
                return conformanceLog;
            long baseId = conformanceSet.getCptBaseId();
            ConformanceBaseEntity conformanceBase = conformanceSetDao.getConformanceBaseById(baseId, tenantKey);
            // Defaults to 0 when the base is missing; it is only passed into the log, since a
            // single set needs no combining.
            int ruleRelation = 0;
            if(conformanceBase != null)
                ruleRelation = conformanceBase.getRuleRelation();
            int ruleType = conformanceSet.getRuleType();
            long esbId = conformanceSet.getEsbId();
            // Carries only the mobile flag, which reaches the rule command but not the ESB call.
            NodeFieldVerificationDto nodeFieldVerificationDto = new NodeFieldVerificationDto();
            nodeFieldVerificationDto.setMobile(isMobile);

            // Only rule type 1 with a positive ESB id calls the ESB. Every other case, including a
            // non-positive condition key, goes to the rule branch instead of being recorded as a
            // failure.
            if(ruleType == 1 && esbId > 0){
                EsbParamsDto esbParamsDto = wfpEsbExecuteUtil.getEsbParamsDto(requestId, nodeId, esbId, conformanceSet.getWorkflowId(), systemContexts, currentUser);
                EsbReturnDto esbReturnDto = wfpEsbExecuteUtil.executeEsbUtil(esbId, esbParamsDto, currentUser.getUserId(), currentUser.getTenantKey());

                // ESB outcome is wrapped for logging; valueParams maps the ESB id to [tipInfo,
                // tipType, outStatus] in that order.
                ConditionResultEntity ruleResult = new ConditionResultEntity();
                ruleResult.setResult(esbReturnDto.isSuccess());
                Map<Long, List<Object>> valueParams = new HashMap<>();
                List<Object> errorInfo = new ArrayList<>();
                errorInfo.add(esbReturnDto.getTipInfo());
                errorInfo.add(esbReturnDto.getTipType());
                errorInfo.add(esbReturnDto.getOutStatus());
                valueParams.put(esbId, errorInfo);
                ruleResult.setValueParams(valueParams);

                // Business id -1 and log type 2 set these entries apart from the node-level
                // entries, which use log type 1.
                conformanceLog = CommandExecutorUtil.execute(new RecordVerficationNodeFieldLogCmd(requestId, nodeId, -1L, 2, ruleResult, false,  conformanceSet, ruleRelation, requestData, systemContexts, allUnOperatorList, currentUser));
            }else {
                // The workflow id comes from the base, or 0 when it is missing, whereas the ESB
                // branch uses the set's own workflow id.
                ConditionResultEntity ruleResult = CommandExecutorUtil.execute(new VerificationNodeFieldRuleCmd(conditionKey, conformanceBase==null?0:conformanceBase.getWorkflowId(), requestData, systemContexts, nodeFieldVerificationDto, currentUser));
                conformanceLog = CommandExecutorUtil.execute(new RecordVerficationNodeFieldLogCmd(requestId, nodeId, -1L, 2, ruleResult, false,  conformanceSet, ruleRelation, requestData, systemContexts, allUnOperatorList, currentUser));
            }

        }
        return conformanceLog;
    }
}
