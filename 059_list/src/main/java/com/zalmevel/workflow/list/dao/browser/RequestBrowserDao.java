/*
 * Declares MyBatis mapper operations for the request browser picker: reading candidate requests,
 * and recording and reading back what users typed or picked. Most read queries combine a
 * MyBatis-Plus QueryWrapper bound as "ew" with a tenant key, the current user id and a permission
 * SQL string, and several also take a set of related user ids. getBrowserCount has the same
 * filters as getBrowserData, including formFilterSql, currentTab and watchModule, but no page or
 * order, and it receives its permission string as shareTotalPermissionSql. getBrowserDestData
 * takes sort orders but no page, so it returns every matching row. On the write side, suggestion
 * and completion rows are saved as lists, completion data is deleted either for one creator and
 * tenant or by a time window, and saved suggestions are read back either paged or matched by an
 * enum.
 */
package com.zalmevel.workflow.list.dao.browser;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.workflow.common.constant.list.browser.WflReqBrowserSuggestMatchEnum;
import com.zalmevel.workflow.common.entity.list.browser.WflReqBrowserSuggestMatchDto;
import com.zalmevel.workflow.common.entity.list.browser.WflReqBrowserSuggestVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * The int returned by the save and delete methods is the row count MyBatis reports for the
 * statement. getCreatorByRequestId returns a primitive long, so a request id that matches no row
 * makes MyBatis throw rather than return zero. deleteBrowserComplete is scoped by creator, tenant
 * and now, while deleteBrowserCompletes takes only now and lastTime.
 */
@Mapper
public interface RequestBrowserDao {

    /**
     * 获取自动完成数据
     */
    List<RequestListDataEntity> getAutoCompleteData(@Param("ew") QueryWrapper<RequestListDataEntity> ew,
                                                    @Param("orderList") List<RequestListOrderEntity> orderList,
                                                    @Param("page") IPage page,
                                                    @Param("userIdList") Set<Long> userIdList,
                                                    @Param("userId") Long userId,
                                                    @Param("tenantKey") String tenantKey,
                                                    @Param("sharePermissionSql") String sharePermissionSql,
                                                    @Param("formFilterSql") String formFilterSql);

    /**
     * 获取“历史浏览记录”的流程数据
     * @param ew 条件
     * @param page 分页参数
     * @param userId 当前用户id
     */
    List<RequestListDataEntity> getHistoryBrowserData(@Param("ew") QueryWrapper<RequestListDataEntity> ew,
                                                      @Param("page") IPage page,
                                                      @Param("userId") Long userId,
                                                      @Param("tenantKey") String tenantKey,
                                                      @Param("sharePermissionSql") String sharePermissionSql);

    /**
     * 获取列表查询结果
     */
    List<RequestListDataEntity> getBrowserData(@Param("ew") QueryWrapper<RequestListDataEntity> ew,
                                               @Param("page") IPage page,
                                               @Param("orderList") List<RequestListOrderEntity> orderList,
                                               @Param("formFilterSql") String formFilterSql,
                                               @Param("userIdList") Set<Long> userIdList,
                                               @Param("userId") Long userId,
                                               @Param("tenantKey") String tenantKey,
                                               @Param("sharePermissionSql") String sharePermissionSql,
                                               @Param("currentTab") String currentTab,
                                               @Param("watchModule") String watchModule);

    /**
     * 根据条件获取数量
     */
    int getBrowserCount(@Param("ew") QueryWrapper<RequestListDataEntity> ew,
                        @Param("userIdList") Set<Long> userIdList,
                        @Param("userId") Long userId,
                        @Param("tenantKey") String tenantKey,
                        @Param("shareTotalPermissionSql") String shareTotalPermissionSql,
                        @Param("formFilterSql") String formFilterSql,
                        @Param("currentTab") String currentTab,
                        @Param("watchModule") String watchModule);

    /**
     * 获取请求数据列表
     * @param ew 条件
     * @param orderList 排序条件
     */
    List<RequestListDataEntity> getBrowserDestData(@Param("ew") QueryWrapper<RequestListDataEntity> ew,
                                                   @Param("orderList") List<RequestListOrderEntity> orderList,
                                                   @Param("userIdList") Set<Long> userIdList,
                                                   @Param("userId") Long userId,
                                                   @Param("tenantKey") String tenantKey,
                                                   @Param("sharePermissionSql") String sharePermissionSql);

    /**
     * 根据请求id获取请求创建者
     */
    long getCreatorByRequestId(@Param("requestId") long requestId,
                               @Param("tenantKey") String tenantKey);

    /**
     * 保存用户的浏览框历史记录和输入日志记录
     */
    int saveBrowserSuggest(@Param("completeDataList")List<WflReqBrowserSuggestVoEntity> completeDataList);

    /**
     * 保存用户的浏览框输入补全
     */
    int saveBrowserComplete(@Param("completeDataList") List<WflReqBrowserSuggestVoEntity> completeDataList);

    /**
     * 删除用户的历史输入补全数据
     */
    int deleteBrowserComplete(@Param("creator") long creator,
                              @Param("tenantKey") String tenantKey,
                              @Param("now") LocalDateTime now);

    /**
     * 删除历史输入补全数据
     */
    int deleteBrowserCompletes(@Param("now") LocalDateTime now,
                               @Param("lastTime") LocalDateTime lastTime);

    /**
     * Returns match DTOs for the kind of suggestion chosen by the enum, which the mapper SQL
     * receives as "suggestEnum"; the wrapper is passed raw-typed, so its entity type is not
     * checked at compile time.
     */
    List<WflReqBrowserSuggestMatchDto> selectBrowserSuggestDataByEnum(@Param("ew") QueryWrapper ew,
                                                                      @Param("suggestEnum") WflReqBrowserSuggestMatchEnum wflReqBrowserSuggestMatchEnum);

    /**
     * Reads one page of saved suggestion rows under the wrapper's conditions; the listPage
     * argument reaches the mapper under the name "page".
     */
    List<WflReqBrowserSuggestVoEntity> selectBrowserSuggestData(@Param("ew") QueryWrapper ew,
                                                                @Param("page") IPage listPage);
}
