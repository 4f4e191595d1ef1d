/*
 * Saves the organization-field display setting for the current module and the user's tenant as an
 * upsert, then writes an operation log. The stored row is looked up first. With no stored row, the
 * entity given to the constructor gets a new id, create time, creator, tenant and module and is
 * inserted; otherwise it takes the stored row's id and is updated. The log records the stored row
 * as the old value and the saved entity as the new value. The returned map reports the affected
 * row count and whether it was positive.
 */
package com.zalmevel.workflow.engine.applyset.cmd.orgformat;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpOrgFormatSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.orgformat.OrgFormatDao;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveOrgFormatSetCmd extends AbstractCommonCommand<Map<String, Object>> {

    /**
     * Entity from the caller; execute fills its id and audit fields in place before writing it.
     */
    private WfpOrgFormatSetEntity wfpOrgFormatSetEntity;

    @Autowired
    WfpComInfoUtil comInfoUtil;

    @Autowired
    private OrgFormatDao orgFormatDao;

    public SaveOrgFormatSetCmd(WfpOrgFormatSetEntity wfpOrgFormatSetEntity, WeaUser user) {
        this.wfpOrgFormatSetEntity = wfpOrgFormatSetEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        WfpOrgFormatSetEntity orgFormatSetInfo = orgFormatDao.getOrgFormatSetInfo(ModuleUtil.getModule(), user.getTenantKey());

        // Both branches overwrite this, and status is true only when the DAO reports at least one
        // row: a count of 1 gives true, 0 gives false.
        long row = -1;
        if (null == orgFormatSetInfo) {
            wfpOrgFormatSetEntity.setId(IdGenerator.generate());
            wfpOrgFormatSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpOrgFormatSetEntity.setCreator(user.getUserId());
            wfpOrgFormatSetEntity.setTenantKey(user.getTenantKey());
            wfpOrgFormatSetEntity.setSdkModule(ModuleUtil.getModule());
            row = orgFormatDao.addOrgFormatSet(wfpOrgFormatSetEntity);
        } else {
            wfpOrgFormatSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpOrgFormatSetEntity.setTenantKey(user.getTenantKey());
            wfpOrgFormatSetEntity.setSdkModule(ModuleUtil.getModule());
            // The stored id keys the update, so any id the incoming entity carried is replaced.
            wfpOrgFormatSetEntity.setId(orgFormatSetInfo.getId());
            row = orgFormatDao.updateOrgFormatSet(wfpOrgFormatSetEntity);
        }

        //记录日志
        this.writeLog(wfpOrgFormatSetEntity, orgFormatSetInfo);

        Map<String, Object> result = new HashMap<>();
        result.put("row", row);
        result.put("status", row > 0);
        return result;
    }

    private void writeLog(WfpOrgFormatSetEntity newValue, WfpOrgFormatSetEntity oldValue) {
        if (oldValue == null && newValue == null) {
            return;
        }
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.APPLY_ORGFORMAT);
        // newValue already holds the id set in execute, so the log target is the saved row's id.
        logEntity.setTargetId(newValue.getId() + "");
        logEntity.setTargetName(SystemEnv.getHtmlLabelName(115493L, "组织字段显示设置"));
        logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(115493L, "组织字段显示设置"));
        // A missing stored row means the save was an insert, logged as ADD; otherwise the save is
        // logged as UPDATE.
        logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
        logEntity.setOldValues(oldValue);
        logEntity.setNewValues(newValue);
        WfpLogCommonUtil.writeLog(logEntity);
    }
}
