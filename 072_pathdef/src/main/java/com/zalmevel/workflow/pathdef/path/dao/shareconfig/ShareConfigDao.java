/*
 * MyBatis mapper for a workflow's share settings. It inserts a full or partial record, updates
 * only set fields by primary key, and reads by key or by workflow and tenant. It also reads the
 * permission id and lists tenant workflow ids.
 */
package com.zalmevel.workflow.pathdef.path.dao.shareconfig;

import com.zalmevel.workflow.common.entity.pathdef.path.shareconfig.WfpShareConfigEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * @description: 编辑分享配置入参Dao层
 *
 **/
@Component
@Mapper
public interface ShareConfigDao {

    int deleteByWorkflowId(LocalDateTime deleteTime, Long workflowId, String tenantKey);

    int insert(WfpShareConfigEntity record);

    int insertSelective(WfpShareConfigEntity record);

    WfpShareConfigEntity selectByPrimaryKey(Long id);

    WfpShareConfigEntity selectByWorkflowId(long workflowId, String tenantKey);

    int updateByPrimaryKeySelective(WfpShareConfigEntity record);

    /**
     * A primitive long return means MyBatis throws, instead of returning null, when no row
     * matches.
     */
    long getPermissionId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    List<Long> getAllOpenNotAllowWfIds(String tenantKey);
}
