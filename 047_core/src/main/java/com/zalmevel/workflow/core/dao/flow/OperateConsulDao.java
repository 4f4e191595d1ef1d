/*
 * Stores OperateConsulLogEntity rows, which point at one another through cid keys (targetCid,
 * takeCid and root cids) and are grouped by batch ids. Many lookups take lists of those keys and
 * return whole rows or bare Long ids, so a caller can follow related logs by feeding the returned
 * ids into the next query. Two list queries take MyBatis-Plus QueryWrapper filters, and one of
 * them is also paged. A few methods return user lists for a single consul log.
 */
package com.zalmevel.workflow.core.dao.flow;

import java.util.Set;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.core.flow.consul.OperateConsulLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.OperateUserEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface OperateConsulDao {

    int batchInsert(List<OperateConsulLogEntity> list);

    int batchUpdate(List<OperateConsulLogEntity> list);

   /**
    * The ids here are a List<Long>, while updateDelTypeByRequestIdById below takes them as a
    * String[], so callers must supply the matching form for each.
    */
   int  updateIsOvertimed(@Param("requestId") long requestId,
                          @Param("ids") List<Long> ids,
                          @Param("updateTime") LocalDateTime updateTime,
                          @Param("tenantKey") String tenantKey);

    /**
     * The Java parameters split and value are bound as ids and updateTime. The ids arrive as
     * strings, and the result is the affected-row count.
     */
    int updateDelTypeByRequestIdById(@Param("requestId") long requestId,@Param("ids") String[] split, @Param("updateTime")LocalDateTime value,@Param("deleteType") int deleteType,@Param("tenantKey") String tenantKey);

    /**
     * Keyed only by requestId and nodeId, so the caller cannot narrow it to particular log ids.
     */
    int toVoidConsul(@Param("requestId") long requestId, @Param("nodeId") long nodeId, @Param("updateTime") LocalDateTime updateTime,@Param("tenantKey") String tenantKey);

    List<OperateConsulLogEntity> findConsulLogByRequestId(@Param("requestId") long requestId, @Param("tenantKey") String tenantKey);

    List<OperateConsulLogEntity> findConsulLogByNodeId(@Param("requestId") long requestId,@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

    List<OperateConsulLogEntity> findConsulLogByUser(@Param("requestId") long requestId,@Param("userId") long userId, @Param("tenantKey") String tenantKey);

    /**
     * The isReply flag is a long, not a boolean, and its value is passed to the SQL unchanged.
     * This query carries no requestId.
     */
    List<OperateConsulLogEntity> findConsulLogByTargetCid(@Param("targetCid") long targetCid,@Param("isReply")  long isReply, @Param("tenantKey") String tenantKey);

    /**
     * Binds the id list as list, while findConsulLogById further down binds a similar list as ids.
     * The two are separate statements, each with its own key.
     */
    List<OperateConsulLogEntity> findConsulLogByIds(@Param("list") List<Long> id, @Param("tenantKey") String tenantKey);

    List<OperateConsulLogEntity> findConsulLogByTargetCids(@Param("list") List<Long> targetCids, @Param("tenantKey")String tenantKey);

    List<OperateConsulLogEntity> findConsulLogByRootCids(@Param("list")List<Long> cids,@Param("tenantKey") String tenantKey);

    List<Long> findAllReplyTakeId(@Param("list") List<Long> lastConsulIds, @Param("tenantKey")String tenantKey);

    List<Long> findAllReplyTargetId(@Param("list") List<Long> list, @Param("tenantKey")String tenantKey);

    List<OperateConsulLogEntity> findCanConsulBackLogByTakeCId(@Param("list") List<Long> list, @Param("tenantKey") String tenantKey);

    List<OperateConsulLogEntity> findCanConsulBackLogByBatchId(@Param("list") List<Long> batchIds, @Param("tenantKey")String tenantKey);

    /**
     * Returns a single count for one batch of one request. Compare findCanConsulBackLogByBatchId,
     * which returns the rows for several batches and no count.
     */
    int findCanConsulBackLogConutByBatchId(@Param("requestId") long requestId,@Param("batchId") long batchId,@Param("tenantKey") String tenantKey);

    /**
     * Takes three independent lists (batchIds, targetUserIds and userIds), each bound under its
     * own key for the mapped SQL to combine.
     */
    List<OperateConsulLogEntity> findCanConsulBackLogByBatchIdAndUserId(@Param("batchIds") List<Long> batchIds,@Param("targetUserIds") List<Long> targetUserIds, @Param("userIds")List<Long> userIds, @Param("tenantKey")String tenantKey);

    List<OperateConsulLogEntity> findConsulLogByTakeCid(@Param("takeCid") long takeCid,@Param("tenantKey") String tenantKey);

    List<OperateConsulLogEntity> findConsulLogByTakeCids(@Param("takeCids") List<Long> takeCids, @Param("tenantKey")String tenantKey);

    List<Long> findIsMultConsulIdByTargetCid(@Param("list") List<Long> targetCids, @Param("tenantKey")String tenantKey);

    List<Long> findConsulTurnTodoTargetCid(@Param("list") List<Long> consulBatchIds,@Param("tenantKey") String tenantKey);

    List<OperateConsulLogEntity> findConsulLogByBatchId(@Param("batchIds") List<Long> consulBatchIds,@Param("tenantKey")  String tenantKey);

    List<Long> findRootCidByBatchId(@Param("batchIds") List<Long> consulBatchIds,@Param("tenantKey") String tenantKey);

    /**
     * The result is the int the statement selects, not a boolean, so callers interpret it
     * themselves. The batchId is a boxed Long and may be null.
     */
    int isAllLogBeBack(@Param("batchId") Long consulBatchId, @Param("ids") List<Long> ids,@Param("tenantKey") String tenantKey);

    List<OperateConsulLogEntity> findConsulLogById(@Param("ids") List<Long> cids,@Param("tenantKey") String tenantKey);

    List<OperateConsulLogEntity> findConsulBackLogList(Page<Long> page,
                                                       @Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> ew,
                                                       @Param("requestId") long requestId,
                                                       @Param("userId") long userId);

    /**
     * Takes the same three boxed keys as findOperateUserList below; each returns OperateUserEntity
     * rows from its own statement.
     */
    List<OperateUserEntity> findTargetUserList(@Param("requestId") Long requestId,
                                               @Param("consulLogId") Long consulLogId,
                                               @Param("tenantKey") String tenantKey);

    List<OperateUserEntity> findOperateUserList(@Param("requestId") Long requestId,
                                                @Param("consulLogId") Long consulLogId,
                                                @Param("tenantKey") String tenantKey);

    /**
     * Takes the same wrapper binding as findConsulBackLogList but no Page, so every matching row
     * is returned, and like that method it binds no tenantKey.
     */
    List<OperateConsulLogEntity> findConsulLogList(@Param(Constants.WRAPPER) QueryWrapper<Map<String, Object>> ew,
                                                   @Param("requestId") long requestId);

    /**
     * 根据batchId查询该批次的征询/转办数量中处于应答状态的
     * @param requestId
     * @param batchId
     * @param tenantKey
     * @return
     */
    int findCountByBatchId(@Param("requestId") long requestId, @Param("batchId") long batchId, @Param("tenantKey") String tenantKey);

    /**
     * 查询所有已超时的征询异或转办数据
     * @param requestId
     * @param batchId
     * @param tenantKey
     * @return
     */
    List<OperateConsulLogEntity> findOverTimeConsulLogList(@Param("requestId") long requestId, @Param("batchId") long batchId, @Param("tenantKey") String tenantKey);

    /**
     * Uses the same keys as the delAddDataByOperateLogId methods of FlowInfoDao, ForkInfoDao and
     * OneByOneHrmDao and returns the affected-row count.
     */
    int delAddDataByOperateLogId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey, @Param("localDateTime") LocalDateTime localDateTime, @Param("p4") int p4);
    /**
     * Shares requestId, id and tenantKey with delAddDataByOperateLogId, adds a long bound as p3,
     * and returns target cids only.
     */
    List<Long> findTargetCidByOperateLogId(@Param("requestId") long requestId, @Param("id") long id, @Param("tenantKey") String tenantKey, @Param("p3") long p3);

}
