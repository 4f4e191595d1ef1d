/*
 * Loads a node's enabled conformance rules in the shape a verification page consumes. A free node
 * is first swapped for its parent node, because rules are read by node id. The node's conformance
 * base record is then fetched, and each enabled rule under it becomes a map, with the rule name
 * and pass and fail tips passed through the rule-set helper. In entry mode 1 each map also
 * receives the last logged verification status and result for this request. When the node has no
 * base record the returned map is empty; otherwise it holds cptBase and cptSetList.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceLogEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpConformanceSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetConformanceSetByVerificationCmd extends PubConformanceCmd<Map<String, Object>> {

    /**
     * Used only to log failures of the per-rule log lookup.
     */
    Logger logger = LoggerFactory.getLogger(GetConformanceSetByVerificationCmd.class);

    private long requestId;
    private long nodeId;
    /**
     * Only the value 1 triggers the per-rule verification-log lookup.
     */
    private int entryMode;
    private WeaUser user;

    @Autowired
    ConformanceSetDao conformanceSetDao;
    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;
    @Autowired
    WfpConformanceSetUtil wfpConformanceSetUtil;

    public GetConformanceSetByVerificationCmd(long requestId, long nodeId, int entryMode, WeaUser user) {
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.entryMode = entryMode;
        this.user = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        String tenantKey = getTenantKey(user);
        Map<String, Object> result = new HashMap<String, Object>();

        // The parent id overwrites the field itself, so the base lookup and the later log lookups
        // both use it; if no free-node record is found, the original id is kept.
        if (NodeUtil.isFree(nodeId)) { // 自由节点需要重新赋值
            WfpNodeBaseEntity wfpNodeBaseEntity = this.freeNodeBaseDao.getNodeBaseInfoById(nodeId, tenantKey);
            if (wfpNodeBaseEntity != null) {
                this.nodeId = wfpNodeBaseEntity.getParentNodeId();
            }
        }
        ConformanceBaseEntity conformanceBase = conformanceSetDao.getConformanceBaseByNodeId(nodeId, tenantKey);
        if (conformanceBase != null) {
            result.put("cptBase", conformanceBase); // 获取节点的差异规则基础信息
            long conformanceBaseId = conformanceBase.getId();
            // Only enabled rules of this base are returned; a null or empty result still yields an
            // empty cptSetList.
            List<ConformanceSetEntity> conformanceSetList = conformanceSetDao.getEnabledConformanceSetByCptBaseId(conformanceBaseId, tenantKey);
            List<Map<String, Object>> conformanceSetMapList = new ArrayList<>();
            if (conformanceSetList != null && conformanceSetList.size() > 0) {
                for (ConformanceSetEntity conformanceSet : conformanceSetList) {
                    Map<String,Object> map = new HashMap<String,Object>();
                    // The rule id is sent as a string and is also the key the helper uses for the
                    // localized texts below.
                    map.put("id",DataTransUtil.null2String(conformanceSet.getId()));
                    map.put("processType",conformanceSet.getProcessType());
                    String ruleName = DataTransUtil.null2String(conformanceSet.getRuleName());
                    ruleName = this.wfpConformanceSetUtil.getRuleName(DataTransUtil.null2String(conformanceSet.getId()),ruleName,false,user);
                    map.put("ruleName",ruleName);
                    int ruleType = conformanceSet.getRuleType();
                    map.put("ruleType",ruleType);
                    map.put("workflowId",conformanceSet.getWorkflowId());
                    // For ruleType 1 the conditionKey slot carries esbId instead. A rule with
                    // ruleType 1 and esbId 42 gives "42", while any other type gives its own
                    // condition key.
                    map.put("conditionKey",DataTransUtil.null2String(ruleType == 1 ? conformanceSet.getEsbId() : conformanceSet.getConditionKey()));
                    String rulePassTip = DataTransUtil.null2String(conformanceSet.getRulePassTip());
                    rulePassTip = this.wfpConformanceSetUtil.getRulePassTip(DataTransUtil.null2String(conformanceSet.getId()),rulePassTip,user);
                    map.put("rulePassTip",rulePassTip);
                    String ruleNoPassTip = DataTransUtil.null2String(conformanceSet.getRuleNoPassTip());
                    ruleNoPassTip = this.wfpConformanceSetUtil.getRuleNoPassTip(DataTransUtil.null2String(conformanceSet.getId()),ruleNoPassTip,user);
                    map.put("ruleNoPassTip",ruleNoPassTip);

                    /**
                     * 校验入口模式时获取上一次的校验结果和校验结果提示
                     */
                    if (entryMode == 1) {
                        // A failed log lookup is logged and skipped, so the rule still appears
                        // without verification fields and the rest of the list is still built.
                        try {
                            ConformanceLogEntity conformanceLog = this.conformanceSetDao.getConformanceLogEntityByRequestNodeCptSetId(this.requestId, this.nodeId, conformanceSet.getId(), tenantKey);
                            // A rule never verified for this request has no log, so its map lacks
                            // verificationStatus and verificationResult.
                            if (conformanceLog != null) {
                                map.put("verificationStatus", conformanceLog.getStatus()); // 校验结果
                                map.put("verificationResult", DataTransUtil.null2String(conformanceLog.getResult())); // 校验结果提示
                            }
                        } catch (Exception e) {
                            logger.error("err", e);
                        }
                    }
                    conformanceSetMapList.add(map);
                }
            }
            result.put("cptSetList", conformanceSetMapList);
        }
        return result;
    }
}
