/*
 * Reads the share list of requests for a user: paged rows, a left tree, grouped counts and page
 * totals, each in a plain and a New form, and some in a WithForm form. Every annotated read
 * carries the same data-permission settings keyed on its currentUserId argument, and each takes a
 * MyBatis-Plus wrapper bound as ew plus a query DTO. Two methods instead take a prebuilt sql
 * string and a params list, which MyBatis hands to ShareSqlGenerateManager through @SelectProvider
 * to build the statement at call time. The remaining methods read history share sources, a share
 * total, old sharers, affected operators, a request's creator and draft request ids.
 */
package com.zalmevel.workflow.list.dao.sharelist;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.mybatis.permission.anno.WeaDataPermission;
import com.zalmevel.framework.spring.annotation.AopClass;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.dto.list.listtree.RequestListTreeQueryDto;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestOrderDaoParams;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.RequestShareSourceEntity;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.SelectProvider;

/**
 * 分享列表的dao
 *
 */
@Mapper
@AopClass
public interface RequestShareDao {

    @WeaDataPermission(
            mainDataTable = "wfc_requestbase",
            mainDataTableAlias = "t1",
            primaryKey = "requestid",
            permissionId = "wfc_share",
            permissionTargetId = "#{currentUserId}",
            permissionPerformance = "true"
    )
    List<RequestListDataVoEntity> getShareList(@Param("ew") QueryWrapper<RequestListDataVoEntity> ew, @Param("page") Page page, @Param("currentUserId") String currentUserId, @Param("queryDataDto")RequestListDataQueryDto queryDataDto, @Param("orderDaoParam")RequestOrderDaoParams orderDaoParam);

    /**
     * 通过分享目标类型查询
     * @param page
     * @return
     */
    @SelectProvider(type = ShareSqlGenerateManager.class,method = "selectPermissionSqlBuild")
    List<RequestListDataVoEntity> selectShareListByTargetType(@Param("page") IPage page, @Param("sql") String sql, @Param("params") List<Object> params);

    /**
     * Same permission settings as getShareList, but paged through a MyBatis-Plus IPage. It keeps
     * the orderDaoParam argument, which both New list variants lack.
     */
    @WeaDataPermission(
            mainDataTable = "wfc_requestbase",
            mainDataTableAlias = "t1",
            primaryKey = "requestid",
            permissionId = "wfc_share",
            permissionTargetId = "#{currentUserId}",
            permissionPerformance = "true"
    )
    List<RequestListDataVoEntity> getShareListWithForm(@Param("ew") QueryWrapper<RequestListDataVoEntity> ew, @Param("page") IPage page, @Param("currentUserId") String currentUserId, @Param("queryDataDto")RequestListDataQueryDto queryDataDto, @Param("orderDaoParam")RequestOrderDaoParams orderDaoParam);

    /**
     * New variant of the share list: the same annotation values and IPage paging, but no
     * orderDaoParam argument.
     */
    @WeaDataPermission(
            mainDataTable = "wfc_requestbase",
            mainDataTableAlias = "t1",
            primaryKey = "requestid",
            permissionId = "wfc_share",
            permissionTargetId = "#{currentUserId}",
            permissionPerformance = "true"
    )
    List<RequestListDataVoEntity> getNewShareList(@Param("ew") QueryWrapper<RequestListDataVoEntity> ew, @Param("page") IPage page, @Param("currentUserId") String currentUserId, @Param("queryDataDto")RequestListDataQueryDto queryDataDto);

    /**
     * Its signature and annotation match getNewShareList exactly, so the two differ only in which
     * mapped statement runs.
     */
    @WeaDataPermission(
            mainDataTable = "wfc_requestbase",
            mainDataTableAlias = "t1",
            primaryKey = "requestid",
            permissionId = "wfc_share",
            permissionTargetId = "#{currentUserId}",
            permissionPerformance = "true"
    )
    List<RequestListDataVoEntity> getNewShareListWithForm(@Param("ew") QueryWrapper<RequestListDataVoEntity> ew, @Param("page") IPage page, @Param("currentUserId") String currentUserId, @Param("queryDataDto")RequestListDataQueryDto queryDataDto);

