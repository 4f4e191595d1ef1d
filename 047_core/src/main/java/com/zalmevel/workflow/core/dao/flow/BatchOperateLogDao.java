/*
 * Declares MyBatis statements for batch-operation log rows. It inserts and updates entities,
 * deletes by batch mark, and reads by user, id or unfinished state for a given batch operation
 * type. It also stamps lists of rows with a thread mark or records fail counts.
 */
package com.zalmevel.workflow.core.dao.flow;

import com.zalmevel.workflow.common.constant.core.flow.RequestBatchOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.batchoperate.RequestBatchOperateLogEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 批量操作日志模块持久层
 */
@Mapper
public interface BatchOperateLogDao {
    int insert(RequestBatchOperateLogEntity operateLogEntity);
    
    int update(RequestBatchOperateLogEntity operateLogEntity);
    
    /**
     * batchMark is a primitive long, so the statement always receives a number, never null.
     */
    int deleteBatchOperateLog(@Param("batchMark") long batchMark, @Param("tenantKey") String tenantKey);
    
    /**
     * batchOperateType is bound as an enum. MyBatis writes it with its enum type handler, which by
     * default uses the constant's name.
     */
    List<RequestBatchOperateLogEntity> findByUser(@Param("userId") long userId,@Param("batchOperateType")RequestBatchOperateTypeEnum batchOperateType, @Param("tenantKey") String tenantKey);
    
    /**
     * This is a single-row read. MyBatis throws TooManyResultsException if more than one row
     * matches the user and type.
     */
    RequestBatchOperateLogEntity findBatchAsyncInfo(@Param("userId") long userId, @Param("batchOperateType")RequestBatchOperateTypeEnum batchOperateType, @Param("tenantKey") String tenantKey);
    
    /**
     * isAsync is a boxed Integer, so callers can pass null.
     */
    List<RequestBatchOperateLogEntity> findNotOverTaskByUserId(@Param("userId") long userId,@Param("batchOperateType") RequestBatchOperateTypeEnum batchOperateType, @Param("tenantKey") String tenantKey, @Param("isAsync") Integer isAsync);
    
    RequestBatchOperateLogEntity findOperateLogById(@Param("id") Long id, @Param("batchOperateType")RequestBatchOperateTypeEnum operateType, @Param("tenantKey") String tenantKey);
    
    /**
     * This read binds no user or tenant, so the statement alone decides its scope across tenants.
     */
    List<RequestBatchOperateLogEntity> findNotOverTask(@Param("batchOperateType")RequestBatchOperateTypeEnum operateType, @Param("isAsync") Integer isAsync);

    /**
     * The Java list ids is bound as list, and the Java argument localDateTime is bound as now. The
     * Integer return is boxed.
     */
    Integer batchUpdate(@Param("list") List<Long> ids, @Param("threadRemark") Long threadRemark, @Param("now") LocalDateTime localDateTime);

    /**
     * failCount is a boxed Integer and can be null. The time is bound as now.
     */
    int updateTime(@Param("id") Long id, @Param("tenantKey")String tenantKey, @Param("now") LocalDateTime now, @Param("failCount") Integer failCount);
}
