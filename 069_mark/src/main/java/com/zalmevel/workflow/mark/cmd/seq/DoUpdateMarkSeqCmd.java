/*
 * Points every sequence record of a mark definition at one sequence. It gathers the ids of all
 * records stored for the entity's markDefId in the user's tenant and passes them, with the
 * entity's sequenceId, to a single bulk update. It returns the DAO's result, or false when the
 * definition has no records.
 */
package com.zalmevel.workflow.mark.cmd.seq;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

@Deprecated
public class DoUpdateMarkSeqCmd extends AbstractCommonCommand<Boolean> {

    /**
     * Both the definition id and the new sequence id are read from this entity when execute runs.
     */
    private com.zalmevel.workflow.mark.entity.MarkSeqEntity markSeqEntity;
    @Autowired
    com.zalmevel.workflow.mark.dao.MarkSeqDao markSeqDao;
    public DoUpdateMarkSeqCmd(){
    }

    public DoUpdateMarkSeqCmd(com.zalmevel.workflow.mark.entity.MarkSeqEntity markSeqEntity, WeaUser user) {
        this.markSeqEntity = markSeqEntity;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        long markDefId = markSeqEntity.getMarkDefId();
        List<com.zalmevel.workflow.mark.entity.MarkSeqEntity> markSeqEntityList = markSeqDao.getMarkSeqByMarkDefId(markDefId,user.getTenantKey());
        List<Long> ids = markSeqEntityList.stream().map(com.zalmevel.workflow.mark.entity.MarkSeqEntity::getId).collect(Collectors.toList());
        // An empty id list skips the DAO call, so false here means no records matched rather than
        // a failed write.
        if(ids.size()>0){
            return markSeqDao.updateMarkSeq(ids,markSeqEntity.getSequenceId(),user.getTenantKey());
        }
        return false;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
