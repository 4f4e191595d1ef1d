package com.zalmevel.workflow.common.entity.core.agent;

import java.util.Map;


import java.util.List;
import lombok.Data;

@Data
public class AgentBackParamsEntity {

    private List<AgentOperateEntity> requestBackData;

    private Map<String,Object> params;
}
