/*
 * Updates the tenant's existing reminder setting. The id of the previously loaded entity is copied
 * onto the submitted one, which is then stamped with update time, tenant key and module and
 * written through the DAO. The user's cached setting is cleared after the write, and an UPDATE log
 * comparing old and new is written only if the DAO reports success. The caller must pass a
 * non-null oldEntity, because its id picks the row to update.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.remind;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.remind.WfpApplyRemindSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.applyset.dao.remind.ApplyRemindSetDao;
import com.zalmevel.workflow.pathdef.applyset.util.remind.ApplyRemindSetUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 功能：修改催办设置信息
 */
public class UpdateApplyRemindSetCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Holds the submitted values; execute modifies this object in place before writing it.
     */
    private WfpApplyRemindSetEntity wfpApplyRemindSetEntity;
    @Autowired
    private ApplyRemindSetDao applyRemindSetDao;
    /**
     * Supplies the row id and serves as the "before" side of the change log.
     */
    private WfpApplyRemindSetEntity oldEntity;
    @Autowired
    private ApplyRemindSetUtil applyRemindSetUtil;

    public UpdateApplyRemindSetCmd(WfpApplyRemindSetEntity wfpApplyRemindSetEntity,WfpApplyRemindSetEntity oldEntity, WeaUser user){
        this.user = user;
        this.wfpApplyRemindSetEntity = wfpApplyRemindSetEntity;
        this.oldEntity = oldEntity;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Any id in the submission is replaced, so the update always targets the row the old
        // entity came from.
        wfpApplyRemindSetEntity.setId(oldEntity.getId());
        wfpApplyRemindSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpApplyRemindSetEntity.setTenantKey(user.getTenantKey());
        wfpApplyRemindSetEntity.setSdkModule(ModuleUtil.getModule());
        boolean result = applyRemindSetDao.updateApplyRemindSet(wfpApplyRemindSetEntity);
        // The cache is cleared whether or not the update succeeded, so the next read goes back to
        // the store.
        applyRemindSetUtil.deleteCache(user);

        //日志记录
        if(result){
            //记为修改
            applyRemindSetUtil.doWriteLog(oldEntity, wfpApplyRemindSetEntity,user, WfLogOperateType.UPDATE);
        }
        return result;
    }
}
