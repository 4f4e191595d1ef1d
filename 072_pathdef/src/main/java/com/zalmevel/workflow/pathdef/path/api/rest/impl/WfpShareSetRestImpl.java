/*
 * Exposes two lists of workflow ids drawn from share settings, both served by the auth set
 * service.
 */
package com.zalmevel.workflow.pathdef.path.api.rest.impl;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.api.rest.share.WfpShareSetRest;
import com.zalmevel.workflow.pathdef.path.services.impl.AuthSetConfigServiceImpl;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpShareSetRest")
public class WfpShareSetRestImpl implements WfpShareSetRest {

    /**
     * 获取所有开启了共享设置且分享方式是不允许的流程id列表
     * @return
     */
    public List<Long> getAllOpenNotAllowWfIds(WeaUser user) {
        // The service is obtained without a user; the caller's WeaUser goes into the query itself
        // instead.
        return ServiceUtil.getService(AuthSetConfigServiceImpl.class).getAllOpenNotAllowWfIds(user);
    }

    public List<Long> getAllSharedWfIds(long userId) {
        // The opposite arrangement to the method above: the resolved user selects the service and
        // the query takes no arguments.
        return ServiceUtil.getService(AuthSetConfigServiceImpl.class,OrgUtil.getUser(userId)).getAllSharedWfIds();
    }
}
