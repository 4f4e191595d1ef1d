/*
 * Creates the file configuration record for one workflow. The command fills in a fresh id, the
 * create and update times, deleteType 0 and the current user's tenant, then inserts the record
 * through the DAO. It then removes this workflow's "WFP_FILE_CONFIG" cache entry, which
 * GetFileConfigCmd fills. Only when the insert reports success does it write an ADD log entry. The
 * same entity object, now carrying its generated id, is returned whatever the insert result.
 */
package com.zalmevel.workflow.engine.pathset.cmd.file;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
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

public class AddFileConfigCmd extends AbstractCommonCommand<WfpFileConfigEntity> {

    /**
     * Supplied by the caller and changed in place by execute, so the caller's object also ends up
     * with the generated id and timestamps.
     */
    private WfpFileConfigEntity wfpFileConfigEntity;
    
    @Autowired
    private FileConfigDao fileConfigDao;

    @Autowired
    private WfpComInfoUtil comInfoUtil;
    @Autowired
    private BaseCache baseCache;

    public AddFileConfigCmd(WfpFileConfigEntity wfpFileConfigEntity, WeaUser user) {
        this.wfpFileConfigEntity = wfpFileConfigEntity;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpFileConfigEntity execute(CommandContext commandContext) {

        // Any id already set on the entity is replaced, so every call inserts a new record rather
        // than reusing one.
        wfpFileConfigEntity.setId(IdGenerator.generate());
        wfpFileConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpFileConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpFileConfigEntity.setDeleteType(0);
        wfpFileConfigEntity.setTenantKey(user.getTenantKey());

        boolean result = fileConfigDao.addFileConfig(wfpFileConfigEntity);

        // The cache field is the workflow id as a string, so workflowId 42 clears field "42". The
        // entry is removed even when the insert fails, which also clears the empty placeholder
        // GetFileConfigCmd caches for workflows with no stored row.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WFP_FILE_CONFIG", wfpFileConfigEntity.getWorkflowId() + "");

        if (result) {
            doWriteLog(wfpFileConfigEntity);
        }
        return wfpFileConfigEntity;
    }

    private void doWriteLog(WfpFileConfigEntity wfpFileConfigEntity) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_FILE_SET);
        logEntity.setTargetId(wfpFileConfigEntity.getWorkflowId() + "");
        WfpBaseInfoEntity baseInfoEntity = comInfoUtil.getWfpBaseComInfo(wfpFileConfigEntity.getWorkflowId(), user);
        // If no base info is found, the log is still written with a null target name.
        logEntity.setTargetName(baseInfoEntity == null ? null : baseInfoEntity.getWorkflowName());
        logEntity.setOperateType(WfLogOperateType.ADD);
        logEntity.setNewValues(wfpFileConfigEntity);

        WfpLogCommonUtil.writeLog(logEntity);
    }
}
