/*
 * Command for deleting a sequence record. It keeps the entity and the operating user passed to the
 * constructor and has the sequence DAO injected.
 */
package com.zalmevel.workflow.mark.cmd.seq;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.Command;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;

import org.springframework.beans.factory.annotation.Autowired;

public class DoDeleteMarkSeqCmd implements Command<Boolean> {

    private MarkSeqEntity markSeqEntity;

    /**
     * Declared here because the class implements Command directly instead of extending
     * AbstractCommonCommand, which supplies user to the other commands.
     */
    private WeaUser user;
    @Autowired
    MarkSeqDao markSeqDao;

    public DoDeleteMarkSeqCmd(MarkSeqEntity markSeqEntity, WeaUser operator) {
        this.markSeqEntity = markSeqEntity;
        this.user = operator;
    }

    public DoDeleteMarkSeqCmd() {
    }


    @Override
    public Boolean execute(CommandContext commandContext) {
        return null;
    }
}
