/*
 * Loads the tenant's global switch for the smart assistant and reshapes it for display. It returns
 * null when the tenant has no such record. A controlMode of 0 is replaced by 3 or 4 depending on
 * isOpen. When allWorkflowShow is non-zero, the configured workflow list is attached, and each
 * entry with a positive id gets its workflow name from one batched lookup.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.smart.WfpSmartGlobal;
import com.zalmevel.workflow.common.entity.smart.WfpSmartWorkflowSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRuleDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartWorkflowSetDao;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取智能流程总开关配置
 */
public class GetSmartGolbalConfigCmd extends PubSmartProcessCmd<WfpSmartGlobal> {

    private WeaUser user;

    @Autowired
    WfpSmartRuleDao wfpSmartRuleDao;

    @Autowired
    WfpSmartWorkflowSetDao wfpSmartWorkflowSetDao;

    @Autowired
    WfpComInfoUtil wfpComInfoUtil;

    public GetSmartGolbalConfigCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public WfpSmartGlobal execute(CommandContext commandContext) {
        String tenantKey = this.getTenantKey(user);
        // 获取智能小助手总开关的状态
        WfpSmartGlobal wfpSmartGlobal = wfpSmartRuleDao.getSmartGlobal(tenantKey);
        if (wfpSmartGlobal != null) {
            // controlMode为0时按开关状态转换：关闭为3，开启为4
            if (wfpSmartGlobal.getControlMode() == 0 && wfpSmartGlobal.getIsOpen() == 0) {
                wfpSmartGlobal.setControlMode(3);
            }
            if (wfpSmartGlobal.getControlMode() == 0 && wfpSmartGlobal.getIsOpen() == 1) {
                wfpSmartGlobal.setControlMode(4);
            }
            // 获取流程列表
            if (wfpSmartGlobal.getAllWorkflowShow() != 0) {
                List<WfpSmartWorkflowSetEntity> wfpSmartWorkflowSetList = wfpSmartWorkflowSetDao.getWfpSmartWorkflowSetList(tenantKey);
                if (wfpSmartWorkflowSetList != null && wfpSmartWorkflowSetList.size() > 0) {
                    // Only positive ids are kept, and duplicates are dropped, so each workflow is
                    // requested once in the comma-joined lookup.
                    List<Long> workflowIds = wfpSmartWorkflowSetList.stream().map(WfpSmartWorkflowSetEntity::getWorkflowId).
                            filter(s -> {
                                return DataTransUtil.getLongValue(s) > 0;
                            }).distinct().collect(Collectors.toList());
                    List<WfpBaseInfoEntity> wfpBaseInfoEntities = wfpComInfoUtil.getWfpBaseComInfoList(StringUtils.join(workflowIds, ","));
                    if (wfpBaseInfoEntities != null && wfpBaseInfoEntities.size() > 0) {//根据流程Id,获取流程名称
                        Map<Long, String> workflowMaps = wfpBaseInfoEntities.stream().collect(Collectors.toMap(WfpBaseInfoEntity::getId,
                                WfpBaseInfoEntity::getWorkflowName));
                        for (WfpSmartWorkflowSetEntity wfpSmartWorkflowSet : wfpSmartWorkflowSetList) {
                            // Entries with no matching name in the lookup keep whatever
                            // workflowName they already had.
                            if (wfpSmartWorkflowSet.getWorkflowId() > 0 && workflowMaps.get(wfpSmartWorkflowSet.getWorkflowId()) != null) {
                                String workflowName = DataTransUtil.null2String(workflowMaps.get(wfpSmartWorkflowSet.getWorkflowId()));
                                wfpSmartWorkflowSet.setWorkflowName(workflowName);
                            }
                        }
                    }
                }
                // Runs even when the list is null or empty, so the caller sees that value as it
                // came from the DAO.
                wfpSmartGlobal.setWorkflowIds(wfpSmartWorkflowSetList);
            }
        }
        return wfpSmartGlobal;
    }
}
