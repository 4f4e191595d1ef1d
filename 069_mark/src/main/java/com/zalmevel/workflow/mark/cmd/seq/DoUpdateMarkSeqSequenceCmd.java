/*
 * Writes a new sequence id and start sequence id to the one sequence record chosen by the entity's
 * id, within the user's tenant. It stamps the record with the current time and passes the DAO's
 * boolean back unchanged.
 */
package com.zalmevel.workflow.mark.cmd.seq;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * update MARK_SEQ as id,sequence_id and start_sequence_id
 */
public class DoUpdateMarkSeqSequenceCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Supplies the record id and both sequence ids, which are read when execute runs, not when the
     * command is built.
     */
    private com.zalmevel.workflow.mark.entity.MarkSeqEntity markSeqEntity;
    @Autowired
    MarkSeqDao markSeqDao;
    public DoUpdateMarkSeqSequenceCmd(){
    }

    public DoUpdateMarkSeqSequenceCmd(com.zalmevel.workflow.mark.entity.MarkSeqEntity markSeqEntity, WeaUser user) {
        this.markSeqEntity = markSeqEntity;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // LocalDateTime.now() takes the time at the moment of the call in the JVM's default time
        // zone.
        return markSeqDao.updateMarkSeqSequenceById(markSeqEntity.getId(), markSeqEntity.getSequenceId(),markSeqEntity.getStartSequenceId(), user.getTenantKey(), LocalDateTime.now());
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
