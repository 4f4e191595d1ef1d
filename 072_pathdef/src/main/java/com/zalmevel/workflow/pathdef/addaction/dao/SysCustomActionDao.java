/*
 * MyBatis mapper for custom actions: it lists, fetches and reads details of actions, updates one,
 * and inserts an action map record. Every call except the insert is scoped by a tenant key.
 */
package com.zalmevel.workflow.pathdef.addaction.dao;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.addaction.SysCustomActionDetailEntity;
import com.zalmevel.workflow.common.entity.addaction.SysCustomActionEntity;
import com.zalmevel.workflow.common.entity.addaction.SysCustomActionMapEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface SysCustomActionDao {
    List<SysCustomActionEntity> getAllSysCustomAction(Page<SysCustomActionEntity> page, @Param("tenantKey") String tenantKey);

    SysCustomActionEntity getSysCustomAction(@Param("id") long id, @Param("tenantKey") String tenantKey);

    List<SysCustomActionDetailEntity> getSysCustomActionDetail(@Param("actionId") long actionId, @Param("tenantKey") String tenantKey);

    void updateSysCustomAction(@Param("appId") long appId, @Param("id") long id, @Param("tenantKey") String tenantKey);

    void addSysCustomActionMap(SysCustomActionMapEntity sysCustomActionMap);
}
