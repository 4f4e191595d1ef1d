package com.zalmevel.workflow.pathdef.api.crossmodule;

import com.zalmevel.workflow.common.dto.receiver.WfpReceiverRangeRpcDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * 拟稿设置的范围
 */
public interface WfpDraftRangeSetService {

    /**
     * 根据流程id查询是否开启范围开关，是否都有公开范围的权限
     * @param workflowId 流程id
     * @param user 登录用户
     */
    Map<String, Object> getIsOpen(List<Long> workflowId, WeaUser user);

    /**
     * @param workflowId 流程Id
     * @param nodeId     节点Id
     * @param pageNum    页码
     * @param user       登录用户
     * @return
     */
    WfpReceiverRangeRpcDto getDraftRange(long workflowId, long nodeId, int pageNum, WeaUser user);
}
