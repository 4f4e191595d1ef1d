/*
 * Serves the global menu extension data by getting a user-bound GlobalMenuConfigServiceImpl from
 * ServiceUtil and returning its getGlobalMenuExt result. One entry point takes a user id and loads
 * the user first; the other takes a user the caller already holds.
 */
package com.zalmevel.workflow.pathdef.applyset.api.rest.impl.globalmenu;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuExtEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.service.impl.GlobalMenuConfigServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpGlobalMenuConfigRest;

import org.springframework.stereotype.Service;

/**
 * 全局菜单配置扩展数据服务实现
 */
@Service("workflowPath_WfpGlobalMenuConfigRest")
public class WfpGlobalMenuConfigRestImpl implements WfpGlobalMenuConfigRest {

    @Override
    public WfpGlobalMenuExtEntity getGlobalMenuExtData(long userId){
        // The id is resolved to a WeaUser first because ServiceUtil.getService needs a user to
        // hand back the service.
        WeaUser user = OrgUtil.getUser(userId);
        GlobalMenuConfigServiceImpl globalMenuConfigServiceImpl = ServiceUtil.getService(GlobalMenuConfigServiceImpl.class, user);
        return globalMenuConfigServiceImpl.getGlobalMenuExt();
    }

    /**
     * Does the same lookup as the id-based method but skips the OrgUtil query.
     */
    public WfpGlobalMenuExtEntity getGlobalMenuExtData(WeaUser user){
        GlobalMenuConfigServiceImpl globalMenuConfigServiceImpl = ServiceUtil.getService(GlobalMenuConfigServiceImpl.class, user);
        return globalMenuConfigServiceImpl.getGlobalMenuExt();
    }

}
