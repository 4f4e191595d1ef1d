/*
 * Filters workflow ids passed as one string by a login user's rights, returning a Long list.
 */
package com.zalmevel.workflow.list.services;

import com.zalmevel.my.api.common.entity.EntityUserDTO;

import java.util.List;

public interface WflAttentionVerifyRightService {


    /**
     * 过滤重要流程权限
     * @param loginUser
     * @param wfIds
     * @return
     */
    List<Long> WflAttentionVerifyRight(EntityUserDTO loginUser, String wfIds);


}
