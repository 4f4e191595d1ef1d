package com.zalmevel.workflow.pathdef.api.auth;

import com.zalmevel.workflow.common.entity.org.WeaUser;

/**
 * Mirrors the user-taking methods of PathAuthService with the same signatures.
 */
public interface WfpPathAuthRest {
    /**
     * 判断流程权限
     * @param flowId operationCode
     * @param user 登陆用户
     * @return
     */
    boolean judgeAuth(long flowId, WeaUser user);


    /**
     * 判断menu权限
     * @return
     */
    boolean judgeMenuAuth(WeaUser user);
    
    String getNoRightInfo(WeaUser user);
}
