/*
 * MyBatis mapper for WfpAuthEntity authorization records. Most methods take a tenant key, and the
 * per-workflow calls also take a WfpAuthTypeEnum, so records of different types for one workflow
 * are handled separately. Deletes carry an updateTime, and replaceWorkflowId moves records from
 * one workflow id to another. The paged queries take a MyBatis-Plus Page and a QueryWrapper bound
 * as "ew", the parameter name through which MyBatis-Plus SQL fragments reach the wrapper.
 */
package com.zalmevel.workflow.pathdef.path.dao.auth;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpAuthTypeEnum;
import com.zalmevel.workflow.common.entity.pathdef.path.auth.WfpAuthEntity;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
@Mapper
public interface AuthInfoDao {

    /**
     * 插入
     * @return
     */
    boolean insert(WfpAuthEntity entity);

    /**
     *根据流程id获取相关信息
     * @param workflowId
     * @param tenantKey
     * @return
     */
    WfpAuthEntity selectByWorkflowId(@Param("workflowId") long workflowId,@Param("authType") WfpAuthTypeEnum authType, @Param("tenantKey") String tenantKey);

    /**
     * 更新
     * @param entity
     * @return
     */
    boolean updateByWorkflowId(WfpAuthEntity entity);

    /**
     * 删除
     * @param updateTime
     * @param workflowId
     * @param authType
     * @param tenantKey
     * @return
     */
    boolean deleteByWorkflowId(@Param("updateTime") Timestamp updateTime, @Param("workflowId") long workflowId, @Param("authType") WfpAuthTypeEnum authType,@Param("tenantKey") String tenantKey);

    /**
     * 根据流程id集合删除
     * @param updateTime
     * @param tenantKey
     * @param workflowIds
     * @return
     */
    boolean batchDeleteByWorkflowIds(@Param("updateTime") Timestamp updateTime,@Param("workflowIds") List<Long> workflowIds, @Param("authType") WfpAuthTypeEnum authType,@Param("tenantKey") String tenantKey);

    /**
     * 分页查询
     * @param page
     * @param queryWrapper
     * @return
     */
    List<Map<String, Object>> selectList(Page<Map<String, Object>> page, @Param("ew") QueryWrapper<Map<String,Object>> queryWrapper, @Param("langId") int langId, @Param("tenantKey") String tenantKey );

    /**
     * 批量新增
     * @param entityList
     * @return
     */
    boolean batchInsert(@Param("entityList") List<WfpAuthEntity> entityList);

    /**
     * 替换流程id
     * @param updateTime
     * @param oldWorkflowId
     * @param newWorkflowId
     * @param tenantKey
     * @return
     */
    boolean replaceWorkflowId(@Param("updateTime") Timestamp updateTime,@Param("oldWorkflowId") long oldWorkflowId,@Param("newWorkflowId") long newWorkflowId,@Param("tenantKey") String tenantKey);


    /**
     * Unlike selectList, this takes no tenantKey or langId, so the caller must put any tenant
     * filter into the QueryWrapper.
     */
    List<WfpAuthEntity> selectByCusCondition(Page<WfpAuthEntity> page, @Param("ew") QueryWrapper<WfpAuthEntity> queryWrapper);

    /**
     * Returns raw column maps for one authorization type in a tenant, narrowed by a module number.
     */
    List<Map<String, Object>> selectWorkHandoverData(@Param("authType") WfpAuthTypeEnum authType,@Param("tenantKey") String tenantKey, @Param("module") int module);

    /**
     * Each row is a LinkedHashMap, which keeps insertion order, so iterating over a row's entries
     * follows the order in which the caller added them.
     */
    boolean batchMaintain(@Param("dataList") List<LinkedHashMap<String, Object>> dataList,@Param("tenantKey") String tenantKey);

    /**
     * 租户下还没有导出权限范围的流程（id、creator）
     */
    List<Map<String, Object>> selectNoExportWfIds(@Param("tenantKey") String tenantKey);
}
