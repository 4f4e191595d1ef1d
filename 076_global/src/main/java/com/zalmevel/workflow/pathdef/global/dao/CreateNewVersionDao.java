/*
 * MyBatis mapper used when a workflow's data is copied into a new version. It reads rows from any
 * table whose name and column list are passed as strings, so one method serves many tables. It
 * also writes and queries the version-mapping records that link an old id to a new id. Every
 * method except the batch insert takes a tenant key, and the Java parameter tenantkey is bound
 * under the name "tenantKey".
 */
package com.zalmevel.workflow.pathdef.global.dao;

import com.zalmevel.workflow.common.entity.version.VersionMappingEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

/**
 * Marked both as a Spring component and as a MyBatis mapper, so the generated proxy can be
 * injected into services.
 */
@Component
@Mapper
public interface CreateNewVersionDao {

    /**
     * 查询指定表的所有记录
     *
     * @param workflowId
     * @param columnStr
     * @param tableName
     * @param wfIdColumnName
     * @param tenantkey
     * @return
     */
    List<Map<String, Object>> selectTableRecords(@Param("workflowId") long workflowId,
        @Param("columnStr") String columnStr, @Param("tableName") String tableName,
        @Param("wfIdColumnName") String wfIdColumnName, @Param("tenantKey") String tenantkey,
        @Param("oderByString") String oderByString);

    /**
     * 批量插入版本映射数据
     *
     * @param insertData
     * @return
     */
    boolean batchInsertVersionMapping(@Param("insertData") List<VersionMappingEntity> insertData);

    /**
     * Reads rows of the named table for a list of ids. The selected columns, the workflow-id
     * column and haveOtherCondition are all passed as strings rather than typed values.
     */
    List<Map<String, Object>> getListByIds(@Param("ids") List<Long> ids, @Param("columnStr") String columnStr,
        @Param("tableName") String tableName, @Param("wfIdColumnName") String wfIdColumnName,
        @Param("haveOtherCondition") String haveOtherCondition, @Param("tenantKey") String tenantkey);

    /**
     * 通过newid获取版本映射表的一条记录
     *
     * @param newid
     * @return
     */
    VersionMappingEntity getEntityByNewId(@Param("newid") Long newid, @Param("tenantKey") String tenantkey);

    /**
     * 通过oldid获取版本映射表的记录
     *
     * @param oldid
     * @return
     */
    List<VersionMappingEntity> getEntityByOldId(@Param("oldid") Long oldid, @Param("tenantKey") String tenantkey);

    /**
     * 通过与oldid或者newid的值获取属于该数据的所有版本映射的关系
     * @param nodeids
     * @return
     */
    List<VersionMappingEntity> getEntityByOldIdOrNewId(@Param("nodeids") List<Long> nodeids, @Param("tenantKey") String tenantkey);

    /**
     * Returns a list of Long keys for one workflow, limited to the given tenant.
     */
    List<Long> selectRelateKeyByWorkflowId(@Param("workflowId") long workflowId, @Param("tenantKey") String tenantkey);

    /**
     * 同时根据所有的oldid获取映射关系
     * @param oldids
     * @return
     */
    List<VersionMappingEntity> getEntityByOldIds(@Param("oldids") List<Long> oldids, @Param("tenantKey") String tenantkey);

    /**
     * 同时根据所有的newid获取映射关系
     * @param newids
     * @return
     */
    List<VersionMappingEntity> getEntityByNewIds(@Param("newids") List<Long> newids, @Param("tenantKey") String tenantkey);
}
