/*
 * Inserts a batch of list title level rows for the caller's tenant. Each entity is given a
 * generated id, the user's tenant key, create and update times, the user as creator and a delete
 * type of 0. The whole list then goes to one batch insert, and the result says whether any row was
 * written.
 */
package com.zalmevel.workflow.pathdef.path.cmd.listtitlelevel;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpListtitleLevelEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.path.dao.titleconfig.ListtitleLevelDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class DoAddListtitleLevelCmd extends AbstractCommonCommand<Boolean> {

    private List<WfpListtitleLevelEntity> wfpListtitleLevelEntitys;

    @Autowired
    ListtitleLevelDao wfpListtitleLevelDao;

    public DoAddListtitleLevelCmd(List<WfpListtitleLevelEntity> wfpListtitleLevelEntitys, WeaUser weaUser){
        this.wfpListtitleLevelEntitys=wfpListtitleLevelEntitys;
        this.user = weaUser;
    }

    /**
     * The no-argument constructor leaves the entity list and the user unset, and execute reads
     * both.
     */
    public DoAddListtitleLevelCmd(){

    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String currentTenantKey = user.getTenantKey();
        long userId = user.getUserId();
        // The entities are changed in place, so after execute returns the caller's list carries
        // the new ids and stamps.
        wfpListtitleLevelEntitys.stream().forEach(wfpListtitleLevelEntity -> {
            wfpListtitleLevelEntity.setId(IdGenerator.generate());
            wfpListtitleLevelEntity.setTenantKey(currentTenantKey);
            // Create and update times come from two separate calls to the clock utility, so they
            // can differ slightly.
            wfpListtitleLevelEntity.setCreateTime(DateTimeUtil.getCurrentDate());
            wfpListtitleLevelEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
            wfpListtitleLevelEntity.setCreator(userId);
            wfpListtitleLevelEntity.setDeleteType(0L);
        });
        return wfpListtitleLevelDao.batchInsert(wfpListtitleLevelEntitys)>0;
    }
}
