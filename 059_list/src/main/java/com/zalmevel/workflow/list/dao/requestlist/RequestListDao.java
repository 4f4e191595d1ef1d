/*
 * Declares the general request-list MyBatis mapper. It inherits MyBatis-Plus's generic CRUD for
 * RequestListDataEntity and adds lookups by request id, user id and tenant key. Most of its
 * methods take tenantKey explicitly. getRequestList and getAllTenantKeys take no arguments at all,
 * and the participant check takes only a wrapper.
 */
package com.zalmevel.workflow.list.dao.requestlist;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.list.builddata.RequestCompareDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestSubordinateTodoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.recycle.WflRecycleLogEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 获取流程请求列表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface RequestListDao extends BaseMapper<RequestListDataEntity> {

    /**
     * The ids are bound in lowercase as "requestid" and "userid", while the compare and now-data
     * queries use "userId". The mapped SQL has to use the exact spelling of each. The result is a
     * list, so callers must handle zero or several rows for one request.
     */
    List<RequestListDataEntity> selectListDataByRequest(@Param("requestid") Long requestid, @Param("userid") Long userid, @Param("tenantKey") String tenantKey);

    /**
     * The request ids are bound as a list named "requestIds", together with a single tenantKey.
     */
    List<WflRecycleLogEntity> selectRecycleLog(@Param("requestIds") List<Long> requestIds, @Param("tenantKey") String tenantKey);

    /**
     * This read uses the same "requestIds" and "tenantKey" names as selectRecycleLog, so both can
     * be fed from one id list.
     */
    List<CurrentNodeEntity> getFlowCurrentNode(@Param("requestIds") List<Long> requestIds, @Param("tenantKey") String tenantKey);

    /**
     * needOfs is a primitive boolean and so can never be null. statusList and ofsSqlStr reach the
     * statement under their own names next to a wrapper typed on Map<String, Long>.
     */
    List<RequestSubordinateTodoEntity> getSubordinateTodoList(@Param(Constants.WRAPPER) Wrapper<Map<String, Long>> ofsWfQueryDataWrapper,
                                                              @Param("statusList") List<Integer> statusList,
                                                              @Param("tenantKey") String tenantKey,
                                                              @Param("needOfs") boolean needOfs,
                                                              @Param("ofsSqlStr") String ofsSqlStr);

    /**
     * The result is a single OperateEntity. No row gives null, and more than one row makes MyBatis
     * throw TooManyResultsException.
     */
    OperateEntity getIsRemarkByRequestId(@Param("requestid") Long requestid, @Param("userid") Long userid, @Param("tenantKey") String tenantKey);

    /**
     * Each row comes back as a map keyed by column label. The caller passes no parameters, so it
     * supplies no tenant or user filter.
     */
    List<Map<String,Object>> getRequestList();

    /**
     * The whole WeaUser is passed as "user", so the mapped SQL reads its properties. needPartTime
     * is a primitive boolean bound by name.
     */
    List<RequestListDataVoEntity> getUserDataList(@Param("requestIds") List<Long> requestIds, @Param("user")WeaUser user, @Param("needPartTime")boolean needPartTime);

    /**
     * 判断用户是否是该流程请求的参与者
     */
    Long isRequestParticipant(@Param(Constants.WRAPPER) Wrapper<Long> wrapper);

    /**
     * 查询流程请求的变化情况
     * @param userId 用户id
     * @param tenantKey 租户key
     */
    List<RequestCompareDataEntity> getCompareDataList(@Param("userId") long userId, @Param("tenantKey") String tenantKey);

    /**
     * 查询流程请求实时待办的requestId
     * @param userId 用户id
     * @param tenantKey 租户key
     */
    List<Long> getNowDataTodo(@Param("userId") long userId, @Param("tenantKey") String tenantKey);

    /**
     * 查询流程请求实时已办的requestId
     * @param userId 用户id
     * @param tenantKey 租户key
     */
    List<Long> getNowDataDone(@Param("userId") long userId, @Param("tenantKey") String tenantKey);

    /**
     * Takes no arguments and returns tenant keys as strings, the same type as the tenantKey
     * arguments of the other methods here.
     */
    List<String> getAllTenantKeys();
}
