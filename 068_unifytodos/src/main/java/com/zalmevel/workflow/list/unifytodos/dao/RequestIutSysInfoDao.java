package com.zalmevel.workflow.list.unifytodos.dao;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSysInfoEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 统一待办接收的异构系统 (wfl_iut_sysinfo)
 */
@Mapper
public interface RequestIutSysInfoDao {

    RequestIutSysInfoEntity getSysInfoByCode(@Param("sysCode") String sysCode, @Param("tenantKey") String tenantKey, @Param("module") int module);

    int addIutSysInfo(@Param("entity") RequestIutSysInfoEntity entity);

    int updateSysInfoByCode(@Param("entity") RequestIutSysInfoEntity entity);

    int deleteSysInfoByCode(@Param("sysCode") String sysCode, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    List<RequestIutSysInfoEntity> getSysInfoByCusQW(@Param("ew") Wrapper<RequestIutSysInfoEntity> wrapper, @Param("tenantKey") String tenantKey);
}
