/*
 * MyBatis-Plus mapper that declares nothing of its own; all its operations on cache log entities
 * are the generic insert, select, update and delete inherited from BaseMapper.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.operator;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.pathdef.pathnode.entity.operator.CreateWorkflowListCacheLogEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CreateWorkflowListCacheLogDao extends BaseMapper<CreateWorkflowListCacheLogEntity> {

}
