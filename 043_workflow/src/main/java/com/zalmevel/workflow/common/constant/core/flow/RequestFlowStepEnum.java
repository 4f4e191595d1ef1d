/*
 * Names the steps of request processing, from loading base data through saving logs to preparing
 * the next node, and tags each step with a numeric step type. The type numbers do not follow
 * declaration order (SAVE_FREE_NODE is 24 but sits between 3 and 11) and are not unique
 * (INSERT_REQUEST_INFO and VERIFY_AUTHORITY both use 1), so neither ordinal() nor stepType
 * identifies a single constant.
 */
package com.zalmevel.workflow.common.constant.core.flow;

import java.util.List;

public enum RequestFlowStepEnum {

    /**
     * 创建请求，加载基础数据
     */
    CREATE_REQUEST_LOAD_BASE_DATA(0),
    /**
     * 插入流程请求表
     */
    INSERT_REQUEST_INFO(1),
    /**
     * 验证权限
     */
    VERIFY_AUTHORITY(1),
    /**
     * 保存请求信息
     */
    SAVE_REQUEST_INFO(3),
    /**
     * 保存自由节点
     */
    SAVE_FREE_NODE(24),
    /**
     * 判断流程类型
     */
    JUDGE_REQUEST_FLOW_TYPE(11),
    /**
     * 获取节点连线信息
     */
    GET_NODE_LINK(4),
    /**
     * 获取获取当前节点对应的操作信息
     */
    GET_NODE_OPERATE(5),
    /**
     * 更新流程请求表
     */
    UPDATE_REQUEST_INFO(6),
    /**
     * 更新请求对应的流程（请求、节点）操作客体
     */
    UPDATE_REQUEST_OPERATE(7),
    /**
     * 插入请求对应的流程操作客体
     */
    INSERT_REQUEST_OPERATE(8),
    /**
     * 更新当前节点信息
     */
    UPDATE_CURRENT_NODE(12),
    /**
     * 加入干预操作
     */
    ADD_IN_OPERATE(9),
    /**
     * 保存流程日志
     */
    SAVE_REQUEST_LOG(10),
    /**
     * 执行监控事件
     */
    EXE_EVENT_LISTENER(13),
    /**
     * 过滤操作
     */
    DO_OPERATOR_FILTER(14),
    /**
     * 异常处理
     */
    NODE_EXCEPTION_HANDLE(15),
    /**
     * 初始化流程处理信息
     */
    INIT_FLOW_INFO(16),
    /**
     * 获取节点所有连线信息
     */
    GET_NODE_ALL_LINK(17),
    /**
     * 判断节点连线连通状态
     */
    JUDGE_NODE_LINK(18),
    /**
     * 获取干预节点信息
     */
    GET_INTERVENTION_NODE_INFO(19),
    /**
     * 保存流程信息
     */
    SAVE_FLOW_INFO(20),
    /**
     * 判断是否需要获取目标节点连通路线
     */
    JUDGE_NEED_GET_TARGET_NODE_ALL_LINK(21),
    /**
     * 获取目标节点信息
     */
    GET_TARGET_NODE_INFO(22),
    /**
     * 设置并获取下一点需要处理的数据
     */
    SET_NEXT_INFO(23);

    /**
     * Private with no getter, so it can only be read inside this enum.
     */
    private int stepType;
    private List<RequestFlowExceptionTypeEnum> exceptions;

    /**
     * Sets only stepType; exceptions keeps its default value.
     */
    RequestFlowStepEnum(int stepType) {
        this.stepType = stepType;
    }
}
