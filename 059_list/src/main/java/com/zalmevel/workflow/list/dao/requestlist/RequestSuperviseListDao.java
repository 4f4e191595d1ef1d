/*
 * Declares the MyBatis mapper for the supervise request list and its settings. The list reads take
 * a SuperviseConditionDto and an Integer module next to the usual wrapper and query DTO, so the
 * statements run with whichever module value the caller passes. The same module is also passed to
 * the setting delete, the common-setting lookup and the permission lookup. The remaining methods
 * write setting rows in bulk, count and page base request info for a workflow and time window,
 * read view logs, and return request ids for one page.
 */
package com.zalmevel.workflow.list.dao.requestlist;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.dto.list.listtree.RequestListTreeQueryDto;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalQueryDto;
import com.zalmevel.workflow.common.dto.supervise.SuperviseConditionDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.SuperviseEntity;
import com.zalmevel.workflow.common.entity.core.requestLog.RequestLogEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSuperviseSettingEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 流程requestId 数据  DAO
 * </p>
 *
 */
@Mapper
public interface RequestSuperviseListDao {

    /**
     * The wrapper comes before the page, which does not matter to MyBatis because it binds by
     * name. module is a boxed Integer and can arrive as null.
     */
    List<RequestListDataVoEntity> getSuperviseListData(@Param(Constants.WRAPPER) QueryWrapper<RequestListDataVoEntity> listDataWrapper,
                                                           @Param("page") IPage page,
                                                           @Param("condition") SuperviseConditionDto condition,
                                                           @Param("queryDataDto") RequestListDataQueryDto queryDataDto,
                                                           @Param("module") Integer module);

    /**
     * The tree read takes the same condition and module as the data read, so both see the same
     * supervise scope when a caller passes the same values.
     */
    List<RequestListTreeDataEntity> getSuperviseListTree(@Param(Constants.WRAPPER) Wrapper<RequestListTreeDataEntity> leftTreeWrapper,
                                                         @Param("treeQueryDto") RequestListTreeQueryDto treeQueryDto,
                                                         @Param("condition") SuperviseConditionDto condition,
                                                         @Param("module") Integer module);

    /**
     * The boxed Long total means an empty query result surfaces as null rather than as an
     * exception.
     */
    Long getSuperviseListTotal(@Param(Constants.WRAPPER) QueryWrapper<Long> countWrapper,
                               @Param("condition") SuperviseConditionDto condition,
                               @Param("queryTotalDto") RequestListTotalQueryDto queryTotalDto,
                               @Param("module") Integer module);

    /**
     * Per-node counts use the count DTO and the same condition and module names as the other list
     * reads.
     */
    List<RequestListTreeCountEntity> getSuperviseListCount(@Param(Constants.WRAPPER) Wrapper<RequestListTreeCountEntity> listCountQueryWrapper,
                                                               @Param("countQueryDto") RequestListCountQueryDto countQueryDto,
                                                               @Param("condition") SuperviseConditionDto condition,
                                                               @Param("module") Integer module);

    /**
     * Takes a single requestId, a workflowIds list, the tenant, a caller-supplied now and module.
     * The int is what the statement reports, which for a delete or update is the affected-row
     * count.
     */
    int deleteSuperviseSetting(@Param("requestId") Long requestId,
                               @Param("workflowIds") List<Long> workflowIds,
                               @Param("tenantKey") String tenantKey,
                               @Param("now") LocalDateTime now,
                               @Param("module") Integer module);

    /**
     * The Java parameter saveEntitys is bound as "settingEntities", and the mapped SQL sees only
     * that annotation name. An empty list is passed to the statement unchanged.
     */
    int batchInsert(@Param("settingEntities") List<RequestListSuperviseSettingEntity> saveEntitys);

    /**
     * This count pairs with getRebuildSuperviseData over the same workflowId, user and time
     * window. timeStart and timeEnd are Strings, so their format is whatever the caller and the
     * mapped SQL agree on. The primitive int return throws if the query yields no value.
     */
    int getRebuildSuperviseTotal(@Param("workflowId") Long workflowId,
                                 @Param("user") WeaUser user,
                                 @Param("timeStart") String timeStart,
                                 @Param("timeEnd") String timeEnd);

    /**
     * Paging uses an explicit pageNum and pageSize instead of an IPage, so no MyBatis-Plus page
     * object is involved. For example, pageNum 2 and pageSize 100 arrive as those two numbers, and
     * the mapped SQL alone decides how they become an offset.
     */
    List<RequestBaseInfoEntity> getRebuildSuperviseData(@Param("workflowId") Long workflowId,
                                                    @Param("user") WeaUser user,
                                                    @Param("timeStart") String timeStart,
                                                    @Param("timeEnd") String timeEnd,
                                                    @Param("pageNum") Integer pageNum,
                                                    @Param("pageSize") Integer pageSize);

    /**
     * The QueryWrapper is raw, with no type argument, so the compiler does not check its entity
     * type the way it does for the typed wrappers above.
     */
    List<SuperviseEntity> getSupervisePermission(@Param(Constants.WRAPPER) QueryWrapper wrapper,
                                                 @Param("condition") SuperviseConditionDto condition,
                                                 @Param("module") Integer module);

    /**
     * workflowId is a primitive long here, unlike the boxed Long in the rebuild methods, so
     * callers cannot pass null.
     */
    List<RequestListSuperviseSettingEntity> getCommonSetting(@Param("user") WeaUser user, @Param("workflowId") long workflowId,
                                                             @Param("module") Integer module);

    /**
     * The ids are bound as "requestList", with one userId and one tenantKey for all of them.
     */
    List<RequestLogEntity> getSuperviseViewLog(@Param("requestList") List<Long> requestList ,@Param("userId") Long userId, @Param("tenantKey") String tenantKey);

    /**
     * Returns only request ids for one page. It takes an IPage like the data read, but pairs it
     * with the count DTO and a count-typed wrapper.
     */
    List<Long> selectRequestIdFromReqBaseWithSuperviseOperator(@Param("page") IPage page,
                                                               @Param(Constants.WRAPPER) Wrapper<RequestListTreeCountEntity> wrapper,
                                                               @Param("countQueryDto") RequestListCountQueryDto countQueryDto,
                                                               @Param("condition") SuperviseConditionDto condition,
                                                               @Param("module") Integer module);
}
