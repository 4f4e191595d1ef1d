/*
 * A command that loads every form-data relation record for one request within the user's tenant.
 */
package com.zalmevel.workflow.engine.formdef.cmd.datarelate;

import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.formdef.dao.DataRelateDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFormDataRelateByRequestIdCmd extends AbstractCommonCommand<List<FormDataEntity>> {
    private long requestId;
    private WeaUser user;
    @Autowired
    DataRelateDao dataRelateDao;
    public GetFormDataRelateByRequestIdCmd(long requestId, WeaUser user) {
        this.user = user;
        this.requestId=requestId;
    }
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<FormDataEntity> execute(CommandContext commandContext) {
        // Passes the request id and tenant key straight to the DAO and returns its list unchanged,
        // without checking the request id.
        return dataRelateDao.getFormDataRelateByRequestId(requestId,user.getTenantKey());
    }
}
