/*
 * Returns the request id linked to one form data id, read by the DAO within the user's tenant and
 * passed back unchanged.
 */
package com.zalmevel.workflow.engine.formdef.cmd.datarelate;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.formdef.dao.DataRelateDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 通过表单数据的id 返回requestId
 */

public class GetRequestIdByDataIdCmd extends AbstractCommonCommand<Long> {
    @Autowired
    DataRelateDao dataRelateDao;

    private long dataId;


    public GetRequestIdByDataIdCmd(long dataId, WeaUser user) {
        this.dataId = dataId;
        this.user = user;
    }

    @Override
    public Long execute(CommandContext commandContext) {
        // Whatever the DAO returns for an unknown data id goes straight to the caller with no
        // default applied here.
        return dataRelateDao.getRequestIdByDataId(dataId, user.getTenantKey());
    }


    @Override
    public BizLogContext getLogContext() {
        return null;
    }
}
