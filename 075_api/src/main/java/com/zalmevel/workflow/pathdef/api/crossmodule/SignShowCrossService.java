package com.zalmevel.workflow.pathdef.api.crossmodule;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * 签章定时任务拼接版式和节点的映射关系
 */
public interface SignShowCrossService {

    /**
     * 通过版式id，检索还在用该版式的流程id，按照版式id分组
     * @param layoutIds 版式ids
     * @param user  登录用户
     * @return KEY-版式id，VALUE-流程ids，只包含当前还在使用版式的流程
     */
    Map<Long, List<Long>> getLayoutRelateWfIdsByLayoutIds(List<Long> layoutIds, WeaUser user);

}
