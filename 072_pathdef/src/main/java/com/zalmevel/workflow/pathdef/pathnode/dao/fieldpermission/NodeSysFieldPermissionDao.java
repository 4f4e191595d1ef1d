/*
 * MyBatis mapper for system-field permission rows, each identified by workflow id, target id,
 * scene and tenant key, with a field type that tells apart the rows of one target. Reads and
 * deletes work on the whole set for a target and scene, while single and batch inserts and updates
 * take entities that carry their own keys.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.fieldpermission;

import com.zalmevel.workflow.common.constant.pathdef.WfpSysFieldPermissonSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpSysFieldType;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.fieldpermission.WfpSysFieldPermissionEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface NodeSysFieldPermissionDao {

    public long addNodeSysFieldPermission(WfpSysFieldPermissionEntity fieldPermissionEntity);

    /**
     * The list is bound under the name sysFieldPermissionEntityList, which is the name the mapping
     * statement must iterate.
     */
    public long batchAddNodeSysFieldPermission(@Param("sysFieldPermissionEntityList") List<WfpSysFieldPermissionEntity> addSysFieldPermissionList);

    public long batchUpdateNodeSysFieldPermission(List<WfpSysFieldPermissionEntity> updateSysFieldPermissionList);

    /**
     * Returns one entity, so MyBatis throws if the query yields more than one row.
     */
    public WfpSysFieldPermissionEntity getSysFieldPermissionByFieldType(@Param("workflowId") Long workflowId, @Param("targetId") Long targetId, @Param("scene") WfpSysFieldPermissonSceneEnum scene
            , @Param("fieldType") WfpSysFieldType wfpSysFieldType, @Param("tenantKey") String tenantKey);

    public List<WfpSysFieldPermissionEntity> getSysFieldPermissionList(@Param("workflowId") Long workflowId, @Param("targetId") Long targetId, @Param("scene") WfpSysFieldPermissonSceneEnum scene, @Param("tenantKey") String tenantKey);

    public List<WfpSysFieldPermissionEntity> batchGetNodeSysFieldPermissionList(@Param("workflowId") Long workflowId, @Param("targetIds") List<Long> targetIds, @Param("scene") WfpSysFieldPermissonSceneEnum scene, @Param("tenantKey") String tenantKey);

    public long updateSysFieldPermission(WfpSysFieldPermissionEntity fieldPermissionEntity);

    long deleteSysFieldPermission(@Param("workflowId") Long workflowId, @Param("targetId") Long targetId
            , @Param("scene") WfpSysFieldPermissonSceneEnum scene, @Param("tenantKey") String tenantKey);

}
