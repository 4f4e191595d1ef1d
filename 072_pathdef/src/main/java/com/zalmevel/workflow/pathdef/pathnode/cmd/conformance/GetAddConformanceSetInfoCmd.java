/*
 * Builds what the rule editor needs before a conformance rule is saved, as a success or failure
 * result. The constructor reads workflow, node, rule id and source type from the request params.
 * Execute then branches on the rule id. A positive id means an existing rule is being edited, so
 * it returns that id with the rule name's multi-language settings. Otherwise it generates a fresh
 * id and looks up the current highest order value, using the DAO query that matches the source
 * type and node.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.comformance.ConformanceSourceType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetAddConformanceSetInfoCmd extends PubConformanceCmd<WeaResult<Object>> {

    private long workflowId;            // 流程创建的工作流id
    private long nodeId;                // nodeid
    private long conformanceSetId;      // 规则id
    private ConformanceSourceType sourceType; // 规则来源类型
    /**
     * Caller; its tenant key scopes the order-value queries, and the user itself is passed to the
     * multi-language lookup.
     */
    private WeaUser user;

    @Autowired
    ConformanceSetDao conformanceSetDao;

    @Autowired
    WfpMultiLangUtil wfpMultiLangUtil;

    public GetAddConformanceSetInfoCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId"))); // 流程创建的工作流id
        this.nodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("nodeId"))); // 节点的唯一id
        this.sourceType = ConformanceSourceType.getConformanceSourceType(DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("sourceType")), 1));
        this.conformanceSetId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("conformanceSetId")));
    }

    @Override
    public WeaResult<Object> execute(CommandContext commandContext) {

        Map<String, Object> apiResult = new HashMap<>();
        String tenantKey = getTenantKey(user);
        if (conformanceSetId > 0) { // 表示是进入差异规则编辑页
            apiResult.put("conformanceSetId", DataTransUtil.null2String(conformanceSetId)); // 规则id
            Map<String, Object> ruleNameOtherParams = wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_conformance_rule_name, DataTransUtil.getLongValue(conformanceSetId), user); // 查询是否设置多语言
            apiResult.put("ruleNameOtherParams", ruleNameOtherParams);
        } else { // 表示是进入差异规则新增
            Long maxOrderId = 0L;
            if (sourceType == ConformanceSourceType.RISK_RULE) { // 风险规则
                maxOrderId = this.conformanceSetDao.getMaxConformanceOrderIdBySourceType(sourceType.getId(), tenantKey);
            } else { // 审批流程、智能流程
                // Only smart-process rules may lack a node. For example, an approval-flow rule
                // with nodeId 0 returns a failure here, while a smart-process rule with nodeId 0
                // falls through to the workflow-scoped query below.
                if (nodeId == 0 && sourceType != ConformanceSourceType.SMART_PROCESS) { // nodeId 疑似异常数据
                    return WeaResult.fail("参数错误! nodeid:" + nodeId);
                }
                if (nodeId <= 0 && sourceType == ConformanceSourceType.SMART_PROCESS) { // 智能流程  规则集合根据流程创建工作流id
                    maxOrderId = this.conformanceSetDao.getMaxConformanceOrderIdByWorkflowId(workflowId, sourceType.getId(), tenantKey);
                } else { // 一般流程
                    // Reached when nodeId is positive, and also for non-smart sources with any
                    // nodeId other than 0.
                    maxOrderId = conformanceSetDao.getMaxConformanceOrderId(this.nodeId, tenantKey); //获取最大的排序值id
                }
            }

            // A new rule receives a freshly generated id, which the client then saves the rule
            // under; a null order value from the DAO is reported as "0".
            apiResult.put("conformanceSetId", DataTransUtil.null2String(IdGenerator.generate())); // 规则id
            apiResult.put("maxOrderId", DataTransUtil.null2String(maxOrderId == null ? 0 : maxOrderId));
            Map<String, Object> otherParams = new HashMap<>();
            // No rule name is stored yet, so no multi-language setting can exist.
            otherParams.put("isSetLocale", false);
            apiResult.put("ruleNameOtherParams", otherParams);
        }
        return WeaResult.success(apiResult);
    }
}
