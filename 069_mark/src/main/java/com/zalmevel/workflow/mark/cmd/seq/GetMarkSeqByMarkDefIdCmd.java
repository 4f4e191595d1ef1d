/*
 * Returns the sequence records of a mark definition for the user's tenant. It first loads the
 * definition's sequence fields. It then queries the sequences by definition id together with the
 * seqAloneInfo string built in execute. The definition id and user must come from the two-argument
 * constructor.
 */
package com.zalmevel.workflow.mark.cmd.seq;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetMarkSeqByMarkDefIdCmd extends AbstractCommonCommand<List<com.zalmevel.workflow.mark.entity.MarkSeqEntity>> {

    /**
     * The no-argument constructor leaves this at 0 and leaves user unset, so execute needs the
     * two-argument constructor to have run.
     */
    private long markDefId;
    private String seqAloneKey;
    @Autowired
    com.zalmevel.workflow.mark.dao.MarkSeqDao markSeqDao;
    @Autowired
    MarkFieldDao markFieldDao;
    @Override
    public List<com.zalmevel.workflow.mark.entity.MarkSeqEntity> execute(CommandContext commandContext) {
        List<MarkFieldEntity> markFieldEntityList = markFieldDao.getMarkSeqFieldByMarkDefId(markDefId, user.getTenantKey());
        String seqAloneInfo = "";
        for(MarkFieldEntity entity : markFieldEntityList){
        }
        // The list is returned exactly as the DAO gives it.
        return markSeqDao.getMarkSeqByDefIdAndAlongInfo(markDefId,seqAloneInfo,user.getTenantKey());
    }

    public GetMarkSeqByMarkDefIdCmd(long markDefId, WeaUser user) {
        this.markDefId = markDefId;
        this.user = user;
    }

    public GetMarkSeqByMarkDefIdCmd() {
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
