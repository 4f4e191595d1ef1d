package com.zalmevel.workflow.core.dao.flowlog;

import com.zalmevel.workflow.common.entity.core.flow.log.deletelog.RequestDeleteLogEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 流程删除日志
 */
@Mapper
public interface RequestDeleteLogDao {
    /**
     * 新增流程删除日志
     *
     * @param entity 流程删除日志
     * @return 影响条数
     */
    int insert(RequestDeleteLogEntity entity);
}
