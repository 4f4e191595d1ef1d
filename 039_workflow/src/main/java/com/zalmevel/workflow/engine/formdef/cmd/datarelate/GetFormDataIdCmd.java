/*
 * A command that reads the form-data id linked to a request and relate form within the user's
 * tenant, returning -1 when none is found.
 */
package com.zalmevel.workflow.engine.formdef.cmd.datarelate;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.formdef.dao.DataRelateDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFormDataIdCmd extends AbstractCommonCommand<Long> {
    @Autowired
    DataRelateDao dataRelateDao;
    private long requestId;
    private long relateFormId;
    public GetFormDataIdCmd(long requestId,long relateFormId,WeaUser weaUser){
        this.requestId=requestId;
        this.relateFormId=relateFormId;
        this.user=weaUser;
    }
    @Override
    public Long execute(CommandContext commandContext) {
        Long res=-1L;
        Long dataId=dataRelateDao.getFormDataId(requestId,relateFormId,user.getTenantKey());
        // Only null becomes -1. Zero or a negative id from the DAO is returned as is, unlike
        // GetFormDataIdByRelateKeyCmd, which also maps those to -1.
        if(dataId!=null){
            res=dataId;
        }
        return res;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
