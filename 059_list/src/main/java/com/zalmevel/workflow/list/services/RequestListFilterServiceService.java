package com.zalmevel.workflow.list.services;

import java.util.List;
import java.util.Map;

/**
 * 流程列表过滤操作service
 */
public interface RequestListFilterServiceService {

    /**
     * 是否显示流加密
     *
     * @param requestIds
     * @return {@link Map}<{@link Long}, {@link Boolean}>
     */
    Map<Long, Boolean> filRequestIdBySecLevel(List<Long> requestIds,Long currentUserId,String secLevel);

}
