package com.zalmevel.workflow.core.dao.flowlog;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.core.flow.log.fieldmappinglog.WfcFmExecuteLogEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 字段映射执行记录
 */
@Mapper
public interface WfcFmExecuteLogDao extends BaseMapper<WfcFmExecuteLogEntity> {
}
