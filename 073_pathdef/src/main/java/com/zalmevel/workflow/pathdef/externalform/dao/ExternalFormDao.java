package com.zalmevel.workflow.pathdef.externalform.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.formdef.externalform.WfpExternalFormEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 外部表单记录表，持久层接口
 */
@Component
@Mapper
public interface ExternalFormDao {

    /**
     * 根据Id查询外部表单
     *
     * @param id 外部表单ID
     * @return WfpExternalFormEntity 外部表单对象
     */
    WfpExternalFormEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey);


    /**
     * 根据Id查询多语言相关信息
     *
     * @param id 外部表单ID
     * @return WfpExternalFormEntity 外部表单对象
     */
    WfpExternalFormEntity selectWithMultiById(@Param("id") long id,
                                          @Param("tenantKey") String tenantKey,
                                          @Param("langId") int langId);


    /**
     * 根据ID列表批量查询
     *
     * @param ids 外部表单ID列表
     * @return List<WfpExternalFormEntity> 外部表单对象列表
     */
    List<WfpExternalFormEntity> selectByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);


    /**
     * 根据条件查询外部表单记录
     *
     * @param page 分页对象
     * @param ew   查询条件
     * @return List<WfpExternalFormEntity>
     */
    List<WfpExternalFormEntity> selectByCondition(Page<WfpExternalFormEntity> page,
                                            @Param(Constants.WRAPPER) QueryWrapper<WfpExternalFormEntity> ew);


    /**
     * 根据条件查询外部表单记录
     *
     * @param page      分页对象
     * @param ew        查询条件
     * @param langId    多语言ID
     * @param tenantKey 租户key
     * @return List
     */
    List<WfpExternalFormEntity> selectWithMultiLang(Page<WfpExternalFormEntity> page,
                                                @Param(Constants.WRAPPER) QueryWrapper<WfpExternalFormEntity> ew,
                                                @Param("langId") int langId,
                                                @Param("tenantKey") String tenantKey);


    /**
     * 根据ID启用/停用外部表单
     *
     * @param id         外部表单ID
     * @return Boolean
     */
    boolean enableById(@Param("enable") int enable,
                       @Param("updateTime") LocalDateTime updateTime,
                       @Param("id") long id,
                       @Param("tenantKey") String tenantKey);


    /**
     * 根据ID修改外部表单
     *
     * @param dataEntity 源数据
     * @return Boolean
     */
    boolean updateById(WfpExternalFormEntity dataEntity);

    /**
     * 新增外部表单
     *
     * @param dataEntity 源数据
     * @return Boolean
     */
    boolean insert(WfpExternalFormEntity dataEntity);

    /**
     * 删除外部表单
     *
     * @param id        外部表单ID
     * @param tenantKey 租户key
     * @return Boolean
     */
    boolean deleteById(@Param("id") long id,
                       @Param("tenantKey") String tenantKey,
                       @Param("updateTime") LocalDateTime updateTime);

    /**
     * 批量删除外部表单
     *
     * @param deleteIds 外部表单IDs
     * @param tenantKey 租户key
     * @return Boolean
     */
    boolean batchDeleteById(@Param("deleteIds") List<Long> deleteIds,
                            @Param("tenantKey") String tenantKey,
                            @Param("updateTime") LocalDateTime updateTime);

    /**
     * 过滤非关联引用的外部表单id-返回关联引用的外部表单id
     *
     * @param formIds   外部表单IDs
     * @param tenantKey 租户key
     * @return List<Long>
     */
    List<Long> filterRefFormIds(@Param("formIds") List<Long> formIds,
                                @Param("tenantKey") String tenantKey);

    /**
     * 查询外部表单引用
     *
     * @return List<Map < String, Object>>
     */
    List<Map<String, Object>> selectFormRef(Page<Map<String, Object>> page,
                                            @Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> ew);


    /**
     * 根据流程id查询外部表单id
     *
     * @return long
     */
    long selectFormIdByWfId(@Param("workflowId") long workflowId,
                            @Param("tenantKey") String tenantKey);

    /**
     * 查询所有外部表单类型的流程id
     *
     * @return List<Long>
     */
    List<Long> selectAllExternalFormWfIds(@Param("tenantKey") String tenantKey,
                                          @Param("module") int module);


    /**
     * 查询所有升级数据
     *
     * @return List<Map<String, Object>>
     */
    List<Map<String, Object>> selectAllUpgradeData();

    /**
     * 根据Ids批量修改TypeId类型
     *
     * @return Boolean
     */
    boolean batchUpdateTypeId(@Param("typeId") long typeId,
                              @Param("formIds") List<Long> formIds,
                              @Param("tenantKey") String tenantKey,
                              @Param("updateTime") LocalDateTime updateTime);


    /**
     * 根据typeId统计外部表单数量
     *
     * @param typeId   分类id
     * @param tenantKey 租户key
     * @return long
     */
    long countByTypeId(@Param("typeId") long typeId, @Param("tenantKey") String tenantKey);


    /**
     * 根据TypeIds查询所有外部表单IDs
     *
     * @param typeIds   外部分类ids
     * @param tenantKey 租户key
     * @return List<Long>
     */
    List<Long> selectIdsByTypeIds(@Param("typeIds") List<Long> typeIds, @Param("tenantKey") String tenantKey);




}
