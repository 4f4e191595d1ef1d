package com.zalmevel.workflow.list.services;

import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.smartprocess.SmartProcessStatEntity;

import java.util.List;

/**
 * 智能流程管理数据service
 */
public interface RequestListSmartProcessService {

    /**
     * 获取总数
     *
     * @param paramVo 请求参数
     * @return {@link List<SmartProcessStatEntity>}
     */
    List<SmartProcessStatEntity> getSmartProcessStat(RequestListParamVoEntity paramVo);
}
