/*
 * MyBatis-Plus mapper for RequestIutDataEntity that adds to the BaseMapper CRUD methods one list
 * query whose conditions come from a caller-built wrapper.
 */
package com.zalmevel.workflow.list.base.dao.ofs.operate;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.ofs.RequestIutDataEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WflOfsOperateDao extends BaseMapper<RequestIutDataEntity> {

    /**
     * No tenant key is passed here, so any tenant filter must be inside the wrapper.
     */
    List<RequestIutDataEntity> selUserIutDataByCusQuery(@Param("ew") QueryWrapper<RequestIutDataEntity> queryWrapper);
}
