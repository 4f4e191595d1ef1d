/*
 * Saves the default print-margin settings for the current tenant and module. It first reads the
 * existing row. If there is no row, it inserts a new entity with a generated id, the creator,
 * timestamps, tenant, module and the five margin fields from the input. If a row exists, it copies
 * that row and overwrites only the margin type and the four margins before updating. The cache
 * entry read by GetDefaultMarginConfigDataCmd is then deleted. An audit log is written only when
 * the insert or update reports success, and the DAO result is returned.
 */
package com.zalmevel.workflow.engine.applyset.cmd.defaultmargin;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.defaultmargin.WfpDefaultMarginConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.defaultmargin.DefaultMarginConfigDao;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveDefaultMarginConfigCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    DefaultMarginConfigDao defaultMarginConfigDao;

    @Autowired
    BaseCache baseCache;

    /**
     * Input values from the caller; only the margin type and the four margins are read from it.
     */
    WfpDefaultMarginConfigEntity entity;

    public SaveDefaultMarginConfigCmd(WfpDefaultMarginConfigEntity entity, WeaUser user) {
        this.entity = entity;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        boolean result = true;
        // Unlike the read commands, an exception from this lookup is not caught and reaches the
        // caller.
        WfpDefaultMarginConfigEntity dbEntity = defaultMarginConfigDao.getConfigData(user.getTenantKey(), ModuleUtil.getModule());
        WfpDefaultMarginConfigEntity newEntity = new WfpDefaultMarginConfigEntity();
        if (null == dbEntity) {
            newEntity.setId(IdGenerator.generate());
            newEntity.setCreator(user.getUserId());
            newEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            newEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            newEntity.setDeleteType(0);

            newEntity.setTenantKey(user.getTenantKey());
            newEntity.setSdkModule(ModuleUtil.getModule());
            newEntity.setmType(this.entity.getmType());
            newEntity.setmTop(this.entity.getmTop());
            newEntity.setmLeft(this.entity.getmLeft());
            newEntity.setmBottom(this.entity.getmBottom());
            newEntity.setmRight(this.entity.getmRight());
            result = defaultMarginConfigDao.insertData(newEntity);
        } else {
            // Copying the stored row keeps its id, tenant, creator and other columns, so the
            // update targets the same row and changes only the five margin fields set next.
            BeanUtils.copyProperties(dbEntity, newEntity);
            newEntity.setmType(this.entity.getmType());
            newEntity.setmTop(this.entity.getmTop());
            newEntity.setmLeft(this.entity.getmLeft());
            newEntity.setmBottom(this.entity.getmBottom());
            newEntity.setmRight(this.entity.getmRight());
            result = defaultMarginConfigDao.updateData(newEntity);
        }
        // The entry is deleted even when the insert or update returned false, so the next read
        // goes to the database.
        baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_DEFAULT_MARGIN_SET", user.getTenantKeyLower());
        if (result) {
            // The log receives the previous row as old values, which is null for a first save, and
            // the caller's entity as new values, not the merged entity that was saved.
            doWriteLog(dbEntity, this.entity);
        }
        return result;
    }

    /**
     * Builds one audit record under the margin-settings log type, with the base-settings label as
     * both its target name and description.
     */
    private void doWriteLog(WfpDefaultMarginConfigEntity oldEntity, WfpDefaultMarginConfigEntity newEntity) {
        // The log target id is a fixed constant, not the id of the saved row.
        long targetId = 697789803234828309L;
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.WFP_APPLY_MARGINSET);
        logEntity.setTargetId(targetId + "");
        logEntity.setTargetName(SystemEnv.getHtmlLabelName(65942L, "基础设置"));
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(65942L, "基础设置"));
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        // The operation defaults to UPDATE and becomes ADD only when no row existed before the
        // save.
        if (null == oldEntity) {
            logEntity.setOperateType(WfLogOperateType.ADD);
        }
        logEntity.setOldValues(oldEntity);
        logEntity.setNewValues(newEntity);

        WfpLogCommonUtil.writeLog(logEntity, user);
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
