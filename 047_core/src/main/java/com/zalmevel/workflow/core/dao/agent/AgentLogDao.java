package com.zalmevel.workflow.core.dao.agent;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.core.agent.AgentLogEntity;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface AgentLogDao {

    boolean insertAgentLogByBatch(@Param("agentLogEntityList") List<AgentLogEntity> agentLogEntityList);
    List<AgentLogEntity> getAgentLogList(@Param("page") Page<AgentLogEntity> page, @Param("ew") QueryWrapper<Map<String, Object>> queryWrapper);

}
