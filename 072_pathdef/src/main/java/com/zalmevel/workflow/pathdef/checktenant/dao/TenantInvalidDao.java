package com.zalmevel.workflow.pathdef.checktenant.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.checktenant.TenantInvalidEntity;

import org.apache.ibatis.annotations.Mapper;

/**
 * 租户校验失败记录
 */
@Mapper
public interface TenantInvalidDao extends BaseMapper<TenantInvalidEntity> {

}
