/*
 * MyBatis-Plus mapper over RequestBaseInfoEntity that adds lookups of request base info and list
 * data. Each lookup is keyed by a wrapper bound as ew, by explicit id lists, or by a request id
 * plus a tenant key. Several names are overloaded with and without a Page argument. MyBatis keys a
 * statement by its method name, so all overloads of one name run the same statement, and that
 * statement must not depend on page being present. The methods ending in 4Es return
 * RequestBaseInfoDbEntity instead of RequestBaseInfoEntity.
 */
package com.zalmevel.workflow.list.base.dao.request;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.dto.flowcenter.res.MyApplyCountRes;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.es.Flow4EsNameInfo;
import com.zalmevel.workflow.common.entity.core.flow.es.RequestBaseInfoDbEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * @Description 流程数据
 */
@Mapper
public interface RequestBaseInfoDao extends BaseMapper<RequestBaseInfoEntity> {

    /**
     * 批量查询流程基础信息
     *
     * @param wrapper
     * @return
     */
    List<RequestBaseInfoEntity> getRequestInfoBatch(@Param("ew") Wrapper<RequestBaseInfoEntity> wrapper);

    /**
     * Runs the same statement as the one-argument getRequestInfoBatch above and adds a Page bound
     * as page.
     */
    List<RequestBaseInfoEntity> getRequestInfoBatch(@Param("page") Page page, @Param("ew") Wrapper<RequestBaseInfoEntity> wrapper);

    /**
     * Has a statement id distinct from the getRequestInfoBatch overloads, so its SQL can change
     * without affecting them.
     */
    List<RequestBaseInfoEntity> getRequestInfoBatchByPage(@Param("page") Page page, @Param("ew") Wrapper<RequestBaseInfoEntity> wrapper);

    /**
     * Because the return is a primitive long, MyBatis throws a BindingException instead of
     * returning zero when the statement yields null.
     */
    long getRequestTotalBatch(@Param("ew") Wrapper<RequestBaseInfoEntity> wrapper);

    /**
     * The second wrapper is bound as iutEw, separate from ew, so the mapper SQL can address the
     * two condition sets independently.
     */
    List<RequestBaseInfoEntity> getRequestInfoBatchIncludeOfs(@Param("ew") Wrapper<RequestBaseInfoEntity> wrapper, @Param("iutEw") Wrapper<RequestBaseInfoEntity> iutWrapper);

    List<RequestBaseInfoEntity> getRequestInfoBatchIncludeOfs(@Param("page") Page page, @Param("ew") Wrapper<RequestBaseInfoEntity> wrapper, @Param("iutEw") Wrapper<RequestBaseInfoEntity> iutWrapper);

    /**
     * 批量查询流程代办数据信息，requestId+userId
     *
     * @param wrapper
     * @param userId
     * @param tenantKey
     * @return
     */
    List<RequestListDataEntity> getRequestDataBatch(@Param("ew") QueryWrapper wrapper, @Param("userId") List<Long> userId, @Param("tenantKey") String tenantKey);

    /**
     * Shares its statement with the three-argument form. Note that userId is a list despite its
     * singular name.
     */
    List<RequestListDataEntity> getRequestDataBatch(@Param("page") Page page, @Param("ew") QueryWrapper wrapper, @Param("userId") List<Long> userId, @Param("tenantKey") String tenantKey);

    /**
     * 批量查询流程代办数据信息，仅requestId，此方法需自行传参
     *
     * @param requestIdList
     * @param tenantKey
     * @return
     */
    List<RequestListDataEntity> getRequestDataBatchIncludeIut(@Param("requestIdList") List<Long> requestIdList, @Param("tenantKey") String tenantKey);

    List<RequestListDataEntity> getRequestDataBatchIncludeIut(@Param("page") Page page, @Param("requestIdList") List<Long> requestIdList, @Param("tenantKey") String tenantKey);

    /**
     * Takes a wrapper and an isIut flag in place of an id list and tenant key, so any tenant
     * filter must sit in the wrapper.
     */
    List<RequestListDataEntity> getRequestDataBatchIncludeIutParam(@Param("page") Page page, @Param("ew") QueryWrapper wrapper, @Param("isIut") boolean isIut);

    /**
     * 根据requestId批量查询流程基础信息
     *
     * @param requestIds
     * @param tenantKey
     * @return
     */
    List<RequestBaseInfoEntity> getRequestInfoBatchByIds(@Param("requestIds") List<Long> requestIds, @Param("tenantKey") String tenantKey);

    /**
     * 单一查询流程基础信息
     *
     * @param wrapper
     * @return
     */
    RequestBaseInfoEntity getRequestInfo(@Param("ew") Wrapper<RequestBaseInfoEntity> wrapper);

