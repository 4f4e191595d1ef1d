package com.zalmevel.workflow.core.api.rest.flow;

import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTimeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

public interface WfcBpmRest {

    /**
     * Looks up by request id, whereas the method below works on workflow ids.
     */
    RequestFlowTimeEntity getRequestFlowTime(long requestId, WeaUser weaUser);

    /**
     * 根据流程id获取formId
     * @param workflowids 流程id集合
     * @param weaUser 当前登陆用户
     * @return Map<Long, Long> key:流程id value:表单id
     */
    Map<Long,Long> getFormIdsByWorkflowIds(List<Long> workflowids, WeaUser weaUser);
}
