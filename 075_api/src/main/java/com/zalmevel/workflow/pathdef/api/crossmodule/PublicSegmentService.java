package com.zalmevel.workflow.pathdef.api.crossmodule;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.global.WfSegmentAuthCheckResult;

/**
 * 公共路径段权限判断
 */
public interface PublicSegmentService {

    /**
     * 判断该路径段当前人是否具备权限
     * @param segmentId 路径段id
     * @param user  登录信息
     * @param type  权限类型
     * @return
     */
    WfSegmentAuthCheckResult judgeAuthBySegmentId(long segmentId, WeaUser user, int type);



}
