/*
 * Creates one apply-remind setting row for the caller's tenant from an entity supplied by the
 * caller. execute fills in the system-owned fields on that same object, inserts it through
 * ApplyRemindSetDao, then calls ApplyRemindSetUtil to drop the user's cached setting and, only on
 * success, write an ADD log entry. Because the entity is changed in place, the caller's reference
 * carries the generated id afterwards.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.remind;

import com.zalmevel.common.distribution.genid.IdGenerator;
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

public class AddApplyRemindSetCmd extends AbstractCommonCommand<Boolean> {

    private WfpApplyRemindSetEntity wfpApplyRemindSetEntity;


    @Autowired
    private ApplyRemindSetDao applyRemindSetDao;

    @Autowired
    private ApplyRemindSetUtil applyRemindSetUtil;

    public AddApplyRemindSetCmd(WfpApplyRemindSetEntity wfpApplyRemindSetEntity, WeaUser user) {
        this.user = user;
        this.wfpApplyRemindSetEntity = wfpApplyRemindSetEntity;
    }

    /**
     * No BizLogContext is supplied; the log entry is written explicitly inside execute instead.
     */
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // These fields are always overwritten, so any id, times, creator, tenant or module the
        // caller set are replaced.
        wfpApplyRemindSetEntity.setId(IdGenerator.generate());
        wfpApplyRemindSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
        wfpApplyRemindSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        wfpApplyRemindSetEntity.setCreator(user.getUserId());
        wfpApplyRemindSetEntity.setTenantKey(user.getTenantKey());
        wfpApplyRemindSetEntity.setDeleteType(0);
        wfpApplyRemindSetEntity.setSdkModule(ModuleUtil.getModule());
        // insertSelective returns an affected-row count; any count above zero is treated as
        // success.
        boolean result = applyRemindSetDao.insertSelective(wfpApplyRemindSetEntity) > 0;
        // The cache is cleared whether or not the insert succeeded, before the result is checked.
        this.applyRemindSetUtil.deleteCache(user);

        if (result) {
            // ADD is logged with null as the first argument, alongside the stored entity.
            applyRemindSetUtil.doWriteLog(null, wfpApplyRemindSetEntity, user, WfLogOperateType.ADD);
        }

        return result;
    }
}
