package com.zalmevel.workflow.pathdef.path.dao.authoritycontrol;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.pathdef.path.entity.authoritycontrol.AuthorityControlEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 流程监控权
 */
@Mapper
public interface AuthorityControlDao {

    /**
     * 根据id查询
     *
     * @param id        ID
     * @param tenantKey 租户Key
     * @return AuthorityControlEntity
     */
    AuthorityControlEntity selectById(@Param("id") long id, @Param("tenantKey") String tenantKey);

    /**
     * 查询节点属性配置信息
     *
     * @param workflowId ID
     * @param tenantKey  租户Key
     * @return List
     */
    List<Map<String, Object>> selectNodeConfig(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);


    /**
     * 查询流程属性配置信息
     *
     * @param workflowId
     * @param tenantKey
     * @return
     */
    Map<String,Object> selectWorkflowConfig(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

    /**
     * 根据id修改权限配置
     *
     * @param id        ID
     * @param itemValue 权限配置json
     * @param tenantKey 租户Key
     * @return boolean
     */
    boolean updateItemValueById(@Param("id") long id, @Param("itemValue") String itemValue, @Param("tenantKey") String tenantKey,
                                @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据id修改公共权限配置
     *
     * @param id              ID
     * @param itemValuePublic 公共权限配置json
     * @param tenantKey       租户Key
     * @return boolean
     */
    boolean updatePublicItemValueById(@Param("id") long id, @Param("itemValuePublic") String itemValuePublic,
                                      @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * 根据目标对象ID查询
     *
     * @param targetIds 目标对象ID集合
     * @param groupId   分组ID
     * @param tenantKey 租户Key
     * @return List
     */
    List<AuthorityControlEntity> selectByTargetIds(@Param("targetIds") List<Long> targetIds, @Param("groupId") int groupId, @Param("tenantKey") String tenantKey);

    /**
     * 根据条件分页查询
     *
     * @param page         page条件
     * @param queryWrapper QueryWrapper条件
     * @return List
     */
    List<AuthorityControlEntity> selectByCondition(Page<AuthorityControlEntity> page, @Param("ew") QueryWrapper<AuthorityControlEntity> queryWrapper);

    /**
     * 添加权限控制
     *
     * @param authorityControlEntity 权限控制对象
     * @return boolean
     */
    boolean insert(AuthorityControlEntity authorityControlEntity);

    /**
     * 查询表单ID
     *
     * @param workflowId
     * @param tenantKey
     * @return
     */
    List<Map<String,Object>> selectTargetIds(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantKey);

}
