/*
 * Loads the conformance check logs stored for a business id under the user's tenant and shapes
 * them into the map that GetRemarkWordTemplateByBusinessIdCmd reads. Each log becomes a row map of
 * status, processType, ruleName and result. The rule relation and set id come from the first log.
 * From that set id the command walks from set to base and fetches both remark titles through
 * WfpConformanceSetUtil. showVerificationLog is true exactly when at least one log is found.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.conformance;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceLogEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceResultEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpConformanceSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 *
 * 查询校验结果
 */
public class GetVerificationByBusinessIdCmd extends PubConformanceCmd<Map<String, Object>> {

    private long businessId;

    private WeaUser currentUser;

    @Autowired
    ConformanceSetDao conformanceSetDao;

    @Autowired
    WfpConformanceSetUtil wfpConformanceSetUtil;

    public GetVerificationByBusinessIdCmd(long businessId, WeaUser user) {
        this.businessId = businessId;
        currentUser = user;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        Map<String, Object> conformanceMap = new HashMap<>();
        ConformanceResultEntity conformanceResultEntity = new ConformanceResultEntity();
        conformanceResultEntity.setWriteRemark(false);
        // The tenant comes from the user, or from the current tenant when the user is null, and
        // every DAO call below uses it.
        String tenantKey = getTenantKey(currentUser);
        List<ConformanceLogEntity> conformanceLogList = conformanceSetDao.getConformanceLogListByBusinessId(businessId, tenantKey);
        List<Map<String, Object>> verificationLogList = new ArrayList<>();
        boolean isWriteRemark = false;
        // A null or empty list leaves the map with only showVerificationLog set to false, which
        // the remark command turns into an empty string.
        if (conformanceLogList != null && conformanceLogList.size() > 0) {
            isWriteRemark = true;
            int i = 0;
            int ruleRelation = 0;
            long cptSetId = 0;
            for (ConformanceLogEntity conformanceLog : conformanceLogList) {
                // Only the first log sets ruleRelation and cptSetId, so all logs are read as
                // belonging to one set. Later logs only add rows.
                if (i == 0) {
                    ruleRelation = conformanceLog.getRuleRelation();
                    cptSetId = conformanceLog.getCptSetId();
                }
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("status", conformanceLog.getStatus());
                resultMap.put("processType", conformanceLog.getProcessType());
                resultMap.put("ruleName", conformanceLog.getRuleName());
                resultMap.put("result", conformanceLog.getResult());
                verificationLogList.add(resultMap);
                i++;
            }
            conformanceMap.put("verificationLogList", verificationLogList);
            // Downstream, 0 picks the AND title and any other value picks the OR title.
            conformanceMap.put("ruleRelation", ruleRelation);
            // The remark title keys are added only when the first log's set id is positive, that
            // set exists and its base id is positive and found. Otherwise both keys are absent
            // from the map.
            if (cptSetId > 0) {
                ConformanceSetEntity conformanceSet = conformanceSetDao.getConformanceSetById(cptSetId, tenantKey);
                if (conformanceSet != null) {
                    long cptBaseId = conformanceSet.getCptBaseId();
                    if (cptBaseId > 0) {
                        ConformanceBaseEntity conformanceBase = conformanceSetDao.getConformanceBaseById(cptBaseId, tenantKey);
                        if (conformanceBase != null) {
                        // Both titles are built from the base's relation, its id as a string, the
                        // stored title text and the user. Only the title text differs between the
                        // two calls.
                        conformanceMap.put("remarkAndTitle", wfpConformanceSetUtil.getRemarkTitle(conformanceBase.getRuleRelation(),
                                DataTransUtil.null2String(Long.valueOf(cptBaseId)),
                                DataTransUtil.null2String(conformanceBase.getRemarkAndTitle()),
                                currentUser));
                        conformanceMap.put("remarkOrTitle", wfpConformanceSetUtil.getRemarkTitle(conformanceBase.getRuleRelation(),
                                DataTransUtil.null2String(Long.valueOf(cptBaseId)),
                                DataTransUtil.null2String(conformanceBase.getRemarkOrTitle()),
                                currentUser));
                        }
                    }
                }
            }
        }
        // This key is always present, so the remark command's unboxing cast always finds a value.
        conformanceMap.put("showVerificationLog", isWriteRemark);
        return conformanceMap;
    }
}
