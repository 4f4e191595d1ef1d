package com.zalmevel.workflow.list.dao.browser;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import java.util.List;
import java.util.Set;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface RequestBrowserForSimpleQueryDao {

    List<RequestListDataEntity> getAutoCompleteDataForFormFilterAndTodo(@Param("ew") Wrapper<RequestListDataEntity> ew, @Param("orderList") List<RequestListOrderEntity> orderList, @Param("page") IPage<RequestListDataEntity> page, @Param("userIdSet") Set<Long> userIdSet, @Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("shareListSql") String shareListSql, @Param("formFilterSql") String formFilterSql);

    List<RequestListDataEntity> getAutoCompleteDataForFormFilterAndDone(@Param("ew") Wrapper<RequestListDataEntity> ew, @Param("orderList") List<RequestListOrderEntity> orderList, @Param("page") IPage<RequestListDataEntity> page, @Param("userIdSet") Set<Long> userIdSet, @Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("shareListSql") String shareListSql, @Param("formFilterSql") String formFilterSql);

    List<RequestListDataEntity> getAutoCompleteDataForTodo(@Param("ew") Wrapper<RequestListDataEntity> ew, @Param("orderList") List<RequestListOrderEntity> orderList, @Param("page") IPage<RequestListDataEntity> page, @Param("userIdSet") Set<Long> userIdSet, @Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("shareListSql") String shareListSql, @Param("formFilterSql") String formFilterSql);

    List<RequestListDataEntity> getAutoCompleteDataForDone(@Param("ew") Wrapper<RequestListDataEntity> ew, @Param("orderList") List<RequestListOrderEntity> orderList, @Param("page") IPage<RequestListDataEntity> page, @Param("userIdSet") Set<Long> userIdSet, @Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("shareListSql") String shareListSql, @Param("formFilterSql") String formFilterSql);

    List<RequestListDataEntity> getAutoCompleteDataForShare(@Param("ew") Wrapper<RequestListDataEntity> ew, @Param("orderList") List<RequestListOrderEntity> orderList, @Param("page") IPage<RequestListDataEntity> page, @Param("userIdSet") Set<Long> userIdSet, @Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("shareListSql") String shareListSql, @Param("formFilterSql") String formFilterSql);

    List<RequestListDataEntity> getHistoryBrowserDataForTodo(@Param("ew") Wrapper<RequestListDataEntity> ew, @Param("page") IPage<RequestListDataEntity> page, @Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("shareListSql") String shareListSql);

    List<RequestListDataEntity> getHistoryBrowserDataForDone(@Param("ew") Wrapper<RequestListDataEntity> ew, @Param("page") IPage<RequestListDataEntity> page, @Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("shareListSql") String shareListSql);

    List<RequestListDataEntity> getHistoryBrowserDataForShare(@Param("ew") Wrapper<RequestListDataEntity> ew, @Param("page") IPage<RequestListDataEntity> page, @Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("shareListSql") String shareListSql);

    List<RequestListDataEntity> getBrowserDataForFormFilterAndTodo(@Param("ew") Wrapper<RequestListDataEntity> ew, @Param("page") IPage<RequestListDataEntity> page, @Param("orderList") List<RequestListOrderEntity> orderList, @Param("formFilterSql") String formFilterSql, @Param("userIdSet") Set<Long> userIdSet, @Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("shareListSql") String shareListSql, @Param("currentTab") String currentTab, @Param("name") String name);

    List<RequestListDataEntity> getBrowserDataForFormFilterAndDone(@Param("ew") Wrapper<RequestListDataEntity> ew, @Param("page") IPage<RequestListDataEntity> page, @Param("orderList") List<RequestListOrderEntity> orderList, @Param("formFilterSql") String formFilterSql, @Param("userIdSet") Set<Long> userIdSet, @Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("shareListSql") String shareListSql, @Param("currentTab") String currentTab, @Param("name") String name);

    List<RequestListDataEntity> getBrowserDataForTodo(@Param("ew") Wrapper<RequestListDataEntity> ew, @Param("page") IPage<RequestListDataEntity> page, @Param("orderList") List<RequestListOrderEntity> orderList, @Param("formFilterSql") String formFilterSql, @Param("userIdSet") Set<Long> userIdSet, @Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("shareListSql") String shareListSql, @Param("currentTab") String currentTab, @Param("name") String name);

    List<RequestListDataEntity> getBrowserDataForDone(@Param("ew") Wrapper<RequestListDataEntity> ew, @Param("page") IPage<RequestListDataEntity> page, @Param("orderList") List<RequestListOrderEntity> orderList, @Param("formFilterSql") String formFilterSql, @Param("userIdSet") Set<Long> userIdSet, @Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("shareListSql") String shareListSql, @Param("currentTab") String currentTab, @Param("name") String name);

    List<RequestListDataEntity> getBrowserDataForShare(@Param("ew") Wrapper<RequestListDataEntity> ew, @Param("page") IPage<RequestListDataEntity> page, @Param("orderList") List<RequestListOrderEntity> orderList, @Param("formFilterSql") String formFilterSql, @Param("userIdSet") Set<Long> userIdSet, @Param("userId") Long userId, @Param("tenantKey") String tenantKey, @Param("shareListSql") String shareListSql, @Param("currentTab") String currentTab, @Param("name") String name);
}