    /**
     * Left-tree rows for the share list, with no paging argument; the filter comes from ew plus
     * treeQueryDto, and the permission values match the list reads.
     */
    @WeaDataPermission(
            mainDataTable = "wfc_requestbase",
            mainDataTableAlias = "t1",
            primaryKey = "requestid",
            permissionId = "wfc_share",
            permissionTargetId = "#{currentUserId}",
            permissionPerformance = "true"
    )
    List<RequestListTreeDataEntity> selectShareLeftTree(@Param("ew") Wrapper<RequestListTreeDataEntity> ew, @Param("treeQueryDto") RequestListTreeQueryDto treeQueryDto, @Param("currentUserId") String currentUserId);

    /**
     * New counterpart of selectShareLeftTree with an identical signature and annotation; both need
     * currentUserId for the permission target.
     */
    @WeaDataPermission(
            mainDataTable = "wfc_requestbase",
            mainDataTableAlias = "t1",
            primaryKey = "requestid",
            permissionId = "wfc_share",
            permissionTargetId = "#{currentUserId}",
            permissionPerformance = "true"
    )
    List<RequestListTreeDataEntity> selectNewShareLeftTree(@Param("ew") Wrapper<RequestListTreeDataEntity> ew, @Param("treeQueryDto") RequestListTreeQueryDto treeQueryDto, @Param("currentUserId") String currentUserId);

    /**
     * Grouped counts: permissionCount supplies count(requestid) as count,
     * permissionGroupSelectItem lists workflowid, workflowtype, dimensionTabid and
     * dimensionTabkey, and the replacement string is empty. Each result row comes back as one
     * RequestListTreeCountEntity.
     */
    @WeaDataPermission(
            mainDataTable = "wfc_requestbase",
            mainDataTableAlias = "t1",
            primaryKey = "requestid",
            permissionId = "wfc_share",
            permissionCount = "count(requestid) as count",
            permissionGroupSelectItem = "workflowid, workflowtype, dimensionTabid,dimensionTabkey",
            permissionGroupSelectItemReplace = "",
            permissionTargetId = "#{currentUserId}",
            permissionPerformance = "true"
    )
    List<RequestListTreeCountEntity> selectShareCount(@Param("ew") Wrapper<RequestListTreeCountEntity> ew, @Param("countQueryDto") RequestListCountQueryDto countQueryDto, @Param("currentUserId") String currentUserId);

    /**
     * New counterpart of selectShareCount. The count expression and column list are repeated here,
     * so a change to one annotation has to be copied to the other to keep the two counts alike.
     */
    @WeaDataPermission(
            mainDataTable = "wfc_requestbase",
            mainDataTableAlias = "t1",
            primaryKey = "requestid",
            permissionId = "wfc_share",
            permissionCount = "count(requestid) as count",
            permissionGroupSelectItem = "workflowid, workflowtype, dimensionTabid,dimensionTabkey",
            permissionGroupSelectItemReplace = "",
            permissionTargetId = "#{currentUserId}",
            permissionPerformance = "true"
    )
    List<RequestListTreeCountEntity> selectNewShareCount(@Param("ew") Wrapper<RequestListTreeCountEntity> ew, @Param("countQueryDto") RequestListCountQueryDto countQueryDto, @Param("currentUserId") String currentUserId);

    /**
     * Page total: permissionCount is count(*) and the result is one Long, not rows. It takes no
     * page argument, only ew, currentUserId and totalQueryDto.
     */
    @WeaDataPermission(
            mainDataTable = "wfc_requestbase",
            mainDataTableAlias = "t1",
            primaryKey = "requestid",
            permissionId = "wfc_share",
            permissionCount = "count(*)",
            permissionTargetId = "#{currentUserId}",
            permissionPerformance = "true"
    )
    Long selectSharePageCount(@Param("ew") Wrapper<Long> ew, @Param("currentUserId") String currentUserId, @Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto);

