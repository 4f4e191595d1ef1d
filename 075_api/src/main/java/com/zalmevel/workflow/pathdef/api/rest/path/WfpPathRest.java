package com.zalmevel.workflow.pathdef.api.rest.path;

import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;

import java.util.List;

public interface WfpPathRest {

    /**
     * Whether the user may see the team approval flow menu or paths.
     */
    boolean judgeMenuOrPathAuth(long userId);

    List<WfpBaseInfoEntity> getBaseInfoByIdS(List<Long> workflowIds, long userId);

    /**
     * The flow's path with its base settings only, as seen by the user.
     */
    WfpPathEntity buildPathBaseEntity(long workflowId, WeaUser user);

    /**
     * The flow's path with its base settings and the settings the config names, as seen by the user.
     */
    WfpPathEntity buildPathEntity(long workflowId, WfpPathConfig config, WeaUser user);
}
