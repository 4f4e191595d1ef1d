/*
 * Saves the TriSub menu settings held in a prepared WfpTriSubMenuEntity. The constructor stamps
 * the user's tenant key onto it, and execute sets the update time to now and passes it to
 * updateTriSubWfMenuSet.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.menu;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpTriSubMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.dao.menu.TriSubMenuDao;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

public class SaveTriSubWfMenuSetCmd extends AbstractCommand<Boolean> {


    @Autowired
    private TriSubMenuDao triSubMenuDao;

    private WfpTriSubMenuEntity subMenuEntity;

    public SaveTriSubWfMenuSetCmd(WfpTriSubMenuEntity subMenuEntity, WeaUser user) {
        this.subMenuEntity = subMenuEntity;
        // The caller's entity is changed in place, so it carries the tenant key after
        // construction.
        this.subMenuEntity.setTenantKey(user.getTenantKey());
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        subMenuEntity.setUpdateTime(LocalDateTime.now());
        int updateCount = triSubMenuDao.updateTriSubWfMenuSet(subMenuEntity);
        // Zero updated rows and several updated rows both yield false.
        return updateCount==1;
    }

}
