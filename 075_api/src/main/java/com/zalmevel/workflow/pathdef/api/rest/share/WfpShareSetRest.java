package com.zalmevel.workflow.pathdef.api.rest.share;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

/**
 * 流程共享设置接口
 */
public interface WfpShareSetRest {

    /** Ids of the workflows whose sharing is open but where adding shares is not allowed. */
    List<Long> getAllOpenNotAllowWfIds(WeaUser user);
}
