/*
 * MyBatis mapper over the multilang tables. Most methods take the table name as a parameter, so
 * one mapper serves several such tables, and many also take a tenantKey to narrow the query.
 * Queries select rows by table field, target id and language id in various combinations. Target
 * ids appear as long, String or List<Long> depending on the method, so callers must convert to the
 * type each one takes.
 */
package com.zalmevel.workflow.pathdef.multilang.dao;

import com.zalmevel.common.i18n.bean.MultilangsetBean;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface WfpMultilangSetDao {

    /**
     * Returns a single bean, so MyBatis throws TooManyResultsException if more than one row
     * matches. Here targetId is a long and langid an int.
     */
    MultilangsetBean queryCache(@Param("multilangTable") String multilangTable, @Param("tablefield") String tablefield, @Param("langid") int langid, @Param("targetId") long targetId, @Param("tenantKey") String tenantKey);

    /**
     * querySet and querySetEntityList take the same filters and differ only in the row type they
     * map to.
     */
    List<MultilangsetBean> querySet(@Param("multilangTable") String multilangTable, @Param("tablefield") String tablefield, @Param("targetId") String targetId, @Param("tenantKey") String tenantKey);

    /**
     * Batch lookup by a list of target ids. The next two methods narrow the match to one table
     * field, and the default variant also narrows it to one language id.
     */
    List<WfpMultiLangSetEntity> queryByTargetIds(@Param("targetIds") List<Long> targetIds, @Param("tenantKey") String tenantKey, @Param("multilangTable") String multilangTable);

    List<WfpMultiLangSetEntity> queryByTargetIdsAndTablefiled(@Param("targetIds") List<Long> targetIds, @Param("tenantKey") String tenantKey, @Param("tablefield") String tablefield, @Param("multilangTable") String multilangTable);

    List<WfpMultiLangSetEntity> getDefaultMultiLangByTargetIdsAndTablefiled(@Param("targetIds") List<Long> targetIds, @Param("tenantKey") String tenantKey, @Param("tablefield") String tablefield, @Param("langid") int langid, @Param("multilangTable") String multilangTable);

    List<WfpMultiLangSetEntity> querySetEntityList(@Param("multilangTable") String multilangTable, @Param("tablefield") String tablefield, @Param("targetId") String targetId, @Param("tenantKey") String tenantKey);

    /**
     * The single-row insert, update and delete methods take only the entity, so any table name or
     * tenant they need must travel inside it.
     */
    int insertMultilangset(WfpMultiLangSetEntity multiLangSetEntity);

    int batchInsertMultilangset(@Param("multilangTable") String multilangTable, @Param("multiLangSetEntityList") List<WfpMultiLangSetEntity> multiLangSetEntityList);

    int updateMultilangset(WfpMultiLangSetEntity multiLangSetEntity);

    int deleteMultilangset(WfpMultiLangSetEntity multiLangSetEntity);

    int deleteMultilangsetByTargetIdAndTableField(WfpMultiLangSetEntity multiLangSetEntity);

    int deleteMultilangsetByTargetIdAndTableFieldExculdInputValue(WfpMultiLangSetEntity multiLangSetEntity);

    int deleteMultilangsetByTargetIds(@Param("multilangTable") String multilangTable, @Param("tablefield") String tablefield, @Param("targetIds") List<Long> targetIds, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * Takes the same filters as selectLangIdsNotInLangIds, so a caller can list the language ids
     * outside langIds before this call removes them.
     */
    int deleteMultiLangSetNotInLangIds(@Param("multilangTable") String multilangTable, @Param("langIds") List<Integer> langIds, @Param("tablefield") String tablefield, @Param("targetId") String targetId, @Param("tenantKey") String tenantKey, @Param("updateTime")LocalDateTime updateTime);

    List<Integer> selectLangIdsNotInLangIds(@Param("multilangTable") String multilangTable, @Param("langIds") List<Integer> langIds, @Param("tablefield") String tablefield, @Param("targetId") String targetId, @Param("tenantKey") String tenantKey);

    int replaceTargetId(@Param("multilangTable") String multilangTable, @Param("tablefield") String tablefield, @Param("targetId") String targetId, @Param("new_targetId") String newTargetId, @Param("tenantKey") String tenantKey, @Param("updateTime") LocalDateTime updateTime);

    /**
     * Returned as a HashSet, so a target id found on several rows appears once.
     */
    HashSet<Long> selectSetLocalTargetIds(@Param("multilangTable") String multilangTable, @Param("targetIds") List<Long> targetIds, @Param("tablefield") String tablefield, @Param("tenantKey") String tenantKey);


    /**
     * These three methods name the table parameter tableName instead of multilangTable, and their
     * mapped SQL must use that name.
     */
    List<Map<String, Object>> selectAllRepeatData(@Param("tableName")String table,@Param("tenantKey") String tenantKey);
    List<Long> selectRepeatIds(@Param("langId")int langId, @Param("tableField")String tableFiled, @Param("targetId")long targetId,@Param("tableName") String tableName,@Param("tenantKey") String tenantKey);
    /**
     * MyBatis turns the affected row count into true when it is above zero, so false means no row
     * was deleted.
     */
    boolean batchDeleteByIds(@Param("tableName")String tableName,@Param("tenantKey") String tenantKey,@Param("deleteIds")List<Long> deleteIds, @Param("updateTime") LocalDateTime updateTime);

    /**
     * External forms (wfp_external_form) of the tenant that have no row of the given table field in the multilang
     * table yet: each map holds id and form_name.
     */
    List<Map<String, Object>> selectExternalFormsWithoutMultiLang(@Param("multilangTable") String multilangTable, @Param("tablefield") String tablefield, @Param("tenantKey") String tenantKey);
}
