/*
 * MyBatis-Plus mapper for RequestIutSysInfoEntity that adds to the BaseMapper CRUD methods one
 * list query combining a caller-built wrapper with a tenant key.
 */
package com.zalmevel.workflow.list.base.dao.ofs.sysinfo;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSysInfoEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WflOfsSysInfoDao extends BaseMapper<RequestIutSysInfoEntity> {

    List<RequestIutSysInfoEntity> getSysInfoByCusQW(@Param("ew")Wrapper<RequestIutSysInfoEntity> wrapper, @Param("tenantKey") String tenantKey);
}
