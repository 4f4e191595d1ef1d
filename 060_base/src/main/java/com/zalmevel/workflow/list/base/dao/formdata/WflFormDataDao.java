/*
 * MyBatis-Plus mapper for FormDataEntity. It inherits BaseMapper's generic CRUD methods and adds
 * one list query whose filter comes entirely from a caller-built QueryWrapper bound as ew.
 */
package com.zalmevel.workflow.list.base.dao.formdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.formdef.FormDataEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WflFormDataDao extends BaseMapper<FormDataEntity> {
    List<FormDataEntity> selFormData(@Param("ew") QueryWrapper<FormDataEntity> ew);
}
