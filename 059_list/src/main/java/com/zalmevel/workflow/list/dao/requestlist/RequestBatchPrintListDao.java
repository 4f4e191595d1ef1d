/*
 * Declares the MyBatis mapper behind the batch-print request list. Three reads return a page of
 * rows, per-group counts and a single total. Each of them takes a MyBatis-Plus wrapper bound under
 * the library's standard wrapper key, a query DTO, a list of user ids and a string. Two further
 * methods take a list of request ids, a batchSetType and a caller-supplied LocalDateTime, and
 * report a Boolean. MyBatis turns a row count into that Boolean as true when the count is above
 * zero, so three matched rows give true and none gives false.
 */
package com.zalmevel.workflow.list.dao.requestlist;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Constants;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * <p>
 *  批量打印相关的DAO
 * </p>
 *
 */
@Mapper
public interface RequestBatchPrintListDao {


    /**
     * The IPage is bound as "page" next to the wrapper, but the rows come back as a plain List.
     * Any overall count has to come from selectBatchPrintListTotal, which takes the same
     * userIdList name but a total DTO instead of the data DTO.
     */
    List<RequestListDataVoEntity> selectBatchPrintListData(@Param("page") IPage page,
                                                           @Param(Constants.WRAPPER) Wrapper<RequestListDataVoEntity> listDataVoEntity,
                                                           @Param("userIdList")List<Long> userIdList,
                                                           @Param("shareSql")String shareSql,
                                                           @Param("queryDataDto") RequestListDataQueryDto queryDataDto);

    List<RequestListTreeCountEntity> selectBatchPrintListCount(@Param(Constants.WRAPPER) Wrapper<RequestListTreeCountEntity> wrapper,
                                                               @Param("countQueryDto") RequestListCountQueryDto countQueryDto,
                                                               @Param("shareTreeCountPermissionSql") String shareTreeCountPermissionSql,
                                                               @Param("userIds") List<Long> userIds);

    /**
     * The return type is primitive long. If the mapped query yields no value, MyBatis throws
     * instead of returning zero, so an empty result is an error rather than a count of 0.
     */
    long selectBatchPrintListTotal(@Param(Constants.WRAPPER) Wrapper<Long> listTotalWrapper,
                                   @Param("userIdList") List<Long> userIdList,
                                   @Param("shareTotalPermissionSql") String shareTotalPermissionSql,
                                   @Param("queryTotalDto") RequestListTotalQueryDto queryTotalDto);

    /**
     * 批量-设置打印
     * @param requestIdList 流程requestId
     * @param batchSetType 设置类型
     */
    Boolean batchSetPrintFlag(@Param("requestIdList") List<Long> requestIdList,
                              @Param("batchSetType") Integer batchSetType,
                              @Param("user") WeaUser user,
                              @Param("currentTime") LocalDateTime currentTime);

    /**
     * 批量-初始化未打印
     * @param requestIdList 流程requestId
     * @param batchSetType 设置类型
     */
    Boolean batchInitPrintFlag(@Param("requestIdList") List<Long> requestIdList,
                               @Param("batchSetType") Integer batchSetType,
                               @Param("currentTime") LocalDateTime currentTime);

}
