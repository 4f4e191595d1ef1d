/*
 * Returns one workflow's base info for a given user by passing a one-element id list to the path
 * service's batch lookup and unwrapping the first entity.
 */
package com.zalmevel.workflow.pathdef.restImpl.bpm;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.pathdef.api.rest.bpm.WfpBpmRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Service;

/**
 * 提供bpm拉取流程基础信息
 */
@Service("workflowPath_WfpBpmRest")
public class WfpBpmRestImpl implements WfpBpmRest {

    @Resource(name = "workflowPath_WfpPathRest")
    WfpPathRest wfpPathRest;

    /**
     * 根据流程id获取流程基础信息
     *
     * @param workflowId
     * @param user
     * @return
     */
    @Override
    public WfpBaseInfoEntity getWorkflowBaseInfo(long workflowId, WeaUser user) {
        // The batch lookup is reused for a single id by wrapping it in a list; the user's id is
        // passed along with it.
        List<WfpBaseInfoEntity> baseInfoByIdS = wfpPathRest.getBaseInfoByIdS(Arrays.asList(workflowId), user.getUserId());
        if (CollectionUtils.isNotEmpty(baseInfoByIdS)) {
            return baseInfoByIdS.get(0);
        }
        // A null or empty result list gives null rather than an exception, so callers must
        // null-check.
        return null;
    }

}
