/*
 * Looks up a single sequence record by mark definition id and independent-numbering key in the
 * user's tenant. All inputs come from the four-argument constructor.
 */
package com.zalmevel.workflow.mark.cmd.seq;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;

import org.springframework.beans.factory.annotation.Autowired;

@Deprecated
public class GetMarkSeqByWorkflowMarkDefIdCmd extends AbstractCommonCommand<com.zalmevel.workflow.mark.entity.MarkSeqEntity> {

    private long workflowId;
    private long markDefId;
    private String seqAloneKey;
    @Autowired
    com.zalmevel.workflow.mark.dao.MarkSeqDao markSeqDao;
    @Override
    public com.zalmevel.workflow.mark.entity.MarkSeqEntity execute(CommandContext commandContext) {
        // Only markDefId, seqAloneKey and the tenant key go into the lookup. Whatever the DAO
        // returns, including when nothing matches, is passed back directly.
        return markSeqDao.getMarkSeqByWorkflowMarkDefId(markDefId,seqAloneKey,user.getTenantKey());
    }

    /**
     * This is the only constructor, so every instance carries the ids, the key and the user before
     * execute runs.
     */
    public GetMarkSeqByWorkflowMarkDefIdCmd(long workflowId, long markDefId, String seqAloneKey, WeaUser user) {
        this.workflowId = workflowId;
        this.markDefId = markDefId;
        this.seqAloneKey = seqAloneKey;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
