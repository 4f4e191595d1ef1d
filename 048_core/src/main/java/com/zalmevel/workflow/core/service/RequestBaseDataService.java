package com.zalmevel.workflow.core.service;

import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

/**
 * Read access to a request's base record and its operator rows, each looked up on behalf of a
 * given user.
 */
public interface RequestBaseDataService {

    /**
     * 根据流程id查询base流程基础信息
     *
     * @param requestId 流程id
     * @param user      操作人
     * @return base流程基础信息
     */
    public RequestBaseInfoEntity findByRequestId(Long requestId, WeaUser user);

    /**
     * 根据流程id和操作人查询节点操作关系数据
     *
     * @param requestId       流程id
     * @param allBeLongUserId 所有属下用户ids
     * @param currentUser     当前用户
     * @return 操作关系数据
     */
    public List<OperateEntity> findOperateByAllBeLongUserIds(long requestId, List<Long> allBeLongUserId, WeaUser currentUser);
}
