/*
 * Resets a user's tab settings for one page, module and dimension by deleting that user's stored
 * tab rows, stamped with the current date.
 */
package com.zalmevel.workflow.list.customset.cmd.customset;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.customset.dao.RequestListDimensionDao;

import org.springframework.beans.factory.annotation.Autowired;

public class RecoverTabDefSetCmd extends AbstractCommand<Boolean> {

    public RecoverTabDefSetCmd(String pageUid, String dimension, WeaUser user) {
        this.pageUid = pageUid;
        this.dimension = dimension;
        this.user = user;
    }

    private String pageUid;
    private String dimension;

    @Autowired
    RequestListDimensionDao dimensionDao;

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Nothing is re-inserted, so the command returns true once the delete call completes.
        dimensionDao.upDelHistoryTabsByUserId(user, pageUid, ModuleUtil.getModule(), dimension, DateTimeUtil.getCurrentDate());
        return true;
    }

}
