package com.zalmevel.workflow.core.api.defimpl.flow;

import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTimeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.core.api.rest.flow.WfcBpmRest;

import java.util.List;
import java.util.Map;

/**
 * Both lookups ignore their arguments and return null. A caller using the map from
 * getFormIdsByWorkflowIds must check it for null before looking up a workflow id.
 */
public class WfcBpmDefImplRest implements WfcBpmRest {
    /**
     * 获取请求的流程时间
     *
     * @param requestId 请求id
     * @param user      用户
     * @return 结果
     */
    @Override
    public RequestFlowTimeEntity getRequestFlowTime(long requestId, WeaUser user) {
        return null;
    }

    /**
     * 获取表单id通过流程id
     *
     * @param workflowIds 工作流id
     * @param user        用户
     * @return 表单id
     */
    @Override
    public Map<Long, Long> getFormIdsByWorkflowIds(List<Long> workflowIds, WeaUser user) {
        return null;
    }
}
