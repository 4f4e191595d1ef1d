package com.zalmevel.workflow.pathdef.path.dao.formrange;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.pathdef.path.entity.formrange.WfpRelateFormRangeEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * 子表权限配置持久化处理dao
 */
@Component
@Mapper
public interface FormRangeDao {

    /**
     * 根据id查询子表权限配置
     *
     * @param id        id
     * @param tenantKey 租户key
     * @return WfpRelateFormRangeEntity
     */
    WfpRelateFormRangeEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * 根据ids查询子表权限配置
     *
     * @param ids       ids
     * @param tenantKey 租户key
     * @return List
     */
    List<WfpRelateFormRangeEntity> selectByIds(@Param("ids") List<Long> ids, @Param("tenantKey") String tenantKey);

    /**
     * 根据流程id查询子表权限配置
     *
     * @param workflowId 流程id
     * @param tenantKey  租户key
     * @return List
     */
    List<WfpRelateFormRangeEntity> selectByWfId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 根据流程id查询默认子表权限配置
     *
     * @param workflowId
     * @param tenantKey
     * @return
     */
    WfpRelateFormRangeEntity selectDefaultConfig(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 根据条件实现子表权限分页查询
     *
     * @param page         分页
     * @param queryWrapper 查询条件
     * @return List
     */
    List<WfpRelateFormRangeEntity> selectByCondition(Page<WfpRelateFormRangeEntity> page, @Param("ew") QueryWrapper<WfpRelateFormRangeEntity> queryWrapper);

    /**
     * 根据ID更新子表权限配置
     *
     * @param wfpRelateFormEntity 子表权限配置
     * @return boolean
     */
    boolean updateById(WfpRelateFormRangeEntity wfpRelateFormEntity);

    /**
     * 插入子表权限配置
     *
     * @param wfpRelateFormRangeEntity 子表权限配置
     * @return boolean
     */
    boolean insert(WfpRelateFormRangeEntity wfpRelateFormRangeEntity);

    /**
     * 批量插入子表权限配置
     *
     * @param wfpRelateFormRangeEntityList 子表权限配置
     * @return boolean
     */
    boolean batchInsert(@Param("entityList") List<WfpRelateFormRangeEntity> wfpRelateFormRangeEntityList);

    /**
     * 根据ID修改子表权限配置
     *
     * @param id         ID
     * @param tenantKey  租户Key
     * @param updateTime 更新时间
     * @return boolean
     */
    boolean deleteById(@Param("id") long id, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据IDS修改子表权限配置
     *
     * @param deleteIds  ID
     * @param tenantKey  租户Key
     * @param updateTime 更新时间
     * @return boolean
     */
    boolean deleteByIds(@Param("deleteIds") List<Long> deleteIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 查询子表权限数量
     *
     * @param workflowId 流程id
     * @param tenantKey  租户key
     * @return
     */
    int countByWfId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

}