    /**
     * 根据id单一查询流程基础信息
     *
     * @param requestId
     * @param tenantKey
     * @return
     */
    RequestBaseInfoEntity getRequestInfoById(@Param("requestId") Long requestId, @Param("tenantKey") String tenantKey);

    RequestBaseInfoEntity getRequestInfoByIdIncludeOfs(Page<RequestBaseInfoEntity> page, @Param("requestId") Long requestId, @Param("tenantKey") String tenantKey);

    List<Long> findRequestIdsByName(@Param("requestName") String requestName, @Param("tenantKey") String tenantKey);

    /**
     * Takes a raw QueryWrapper and no tenant key, so all filtering comes from the wrapper.
     */
    List<RequestBaseInfoEntity> findDataPageByRequestIds(@Param("ew") QueryWrapper wrapper);

    /**
     * 查询所有的代办数据,仅返回requestId
     *
     * @param wrapper
     * @return
     */
    List<Long> getTodoWfIds(@Param("ew") Wrapper<Long> wrapper);

    /**
     * 根据id批量查询需要的删除的数据
     *
     * @param requestIds
     * @param tenantKey
     * @return
     */
    List<RequestBaseInfoEntity> findByRequestIdsNeedDelete(@Param("requestIds") List<Long> requestIds, @Param("tenantKey") String tenantKey);

    /**
     * 搜索指定用户（可多个）开始时间从 开始日期-结束日期的创建数据
     *
     * @param userId    用户id
     * @param formatday
     * @param day
     * @param tenantKey 租户
     * @return
     */
    Integer countCreateByMe(@Param("userIds") List<Long> userId, @Param("tenantKey") String tenantKey, @Param("startTime") String formatday, @Param("endTime") String day);

    /**
     * The whole WeaUser is bound as user, so the SQL reads its properties through that name. The
     * time bounds are passed as strings.
     */
    List<MyApplyCountRes.ApplyData> selectMyApplyCount(@Param("user") WeaUser weaUser, @Param("startTime") String formatday, @Param("endTime") String day);

    List<RequestBaseInfoEntity> getEsRequestInfoBatchByIds(@Param("requestIdList") List<Long> requestIdList, @Param("tenantKey") String tenantKey);

    List<RequestBaseInfoDbEntity> getEsRequestInfoBatchByIds4Es(@Param("requestIdList") List<Long> requestIdList, @Param("tenantKey") String tenantKey);

    /**
     * The Java parameter chunkTime is bound as requestId. This name is overloaded further down
     * without tenantKey, and both forms run one statement.
     */
    List<RequestBaseInfoEntity> findBaseDataGtRequestIds(Page<RequestBaseInfoEntity> requestIdPage, @Param("requestId") Long chunkTime, @Param("tenantKey") String tenantKey);

    /**
     * Binds its arguments the same way as findBaseDataGtRequestIds, including chunkTime as
     * requestId, but maps rows to RequestBaseInfoDbEntity.
     */
    List<RequestBaseInfoDbEntity> findBaseDataGtRequestIds4Es(Page<RequestBaseInfoEntity> requestIdPage, @Param("requestId") Long chunkTime, @Param("tenantKey") String tenantKey);

    /**
     * 查询大于指定requestId的流程基本信息
     *
     * @param requestIdPage
     * @param requestId
     * @return
     */
    List<RequestBaseInfoEntity> findBaseDataGtRequestIds(Page<RequestBaseInfoEntity> requestIdPage, @Param("requestId") Long requestId);

    /**
     * As with the other Gt queries, the Page argument is unnamed.
     */
    List<RequestBaseInfoEntity> findOfsBaseDataGtRequestIds(Page<RequestBaseInfoEntity> page, @Param("requestId") Long requestId, @Param("tenantKey") String tenantKey);

    /**
     * startValue is bound under the name requestId, so search the mapper SQL for requestId. The
     * two booleans reach the SQL as isGt and isAsc.
     */
    List<RequestBaseInfoEntity> getRequestInfoBatchRangeRequestId(@Param("page") Page page, @Param("ew") Wrapper<RequestBaseInfoEntity> wrapper,
                                                                  @Param("requestId") Long startValue,
                                                                  @Param("isGt") boolean isGt,
                                                                  @Param("isAsc") boolean isAsc);

    List<RequestBaseInfoDbEntity> findOfsBaseDataGtRequestIds4Es(Page<RequestBaseInfoEntity> page, @Param("requestId") Long requestId, @Param("tenantKey") String tenantKey);

    List<Flow4EsNameInfo> getBaseNameInfo(@Param("requestIds") List<Long> requestIds, @Param("tenantKey") String tenantKey);

    /**
     * There is no tenantKey, so any tenant filter must be carried in the wrapper.
     */
    List<Long> getRequestIdsByPage(@Param("page") Page<Long> page, @Param("ew") Wrapper<Long> wrapperData);

    /**
     * 查询当前版本
     * @return
     */
    String selectVersion();
}
