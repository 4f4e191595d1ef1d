/*
 * Writes one row per call to the create-workflow-list cache log table, filling in the id,
 * timestamps, elapsed time, source type, tenant key and message from the arguments. Any exception
 * while building or inserting the row is caught and logged, so the caller gets no signal that the
 * write failed.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.CreateWorkflowListCacheLogDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.operator.CreateWorkflowListCacheLogEntity;

import java.time.LocalDateTime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CreateWorkflowListCacheUtil {

    Logger logger = LoggerFactory.getLogger(CreateWorkflowListCacheUtil.class);

    @Autowired
    CreateWorkflowListCacheLogDao createWorkflowListCacheLogDao;

    /**
     * 插入日志
     * @param user 操作人，可为空
     * @param sourceType 触发来源
     * @param logInfo 日志信息
     * @param tenantKey 租户key
     * @param elapsed_Time 耗费时间
     */
    public void insertFlashLog(WeaUser user, String sourceType, String logInfo, String tenantKey, long elapsed_Time) {
        try {
            // 将日志插入cache日志表中
            CreateWorkflowListCacheLogEntity createWorkflowListCacheLogEntity = new CreateWorkflowListCacheLogEntity();
            // The id comes from IdGenerator, not from the table.
            createWorkflowListCacheLogEntity.setId(IdGenerator.generate());
            // The creator is left unset when user is null, as the javadoc allows.
            if(user != null) {
                createWorkflowListCacheLogEntity.setCreator(user.getUserId());
            }
            // now() is called twice, so the create and update times can differ slightly.
            createWorkflowListCacheLogEntity.setCreate_time(LocalDateTime.now());
            createWorkflowListCacheLogEntity.setUpdate_time(LocalDateTime.now());
            // The deleteType is always 0 for rows written here.
            createWorkflowListCacheLogEntity.setDeleteType(0);
            createWorkflowListCacheLogEntity.setElapsed_time(elapsed_Time);
            createWorkflowListCacheLogEntity.setSourcetype(sourceType);
            createWorkflowListCacheLogEntity.setTenantKey(tenantKey);
            createWorkflowListCacheLogEntity.setLoginfo(logInfo);

            createWorkflowListCacheLogDao.insert(createWorkflowListCacheLogEntity);
        } catch (Exception e) {
            // Errors stop here, and the method returns normally after logging.
            logger.error("CreateWorkflowListCacheUtil Error: ", e);
        }
    }
}
