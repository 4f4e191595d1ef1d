/*
 * Repairs a path's version chain so that exactly one version is non-history. It finds the chain's
 * active id, loads every version sharing it and collects those not in HISTORY status. If there are
 * none, the last listed version is set VALID; if there are several, all but the last are set to
 * HISTORY; if there is one, nothing changes. After an update the base-info cache is cleared, and
 * every path through the method that completes returns true.
 */
package com.zalmevel.workflow.pathdef.global.cmd;

import com.zalmevel.workflow.common.constant.pathdef.path.WfpBaseStatus;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.global.dao.WorkflowVersionInfoDao;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 修复版本数据错误
 *
 */
public class RepairVersionInfoCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(RepairVersionInfoCmd.class);

    private long workflowId;
    @Autowired
    private BaseInfoDao baseInfoDao;
    @Autowired
    private WfpComInfoUtil comInfoUtil;
    @Autowired
    private WorkflowVersionInfoDao versionInfoDao;

    public RepairVersionInfoCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        return doRepaired();
    }

    private boolean doRepaired() {
        WfpBaseInfoEntity oldEntity = baseInfoDao.getBaseInfo(workflowId, user.getTenantKey(), ModuleUtil.getModule());
        // A missing path counts as nothing to repair.
        if (oldEntity == null) return true;
        List<Long> activeWfIds = new ArrayList<>();
        // A history row points to its chain through activeWfId, while a non-history row is taken
        // as the chain's active id itself.
        long activeWfId = WfpBaseStatus.HISTORY.equals(oldEntity.getStatus())? oldEntity.getActiveWfId() : workflowId;
        List<WfpBaseInfoEntity> entityList = versionInfoDao.getBaseInfoByActiveWfId(activeWfId, user.getTenantKey(), ModuleUtil.getModule());
        for (WfpBaseInfoEntity entity : entityList) {
            if(WfpBaseStatus.HISTORY != entity.getStatus()){
                activeWfIds.add(entity.getId());
            }
        }
        // Exactly one non-history version is the consistent state, so there is no update and no
        // cache clearing.
        if(activeWfIds.size() == 1) return true;

        if(activeWfIds.size() == 0){
            // "Last" means the last element in the order the DAO returns.
            WfpBaseInfoEntity lastEntity = entityList.get(entityList.size() - 1);
            List<Long> workflowIds = new ArrayList<>();
            workflowIds.add(lastEntity.getId());
            versionInfoDao.batchUpdateStatus(workflowIds, WfpBaseStatus.VALID.getCode(), user.getTenantKey(), ModuleUtil.getModule());
            log.error("dev====RepairVersionInfoCmd没有活动版本,修复审批流workflowId：" + workflowId + "===workflowIds："+ workflowIds);
        }else{
            // Example: non-history ids [10, 11, 12] keep 12 and set 10 and 11 to HISTORY. Passing
            // the Long object selects remove(Object), so the value is removed, not an index.
            Long last = activeWfIds.get(activeWfIds.size() - 1);
            activeWfIds.remove(last);
            versionInfoDao.batchUpdateStatus(activeWfIds, WfpBaseStatus.HISTORY.getCode(), user.getTenantKey(), ModuleUtil.getModule());
            log.error("dev====RepairVersionInfoCmd活动版本有多个,修复审批流workflowId：" + workflowId + "===activeWfIds："+ activeWfIds + "===last："+last);
        }
        // 清除缓存
        comInfoUtil.removeWfpBaseAllCache();
        return true;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
