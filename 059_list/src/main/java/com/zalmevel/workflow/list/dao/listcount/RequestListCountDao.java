package com.zalmevel.workflow.list.dao.listcount;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListComingStatisticsEntity;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSingleTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 请求列表数量统计dao
 */
@Mapper
public interface RequestListCountDao extends BaseMapper<RequestListDataEntity> {
    /**
     * 查询我的待办树数量 todo 待办
     */
    List<RequestListTreeCountEntity> selectTodoListCount(@Param("ew") Wrapper<RequestListTreeCountEntity> countWrapper, @Param("countQueryDto") RequestListCountQueryDto countQueryDto);

    /**
     * 查询我的待办树数量 todo 待办（单流程）
     */
    List<RequestListSingleTreeCountEntity> selectTodoListAllCount(@Param("ew") Wrapper<RequestListTreeCountEntity> countWrapper, @Param("countQueryDto") RequestListCountQueryDto countQueryDto);

    /**
     * 查询我的已办树数量 done 已办
     */
    List<RequestListTreeCountEntity> selectDoneListCount(@Param("ew") Wrapper<RequestListTreeCountEntity> countWrapper, @Param("countQueryDto") RequestListCountQueryDto countQueryDto);

    /**
     * 查询我的已办数量（单流程）
     */
    List<RequestListSingleTreeCountEntity> selectDoneListAllCount(@Param("ew") Wrapper<RequestListTreeCountEntity> countWrapper, @Param("countQueryDto") RequestListCountQueryDto countQueryDto);

    /**
     * 查询我的树数量 title 我的
     */
    List<RequestListTreeCountEntity> selectMineListCount(@Param("ew") Wrapper<RequestListTreeCountEntity> countWrapper, @Param("countQueryDto") RequestListCountQueryDto countQueryDto);

    /**
     * 查询我的数量（单流程）
     */
    List<RequestListSingleTreeCountEntity> selectMineListAllCount(@Param("ew") Wrapper<RequestListTreeCountEntity> countWrapper, @Param("countQueryDto") RequestListCountQueryDto countQueryDto);

    /**
     * 查询草稿树数量
     */
    List<RequestListTreeCountEntity> selectDraftListCount(@Param("ew") Wrapper<RequestListTreeCountEntity> countWrapper, @Param("countQueryDto") RequestListCountQueryDto countQueryDto);

    /**
     * 查询下属的请求列表所的树数量
     */
    List<RequestListTreeCountEntity> selectSubordinateListCount(@Param("ew") Wrapper<RequestListTreeCountEntity> countWrapper, @Param("countQueryDto") RequestListCountQueryDto countQueryDto);

    /**
     * 查询所有的请求列表的 资源信息
     */
    List<RequestListTreeCountEntity> selectAllListCount(@Param("ew") Wrapper<RequestListTreeCountEntity> countWrapper, @Param("countQueryDto") RequestListCountQueryDto countQueryDto,@Param("shareTreeCountPermissionSql")String shareTreeCountPermissionSql,@Param("userIds")List<Long> userIds);

    /**
     * 我的：请求列表的树数量
     */
    List<RequestListTreeCountEntity> selectAllListCountOfMine(@Param("ew") Wrapper<RequestListTreeCountEntity> countWrapper, @Param("countQueryDto") RequestListCountQueryDto countQueryDto);

    /**
     * 查询回收站的资源信息
     */
    List<RequestListTreeCountEntity> selectRecycleListCount(@Param("ew") Wrapper<RequestListTreeCountEntity> countWrapper, @Param("countQueryDto") RequestListCountQueryDto countQueryDto);

    /**
     * 查询流程超时的请求列表所的树数量
     */
    List<RequestListTreeCountEntity> selectComingListCount(@Param("ew") Wrapper<RequestListTreeCountEntity> countWrapper, @Param("countQueryDto") RequestListCountQueryDto countQueryDto);

    /**
     * 按时间条件统计流程超时数量
     */
    List<RequestListComingStatisticsEntity> selectComingStatisticsCount(@Param("ew") Wrapper countWrapper, @Param("timeConditions") List<String> timeConditions, @Param("formFilterSql") String formFilterSql);

    /**
     * 单流程统计-资源信息（全部）
     * @param sinWfSql
     * @param countQueryDto
     * @return
     */
    List<RequestListSingleTreeCountEntity> getListBySingleWfCondition4Count(@Param("sinWfSql") String sinWfSql, @Param("countQueryDto") RequestListCountQueryDto countQueryDto);

    /**
     * 单流程统计-资源信息（已办）
     * @param sinWfSql
     * @param countQueryDto
     * @return
     */
    List<RequestListSingleTreeCountEntity> getDoneListBySingleWfCondition4Count(@Param("sinWfSql") String sinWfSql, @Param("countQueryDto") RequestListCountQueryDto countQueryDto);

    /**
     * 单流程统计-资源信息（草稿箱）
     * @param sinWfSql
     * @param countQueryDto
     * @return
     */
    List<RequestListTreeCountEntity> getDraftListBySingleWfCondition4Count(@Param("sinWfSql") String sinWfSql, @Param("countQueryDto") RequestListCountQueryDto countQueryDto);

    /**
     * 单流程统计-资源信息（关注）
     * @param sinWfSql
     * @param countQueryDto
     * @return
     */
    List<RequestListTreeCountEntity> getAttentionListBySingleWfCondition4Count(@Param("sinWfSql") String sinWfSql, @Param("countQueryDto") RequestListCountQueryDto countQueryDto);

    /**
     * 单流程我的统计-资源信息
     * @param sinWfSql
     * @param countQueryDto
     * @return
     */
    List<RequestListSingleTreeCountEntity> getMineListBySingleWfCondition4Count(@Param("sinWfSql") String sinWfSql, @Param("countQueryDto") RequestListCountQueryDto countQueryDto);
}
