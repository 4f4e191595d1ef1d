/*
 * Declares three menu-permission queries as a MyBatis mapper; MyBatis generates the implementation
 * and exposes each @Param name to the mapped statement.
 */
package com.zalmevel.workflow.menu.dao;

import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.HashMap;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MenuPermissionDao {
    /**
     * Each row comes back as an untyped HashMap, so callers must read values by column key.
     */
    List<HashMap> getReportLog(@Param("tenantKey") String tenantKey);

    /**
     * 获取用户拥有的报表
     *
     * @param userId    用户
     * @param tenantKey 租户
     * @return
     */
    List<String> getShowReportMenuId(@Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("deptId") Long deptId);


    /**
     * 通过角色获取权限
     *
     * @param roleIdList
     * @param user
     * @return
     */
    List<Long> getMonitorPermissionId(@Param("roleIdList") List<Long> roleIdList, @Param("user") WeaUser user);


}
