/*
 * MyBatis mapper for the registry of tenants awaiting security-level initialization: single and
 * batch inserts, lookup by the isInit flag, update of one entry, and deletion of the entries for a
 * tenant.
 */
package com.zalmevel.workflow.application.seclevel.dao;

import com.zalmevel.workflow.application.seclevel.entity.WfInitSecLevelEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WorkflowSecLevelInitDao {

    long addInitSecLevel(WfInitSecLevelEntity wfInitSecLevelEntity);

    long batchAddInitSecLevel(@Param("wfInitSecLevelEntities") List<WfInitSecLevelEntity> wfInitSecLevelEntities);

    List<WfInitSecLevelEntity> getInitSecLevel(@Param("isInit")int isInit);

    long updateInitSecLevelInfo(WfInitSecLevelEntity wfInitSecLevelEntity);

    long deleteInitSecLevelInfo(@Param("tenantKey")String tenantKey);
}
