package com.zalmevel.workflow.pathdef.externalform.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormConfigEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 外部表单接口配置表，持久层接口
 */
@Component
@Mapper
public interface ExternalFormConfigDao {

    /**
     * 根据Id查询外部表单配置
     *
     * @param id 外部表单配置ID
     * @return 外部表单配置
     */
    WfpExternalFormConfigEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * 根据流程Id查询外部表单配置
     *
     * @param workflowId 流程ID
     * @return 外部表单配置
     */
    WfpExternalFormConfigEntity selectByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 根据条件查询外部表单配置
     *
     * @param page 分页对象
     * @param ew   查询条件
     * @return List<WfpExternalFormConfigEntity> 外部表单配置
     */
    List<WfpExternalFormConfigEntity> selectByCondition(Page<WfpExternalFormConfigEntity> page,
                                                    @Param(Constants.WRAPPER)QueryWrapper<WfpExternalFormConfigEntity> ew);


    /**
     * 根据Id修改外部表单配置
     *
     * @param dataEntity 源数据
     * @return Boolean
     */
    boolean updateById(WfpExternalFormConfigEntity dataEntity);

    /**
     * 新增外部表单配置
     *
     * @param dataEntity 源数据
     * @return Boolean
     */
    boolean insert(WfpExternalFormConfigEntity dataEntity);



}
