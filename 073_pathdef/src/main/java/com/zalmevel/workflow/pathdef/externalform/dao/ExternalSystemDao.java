package com.zalmevel.workflow.pathdef.externalform.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.pathdef.externalform.entity.WfpExternalSystemEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 外部系统（外部表单分类）表，持久层接口
 */
@Component
@Mapper
public interface ExternalSystemDao {

    /**
     * 根据Id查询外部系统
     */
    WfpExternalSystemEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * 根据Id查询外部系统（名称取当前语言的多语言值）
     */
    WfpExternalSystemEntity selectWithMultiById(@Param("id") long id,
                                                @Param("tenantKey") String tenantKey,
                                                @Param("langId") int langId);

    /**
     * 根据条件查询外部系统（名称取当前语言的多语言值）
     */
    List<WfpExternalSystemEntity> selectWithMultiLang(Page<WfpExternalSystemEntity> page,
                                                      @Param(Constants.WRAPPER) QueryWrapper<WfpExternalSystemEntity> ew,
                                                      @Param("langId") int langId,
                                                      @Param("tenantKey") String tenantKey);

    /**
     * 左侧树：外部系统（a）及其下的外部表单（b），每个表单一行，没有表单的系统也有一行
     */
    List<Map<String, Object>> getLeftTree(Page<Map<String, Object>> page,
                                          @Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> ew,
                                          @Param("langId") int langId,
                                          @Param("tenantKey") String tenantKey);

    /**
     * 根据条件统计外部系统数量
     */
    long countByCondition(@Param(Constants.WRAPPER) QueryWrapper<Long> ew);

    /**
     * 根据外部表单id查询其所属外部系统的简称
     */
    String selectShortName(@Param("externalFormId") long externalFormId, @Param("tenantKey") String tenantKey);

    /**
     * 新增外部系统
     */
    boolean insert(WfpExternalSystemEntity entity);

    /**
     * 根据ID修改外部系统
     */
    boolean updateById(WfpExternalSystemEntity entity);

    /**
     * 根据ID修改外部系统名称
     */
    boolean updateNameById(@Param("id") long id,
                           @Param("systemName") String systemName,
                           @Param("tenantKey") String tenantKey,
                           @Param("updateTime") LocalDateTime updateTime);

    /**
     * 删除外部系统
     */
    boolean deleteById(@Param("id") long id,
                       @Param("tenantKey") String tenantKey,
                       @Param("updateTime") LocalDateTime updateTime);
}
