/*
 * Decides whether node field check results should be written into the signature remark for one
 * request at one node, and which results. It loads the node's check record for the tenant. It goes
 * on only when both openNodeCheck and openNodeCheckRemark equal 1. For each enabled rule set it
 * looks up the log for this request, node and rule set, and keeps an entry per log whose src is 1.
 * The returned entity has writeRemark true and a result list only when at least one entry was
 * kept.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceLogEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceResultEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpConformanceSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description: 如果配置了节点字段校验且签字意见显示校验结果，则返回需写入签字意见的规则校验结果。
 */
public class GetRemarkVerificationNodeFieldCmd extends PubConformanceCmd<ConformanceResultEntity> {
    /**
     * 请求ID
     */
    private long requestId;
    /**
     * 节点ID
     */
    private long nodeId;
    /**
     * 当前用户
     */
    private WeaUser currentUser;
    @Autowired
    ConformanceSetDao conformanceSetDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    WfpConformanceSetUtil wfpConformanceSetUtil;

    public GetRemarkVerificationNodeFieldCmd(long requestId, long nodeId, WeaUser user) {
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.currentUser = user;
    }

    @Override
    public ConformanceResultEntity execute(CommandContext commandContext) {
        // The result starts with writeRemark false and no list, so each path that finds nothing
        // returns it unchanged.
        ConformanceResultEntity conformanceResultEntity = new ConformanceResultEntity();
        //是否写入签字意见
        conformanceResultEntity.setWriteRemark(false);
        String tenantKey = getTenantKey(currentUser);
        //获取规则校验配置信息
        ConformanceBaseEntity conformanceBase = conformanceSetDao.getConformanceBaseByNodeId(nodeId, tenantKey);
        // Both switches must be exactly 1; a missing record or any other value skips all further
        // queries.
        if (conformanceBase != null && conformanceBase.getOpenNodeCheck() == 1 && conformanceBase.getOpenNodeCheckRemark() == 1) {
            //规则校验Id  nodeId获取
            long cptBaseId = conformanceBase.getId();
            //查询当前节点下所有生效的规则集合
            List<ConformanceSetEntity> conformanceSetList = conformanceSetDao.getEnabledConformanceSetByCptBaseId(cptBaseId, tenantKey);
            // A null or empty rule set list leaves the default result.
            if (conformanceSetList != null && conformanceSetList.size() > 0) {
                //是否写入签字意见
                boolean isWriteRemark = false;
                List<Map<String, Object>> resultMapList = new ArrayList<>();
                for (ConformanceSetEntity conformanceSet : conformanceSetList) {
                    // The rule set id together with requestId and nodeId selects one log row per
                    // enabled rule, costing one query per rule.
                    long cptId = conformanceSet.getId();
                    //获取日志记录
                    ConformanceLogEntity conformanceLog = conformanceSetDao.getConformanceLogEntityByRequestNodeCptSetId(requestId, nodeId, cptId, tenantKey);
                    // A missing log, or one whose src is not 1, adds nothing. So with three
                    // enabled rules and one src-1 log, the list has one entry.
                    if (conformanceLog != null && conformanceLog.getSrc() == 1) {
                        isWriteRemark = true;
                        Map<String, Object> resultMap = new HashMap<>();
                        // ruleRelation and both remark titles come from the node-level record, so
                        // they repeat unchanged in every entry. Status and result come from the
                        // log, and processType and ruleName from the rule set.
                        resultMap.put("ruleRelation", conformanceBase.getRuleRelation());
                        resultMap.put("remarkAndTitle", wfpConformanceSetUtil.getRemarkTitle(conformanceBase.getRuleRelation(), DataTransUtil.null2String(cptBaseId), DataTransUtil.null2String(conformanceBase.getRemarkAndTitle()), currentUser));
                        resultMap.put("remarkOrTitle", wfpConformanceSetUtil.getRemarkTitle(conformanceBase.getRuleRelation(), DataTransUtil.null2String(cptBaseId), DataTransUtil.null2String(conformanceBase.getRemarkOrTitle()), currentUser));
                        resultMap.put("status", conformanceLog.getStatus());
                        resultMap.put("processType", conformanceSet.getProcessType());
                        resultMap.put("ruleName", conformanceSet.getRuleName());
                        resultMap.put("result", conformanceLog.getResult());
                        resultMapList.add(resultMap);
                    }
                }
                // isWriteRemark is set exactly when an entry is added, so the list is attached
                // only when it is non-empty.
                if (isWriteRemark) {
                    //是否写入签字意见
                    conformanceResultEntity.setWriteRemark(true);
                    conformanceResultEntity.setResultMapList(resultMapList);
                }
            }
        }
        return conformanceResultEntity;
    }
}
