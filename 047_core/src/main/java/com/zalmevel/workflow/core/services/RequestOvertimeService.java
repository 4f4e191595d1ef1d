package com.zalmevel.workflow.core.services;

import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOverTimeSetParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOvertimeSetEntity;

import java.util.List;

public interface RequestOvertimeService {

    /**
     * 流程 待办t 中的超时提醒
     * @param overTimeParam 参数
     * @return
     */
    RequestOperationResultEntity saveOvertime(RequestOverTimeSetParamEntity overTimeParam);

    /**
     * 加载流程 待办t 中的超时提醒
     * @param requestParam 参数
     * @return
     */
    List<RequestOvertimeSetEntity> loadOvertime(RequestOverTimeSetParamEntity requestParam);

}
