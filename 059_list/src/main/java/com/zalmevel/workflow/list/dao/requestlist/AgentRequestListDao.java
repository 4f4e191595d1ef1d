package com.zalmevel.workflow.list.dao.requestlist;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.workflow.common.entity.core.agent.AgentLogEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.center.RequestListDataAgentEntity;
import java.util.List;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface AgentRequestListDao {

    List<RequestListDataAgentEntity> getMyAgentRequestListData(@Param("page") IPage<AgentLogEntity> page, @Param("ew") Wrapper ew);

    List<RequestListDataAgentEntity> getAgentOutRequestListData(@Param("page") IPage<AgentLogEntity> page, @Param("ew") Wrapper ew, @Param("allPartTimeJobs") List<Long> allPartTimeJobs, @Param("tenantKey") String tenantKey);
}
