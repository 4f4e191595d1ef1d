/*
 * Saves an archive setting as an upsert and writes an operation log entry for it. execute reads
 * the stored setting for the entity's workflow and tenant. If one exists, it stamps the update
 * time and tenant, updates the row through the DAO, and logs the old and new values as an UPDATE.
 * Otherwise it delegates creation to ArchiveSetServiceImpl and logs an ADD with no old value. The
 * result map holds either "update" with a row count or "insert" with the service's own result map.
 */
package com.zalmevel.workflow.pathdef.path.cmd.archive;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.archive.WfpArchiveEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.archive.ArchiveSetDao;
import com.zalmevel.workflow.pathdef.path.services.impl.ArchiveSetServiceImpl;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateArchiveSetCmd extends  AbstractCommonCommand<Map<String, Object>>{

    @Autowired
    WfpComInfoUtil comInfoUtil;

    private WfpArchiveEntity wfpArchiveEntity;
    private WeaUser user;
    @Autowired
    ArchiveSetDao archiveSetDao;

    public UpdateArchiveSetCmd(WfpArchiveEntity wfpArchiveEntity, WeaUser user) {
        this.wfpArchiveEntity = wfpArchiveEntity;
        this.user = user;
    }

    /**
     * Looked up through ServiceUtil at call time rather than injected; the insert path goes
     * through this service instead of calling the DAO directly.
     */
    public ArchiveSetServiceImpl getArchiveConfigService(){
        return ServiceUtil.getService(ArchiveSetServiceImpl.class);
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        // The existing row must be read before anything is written, because it decides between
        // update and insert and also supplies the old values for the log.
        WfpArchiveEntity old = archiveSetDao.getArchiveSet(wfpArchiveEntity.getWorkflowId(), user.getTenantKey());
        long effectRows = 0;
        Map<String, Object> result = new HashMap<>();
        if(old != null) {
            wfpArchiveEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            // The tenant key is overwritten from the user, so any tenant the caller set on the
            // entity is ignored for the update.
            wfpArchiveEntity.setTenantKey(user.getTenantKey());
            effectRows = archiveSetDao.updateArchiveSet(wfpArchiveEntity);
            writeArchiveConfigLog(old, wfpArchiveEntity);
            result.put("update", effectRows);
        }else{
            Map<String, Object> addRes = this.getArchiveConfigService().addArchiveSet(wfpArchiveEntity, this.user);
            writeArchiveConfigLog(null, wfpArchiveEntity);
            result.put("insert", addRes);
        }
        return result;
    }

    /**
     * Chooses ADD when oldValue is null and UPDATE otherwise, and returns without logging only
     * when both arguments are null. Each non-null entity first gets allowInterveneLogName set to
     * one of two localized labels, picked by BoolTransUtil.toBool of allowIntervene, so the log
     * shows text rather than the raw flag. This mutates the entities passed in.
     */
    public void writeArchiveConfigLog(WfpArchiveEntity oldValue, WfpArchiveEntity newValue) {
        if (oldValue == null && newValue == null) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_BACK);
        if (newValue != null) {
            long workflowId = newValue.getWorkflowId();
            // The target of the log is the workflow: its id becomes the target id and its name,
            // from comInfoUtil, the target name.
            WfpBaseInfoEntity baseComInfo = this.comInfoUtil.getWfpBaseComInfo(workflowId);
            logEntity.setTargetId(String.valueOf(workflowId));
            logEntity.setTargetName(baseComInfo.getWorkflowName());
            newValue.setAllowInterveneLogName(BoolTransUtil.toBool(newValue.getAllowIntervene())?SystemEnv.getHtmlLabelName(58951L, "是"):SystemEnv.getHtmlLabelName(58950L, "否"));
        }
        if (oldValue != null) {
            oldValue.setAllowInterveneLogName(BoolTransUtil.toBool(oldValue.getAllowIntervene())?SystemEnv.getHtmlLabelName(58951L, "是"):SystemEnv.getHtmlLabelName(58950L, "否"));
        }

        logEntity.setOperateType(oldValue == null ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogUtil.writeLog(logEntity);
    }
}
