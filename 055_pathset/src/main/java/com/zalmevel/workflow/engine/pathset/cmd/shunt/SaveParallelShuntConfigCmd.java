/*
 * Saves a workflow's parallel shunt config. It inserts a new row or updates the existing one,
 * depending on whether a row already exists for the workflow and tenant. After the write it
 * deletes the cached copy that GetParallelShuntConfigCmd reads and fills, so the next read reloads
 * from the database. It then logs the change, using the previously stored row as the old value.
 * The method returns true once these steps have run.
 */
package com.zalmevel.workflow.engine.pathset.cmd.shunt;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.shunt.ParallelShuntConfigDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveParallelShuntConfigCmd extends AbstractCommonCommand<Boolean> {

    private WfpParallelShuntConfigEntity wfpParallelShuntConfigEntity;

    public SaveParallelShuntConfigCmd(WfpParallelShuntConfigEntity wfpParallelShuntConfigEntity, WeaUser user) {
        this.wfpParallelShuntConfigEntity = wfpParallelShuntConfigEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // The existing row is read before any write. It decides insert versus update and also
        // becomes the "old values" side of the log entry.
        WfpParallelShuntConfigEntity  wfpParallelShuntConfigEntityOld   = parallelShuntConfigDao.getParallelShuntConfig(wfpParallelShuntConfigEntity.getWorkflowId(),user.getTenantKey());
        if(wfpParallelShuntConfigEntityOld==null) {
            // The insert path assigns a generated id, the creator, the create time and the tenant,
            // and sets deleteType to 0. Any id already on the incoming entity is overwritten.
            wfpParallelShuntConfigEntity.setId(IdGenerator.generate());
            wfpParallelShuntConfigEntity.setCreator(user.getUserId());
            wfpParallelShuntConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpParallelShuntConfigEntity.setTenantKey(user.getTenantKey());
            wfpParallelShuntConfigEntity.setDeleteType(0);
            parallelShuntConfigDao.addParallelShuntConfig(wfpParallelShuntConfigEntity);
        }else{
            // The update path sets only the update time and tenant. The id, creator and create
            // time are left as the caller supplied them.
            wfpParallelShuntConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpParallelShuntConfigEntity.setTenantKey(user.getTenantKey());
            parallelShuntConfigDao.updateParallelShuntConfig(wfpParallelShuntConfigEntity);
        }

        // The cache key here is built by string concatenation of the workflow id, under the same
        // module key and group that GetParallelShuntConfigCmd uses.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),
                "WORKFLOW_PARALLEL_SHUNT",
                wfpParallelShuntConfigEntity.getWorkflowId()+"");
        writeLog(wfpParallelShuntConfigEntityOld, wfpParallelShuntConfigEntity);
        return true;
    }

    /**
     * 记录日志
     * @param oldValue
     * @param newValue
     */
    public void writeLog(WfpParallelShuntConfigEntity oldValue,WfpParallelShuntConfigEntity newValue){
        // Only the case where both values are null returns early. newValue is dereferenced below,
        // so it must be non-null, which execute always ensures.
        if(oldValue==null&&newValue==null) return;
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType( WfpLogSmallType.PATH_FUNCTION_PARALLELSHUNT);
        logEntity.setTargetId(newValue.getWorkflowId()+"");
        // If the workflow's base info is not found, the log entry keeps no target name or operate
        // description.
        WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId(), user);
        if(null != wfpBaseComInfo){
            logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
            logEntity.setOperatedesc(wfpBaseComInfo.getWorkflowName());
        }

        // A null old value marks the entry as ADD, which matches the insert branch of execute.
        // Otherwise it is logged as UPDATE.
        logEntity.setOperateType(null==oldValue? WfLogOperateType.ADD: WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }
    private @Autowired ParallelShuntConfigDao parallelShuntConfigDao;
    private @Autowired WfpComInfoUtil comInfoUtil;
    private @Autowired BaseCache baseCache;
}
