package com.zalmevel.workflow.pathdef.api.crossmodule;

import com.zalmevel.workflow.common.entity.org.WeaUser;

/**
 * 外部服务调用
 */
public interface ExternalService {

    /**
     * 根据表单id判断表单权限
     *
     * @param formId 表单id
     * @param user   登陆用户
     * @return true 有权限，false无权限
     */
    boolean judgeAuthByFormId(long formId, WeaUser user);
}
