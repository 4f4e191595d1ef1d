/*
 * Declares MyBatis statements for operator rule group records, their reference listings, status,
 * condition keys and error flags; each statement refers to its arguments by their @Param names.
 * Paged queries take a MyBatis-Plus Page plus a QueryWrapper bound as "ew" and return a plain
 * list, so each has a separate count method that must be called with the same wrapper for the
 * total. Most methods also take a tenantKey to limit rows to one tenant.
 */
package com.zalmevel.workflow.pathdef.operatorrule.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.pathdef.operatorrule.entity.OperatorViewReferenceEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface OperatorPubGroupDao {

    /**
     * Returns a list, not a page object, so callers get the total from selectPubGroupTotal with
     * the same wrapper.
     */
    List<OperatorRuleEntity> getOperatorPubGroupList(@Param("page")Page<OperatorRuleEntity> page, @Param("ew") QueryWrapper<Map<String, Object>> wrapper);

    long selectPubGroupTotal(@Param("ew") QueryWrapper<Map<String, Object>> wrapper);

    OperatorRuleEntity getPubGroupById(@Param("id")long id, @Param("tenantKey")String tenantKey);

    List<OperatorRuleEntity> getPubGroupByIds(@Param("ids")List<Long> ids, @Param("tenantKey")String tenantKey);

    boolean updatePubGroupStatus(@Param("id")long id,@Param("status") int status, @Param("tenantKey")String tenantKey);

    /**
     * Receives the ids as an untyped List together with an update time chosen by the caller;
     * unlike most methods here it takes no tenantKey.
     */
    boolean deleteBatchByIds(@Param("updateTime") LocalDateTime updateTime, @Param("groupIds")List groupIds);

    /**
     * Lists the references of one rule, filtered by type and the user's language id;
     * getOperatorViewReferenceCount takes the same filters without the page and gives the total.
     */
    List<OperatorViewReferenceEntity> getOperatorViewReferenceList(@Param("operatorRuleId") long operatorRuleId, @Param("type") int type,
                                                                   @Param("userLanguageId") int userLanguageId, @Param("tenantKey")String tenantKey,
                                                                   @Param("page") Page<OperatorViewReferenceEntity> page, @Param("ew") QueryWrapper<Map<String, Object>> wrapper);


    /**
     * Same reference listing, but for several rule ids in one query.
     */
    List<OperatorViewReferenceEntity> batchGetOperatorViewReferenceList(@Param("operatorRuleIds") List<Long> operatorRuleIds, @Param("type")  int type,
                                                                        @Param("userLanguageId") int userLanguageId, @Param("tenantKey") String tenantKey,
                                                                        @Param("page") Page<OperatorViewReferenceEntity> page, @Param("ew") QueryWrapper<Map<String, Object>> wrapper);

    long getOperatorViewReferenceCount(@Param("operatorRuleId") long operatorRuleId, @Param("type") int type,
                                       @Param("userLanguageId") int userLanguageId, @Param("tenantKey") String tenantKey,
                                       @Param("ew") QueryWrapper<Map<String, Object>> wrapper);

    boolean saveOperatorRule(OperatorRuleEntity operatorRule);

    boolean updateOperatorRule(OperatorRuleEntity operatorRule);

    boolean deleteOperatorRule(@Param("id") long id, @Param("tenantKey") String tenantKey);

    boolean batchDeleteOperatorRule(@Param("groupIds") List<Long> groupIds, @Param("tenantKey") String tenantKey);

    OperatorRuleEntity getOperatorRule(@Param("id") long id, @Param("tenantKey") String tenantKey);

    List<OperatorRuleEntity> getOperatorRuleByGroupIds(@Param("groupIds") List<Long> groupIds, @Param("tenantKey") String tenantKey);

    /**
     * Boxed return type: MyBatis yields null when no row matches, so callers must check it before
     * unboxing.
     */
    Integer getOperatorRuleStatus(@Param("id") long id, @Param("tenantKey") String tenantKey);

    boolean updatePubGroupDataSrc(@Param("id") long id, @Param("tenantKey") String tenantKey);

    List<OperatorRuleEntity> getOperatorRuleByConditionKey(@Param("conditionKey") long conditionKey, @Param("tenantKey") String tenantKey);

    boolean updateHasErrorByRuleId(@Param("id") long id, @Param("hasError")int hasError, @Param("tenantKey")String tenantKey);

    /**
     * Paged batch-delete candidates of one type; selectPubGroupBatchDeleteTotal, given the same
     * wrapper, type and tenant, supplies the count.
     */
    List<OperatorRuleEntity> getOperatorPubGroupBatchDeleteList(@Param("page")Page<OperatorRuleEntity> page,
                                                                @Param("ew") QueryWrapper<Map<String, Object>> wrapper, @Param("type")int type,
                                                                @Param("tenantKey")String tenantKey);

    long selectPubGroupBatchDeleteTotal(@Param("ew") QueryWrapper<Map<String, Object>> wrapper,@Param("type")int type,
                                                                        @Param("tenantKey")String tenantKey);


    boolean updatePubGroupConditionKey(@Param("conditionKey") long conditionKey,@Param("id") long id,@Param("tenantKey")String tenantKey);

    /**
     * Returns each row as a map keyed by column instead of as an entity.
     */
    List<Map<String, Object>> getOperatorPubGroupNameList(@Param("tenantKey") String tenantKey);
}
