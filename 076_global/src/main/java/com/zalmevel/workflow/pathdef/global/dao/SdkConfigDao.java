/*
 * MyBatis-Plus mapper for SdkConfigEntity, with all CRUD methods inherited from BaseMapper.
 */
package com.zalmevel.workflow.pathdef.global.dao;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.sdk.SdkConfigEntity;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SdkConfigDao extends BaseMapper<SdkConfigEntity> {

}
