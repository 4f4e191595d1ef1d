/*
 * Mapper whose queries return lists of request ids rather than full rows, for list views such as
 * to-do, done, finished, created, monitored, shared, smart-filtered and coming. Most of them take
 * a page, a condition wrapper bound as "ew" and a count query object bound as "countQueryDto", so
 * one wrapper built by the caller can feed several views. The monitored and shared queries carry a
 * data-permission annotation on wfc_requestbase, aliased t1 and keyed by requestid; the monitored
 * one takes its permission config source from the module argument. selectSingleWfSql splices its
 * string verbatim through ${} and returns each row as a map keyed by column.
 */
package com.zalmevel.workflow.list.dao.requestidlist;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.mybatis.permission.anno.WeaDataPermission;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountMonitorQueryDto;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * 流程中心列表Id集合
 */
@Mapper
@AopClass
public interface RequestIdListDao extends BaseMapper<RequestListDataEntity> {

    /**
     *获取已办中的requestIdList
     */
    List<Long> selectRequestIdFromOperateDoneList(@Param("page")IPage page ,@Param("ew") Wrapper<RequestListTreeCountEntity> ew, @Param("countQueryDto") RequestListCountQueryDto countQueryDto);

    /**
     * 获取办结的requestIdList
     *
     * @param iPage
     * @param ew
     * @param quertParam
     * @return
     */
    List<Long> selectRequestIdFromIutDoneList(@Param("page")IPage iPage, @Param("ew") Wrapper<RequestListTreeCountEntity> ew, @Param("countQueryDto") RequestListCountQueryDto quertParam);

    /**
     *获取待办和表单中的requestIdList
     */
    List<Long> selectRequestIdFromTodoAndFormList(@Param("page")IPage page ,@Param("ew") Wrapper<RequestListTreeCountEntity> ew, @Param("countQueryDto") RequestListCountQueryDto countQueryDto);

    /**
     *获取待办中的requestIdList
     */
    List<Long> selectRequestIdFromOperateTodoList(@Param("page")IPage page, @Param("ew") Wrapper<RequestListTreeCountEntity> ew, @Param("countQueryDto") RequestListCountQueryDto countQueryDto);

    /**
     * 获取待办的requestIdList
     *
     * @return
     */
    List<Long> selectRequestIdFromIutTodoList(@Param("page")IPage iPage, @Param("ew") Wrapper<RequestListTreeCountEntity> ew, @Param("countQueryDto") RequestListCountQueryDto quertParam);

    /**
     * 自定义计数树：获取分享中的requestIdSql
     */
    List<Long> selectRequestIdFromSharePermissionSql(@Param("page")IPage page, @Param("shareTreeCountPermissionSql") String shareTreeCountPermissionSql);

    /**
     * 获取创建的requestIds
     *
     * @return
     */
    List<Long> selectRequestIdFromReqBaseAndWatch(@Param("page")IPage page, @Param("ew") Wrapper<RequestListTreeCountEntity> wrapper, @Param("countQueryDto") RequestListCountQueryDto wfDelegateQueryParam);

    /**
     * 获取创建的requestIds
     *
     * @return
     */
    List<Long> selectRequestIdFromReqBase(@Param("page")IPage page, @Param("ew") Wrapper<RequestListTreeCountEntity> ew, @Param("countQueryDto") RequestListCountQueryDto quertParam);

    /**
     * 获取监控中的requestIds
     *
     * @return
     */
    @WeaDataPermission(mainDataTable = "wfc_requestbase", mainDataTableAlias = "t1",primaryKey = "requestid"
    , permissionId = "wfc_monitor", permissionConfigSourceId = "#{module}")
    List<Long> selectRequestIdFromReqBaseByMonitorPermission(@Param("page") IPage page, @Param("ew") Wrapper<RequestListTreeCountEntity> wrapper, @Param("countQueryDto") RequestListCountMonitorQueryDto requestListCountMonitorQueryDto, @Param("module") int module);

    /**
     * 获取共享的requestIds
     *
     * @return
     */
    @WeaDataPermission(mainDataTable = "wfc_requestbase", mainDataTableAlias = "t1",primaryKey = "requestid"
    , permissionId = "wfc_share")
    List<Long> selectRequestIdFromReqBaseBySharePermission(@Param("page")IPage page, @Param("ew") Wrapper<RequestListTreeCountEntity> wrapper, @Param("countQueryDto") RequestListCountQueryDto wfDelegateQueryParam);

    /**
     * 智能过滤获取待办标签页的requst.id列表
     * @param page
     * @param wrapper
     * @param wfDelegateQueryParam
     * @return
     */
    List<Long>  selectRequestIdFromSmartLogWithOperateTodo(@Param("page")IPage page, @Param("ew") Wrapper<RequestListTreeCountEntity> wrapper, @Param("countQueryDto") RequestListCountQueryDto wfDelegateQueryParam);

    /**
     * 获取已办下，智能过滤的数据
     *
     * @return
     */
    List<Long> selectRequestIdFromSmartLogWithOperateDone(@Param("page")IPage page, @Param("ew") Wrapper<RequestListTreeCountEntity> ew, @Param("countQueryDto") RequestListCountQueryDto quertParam);

    /**
     * @param page
     * @param ew
     * @param quertParam
     * @return
     */
    List<Long> selectRequestIdFromComingList(@Param("page") IPage page, @Param("ew") Wrapper<RequestListTreeCountEntity> ew, @Param("countQueryDto") RequestListCountQueryDto quertParam);


    /**
     * Takes only a list of request ids and a tenant key, each bound by name for the mapped
     * statement. There is no page or condition wrapper here, so the result is not paged by this
     * method, and the query is narrowed only by those two arguments.
     */
    List<Long> selectRequestIdForShardingTable(@Param("requestIdList")List<Long> requestIdList, @Param("tenantKey") String tenantKey);

    /**
     * 直接执行传入的单流程sql
     */
    @Select("${singleWfSql}")
    List<Map<String,Object>> selectSingleWfSql(@Param("singleWfSql") String singleWfSql, @Param("page") Page page);
}
