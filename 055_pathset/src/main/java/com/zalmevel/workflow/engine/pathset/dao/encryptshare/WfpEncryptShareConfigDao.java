/*
 * MyBatis mapper declaring the reads and writes for per-workflow encrypted-share configuration,
 * each call scoped by a tenant key. Rows are read by a single workflow id, by record id, by a list
 * of workflow ids, by tenant key alone, or through a paged browser query. They are written by
 * insert, by update keyed on the entity, by update by id, and by delete over a list of
 * configuration ids. MyBatis binds each method to the mapper statement with the same id, so
 * renaming a method breaks that binding.
 */
package com.zalmevel.workflow.engine.pathset.dao.encryptshare;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.encryptshare.WfpEncryptShareOpenEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WfpEncryptShareConfigDao {

    /**
     * 根据流程id和租户key查询加密共享配置
     *
     * @param workFlowId
     * @param tenantKey
     * @return
     */
    WfpEncryptShareEntity getEncryptShareConfig(@Param("workflowId") long workFlowId,
        @Param("tenantKey") String tenantKey);

    /**
     * 根据id和租户key查询加密共享配置
     * 
     * @param id 加密共享配置id
     * @param tenantKey
     * @return
     */
    WfpEncryptShareEntity getEncryptShareConfigById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * 根据多个流程id和租户key查询加密共享配置
     *
     * @param workFlowIds
     * @param tenantKey
     * @return
     */
    List<WfpEncryptShareEntity> batchEncryptShareConfig(@Param("workflowIds") List<Long> workFlowIds,
        @Param("tenantKey") String tenantKey);

    /**
     * 根据租户key查询开启的加密共享配置
     *
     * @param tenantKey
     * @return
     */
    List<WfpEncryptShareEntity> batchOpenEncryptShareConfig(@Param("tenantKey") String tenantKey);

    /**
     * 添加加密共享配置
     *
     * @param encryptShareEntity
     * @return
     */
    long addEncryptShareConfig(WfpEncryptShareEntity encryptShareEntity);

    /**
     * 修改加密共享配置
     *
     * @param encryptShareEntity
     * @return
     */
    long updateEncryptShareConfig(WfpEncryptShareEntity encryptShareEntity);

    /**
     * 修改加密共享配置(根据id)
     *
     * @param encryptShareEntity
     * @return
     */
    long updateEncryptShareConfigById(WfpEncryptShareEntity encryptShareEntity);

    /**
     * 获取加密共享配置工作流数据(浏览框)
     *
     * @param queryWrapper
     * @return
     */
    List<WfpEncryptShareOpenEntity> getOpenEncryptShareConfigWfData(
        Page<WfpEncryptShareOpenEntity> page, @Param("ew") QueryWrapper<WfpEncryptShareOpenEntity> queryWrapper,
        @Param("langId") int langId, @Param("tenantKey") String tenantKey);

    /**
     * 批量删除加密共享配置
     *
     * @param encryptShareConfigIds 加密共享配置id
     * @param tenantKey   租户key
     */
    void batchDeleteWfpEncryptShareConfig(@Param("encryptShareConfigIds") List<Long> encryptShareConfigIds,
        @Param("tenantKey") String tenantKey);
}
