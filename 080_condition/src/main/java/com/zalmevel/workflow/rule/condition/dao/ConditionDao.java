/*
 * MyBatis mapper for the condition rule store. MyBatis binds each method to the mapped statement
 * with the same name and passes arguments under the names given in @Param. Many reads come in
 * pairs: one takes a single condition key, id or map base id, and a Batch or List variant takes
 * many in one query. Most reads and deletes are narrowed by a tenantKey argument. Writes take
 * whole entities. Methods that take a MyBatis-Plus QueryWrapper let callers build the filter, and
 * Page arguments let the pagination interceptor limit the query and fill in totals.
 */
package com.zalmevel.workflow.rule.condition.dao;

import com.baomidou.mybatisplus.annotation.SqlParser;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.rule.common.entity.CompareInfo;
import com.zalmevel.workflow.rule.common.entity.CompareResultEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionSetDetailEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionSetEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ValueMapEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface ConditionDao {
	/**
	 * Looks up by condition key, while getMapBaseBySourceId looks up by source id.
	 */
	MapBaseEntity getConditionMapBaseEntity(@Param("conditionKey") long conditionKey,@Param("tenantKey") String tenantKey);

	List<MapBaseEntity>getConditionMapBaseList(@Param("conditionKeyList") List<Long> conditionKeyList, @Param("tenantKey") String tenantKey);

	/**
	 * The Java argument is named conditionId but is bound as sourceId, so the statement must refer
	 * to sourceId.
	 */
	MapBaseEntity getMapBaseBySourceId(@Param("sourceId") long conditionId, @Param("tenantKey") String tenantKey);

	/** Every map base of the source (not deleted) in the tenant. */
	List<MapBaseEntity> getMapBaseListBySourceId(@Param("sourceId") long sourceId, @Param("tenantKey") String tenantKey);

	/**
	 * Reads the rows of one map base by its id. The Batch variant below is keyed by condition keys
	 * instead, so rows for several conditions come back in one flat list.
	 */
	List<MapEntity> getMapEntityList(@Param("mapBaseId") long mapBaseId, @Param("tenantKey") String tenantKey);

	List<MapEntity> getMapEntityListBatch(@Param("conditionKeyList")List<Long> conditionKeyList, @Param("tenantKey") String tenantKey);

	ConditionBaseEntity getConditionBaseEntity(@Param("conditionId") long conditionId,@Param("tenantKey") String tenantKey);

	/**
	 * Separate statement from getConditionBaseList, which binds its id list as conditionIds rather
	 * than conditionIdList.
	 */
	List<ConditionBaseEntity> getConditionBaseEntityList(@Param("conditionIdList") List<Long> conditionIdList, @Param("tenantKey") String tenantKey);

	List<ExpressionEntity> getExpressionEntityList(@Param("conditionId") long conditionId,@Param("tenantKey") String tenantKey);

	List<ExpressionEntity> getExpressionEntityListBatch(@Param("conditionIdList")List<Long> conditionIdList, @Param("tenantKey") String tenantKey);

	List<ExpressionBaseEntity> getExpressionBaseEntityList(@Param("conditionId") long conditionId, @Param("tenantKey") String tenantKey);

	List<ExpressionBaseEntity> getExpressionBaseEntityListBatch(@Param("conditionIdList")List<Long> conditionIdList, @Param("tenantKey") String tenantKey);

	/**
	 * Returns a list, so one condition can yield several value base rows.
	 */
	List<ValueBaseEntity> getValueBaseEntity(@Param("conditionId") long conditionId,@Param("tenantKey") String tenantKey);

	List<ValueBaseEntity> getValueBaseEntityListBatch(@Param("conditionIdList") List<Long> conditionIdList,@Param("tenantKey") String tenantKey);

	List<ValueMapEntity> getValueMapEntity(@Param("mapBaseId") long mapBaseId,@Param("tenantKey") String tenantKey);

	List<ValueMapEntity> getValueMapEntityListBatch(@Param("conditionKeyList")List<Long> conditionKeyList, @Param("tenantKey") String tenantKey);

	List<String> getContextListByConditionKey(@Param("conditionKey") long conditionKey,@Param("tenantKey") String tenantKey);

	List<String> getContextListByConditionKeyList(@Param("conditionKeyList")List<Long> conditionKeyList,@Param("tenantKey") String tenantKey);

	/**
	 * Both id lookups take a single condition key and return only ids, not entities.
	 */
	List<Long> getConditionIdList(@Param("conditionKey")long conditionKey,@Param("tenantKey") String tenantKey);

	List<Long> getMapIdList(@Param("conditionKey") long conditionKey, @Param("tenantKey") String tenantKey);

	List<ConditionBaseEntity> getConditionBaseList(@Param("conditionIds") List<Long> conditionIds,@Param("tenantKey") String tenantKey);

	/**
	 * filter = true tells the MyBatis-Plus SQL parser plugins, such as tenant line handling, to
	 * leave this statement as written.
	 */
	@SqlParser(filter = true)
	long saveMapBaseEntity(MapBaseEntity mapBaseEntity);
	
	/**
	 * The list is exposed to the statement as mapEntityList, so any iteration in the statement
	 * must use that name; the other list saves follow the same rule with their own names.
	 */
	long saveMapEntityList(@Param("mapEntityList") List<MapEntity> mapEntityList);

	long saveValueMapList(@Param("valueMapEntityList") List<ValueMapEntity> valueMapEntityList);

	/**
	 * With a boolean return type, MyBatis reports whether the statement changed at least one row.
	 */
	boolean saveConditionBaseEntity(ConditionBaseEntity conditionBaseEntity);

	long saveExpressionEntity(ExpressionEntity expressionEntity);

	boolean saveExpressionList(@Param("expList") List<ExpressionEntity> expList);

	long saveExpressionBaseEntityList(@Param("expBaseList") List<ExpressionBaseEntity> expBaseList);

	long saveExpressionBaseEntity(ExpressionBaseEntity expressionBaseEntity);

	long saveValueBaseEntity(ValueBaseEntity valueBaseEntity);

	boolean saveValueBaseList(@Param("valueBaseList") List<ValueBaseEntity> valueBaseList);

	boolean saveFunctionParamList(@Param("functionParamList")List<FunctionParamEntity> functionParamList);

	/**
	 * This update is also skipped by the SQL parser plugins, like saveMapBaseEntity.
	 */
	@SqlParser(filter = true)
	boolean updateConditionBaseEntity(ConditionBaseEntity conditionBaseEntity);

	boolean updateMapBaseEntity(MapBaseEntity mapBaseEntity);

	boolean updateValueMapEntity(ValueMapEntity valueMapEntity);

	long updateExpressionEntity(ExpressionEntity expressionEntity);

	long updateExpressionBaseEntity(ExpressionBaseEntity expressionBaseEntity);

	long updateValueBaseEntity(ValueBaseEntity valueBaseEntity);

	@Deprecated
	long updateValueMapList(@Param("valueMapEntityList") List<ValueMapEntity> valueMapEntityList);

	Boolean deleteMapBaseEntity(@Param("id") long id,@Param("tenantKey")  String tenantKey);

	/**
	 * Both the id and the sourceId reach the statement under their own names, alongside the
	 * tenant.
	 */
	Boolean deleteMapBaseEntityByIdOrSourceId(@Param("id") long id, @Param("sourceId") long sourceId,
			@Param("tenantKey")  String tenantKey);

	/**
	 * Map ids are passed as String here, while the reads take mapBaseId as a long, so callers
	 * convert between the two.
	 */
	Boolean deleteMapEntityByMapId(@Param("mapId") String mapId, @Param("tenantKey") String tenantKey);

	/**
	 * The Java argument deleteIds is bound as mapIds.
	 */
	Boolean deleteMapEntityByMapIds(@Param("mapIds") List<String> deleteIds, @Param("tenantKey") String tenantKey);

	Boolean deleteMapEntityByConditionKey(@Param("conditionKey") long conditionKey, @Param("tenantKey") String tenantKey);

	Boolean deleteMapEntityByConditionIds(@Param("conditionIds")List<Long> conditionIds,@Param("tenantKey")String tenantKey);

	Boolean deleteValueMapEntity(@Param("mapBaseId") long mapBaseId,@Param("tenantKey") String tenantKey);

	/**
	 * Filters by a list of map ids plus an integer module code and returns condition ids only.
	 */
	List<Long> getNotPubConditionByMapIds(@Param("mapIds") List<String> mapIds, @Param("module") int module, @Param("tenantKey") String tenantKey);

	/**
	 * These four list deletes cover condition, expression, expression base and value base rows.
	 * Map entity rows for the same ids go through deleteMapEntityByConditionIds.
	 */
	boolean deleteConditionEntitys(@Param("conditionIds") List<Long> conditionIds, @Param("tenantKey") String tenantKey);

	boolean deleteExpressionByConditionIdList(@Param("conditionIds") List<Long> conditionIds, @Param("tenantKey") String tenantKey);

	boolean deleteExpressionBaseByConditionIdList(@Param("conditionIds") List<Long> conditionIds, @Param("tenantKey") String tenantKey);

	boolean deleteValueBaseByConditionIdList(@Param("conditionIds") List<Long> conditionIds, @Param("tenantKey") String tenantKey);

	boolean saveMapEntity(MapEntity mapEntity);

	boolean updateMapEntity(MapEntity mapEntity);

	//旧版本的数据转移到新表
	boolean insertExpression2Base(ExpressionEntity expressionEntity);

	/**
	 * Single-id forms of the list deletes above, each limited to one condition within the tenant.
	 */
	boolean deleteExpressionByConditionId(@Param("conditionId") long conditionId, @Param("tenantKey") String tenantKey);

	boolean deleteExpressionBaseByConditionId(@Param("conditionId") long conditionId, @Param("tenantKey") String tenantKey);

	boolean deleteValueBaseByConditionId(@Param("conditionId") long conditionId, @Param("tenantKey") String tenantKey);

	boolean deleteValueMapByMapId(@Param("mapId") String mapId, @Param("tenantKey") String tenantKey);

	boolean deleteValueMapByMapIds(@Param("mapIds") List<String> deleteIds, @Param("tenantKey") String tenantKey);

	/**
	 * Takes the map id as a boxed Long, unlike the String map ids of the value map deletes.
	 */
	boolean deleteFunctionParamByMapId(@Param("mapId")Long mapId,@Param("tenantKey") String tenantKey);

	boolean deleteFunctionParamByDataId(@Param("dataId") String dataId, @Param("tenantKey") String tenantKey);

	/**
	 * MyBatis-Plus detects the Page argument, runs a count, limits the query to the requested page
	 * and returns a Page holding that slice.
	 */
	Page<ConditionBaseEntity> getConditionBaseListByWrapper(Page<ConditionBaseEntity> objectPage, @Param(Constants.WRAPPER) QueryWrapper<ConditionBaseEntity> queryWrapper);

	/**
	 * Accepts a wrapper of any entity type, because only the wrapper's SQL fragment and parameters
	 * reach the statement.
	 */
	List<MapEntity> getAllMapList(@Param(Constants.WRAPPER) QueryWrapper<?> queryWrapper);

	List<Long> getMapListConditionId(@Param(Constants.WRAPPER) QueryWrapper<ConditionBaseEntity> queryWrapper);

	List<ConditionBaseEntity> getConditionBaseByWrapper(@Param(Constants.WRAPPER) QueryWrapper<ConditionBaseEntity> queryWrapper);

	List<ConditionBaseEntity> getConditionBaseListByMapIds(@Param("mapIds") List<String> mapIds, @Param("tenantKey") String tenantKey);

	List<ValueBaseEntity> getValueBaseByWrapper(@Param(Constants.WRAPPER) QueryWrapper<ValueBaseEntity> queryWrapper);

	List<ValueMapEntity> getValueMapByWrapper(@Param(Constants.WRAPPER)QueryWrapper<ValueMapEntity> queryWrapper);
	
	/**
	 * Each row comes back as a map from column name to value rather than as an entity.
	 */
	List<Map<String, Object>> getConditoinMappingMap(@Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> queryWrapper);

	/**
	 * Both overloads share one statement id, because MyBatis resolves statements by method name.
	 * The paged form differs only by the Page argument that the interceptor uses.
	 */
	Page<Map<String, Object>> getConditionList(Page<Map<String, Object>> objectPage, @Param("conditionKey") long conditionKey,
                                               @Param("tenantKey") String tenantKey);

	List<Map<String, Object>> getConditionList(@Param("conditionKey") long conditionKey,
                                               @Param("tenantKey") String tenantKey);

	List<Long> getComboselectField(long key, String tenantKey);

	Page<ConditionBaseEntity> getPubConditionBaseDelListByWrapper(Page<ConditionBaseEntity> objectPage, @Param(Constants.WRAPPER) QueryWrapper<ConditionBaseEntity> queryWrapper);

	/**
	 * The single form reads by map base id. The Batch form below reads by a list of condition
	 * keys.
	 */
	List<FunctionParamEntity> getFunctionParamEntity(@Param("mapBaseId") long mapBaseId, @Param("tenantKey") String tenantKey);

	List<FunctionParamEntity> getFunctionParamEntityListBatch(@Param("conditionKeyList") List<Long> conditionKeyList, @Param("tenantKey") String tenantKey);

	List<FunctionParamEntity> getFunctionParamByWrapper(@Param(Constants.WRAPPER) QueryWrapper<FunctionParamEntity> queryWrapper);

	/**
	 * Both function set reads take no arguments, so nothing narrows them by tenant or key at this
	 * level.
	 */
	List<FunctionSetEntity> getFunctionSet();
    List<FunctionSetDetailEntity> getFunctionSetDetail();

    /**
     * Each element of valueIds is a map of string fields that the statement reads per item,
     * together with one mapId and the tenant.
     */
    void deleteValueMapByFunction(@Param("valueIds") List<Map<String,String>> valueIds,@Param("mapId")String mapId,@Param("tenantKey")String tenantKey);

	/**
	 * Both compare saves return nothing, so callers learn of a failure only through an exception.
	 */
	void saveCompareInfo(CompareInfo compareInfo);

	void saveCompareResultEntity(CompareResultEntity compareResultEntity);

}
