/*
 * Returns a user's do-not-disturb count entity by running a single command through
 * commandExecutor.
 */
package com.zalmevel.workflow.list.services.impl.nodisturb;

import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbNumRUserEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.cmd.nodisburb.WflGetNoDisturbNumRUserCmd;
import com.zalmevel.workflow.list.services.nodisturb.WflNoDisturbNumRUserService;

/**
 * @program: workflow
 * @description: 请求免打扰表
 **/
public class WflNoDisturbNumRUserServiceImpl extends WeaService implements WflNoDisturbNumRUserService {

    /**
     * 描述 : 根据人员获取该人员的免打扰数量
     *
     * @param userId
     * @return WflNoDisturbNumRUserEntity
    */
    @Override
    public WflNoDisturbNumRUserEntity getNoDisturbNumByUser(long userId) {
        // The user is looked up by the given id through OrgUtil rather than taken from the
        // service's current user, so any user's count can be fetched.
        return commandExecutor.execute(new WflGetNoDisturbNumRUserCmd(OrgUtil.getUser(userId)));
    }
}
