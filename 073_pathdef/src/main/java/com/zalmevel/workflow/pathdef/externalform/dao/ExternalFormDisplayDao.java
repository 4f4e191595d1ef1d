package com.zalmevel.workflow.pathdef.externalform.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormDisplayEntity;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 外部表单节点显示规则表，持久层接口
 */
@Component
@Mapper
public interface ExternalFormDisplayDao {

    /**
     * 根据Id查询外部表单节点显示规则表记录
     *
     * @param id        外部表单节点显示规则表ID
     * @param tenantKey 租户key
     * @return WfpExternalFormDisplayEntity 外部表单节点显示规则表对象
     */
    WfpExternalFormDisplayEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * 根据ID列表批量查询
     *
     * @param ids 外部表单、节点ID列表
     * @return List<WfpExternalFormDisplayEntity> 外部表单节点显示规则表对象列表
     */
    List<WfpExternalFormDisplayEntity> selectByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);


    /**
     * 根据流程id查询外部表单节点显示规则表记录
     *
     * @param workflowId 流程ID
     * @param tenantKey  租户key
     * @return List<WfpExternalFormDisplayEntity> 外部表单节点显示规则表对象列表
     */
    List<WfpExternalFormDisplayEntity> selectByWorkflowId(@Param("workflowId") long workflowId,
                                                          @Param("tenantKey") String tenantKey);

    /**
     * 根据条件查询外部表单节点显示规则表记录
     *
     * @param page 分页对象
     * @param ew   查询条件
     * @return List<WfpExternalFormDisplayEntity>
     */
    List<WfpExternalFormDisplayEntity> selectByCondition(Page<WfpExternalFormEntity> page,
                                                         @Param(Constants.WRAPPER) QueryWrapper<WfpExternalFormEntity> ew);

    /**
     * 根据ID修改外部表单节点显示规则表
     *
     * @param dataEntity 源数据
     * @return Boolean
     */
    boolean updateById(WfpExternalFormDisplayEntity dataEntity);

    /**
     * 新增外部表单节点显示规则表
     *
     * @param dataEntity 源数据
     * @return Boolean
     */
    boolean insert(WfpExternalFormDisplayEntity dataEntity);

    /**
     * 删除外部表单节点显示规则表
     *
     * @param id        外部表单节点显示规则表ID
     * @param tenantKey 租户key
     * @return Boolean
     */
    boolean deleteById(@Param("id") long id,
                       @Param("tenantKey") String tenantKey,
                       @Param("updateTime") LocalDateTime updateTime);

    /**
     * 批量删除外部表单节点显示规则表
     *
     * @param deleteIds 外部表单节点显示规则表IDs
     * @param tenantKey 租户key
     * @return Boolean
     */
    boolean batchDeleteById(@Param("deleteIds") List<Long> deleteIds,
                            @Param("tenantKey") String tenantKey,
                            @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据WfId、NodeId查询
     *
     * @param workflowId 流程ID
     * @param nodeId     节点ID
     * @param tenantKey  租户key
     * @return WfpExternalFormDisplayEntity
     */
    WfpExternalFormDisplayEntity selectByWfAndNodeId(@Param("workflowId") long workflowId,
                                                     @Param("nodeId") long nodeId,
                                                     @Param("tenantKey") String tenantKey);

}
