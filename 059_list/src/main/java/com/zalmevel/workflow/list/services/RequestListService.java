package com.zalmevel.workflow.list.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestSubordinateTodoStatisEntity;

import java.util.Map;

/**
 * 该service用于流程中心，目标是脱离OA，单独可运行
 */
public interface RequestListService {

    /**
     *  提供流程中心基础数据，包括左侧树、按钮、右侧权限等 综合接口
     *
     * @param requestMap 前端传递的数据，TopTabTypeEnum
     * @return 规定结构返回
     */
    WeaResult<Map<String, Object>> getListConfig(Map<String, Object> requestMap);

    /**
     * 查询督办列表信息
     *
     * @param requestMap
     * @param userId
     * @return {@link Map<String,Object>}
     */
    Map<String, Object> getRequestApprovalStatis(Map<String, Object> requestMap, Long userId);


    /**
     * 获取下级人员待办统计信息
     *
     * @param requestMap
     * @return {@link RequestSubordinateTodoStatisEntity}
     */
    RequestSubordinateTodoStatisEntity getSubordinateTodoStatis(Map<String, Object> requestMap);

    /**
     * 返回前端的适配方法 （消息中心，流程列表等）
     *
     * @param requestMap RequestListParams的参数
     * @return {@link Map<String,Object>}
     */
    Map<String, Object> getRequestList(Map<String, Object> requestMap);

    /**
     * 是否是流程参与人
     *
     * @param requestmark 请求标识
     * @return {@link Boolean}
     */
    Boolean isRequestParticipant(Long requestmark);

}
