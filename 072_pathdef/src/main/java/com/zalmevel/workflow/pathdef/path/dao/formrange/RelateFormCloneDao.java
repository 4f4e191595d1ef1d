package com.zalmevel.workflow.pathdef.path.dao.formrange;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 数据操作
 */
@Component
@Mapper
public interface RelateFormCloneDao {

    /**
     * 插入表单关联关系
     *
     * @param wfpRelateFormEntity
     * @return
     */
    boolean insert(WfpRelateFormEntity wfpRelateFormEntity);

    /**
     * 批量插入表单关联关系
     *
     * @param wfpRelateFormEntityList
     * @return
     */
    boolean batchInsert(@Param("entityList") List<WfpRelateFormEntity> wfpRelateFormEntityList);

    /**
     * 根据ID查询表单关联关系
     *
     * @param id
     * @param workflowId
     * @param tenantKey
     * @return
     */
    WfpRelateFormEntity selectById(@Param("id") long id, @Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 根据IDS查询表单关联关系
     *
     * @param ids
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<WfpRelateFormEntity> selectByIds(@Param("ids") List<Long> ids, @Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 查询流程下所有子表权限关联的子表信息
     *
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<WfpRelateFormEntity> selectRangeByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 根据工作流程ID、以及子表id获取关联表单
     *
     * @param workflowId
     * @param relateKey
     * @param tenantKey
     * @return WfpRelateFormEntity
     */
    WfpRelateFormEntity selectRelateFormByWfIdAndRelateKey(@Param("workflowId") long workflowId, @Param("relateKey") long relateKey, @Param("tenantKey") String tenantKey);

    /**
     * 根据子表权限配置IDS查询表单关联关系
     *
     * @param rangeIds
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<WfpRelateFormEntity> selectByRangeIds(@Param("rangeIds") List<Long> rangeIds, @Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 根据子表权限配置ID查询表单关联关系
     *
     * @param rangeId
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<WfpRelateFormEntity> selectByRangeId(@Param("rangeId") long rangeId, @Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 查询表子表ID查询关联的流程
     *
     * @param relateKey
     * @param relateType
     * @param tenantKey
     * @return
     */
    List<Long> selectWfIdByRelateKey(@Param("relateKey") long relateKey, @Param("relateType") String relateType, @Param("tenantKey") String tenantKey);

    /**
     * 根据IDS删除表单关联关系
     *
     * @param workflowId
     * @param ids
     * @param deleteType
     * @param tenantKey
     * @param updateTime
     * @return
     */
    boolean deleteByIds(@Param("workflowId") long workflowId, @Param("ids") List<Long> ids, @Param("deleteType") int deleteType,
                        @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 查询表单关联关系
     *
     * @param page
     * @param queryWrapper
     * @return
     */
    List<WfpRelateFormEntity> selectByCondition(Page<WfpRelateFormEntity> page, @Param("ew") QueryWrapper<WfpRelateFormEntity> queryWrapper);

}
