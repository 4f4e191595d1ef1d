/*
 * Removes the smart-process conformance sets of the given workflows that
 * CleanNodeFieldVerificationCmd marks for deletion, together with the smart bases, smart rule sets
 * and conditions tied to them. For each workflow it loads the SMART_PROCESS conformance sets for
 * the user's tenant. It then lets the helper fill lists of set ids and condition keys to delete,
 * and deletes the smart bases and rule sets that reference those sets. Finally it runs
 * DeleteConformanceSetCmd and deletes the collected conditions. One helper instance serves all
 * workflows, and the result is always true.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.workflow.common.constant.comformance.ConformanceSourceType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.entity.smart.WfpSmartRule;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.CleanNodeFieldVerificationCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.DeleteConformanceSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.PubConformanceCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartBaseDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRuleDao;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 清理流程中智能审批相关的符合性数据
 */
public class CleanSmartApproveCmd extends PubConformanceCmd<Boolean> {
    /**
     * Processed in list order; an empty list does nothing and still returns true, while a null
     * list throws at the loop.
     */
    private List<Long> workflowIds;
    private WeaUser user;

    /**
     * Data access for conformance sets, condition helpers, smart rules and smart bases, all filled
     * by Spring injection.
     */
    @Autowired
    ConformanceSetDao conformanceSetDao;
    @Autowired
    ConditionSetUtil conditionSetUtil;
    @Autowired
    WfpSmartRuleDao wfpSmartRuleDao;
    @Autowired
    WfpSmartBaseDao wfpSmartBaseDao;

    public CleanSmartApproveCmd(List<Long> workflowIds, WeaUser user) {
        this.workflowIds = workflowIds;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String tenantKey = getTenantKey(user);
        // Created once and reused for every workflow; only its helper methods are called, and it
        // is never executed as a command itself.
        CleanNodeFieldVerificationCmd cleanNodeFieldVerificationCmd = new CleanNodeFieldVerificationCmd(this.user);
        for (Long workflowId : workflowIds) {

            // Only sets of the SMART_PROCESS source type are loaded, so conformance sets from
            // other sources in the same workflow are left alone.
            List<ConformanceSetEntity> conformanceSetList = conformanceSetDao.getConformanceSetByWorkflowId(workflowId, ConformanceSourceType.SMART_PROCESS.getId(), tenantKey);
            if (conformanceSetList != null && conformanceSetList.size() > 0) {

                //符合性id
                List<Long> delConformanceSetList = new ArrayList<>();
                // Both lists start empty for each workflow and are filled by the helper calls
                // below, so ids from one workflow never carry into the next.
                List<Long> deleteCondtionKeyList = new ArrayList<>();

                cleanNodeFieldVerificationCmd.getCondtionFieldList(conformanceSetList, delConformanceSetList, deleteCondtionKeyList, conditionSetUtil);
                // Both helpers work on the same delete list, and the emptiness check below reads
                // it only after both have run.
                cleanNodeFieldVerificationCmd.getTips(conformanceSetList, delConformanceSetList);

                if (delConformanceSetList != null && delConformanceSetList.size() > 0) {

                    //清除智能规则 和 智能规则关系集
                    List<WfpSmartRule> wfpSmartRules = wfpSmartRuleDao.getReferencesByCptIds(delConformanceSetList, tenantKey);
                    if (wfpSmartRules != null && wfpSmartRules.size() > 0) {
                        // Rules whose smart base id is 0 or less are dropped, so only rules linked
                        // to a base lead to deletes; duplicates stay, so base ids [5, 0, 5] give
                        // [5, 5] and base 5 is deleted twice.
                        List<Long> smartBaseIdList = wfpSmartRules.stream().filter(wfpSmartRule -> wfpSmartRule.getSmartBaseId() > 0L).map(WfpSmartRule::getSmartBaseId).collect(Collectors.toList());
                        if (smartBaseIdList != null && smartBaseIdList.size() > 0) {
                            for (long smartBaseId : smartBaseIdList) {
                                // Each delete takes its own LocalDateTime.now(), so the base and
                                // its rule set can carry slightly different timestamps.
                                wfpSmartBaseDao.deleteSmartBase(smartBaseId, LocalDateTime.now(), tenantKey);
                                wfpSmartRuleDao.deleteSmartRuleSetByBaseId(smartBaseId, LocalDateTime.now(), tenantKey);
                            }
                        }
                    }

                    //删除符合性数据和条件数据
                    Map<String, Object> params = new HashMap<>();
                    // The ids are passed as one comma-joined string, so [12, 34] becomes "12,34".
                    params.put("conformanceSetIds", StringUtils.join(delConformanceSetList, ","));
                    params.put("sourceType", ConformanceSourceType.SMART_PROCESS.getId());
                    // The sets are deleted by a separate command run through CommandExecutorUtil,
                    // after the smart bases and rules that referenced them are gone.
                    CommandExecutorUtil.execute(new DeleteConformanceSetCmd(params, user));
                    if (deleteCondtionKeyList != null && deleteCondtionKeyList.size() > 0) {
                        // Conditions are deleted only when the helper collected keys; the service
                        // is fetched without a user, and the user is passed to deleteConditions
                        // instead.
                        ConditionServiceImpl conditionService = ServiceUtil.getService(ConditionServiceImpl.class);
                        conditionService.deleteConditions(deleteCondtionKeyList, this.user);
                    }
                }
            }
        }

        // True is returned no matter how many sets, rules or conditions were removed, including
        // when nothing matched.
        return true;
    }
}
