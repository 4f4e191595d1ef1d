package com.zalmevel.workflow.core.dao.agent;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.core.agent.AgentAndAgentDtEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentLogEntity;
import com.zalmevel.workflow.common.entity.core.agent.AgentOperateEntity;
import com.zalmevel.workflow.common.entity.core.agent.ManualAgentEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface AgentRequestDao {

    /**
     * 新增手动代理信息
     * @param manualAgent 手动代理信息
     */
    boolean insertManualAgent(ManualAgentEntity manualAgent);

    /**
     * 批量新增手动代理信息
     * @param manualAgentList 手动代理信息列表
     */
    boolean batchInsertManualAgent(List<ManualAgentEntity> manualAgentList);

    /**
     * 根据当前用户，获取他作为被代理获取手动可操作的代理信息
     * @param agentUserId  被代理人
     * @param module  模块
     * @param tenantKey 租户key
     * @return  返回代理明细表+主表联合的信息
     */
    List<AgentAndAgentDtEntity> getUserCreateAgent(@Param("agentUserId") long agentUserId,@Param("module") int module,@Param("tenantKey") String tenantKey);

    /**
     * 查找请求，用户是否创建过手动代理
     * @param requestId  请求id
     * @param tenantKey  租户key
     */
    List<AgentEntity> getManualAgentByRequestid(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    /**
     * 查找请求，用户是否创建过手动代理
     * @param requestId  请求id
     * @param userId  创建手动代理人id
     * @param tenantKey  租户key
     */
    List<AgentEntity> getManualAgentByUser(@Param("requestId") long requestId, @Param("userId") List userId, @Param("tenantKey") String tenantKey);

    /**
     * 根据流程类型和流程ID，查找氛围内的自动代理信息
     * @param workflowType  流程类型
     * @param workflowId    流程ID
     * @param currentDateTime  当前时间
     */
    List<AgentEntity> getAutoAgentByAgentRange(@Param("workflowType") long workflowType, @Param("workflowId") List workflowId
                                                , @Param("currentDateTime") LocalDateTime currentDateTime,@Param("tenantKey") String tenantKey);

    /**
     * 根据用户创建的流程流程，查找是否存在自动代理
     * @param workflowType  流程类型
     * @param workflowId    流程ID
     * @param userId   创建人
     */
    List<AgentEntity> getAutoAgentInfoByUser(@Param("workflowType") long workflowType, @Param("workflowId") List workflowId, @Param("userId") List userId,
                                             @Param("currentDateTime") LocalDateTime currentDateTime,@Param("tenantKey") String tenantKey);

    /**
     * 根据流程类型和流程ID，查找氛围内的被协助人代理信息
     * @param workflowType  流程类型
     * @param workflowId    流程ID
     * @param currentDateTime  当前时间
     */
    List<AgentEntity> getAssistantAgentByAgentRange(@Param("workflowType") long workflowType, @Param("workflowId") List workflowId
            , @Param("currentDateTime") LocalDateTime currentDateTime,@Param("tenantKey") String tenantKey);

    /**
     * 查询当前请求中，自己是否存在创建的手动代理
     * @param requestId  请求id
     * @param userIds  当前登录人员和同步人
     * @param tenantKey  租户key
     */
    int findManualAgentCountByUser(@Param("requestId") long requestId, @Param("userIds") List<Long> userIds, @Param("tenantKey") String tenantKey);
    /**
     * 获取可撤回的手动代理
     */
    List<AgentOperateEntity> findAgentBackList(Page<AgentLogEntity> page, @Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);
}
