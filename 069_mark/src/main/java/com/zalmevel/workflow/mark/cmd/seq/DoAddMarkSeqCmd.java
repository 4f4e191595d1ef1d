/*
 * Command that inserts one sequence record through the DAO and returns the DAO's Long result.
 */
package com.zalmevel.workflow.mark.cmd.seq;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.mark.dao.MarkSeqDao;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 序列号控制-新增序列号
 */
public class DoAddMarkSeqCmd extends AbstractCommonCommand<Long> {
    private MarkSeqEntity markSeqEntity;

    @Autowired
    MarkSeqDao markSeqDao;

    @Override
    public Long execute(CommandContext commandContext) {
        return markSeqDao.addMarkSeq(markSeqEntity);
    }

    public DoAddMarkSeqCmd(MarkSeqEntity markSeqEntity, WeaUser weaUser){
        // Changes the caller's entity in place: it gets a freshly generated id and the current
        // tenant's key, which comes from TenantUtil rather than from weaUser.
        markSeqEntity.setId(IdGenerator.generate());
        markSeqEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
        this.markSeqEntity = markSeqEntity;
        this.user = weaUser;
    }

    public DoAddMarkSeqCmd() {
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

}