    /**
     * New counterpart of selectSharePageCount, with the same count(*) setting and signature.
     */
    @WeaDataPermission(
            mainDataTable = "wfc_requestbase",
            mainDataTableAlias = "t1",
            primaryKey = "requestid",
            permissionId = "wfc_share",
            permissionCount = "count(*)",
            permissionTargetId = "#{currentUserId}",
            permissionPerformance = "true"
    )
    Long selectNewSharePageCount(@Param("ew") Wrapper<Long> ew, @Param("currentUserId") String currentUserId, @Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto);

    /**
     * 通过分享目标类型查询
     * @param sql
     * @param params
     * @return
     */
    @SelectProvider(type = ShareSqlGenerateManager.class,method = "selectPermissionSqlBuildCount")
    Long selectShareCountByTargetType(@Param("sql") String sql,@Param("params") List<Object> params);


    /**
     * WithForm counterpart of selectSharePageCount, with the same count(*) annotation and
     * arguments.
     */
    @WeaDataPermission(
            mainDataTable = "wfc_requestbase",
            mainDataTableAlias = "t1",
            primaryKey = "requestid",
            permissionId = "wfc_share",
            permissionCount = "count(*)",
            permissionTargetId = "#{currentUserId}",
            permissionPerformance = "true"
    )
    Long selectSharePageCountWithForm(@Param("ew") Wrapper<Long> ew, @Param("currentUserId") String currentUserId, @Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto);

    /**
     * The four page-count methods share one signature and one annotation, so they differ only in
     * the mapped statement each one names.
     */
    @WeaDataPermission(
            mainDataTable = "wfc_requestbase",
            mainDataTableAlias = "t1",
            primaryKey = "requestid",
            permissionId = "wfc_share",
            permissionCount = "count(*)",
            permissionTargetId = "#{currentUserId}",
            permissionPerformance = "true"
    )
    Long selectNewSharePageCountWithForm(@Param("ew") Wrapper<Long> ew, @Param("currentUserId") String currentUserId, @Param("totalQueryDto") RequestListTotalQueryDto totalQueryDto);

    /**
     * 获取指定流程历史分享数据
     * @param workflowId
     * @param user
     * @return
     */
    List<RequestShareSourceEntity> getHistoryRequestShareSourceList(@Param("workflowid") long workflowId, @Param("user") WeaUser user);

    /**
     * 获取总分享数
     * @param workflowId
     * @param user
     * @return
     */
    int getRebuildShareTotal(@Param("workflowId") Long workflowId, @Param("user") WeaUser user);

    /**
     * The caller names the log table on each call through logTableName, next to a target id and a
     * link id, all scoped by tenant key; the Long result is null when no row matches. getOldSharer
     * below binds its table under logTabName and its request id under targetId, so the two
     * statements use different parameter names.
     */
    Long getOldSharerByTargetId(@Param("tenantKey") String tenantKey, @Param("logTableName") String logTableName, @Param("targetId") Long targetId, @Param("linkId") Long linkId);

    /**
     * 获取旧的分享人数据
     *
     * @param tenantKey  租户Key
     * @param logTabName 流程日志表名
     * @param requestId  REQUEST_ID
     * @return 分享人ID
     */
    Long getOldSharer(@Param("tenantKey") String tenantKey, @Param("logTabName") String logTabName, @Param("targetId") Long requestId);

    /**
     * 获取受影响的操作人IDs
     * @param queryWrapper 查询条件
     * @return
     */
    List<Long> getAffectOperator(@Param("ew") QueryWrapper<Long> queryWrapper);

    /**
     * 获取流程创建人
     *
     * @param requestId  requestId
     * @param tenantKey  租户Key
     * @return 流程创建人ID
     */
    Long getRequestCreator(@Param("requestId") Long requestId, @Param("tenantKey") String tenantKey);

    /**
     * 批量获取草稿流程IDList
     * @param queryWrapper 查询条件
     * @return
     */
    List<Long> getDraftRequestIdList(@Param("ew") QueryWrapper<Long> queryWrapper);
}
