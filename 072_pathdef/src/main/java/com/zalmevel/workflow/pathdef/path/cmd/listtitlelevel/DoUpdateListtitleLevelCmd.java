/*
 * Updates a batch of list title level rows. Each entity gets the caller's tenant key and a fresh
 * update time, and then the list goes to one batch update.
 */
package com.zalmevel.workflow.pathdef.path.cmd.listtitlelevel;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpListtitleLevelEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.titleconfig.ListtitleLevelDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DoUpdateListtitleLevelCmd extends AbstractCommonCommand<Boolean> {

    private List<WfpListtitleLevelEntity> wfpListtitleLevelEntitys;

    @Autowired
    ListtitleLevelDao wfpListtitleLevelDao;

    public DoUpdateListtitleLevelCmd(List<WfpListtitleLevelEntity> wfpListtitleLevelEntitys, WeaUser user) {
        this.wfpListtitleLevelEntitys = wfpListtitleLevelEntitys;
        this.user = user;
    }



    public DoUpdateListtitleLevelCmd() {
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String currentTenantKey = user.getTenantKey();
        // Only the tenant key and update time are overwritten here; ids and every other field
        // reach the DAO exactly as the caller supplied them.
        wfpListtitleLevelEntitys.stream().forEach(wfpListtitleLevelEntity -> {
            wfpListtitleLevelEntity.setTenantKey(currentTenantKey);
            wfpListtitleLevelEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
        });
        wfpListtitleLevelDao.updateBatch(wfpListtitleLevelEntitys);
        // The result does not depend on how many rows the batch update touched; true is returned
        // whenever updateBatch returns without throwing.
        return true;
    }
}
