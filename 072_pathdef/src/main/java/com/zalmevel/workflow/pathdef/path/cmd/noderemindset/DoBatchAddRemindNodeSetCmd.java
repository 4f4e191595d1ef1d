/*
 * Inserts a batch of node reminder settings for the caller's tenant. Each entity is stamped in
 * place with a generated id, the tenant key, create and update times, the user as creator and a
 * delete type of 0. The list is then written with one batch insert, and its row count decides the
 * boolean result.
 */
package com.zalmevel.workflow.pathdef.path.cmd.noderemindset;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindNodeSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.remind.WfpRemindNodeSetDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DoBatchAddRemindNodeSetCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    WfpRemindNodeSetDao wfpRemindNodeSetDao;

    private List<WfpRemindNodeSetEntity> wfpRemindNodeSetEntityList;

    public DoBatchAddRemindNodeSetCmd(List<WfpRemindNodeSetEntity> wfpRemindNodeSetEntityList, WeaUser user) {
        this.wfpRemindNodeSetEntityList = wfpRemindNodeSetEntityList;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String currentTenantKey = user.getTenantKey();
        long userId = user.getUserId();
        // The loop variable is named wfpDeftitleFormatEntity but holds each reminder setting
        // entity. Changing it changes the caller's list, which afterwards carries the new ids.
        wfpRemindNodeSetEntityList.stream().forEach(wfpDeftitleFormatEntity -> {
            wfpDeftitleFormatEntity.setId(IdGenerator.generate());
            wfpDeftitleFormatEntity.setTenantKey(currentTenantKey);
            wfpDeftitleFormatEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpDeftitleFormatEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpDeftitleFormatEntity.setCreator(userId);
            wfpDeftitleFormatEntity.setDeleteType(0);
        });
        // True only when the insert reports more than zero rows.
        return wfpRemindNodeSetDao.batchInsert(wfpRemindNodeSetEntityList) > 0;
    }
}
