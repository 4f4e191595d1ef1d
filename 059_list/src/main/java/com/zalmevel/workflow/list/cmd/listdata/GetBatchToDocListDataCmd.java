/*
 * Builds the batch archiving (to-doc) view of the request list. The constructor fixes the
 * dimension to BATCH_TODOC, paging and columns always use the list view, and the query starts from
 * the base wrapper. Rows are fetched only when the user holds the APPROVE_TO_DOC menu permission
 * and the remote workflow service returns at least one workflow with archiving enabled; otherwise
 * an empty list is returned. Display conversion times the copy and conversion steps and stores the
 * costs on a resolve-time entity attached to the table.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageSizeBuildDto;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.dao.requestlist.RequestBatchToDocListDao;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.util.RequestListColumnUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListPageUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;
import com.zalmevel.workflow.pathdef.api.rest.todoc.WfpWorkflowTodocRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetBatchToDocListDataCmd extends AbstractRequestListDataCmd<RequestListDataVoEntity> {

    private Logger logger = LoggerFactory.getLogger(GetBatchToDocListDataCmd.class);

    /**
     * Remote service, in the workflow_engine group, that returns for a tenant the ids of workflows
     * with archiving enabled.
     */
    @RpcReference(group = "workflow_engine")
    WfpWorkflowTodocRest wfpToDocRest;

    @Autowired
    RequestBatchToDocListDao requestBatchToDocListDao;

    @Autowired
    RequestListAuthService requestListAuthService;

    /**
     * Uses the same defaults as the batch-print command: page 1 and size 10 when absent, and
     * workflowId preferred over searchAdWorkflowid when it is positive. No queryId is read here.
     */
    public GetBatchToDocListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.BATCH_TODOC;
        this.current = listParamVoEntity.getCurrent() == null ? 1L : listParamVoEntity.getCurrent();
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10L : listParamVoEntity.getPageSize();

        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;

    }

    /**
     * Adds the batch operation type, which feeds the page uid, the ellipsis setting and the batch
     * flag for the column lookup.
     */
    public GetBatchToDocListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        this(listParamVoEntity, user);
        this.batchOptType = batchOptType;
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10L : listParamVoEntity.getPageSize();
    }

    @Override
    public WeaTableEntity<Map<String, Object>> generateWeaTable() {
        WeaTableEntity<Map<String, Object>> weaTable = new WeaTableEntity<>(dimension);
        // The uid is keyed by both dimension and batchOptType, and rows are shown with check
        // boxes.
        weaTable.setPageUid(RequestListPageUtil.getRequestListPageUid(dimension, batchOptType));
        weaTable.setShowCheck(true);
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        weaTable.setEllipsis(RequestListDataUtil.getTableEllipsis(dimension, batchOptType, user));
        return weaTable;
    }

    @Override
    public Page<Map<String, Object>> generatePage() {
        RequestListPageSizeBuildDto pageSizeBuildDto = new RequestListPageSizeBuildDto();
        pageSizeBuildDto.setCurrent(DataTransUtil.getIntValue(current));
        pageSizeBuildDto.setPageSize(DataTransUtil.getIntValue(pageSize));
        pageSizeBuildDto.setPageUid(weaTable.getPageUid());
        pageSizeBuildDto.setDimension(dimension);
        // Unlike the batch-print command, the list view is always LISTVIEW_LIST here, with or
        // without a batch operation type.
        pageSizeBuildDto.setListView(ListViewEnum.LISTVIEW_LIST);
        pageSizeBuildDto.setMobile(listParamVoEntity.isMobile());
        return new Page<>(current, RequestListPageUtil.getPageSize(pageSizeBuildDto));
    }

    @Override
    public List<WeaTableColumnEntity> getRequestListColumns() {
        // Columns are looked up for the list view only, flagged as batch when batchOptType is set.
        return RequestListColumnUtil.getRequestUserListColumns(dimension, ListViewEnum.LISTVIEW_LIST, this.batchOptType != null, weaTable.isEllipsis(), user);
    }

    @Override
    public QueryWrapper<RequestListDataVoEntity> getQueryWrapper() {
        // Uses the base wrapper rather than the user-list one, with alias t1 shared by the two
        // parsing methods below.
        return RequestListQueryWrapperFactory.getBaseQueryWrapper(dimension, params, user, "t1", 0);
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "t1");
    }

    @Override
    public void parseOtherParmas(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
    }

    @Override
    public List<RequestListDataVoEntity> getListOriginDataFromDao(Page<Map<String, Object>> page, QueryWrapper<RequestListDataVoEntity> queryWrapper, String formFilterSql) {
        // Without this menu permission the remote call and the query are both skipped and an empty
        // list is returned.
        if (requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.APPROVE_TO_DOC, user)) {
            //获取所有开启了归档的流程
            List<Long> allOpenWfToDocWfIds;
            // A failed remote call is logged and rethrown, so the caller sees the error instead of an
            // empty result.
            try {
                allOpenWfToDocWfIds = wfpToDocRest.getAllOpenWfToDocWfIds(user.getTenantKey());
            } catch (Exception e) {
                logger.error("err", e);
                throw new IllegalStateException("Failed to get workflows with archiving enabled", e);
            }
            // A null or empty id list means no workflow has archiving enabled, so no query runs.
            if (CollectionUtils.isEmpty(allOpenWfToDocWfIds)) {
                return new ArrayList<>();
            }
            // Sort order is built from the tab id and the caller's sort params and travels to the
            // DAO inside the query dto.
            List<RequestListOrderEntity> orderList = RequestListOrderUtil.getOrderList(dimension, user, DataTransUtil.getIntValue(params.get("tabid") + ""), listParamVoEntity.getSortParams());
            RequestListDataQueryDto queryDto = new RequestListDataQueryDto(user, user.getTenantKey(), formFilterSql, orderList);

            // Rows are limited by the archivable workflow ids, with tenant, form filter and order
            // carried by the query dto.
            List<RequestListDataVoEntity> requestListDataVoEntities =
                    requestBatchToDocListDao.selectBatchToDocListData(queryWrapper, page, "", allOpenWfToDocWfIds, queryDto);

            // Each row's id is set from its request id.
            requestListDataVoEntities.forEach(item -> {
                item.setId(item.getRequestid());
            });
            return requestListDataVoEntities;
        }
        return new ArrayList<>();
    }

    @Override
    public List<RequestListDataVoEntity> getListDisplayData(List<RequestListDataVoEntity> requestListOriginData,
                                                            List<WeaTableColumnEntity> listColumns) {

        // A new timing entity is attached to the table before any work is done, so the recorded
        // costs belong to this call.
        RequestListDataResolveTimeEntity resolveTimeEntity = new RequestListDataResolveTimeEntity(user);
        weaTable.setResolveTime(resolveTimeEntity);

        // The copy cost is measured from method start, the conversion cost only around
        // getNewDataList, and the total from method start through the log line.
        long methodStartTime = System.currentTimeMillis();
        List<RequestListDataVoEntity> newDataList = new ArrayList<>();
        List<RequestListDataVoEntity> requestListDisplayData = RequestListUtil.deepCopyList(requestListOriginData);
        resolveTimeEntity.setDeepCopyCost(System.currentTimeMillis() - methodStartTime);
        long transferStartTime = System.currentTimeMillis();
        // For a null or empty copy, conversion is skipped and the new empty ArrayList is returned,
        // not the copy.
        if (!CollectionUtils.isEmpty(requestListDisplayData)) {
            newDataList = RequestListDataUtil.getNewDataList(requestListDisplayData, listColumns, user, weaTable, dimension);
        }
        resolveTimeEntity.setResolveDataCost(System.currentTimeMillis() - transferStartTime);
        // Logs the total elapsed milliseconds for copy plus conversion at info level.
        logger.info("列表数据转换耗时：{}", System.currentTimeMillis() - methodStartTime);
        resolveTimeEntity.setAllResolveDetailCost(System.currentTimeMillis() - methodStartTime);
        return newDataList;
    }
}
