/*
 * A command that finds a request's form-data id in two steps. First it asks the remote relate-form
 * service for the relate form id of the workflow, relate key and type. Then it reads that
 * request's data id for the relate form from the DAO. It returns -1 whenever a step yields nothing
 * usable.
 */
package com.zalmevel.workflow.engine.formdef.cmd.datarelate;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.formdef.dao.DataRelateDao;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import org.springframework.beans.factory.annotation.Autowired;

public class GetFormDataIdByRelateKeyCmd extends AbstractCommonCommand<Long> {
    private long requestId;
    private long relateKey;
    private long workflowId;
    private WfpRelateFormType relateFormType;
    @Autowired
    private DataRelateDao dataRelateDao;
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;
    public GetFormDataIdByRelateKeyCmd(long workflowId, long requestId, long relateKey, WfpRelateFormType relateFormType,WeaUser user) {
        this.requestId = requestId;
        this.relateKey=relateKey;
        this.relateFormType = relateFormType;
        this.workflowId=workflowId;
        this.user=user;
    }
    @Override
    public Long execute(CommandContext commandContext) {
        long res=-1;
        // The remote call identifies the caller by user id, while the DAO lookup below uses the
        // tenant key.
        long relateFormId = wfpRelateFormRest.getRelateFormId(workflowId, relateKey, relateFormType,user.getUserId());
        // A relate form id that is zero or negative skips the DAO lookup, so the result stays -1.
        if(relateFormId>0){
            Long formDataId=dataRelateDao.getFormDataId(requestId,relateFormId,user.getTenantKey());
            // A null, zero or negative data id from the DAO also leaves the result at -1.
            if(formDataId!=null&&formDataId>0){
                res=formDataId;
            }
        }
        return res;
    }

    public BizLogContext getLogContext() {
        return null;
    }
}
