package com.zalmevel.workflow.core.api.rest.draftOpinion;

import com.zalmevel.workflow.common.dto.draftopinion.WfcDraftOpiniViewDTO;

import java.util.List;
import java.util.Map;

/**
 * @FileName: 流程建文意见rpc
 */
public interface WfcDraftOpinionRest{


    /**
     * 按照id查询意见，不再按照工作流，账号以及节点id作为判断
     * @param opinionId
     * @param workflowId 不再使用
     * @param userId 不再使用
     * @return
     */
    WfcDraftOpiniViewDTO getOpinionById(long opinionId, long workflowId, long userId);

    /**
     *  根据工作流，流程id，节点id获取意见id
     * @param workflowId 不再使用
     * @param requestId 流程id
     * @param userId
     * @return
     */
    long getOpinionIdByRequestAndWidgetId(long workflowId, long requestId, long userId);

    /**
     * 批量验证意见控件是否可以删除
     * @return keyed by widget id; false marks a widget that may be deleted
     */
    Map<Long, Boolean> verifyOpinionWidget(List<Long> widgetIds, long workflowId, long userId);


}
