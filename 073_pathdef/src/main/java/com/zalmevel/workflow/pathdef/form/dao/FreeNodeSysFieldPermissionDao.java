package com.zalmevel.workflow.pathdef.form.dao;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 自由节点（按请求）系统字段权限，持久层接口
 */
@Mapper
public interface FreeNodeSysFieldPermissionDao {

    /**
     * 查询流程、节点、请求下的系统字段权限
     */
    List<WfpSysFieldPermissionEntity> getSysFieldPermissionList(@Param("workflowId") long workflowId,
                                                                @Param("nodeId") long nodeId,
                                                                @Param("requestId") long requestId,
                                                                @Param("tenantKey") String tenantKey);

    /**
     * 按字段类型查询一条系统字段权限
     */
    WfpSysFieldPermissionEntity selectByFieldType(@Param("workflowId") long workflowId,
                                                  @Param("nodeId") long nodeId,
                                                  @Param("requestId") long requestId,
                                                  @Param("fieldType") int fieldType,
                                                  @Param("tenantKey") String tenantKey);

    /**
     * 新增系统字段权限
     */
    int insert(WfpSysFieldPermissionEntity entity);

    /**
     * 修改系统字段权限
     */
    int update(WfpSysFieldPermissionEntity entity);
}
