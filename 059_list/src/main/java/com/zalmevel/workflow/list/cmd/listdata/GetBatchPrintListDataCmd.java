/*
 * Builds the batch-print view of the request list: a checkbox table, its page, its columns, a
 * query narrowed by search and extra parameters, and the rows fetched through the batch-print DAO.
 * The constructor fixes the dimension to BATCH_PRINT and derives paging defaults and the workflow
 * id from the request parameters. The overriding methods then read these inherited fields.
 * generatePage and getRequestListColumns read the inherited weaTable, so they expect the table
 * built by generateWeaTable to be in place. Each fetched row gets its request id as its id, and
 * display conversion runs on the list returned by RequestListUtil.deepCopyList.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageSizeBuildDto;
import com.zalmevel.workflow.common.dto.list.share.ShareSqlGenerateDto;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.dao.requestlist.RequestBatchPrintListDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListColumnUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListPageUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 查询批量打印 列表数据
 *
 */
public class GetBatchPrintListDataCmd extends AbstractRequestListDataCmd<RequestListDataVoEntity> {
    /**
     * Reads paging and workflow settings from the request parameters; a null current page becomes
     * 1 and a null page size becomes 10.
     */
    public GetBatchPrintListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.BATCH_PRINT;
        this.current = listParamVoEntity.getCurrent() == null ? 1L : listParamVoEntity.getCurrent();
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10L : listParamVoEntity.getPageSize();

        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        this.queryId = DataTransUtil.getLongValue(params.get("queryId"));
        // searchAdWorkflowid is used only when workflowId is not positive: workflowId 0 with
        // searchAdWorkflowid 42 gives 42, while workflowId 7 gives 7 whatever the other holds.
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
    }

    /**
     * Runs the two-argument constructor first and then records the batch operation type. That type
     * forces the list view in generatePage and is passed on to the page-uid, ellipsis and column
     * lookups.
     */
    public GetBatchPrintListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptTypeEnum) {
        this(listParamVoEntity, user);
        this.batchOptType = batchOptTypeEnum;
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10L : listParamVoEntity.getPageSize();
    }

    private final Logger logger = LoggerFactory.getLogger(GetBatchPrintListDataCmd.class);

    /**
     * Field-injected and not set by either constructor, so getListOriginDataFromDao depends on the
     * container having injected it.
     */
    @Autowired
    RequestBatchPrintListDao requestBatchPrintListDao;

    @Override
    public WeaTableEntity<Map<String, Object>> generateWeaTable() {
        WeaTableEntity<Map<String, Object>> weaTable = new WeaTableEntity<>(dimension);
        // The page uid depends on both dimension and batchOptType, so the plain and
        // batch-operation variants of this list can get separate uids.
        weaTable.setPageUid(RequestListPageUtil.getRequestListPageUid(dimension, batchOptType));
        weaTable.setShowCheck(true);
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        weaTable.setEllipsis(RequestListDataUtil.getTableEllipsis(dimension, batchOptType, user));
        return weaTable;
    }

    @Override
    public Page<Map<String, Object>> generatePage() {
        // The requested page and size are converted to int and combined with the page uid,
        // dimension and view. RequestListPageUtil.getPageSize decides the size actually used,
        // while the page number goes to the Page unchanged.
        RequestListPageSizeBuildDto pageSizeBuildDto = new RequestListPageSizeBuildDto();
        pageSizeBuildDto.setCurrent(DataTransUtil.getIntValue(current));
        pageSizeBuildDto.setPageSize(DataTransUtil.getIntValue(pageSize));
        pageSizeBuildDto.setPageUid(weaTable.getPageUid());
        pageSizeBuildDto.setDimension(dimension);
        // Whenever a batch operation type is set, the list view is forced to LISTVIEW_LIST instead
        // of the inherited listView.
        pageSizeBuildDto.setListView(this.batchOptType != null ? ListViewEnum.LISTVIEW_LIST : this.listView);
        pageSizeBuildDto.setMobile(listParamVoEntity.isMobile());
        return new Page<>(current, RequestListPageUtil.getPageSize(pageSizeBuildDto));
    }

    @Override
    public List<WeaTableColumnEntity> getRequestListColumns() {
        // The third argument tells the column lookup whether this is a batch operation.
        List<WeaTableColumnEntity> requestUserListColumns = RequestListColumnUtil.getRequestUserListColumns(dimension, this.listView, this.batchOptType != null, weaTable.isEllipsis(), user);
        if (dimension == RequestListDimensionEnum.BATCH_PRINT) {
            // Every column is made visible. Five system columns get fixed widths: 14% each for
            // level, unoperators and mark, 18% for creation time and 32% for name, which is 92% in
            // all.
            for (WeaTableColumnEntity listColumn : requestUserListColumns) {
                listColumn.setHide(false);
                if (listColumn.getSystemColumnType() == RequestListSystemColumnEnum.REQUESTLEVEL ||
                        listColumn.getSystemColumnType() == RequestListSystemColumnEnum.UNOPERATORS ||
                        listColumn.getSystemColumnType() == RequestListSystemColumnEnum.REQUESTMARK) {
                    listColumn.setWidth("14%");
                }
                if (listColumn.getSystemColumnType() == RequestListSystemColumnEnum.CREATEDATETIME) {
                    listColumn.setWidth("18%");
                }
                if (listColumn.getSystemColumnType() == RequestListSystemColumnEnum.REQUESTNAME) {
                    listColumn.setWidth("32%");
                }
            }
        }
        return requestUserListColumns;
    }

    @Override
    public QueryWrapper<RequestListDataVoEntity> getQueryWrapper() {
        // Starts from the user-list wrapper with alias t1. The search and extra-parameter parsing
        // below use the same alias, so their conditions refer to the same table.
        return RequestListQueryWrapperFactory.getUserListQueryWrapper(dimension, params, user, "t1", 0);
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        // The workflow condition is handled on listParamVoEntity first, before its search params
        // are read from that same entity on the next line.
        CustomQuerySetUtil.handleWfCondition(this.listParamVoEntity, workflowid);
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "t1");
    }

    @Override
    public void parseOtherParmas(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
    }

    @Override
    public List<RequestListDataVoEntity> getListOriginDataFromDao(Page<Map<String, Object>> page, QueryWrapper<RequestListDataVoEntity> queryWrapper, String formFilterSql) {
        List<RequestListDataVoEntity> dataVoEntityList = new ArrayList<>();
        // Ids of users whose requests this user may list; they go to the DAO together with the
        // page and wrapper.
        List<Long> userList = WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(user);
        //获取拼接sql
        queryWrapper.getCustomSqlSegment();

        // Sort order comes from the tab id and the caller's sort params. The same list feeds both
        // the share-permission SQL and the query dto, so both see one ordering.
        List<RequestListOrderEntity> orderList = RequestListOrderUtil.getOrderList(dimension, user, DataTransUtil.getIntValue(params.get("tabid") + ""), listParamVoEntity.getSortParams());
        // The share-SQL input is built from the tab id, the wrapper, the user id as a string and
        // the form filter, and the print flag is set on it. The SQL string it yields is handed to
        // the DAO.
        ShareSqlGenerateDto shareSqlGenerateDto = new ShareSqlGenerateDto(DataTransUtil.getIntValue(params.get("tabid")), queryWrapper, DataTransUtil.null2String(user.getUserId()), formFilterSql, "", "", true, false, true);
        shareSqlGenerateDto.setOrderList(orderList);
        shareSqlGenerateDto.setNeedPrintFlag(true);
        String sharePermissionSql = ShareSqlGenerateManager.getShareListPermissionSql(shareSqlGenerateDto, user);
        // The measured time covers only the DAO query and is logged at warn level.
        long startTime = System.currentTimeMillis();
        RequestListDataQueryDto queryDto = new RequestListDataQueryDto(user, user.getTenantKey(), formFilterSql, orderList);
        dataVoEntityList = requestBatchPrintListDao.selectBatchPrintListData(page, queryWrapper, userList, sharePermissionSql, queryDto);
        logger.warn("批量打印列表执行sql耗时:{}ms", System.currentTimeMillis() - startTime);
        // Each row's id is set from its request id.
        dataVoEntityList.forEach(item -> {
            item.setId(item.getRequestid());
        });
        return dataVoEntityList;
    }


    @Override
    public List<RequestListDataVoEntity> getListDisplayData(List<RequestListDataVoEntity> requestListOriginData,
                                                            List<WeaTableColumnEntity> listColumns) {
        // Display values are transferred on the list returned by deepCopyList, not on
        // requestListOriginData itself.
        List<RequestListDataVoEntity> requestListDisplayData = RequestListUtil.deepCopyList(requestListOriginData);
        RequestListDataUtil.transferUnUserRequestListData(requestListDisplayData, listColumns, user, weaTable, dimension);
        return requestListDisplayData;
    }
}
