/*
 * Resets a user's button settings for one page, module and dimension by deleting that user's
 * stored button rows, stamped with the current date.
 */
package com.zalmevel.workflow.list.customset.cmd.customset;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.customset.dao.RequestListButtonDao;

import org.springframework.beans.factory.annotation.Autowired;

public class RecoverBtnDefSetCmd extends AbstractCommand<Boolean> {

    public RecoverBtnDefSetCmd(String pageUid, String dimension, WeaUser user) {
        this.pageUid = pageUid;
        this.dimension = dimension;
        this.user = user;
    }

    private String pageUid;
    private String dimension;

    @Autowired
    RequestListButtonDao buttonDao;

    @Override
    public Boolean execute(CommandContext commandContext) {
        // No rows are inserted afterwards, so the command always returns true once the delete call
        // completes.
        buttonDao.upDelHistoryBtnsByUserId(user, pageUid, ModuleUtil.getModule(), dimension, DateTimeUtil.getCurrentDate());
        return true;
    }

}
