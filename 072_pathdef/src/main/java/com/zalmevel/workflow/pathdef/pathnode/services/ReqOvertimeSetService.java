package com.zalmevel.workflow.pathdef.pathnode.services;

import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOverTimeSetParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.overtime.RequestOvertimeSetEntity;

import java.util.List;

/**
* @Description:    超时设置服务
*/
public interface ReqOvertimeSetService {

    /**
     * 保存超时设置
     *
     * @param paramEntity 参数实体
     * @return 保存结果
     */
    boolean saveOvertime(RequestOverTimeSetParamEntity paramEntity);

    /**
     * 根据条件加载超时设置
     *
     * @param paramEntity 参数实体
     * @return 超时信息
     */
    List<RequestOvertimeSetEntity> loadOvertime(RequestOverTimeSetParamEntity paramEntity);

}
