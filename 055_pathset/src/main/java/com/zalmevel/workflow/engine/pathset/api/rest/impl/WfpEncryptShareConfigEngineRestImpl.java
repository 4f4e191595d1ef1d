/*
 * Returns a workflow's encrypt-share config to RPC callers. It resolves the user from the id and
 * delegates to a config service bound to that user. This is the same service the data-security
 * share handler reads its enabled flag from, so both see the same stored setting.
 */
package com.zalmevel.workflow.engine.pathset.api.rest.impl;

import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.pathset.service.impl.WfpEncryptShareConfigServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.encryptshare.WfpEncryptShareConfigRest;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpEncryptShareSetRest")
public class WfpEncryptShareConfigEngineRestImpl implements WfpEncryptShareConfigRest {

    @Override
    public WfpEncryptShareEntity getEncryptShareConfig(long workflowId, long userId){
        WfpEncryptShareConfigServiceImpl service = ServiceUtil.getService(WfpEncryptShareConfigServiceImpl.class, OrgUtil.getUser(userId));
        return service.getEncryptShareConfig(workflowId);
	}
}
