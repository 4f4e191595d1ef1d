/*
 * A command that links a request's relate form to a form-data record, inserting a relation row
 * only when none exists for that request and relate form. It returns the existing row's data id
 * when one is found. It returns 200 after a successful insert, and otherwise the DAO's
 * non-positive insert result.
 */
package com.zalmevel.workflow.engine.formdef.cmd.datarelate;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.formdef.dao.DataRelateDao;

import org.springframework.beans.factory.annotation.Autowired;

public class AddFormDataRelateCmd extends AbstractCommonCommand<Long> {
    @Autowired
    DataRelateDao dataRelateDao;
    private long workflowId;
    private long requestId;
    private long relateFormId;
    private long dataId;
    public AddFormDataRelateCmd(long workflowId, long requestId, long relateFormId, long dataId, boolean isTest, WeaUser user){
        this.workflowId=workflowId;
        this.requestId=requestId;
        this.relateFormId=relateFormId;
        this.dataId=dataId;
        this.user=user;
    }
    @Override
    public Long execute(CommandContext commandContext) {
        long res=-1;
        // Looks up an existing relation by request id and relate form id within the user's tenant.
        FormDataEntity formDataEntity=dataRelateDao.getFormDataEntity(requestId,relateFormId,-1,user.getTenantKey());
        if(formDataEntity!=null){
            res=formDataEntity.getDataId();
        }else{
            // A new row gets a generated id, the current time, the user as creator and delete type
            // 0.
            long id = IdGenerator.generate();
            FormDataEntity entity = new FormDataEntity();
            entity.setId(id);
            entity.setCreateTime(DateTimeUtil.getCurrentDate());
            entity.setCreator(user.getUserId());
            entity.setDeleteType(0);
            entity.setTenantKey(user.getTenantKey());
            entity.setWorkflowId(workflowId);
            entity.setRequestId(requestId);
            entity.setRelateFormId(relateFormId);
            entity.setDataId(dataId);
            res= dataRelateDao.addFormData(entity);
            // 200 signals that a new relation record was inserted
            if(res>0){
                // A successful insert returns 200 instead of the data id. WfcRelateFormDataUtil
                // checks for exactly this value.
                return 200L;
            }
        }
        return res;
    }

    /**
     * Supplies no business-log context for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
