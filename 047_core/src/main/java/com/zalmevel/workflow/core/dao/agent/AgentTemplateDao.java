package com.zalmevel.workflow.core.dao.agent;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.core.agent.AgentTemplateEntity;
import java.time.LocalDateTime;
import java.util.List;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AgentTemplateDao {

    AgentTemplateEntity getAgentTemplateById(@Param("agentTemplateId") long agentTemplateId, @Param("tenantKey") String tenantKey);
    List<AgentTemplateEntity> getAgentTemplateDataList(@Param("page") Page<Long> page, @Param("queryWrapper") QueryWrapper queryWrapper, @Param("userId") Long userId);
    boolean deleteAgentTemplateByIds(@Param("p0") int p0, @Param("currentDateTime") LocalDateTime currentDateTime, @Param("idList") List idList, @Param("tenantKey") String tenantKey, @Param("userId") Long userId);
    AgentTemplateEntity getRepeatAgentTemplate(@Param("id") long id, @Param("userId") Long userId, @Param("name") String name, @Param("tenantKey") String tenantKey);
    int insertAgentTemplateByBatch(@Param("agentTemplateEntities") List<AgentTemplateEntity> agentTemplateEntities);
    int updateAgentTemplateByBatch(@Param("agentTemplateEntities") List<AgentTemplateEntity> agentTemplateEntities);
}
