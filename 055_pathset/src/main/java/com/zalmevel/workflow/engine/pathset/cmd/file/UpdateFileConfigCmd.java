/*
 * Updates a workflow's stored file configuration and logs the change with its before and after
 * values. A workflowId of 0 returns false with no other effect. Otherwise the command reads the
 * old row, stamps the update time and writes the entity through the DAO. It then removes the
 * workflow's "WFP_FILE_CONFIG" cache entry, and on success reads the row again for the log. The
 * DAO's success flag is returned.
 */
package com.zalmevel.workflow.engine.pathset.cmd.file;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.file.WfpFileConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.file.FileConfigDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateFileConfigCmd extends AbstractCommonCommand<Boolean> {

    /**
     * The caller's entity; execute sets its update time before writing it.
     */
    private WfpFileConfigEntity wfpFileConfigEntity;

    @Autowired
    private FileConfigDao fileConfigDao;

    @Autowired
    private WfpComInfoUtil comInfoUtil;

    @Autowired
    private BaseCache baseCache;

    public UpdateFileConfigCmd(WfpFileConfigEntity wfpFileConfigEntity, WeaUser user) {
        this.wfpFileConfigEntity = wfpFileConfigEntity;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // A zero workflowId counts as missing. Nothing is read, written or removed from the cache,
        // and the caller gets false.
        if (wfpFileConfigEntity.getWorkflowId() == 0) {
            return false;
        }
        // Read before the write, because after the update only the new values could be fetched;
        // these become the log's old values.
        WfpFileConfigEntity oldEntity = fileConfigDao.getFileConfig(wfpFileConfigEntity.getWorkflowId(), user.getTenantKey());
        wfpFileConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());

        boolean result = fileConfigDao.updateFileConfig(wfpFileConfigEntity);

        // Removed whatever the update result, so the next cached read of this workflow goes back
        // to the DAO.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WFP_FILE_CONFIG", wfpFileConfigEntity.getWorkflowId() + "");

        if (result) {
            // Reading the row again logs the stored state, including columns the submitted entity
            // did not carry, rather than the submitted object.
            WfpFileConfigEntity newEntity = fileConfigDao.getFileConfig(wfpFileConfigEntity.getWorkflowId(), user.getTenantKey());
            doWriteLog(oldEntity, newEntity);
        }
        return result;
    }

    private void doWriteLog(WfpFileConfigEntity oldEntity, WfpFileConfigEntity newEntity) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_FILE_SET);
        // The log's target id and target name both come from the old row's workflowId.
        logEntity.setTargetId(oldEntity.getWorkflowId() + "");
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(oldEntity.getWorkflowId(), user);
        logEntity.setTargetName(baseInfoEntity.getWorkflowName());
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        logEntity.setNewValues(newEntity);
        logEntity.setOldValues(oldEntity);

        WfpLogCommonUtil.writeLog(logEntity);
    }
}
