package com.zalmevel.workflow.pathdef.form.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.zalmevel.workflow.pathdef.form.entity.WfpPermissionTransferDetailEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 节点代入权限转换，持久层接口
 */
@Mapper
public interface WfpPermissionTransferDao {

    /**
     * 按条件查询权限转换详情
     */
    List<WfpPermissionTransferDetailEntity> selectPermissionTransferDetail(
            @Param(Constants.WRAPPER) QueryWrapper<WfpPermissionTransferDetailEntity> ew);

    /**
     * 删除流程的权限转换详情；流程id为空时删除租户下全部详情
     */
    int deletePermissionTransferDetail(@Param("workflowIds") List<Long> workflowIds, @Param("tenantKey") String tenantKey);

    /**
     * 待转换的数据：指定关联表单类型的流程下，节点表单关系中的节点（表单、布局、权限组）
     */
    List<WfpPermissionTransferDetailEntity> scanForPendingPermissionData(@Param("tenantKey") String tenantKey,
                                                                         @Param("relateType") String relateType);

    /**
     * 批量新增权限转换详情
     */
    int batchInsertPermissionTransferDetail(@Param("datas") List<WfpPermissionTransferDetailEntity> datas);

    /**
     * 修改权限转换详情
     */
    int updatePermissionTransferDetail(@Param("entity") WfpPermissionTransferDetailEntity entity);

    /**
     * 新增一条权限转换详情
     */
    int addPermissionTransferDetailEntity(@Param("entity") WfpPermissionTransferDetailEntity entity);

    /**
     * 节点表单关系中启用了节点权限却没有权限组的数据（id、workflowid）
     */
    List<Map<String, Object>> getNodeRelateDataNoPermission(@Param("tenantKey") String tenantKey,
                                                            @Param("relateType") String relateType);

    /**
     * 批量禁用节点权限
     */
    int batchDisablePermission(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    /**
     * 节点表单配置存在、但节点表单关系表中没有对应数据的节点
     */
    List<Map<String, Object>> getNodeInfoNotExistsRelate(@Param("tenantKey") String tenantKey,
                                                         @Param("relateType") String relateType);
}
