/*
 * Declares a MyBatis mapper over operate records keyed by request id and tenant key, covering
 * delete-type updates, lookups by target ids, operate type or request log ids, and batch insert
 * and update. Every method except the two batch writes takes tenantKey as a named parameter, so
 * the statement can scope rows by tenant. The interface holds no state, and MyBatis builds its
 * implementation.
 */
package com.zalmevel.workflow.core.dao.flow;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateElEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface OperateElDao {



    /**
     * 根据类型更改删除状态
     */
    int updateDelTypeByRequestId(@Param("requestId") long requestId, @Param("updateTime") LocalDateTime date,
                                 @Param("deleteType") int deleteType, @Param("tenantKey") String tenantKey
            , @Param("preDeleteType") int preDeleteType);

    /**
     * 根据类型和deleteType查询除当前用户外的最后一条未删除记录
     */
    List<OperateElEntity> findTargetByType(@Param("requestId") long requestId, @Param("userId") long userId,
                                           @Param("operateId") long operateId, @Param("operateType") int operateType, @Param("tenantKey") String tenantKey);
    
    /**
     * Returns a list, so MyBatis gives an empty list rather than null when no row matches.
     */
    List<OperateElEntity> findByTargetCids(@Param("requestId") long requestId, @Param("targetCids") List<Long> targetCids,
                                           @Param("operateType") int operateType, @Param("tenantKey") String tenantKey);

    /**
     * With a single-entity return, MyBatis yields null when no row matches and throws
     * TooManyResultsException when more than one does.
     */
    OperateElEntity findOperateByType(@Param("requestId") long requestId, @Param("targetCid") long targetCid,
                                      @Param("operateType") int operateType, @Param("tenantKey") String tenantKey);

    /**
     * The entities are exposed to the statement under the name 'list', and the int result is the
     * affected row count.
     */
    int batchInsert(@Param("list") List<OperateElEntity> operateElRequests);

    /**
     * The only input is the entity list, bound as 'list'.
     */
    int batchUpdateByTargetCId(@Param("list") List<OperateElEntity> list);

    /**
     * @param requestId 流程id
     * @param beCids 被代理人id集合
     * @param operateType 操作类型
     * @param tenantKey 租户标识
     */
    @Deprecated
    List<Map<String, Object>> findAllOperate(@Param("requestId") long requestId, @Param("userId") List<String> beCids,
                                             @Param("operateType") int operateType, @Param("tenantKey") String tenantKey);

    /**
     * Returns bare Long ids, one per matching row, rather than entities.
     */
    List<Long> findAllForward(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    @Deprecated
    List<Long> findAgentedList(@Param("requestId") long requestId, @Param("beagentcid") List<Map<String, Object>> beagentcid,
                               @Param("tenantKey") String tenantKey);

    /**
     * 查询当前流程的所有标注信息
     * @param requestId 流程id
     * @param isRemarks 标注类型
     * @param userId	当前用户id
     * @param tenantKey 租户标识
     */
    List<OperateElEntity> findNotifyOperatorByAnnotation(@Param("requestId") long requestId,
                                        @Param("isRemarks") List<OperateRemarkEnum> isRemarks,
                                        @Param("userId") long userId, @Param("tenantKey") String tenantKey);

    List<OperateElEntity> findOperateIdByRequestLogIds(@Param("requestId") long requestId,
                                                       @Param("list") List<Long> requestLogIds, @Param("tenantKey") String tenantKey);
}
