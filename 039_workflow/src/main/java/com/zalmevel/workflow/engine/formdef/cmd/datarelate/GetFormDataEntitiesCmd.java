/*
 * A command that loads the form-data relation records for a batch of request ids within the user's
 * tenant.
 */
package com.zalmevel.workflow.engine.formdef.cmd.datarelate;

import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.formdef.dao.DataRelateDao;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFormDataEntitiesCmd extends AbstractCommonCommand<List<FormDataEntity>> {
    private WeaUser user;
    private List<Long> requestIds;
    @Autowired
    DataRelateDao dataRelateDao;
    public GetFormDataEntitiesCmd(List<Long> requestIds, WeaUser user) {
        this.user = user;
        this.requestIds=requestIds;
    }
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<FormDataEntity> execute(CommandContext commandContext) {
        // A null or empty id list returns a new empty list without querying the DAO.
        if(requestIds!=null&&requestIds.size()>0) {
            return dataRelateDao.getFormDataEntities(requestIds, user.getTenantKey());
        }else{
            return new ArrayList<>();
        }
    }
}
