/*
 * Reports whether a user's tenant uses the new form. A privately deployed tenant gets true without
 * a remote call. Otherwise the answer comes from a WfcFormRest call in the workflow_engine RPC
 * group, keyed by the user id.
 */
package com.zalmevel.workflow.pathdef.global.util;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 查询表单
 */
@Component
public class WfpFormGlobalUtil {
    @Autowired
    WfDeployUtil wfDeployUtil;

    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;

    /**
     * A null user or tenant key throws IllegalStateException rather than returning false.
     */
    public boolean checkNewFormByTenantKey(WeaUser user) {
        if(user != null && user.getTenantKey() != null){
            if(wfDeployUtil.isPrivateDeploy(user.getTenantKey())){
                return true;
            }
            return wfcFormRest.checkNewFormByTenantKey(user.getUserId());
        }else{
            throw new IllegalStateException("user and tenantKey should be not null");
        }
    }
}
