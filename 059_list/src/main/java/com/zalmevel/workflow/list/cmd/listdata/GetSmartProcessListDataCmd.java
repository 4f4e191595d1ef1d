/*
 * Builds the smart-process request list for one user, paged and filtered. The constructor reads
 * the page number, page size, query id and workflow id from the request parameters. The overrides
 * then produce the table definition, the page, the visible columns and a query wrapper on alias
 * t1, and add advanced-search and other conditions to that wrapper. getListOriginDataFromDao adds
 * a tab-based creation-time filter, a process-type filter and the ordering, then calls the DAO.
 * getListDisplayData converts a copy of those rows for display. generatePage and
 * getRequestListColumns read weaTable, so a table must already be stored there before either runs.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.constant.smart.SmartProcessType;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageSizeBuildDto;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.dao.requestlist.RequestSmartProcessListDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListColumnUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListPageUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.smartprocess.SmartProcessUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Each override supplies one step of the list-data command for the SMART_PROCESS dimension, using
 * RequestListDataVoEntity rows.
 */
public class GetSmartProcessListDataCmd extends AbstractRequestListDataCmd<RequestListDataVoEntity> {
    @Autowired
    RequestSmartProcessListDao smartProcessListDao;

    /**
     * current defaults to 1 and pageSize defaults to 10 when the incoming entity leaves them null.
     */
    public GetSmartProcessListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        // 入参
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.SMART_PROCESS;

        // 模块自定义参数
        this.current = listParamVoEntity.getCurrent() == null ? 1 : listParamVoEntity.getCurrent();
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10 : listParamVoEntity.getPageSize();
        // Both workflow ids are read from the same params map.
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        queryId = DataTransUtil.getLongValue(params.get("queryId"));
        // A positive workflowId wins; otherwise the advanced-search id is used. For example,
        // workflowId 0 and searchAdWorkflowid 55 give 55.
        workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
    }

    /**
     * Batch variant: it runs the base constructor first, then records the batch operation type,
     * which later drives the page uid, the ellipsis setting and the column selection.
     */
    public GetSmartProcessListDataCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptTypeEnum) {
        this(listParamVoEntity, user);
        this.batchOptType = batchOptTypeEnum;
        // Applies the same null-to-10 default as the base constructor.
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10 : listParamVoEntity.getPageSize();
    }

    /**
     * 初始化WeaTable
     * @return WeaTableEntity
     */
    @Override
    public WeaTableEntity<Map<String, Object>> generateWeaTable() {
        // The table is keyed by the SMART_PROCESS dimension and shows checkboxes for row
        // selection.
        WeaTableEntity<Map<String, Object>> weaTable = new WeaTableEntity(dimension);
        weaTable.setPageUid(RequestListPageUtil.getRequestListPageUid(dimension, batchOptType));
        weaTable.setShowCheck(true);
        weaTable.setTableType(WeaTableTypeEnum.CHECKBOX);
        weaTable.setEllipsis(RequestListDataUtil.getTableEllipsis(dimension, batchOptType, user));
        return weaTable;
    }
    /**
     * 初始化分页实体
     * @return Page<Map<String, Object>>
     */
    @Override
    public Page<Map<String, Object>> generatePage() {
        RequestListPageSizeBuildDto pageSizeBuildDto = new RequestListPageSizeBuildDto();
        // current and pageSize are boxed values, so they are passed through getIntValue before
        // going into the DTO.
        pageSizeBuildDto.setCurrent(DataTransUtil.getIntValue(current));
        pageSizeBuildDto.setPageSize(DataTransUtil.getIntValue(pageSize));
        // Uses the page uid set in generateWeaTable, so this fails if weaTable has not been stored
        // yet.
        pageSizeBuildDto.setPageUid(weaTable.getPageUid());
        pageSizeBuildDto.setDimension(dimension);
        pageSizeBuildDto.setListView(ListViewEnum.LISTVIEW_LIST);
        pageSizeBuildDto.setMobile(listParamVoEntity.isMobile());
        // The page keeps the requested page number, but its size is whatever getPageSize derives
        // from the DTO. That size can differ from the requested pageSize.
        return new Page<Map<String, Object>>(current, RequestListPageUtil.getPageSize(pageSizeBuildDto));
    }
    /**
     * 获取列表列，并显示流程名称列
     * @return List<WeaTableColumnEntity>
     */
    @Override
    public List<WeaTableColumnEntity> getRequestListColumns() {
        // Columns for the list view; the third flag is true only when a batch operation type is
        // set.
        List<WeaTableColumnEntity> listColumns = RequestListColumnUtil.getRequestUserListColumns(
                this.dimension,
                ListViewEnum.LISTVIEW_LIST,

                this.batchOptType != null,
                this.weaTable.isEllipsis(),
                this.user
        );
        // The workflow-name column is forced visible, whatever hide state the shared column setup
        // gives it.
        for (WeaTableColumnEntity listColumn : listColumns) {
            if (listColumn.getSystemColumnType() == RequestListSystemColumnEnum.WORKFLOWNAME) {
                listColumn.setHide(false);
            }
        }
        return listColumns;
    }

    @Override
    public QueryWrapper<RequestListDataVoEntity> getQueryWrapper() {
        // Built with the ALL dimension rather than SMART_PROCESS, on alias t1, so every later
        // condition must also use t1.
        return RequestListQueryWrapperFactory.getUserListQueryWrapper(RequestListDimensionEnum.ALL, params, user, "t1", 0);
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        // Runs with the resolved workflowid before the search parameters are read from the same
        // listParamVoEntity.
        CustomQuerySetUtil.handleWfCondition(listParamVoEntity, workflowid);
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "t1");
    }

    @Override
    public void parseOtherParmas(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
    }

    @Override
    public List<RequestListDataVoEntity> getListOriginDataFromDao(Page<Map<String, Object>> page,
                                                                  QueryWrapper<RequestListDataVoEntity> queryWrapper,
                                                                  String formFilterSql) {
        List<RequestListDataVoEntity> dataVoEntityList = new ArrayList<>();

        // tab筛选处理
        int tabId = DataTransUtil.getIntValue(DataTransUtil.null2String(
                Optional.ofNullable(params.get("tabid")).orElse(dimension.getGlobalTabid())));
        RequestListInitDimensionTabEnum tabEnum = RequestListInitDimensionTabEnum.getTabByTabId(tabId);
        // t1表的createdatetime，根据sql中的字段来
        String timeSql = RequestListDataUtil.handCreateDateCondition(tabEnum);
        // The creation-time filter is added only when the chosen tab yields a time string.
        if(StringUtils.isNotEmpty(timeSql)){
            // On Oracle, the string is converted with TO_DATE so it can be compared with the date
            // column, bound through the {0} placeholder. Other databases compare the string
            // directly with ge.
            if("oracle".equals(DatabaseUtil.getDatabaseId())){
                queryWrapper.apply(" t1.createdatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')",timeSql);
            }else {
                queryWrapper.ge("t1.createdatetime",timeSql);
            }
        }

        // 自适配流程类型
        List<Integer> processTypeList = new ArrayList<>();
        if(params.containsKey("processType")){
            int processType = DataTransUtil.getIntValue(params.get("processType"));
            if(processType != SmartProcessType.ALL.getId()){
                processTypeList = SmartProcessUtil.getProcessType(processType, user);
            }
        }

        // 获取排序信息
        List<RequestListOrderEntity> orderList = RequestListOrderUtil.getOrderList(this.dimension, this.user, tabId, listParamVoEntity.getSortParams());
        // The special order string is built from the same orderList with alias t1, so it stays
        // consistent with the wrapper.
        RequestListDataQueryDto queryDto = new RequestListDataQueryDto(
                user,
                user.getTenantKey(),
                formFilterSql,
                orderList,
                RequestListOrderUtil.getSpecialOrderStrByOrderParams(orderList, user, "t1")
        );
        // The DAO receives the page, the wrapper with all conditions so far, and the resolved
        // process types.
        dataVoEntityList = this.smartProcessListDao.selectSmartProcessListData(
                page,
                queryWrapper,
                queryDto,
                user,
                processTypeList);
        // Each row's id is set from its requestid, so rows are keyed by request id.
        dataVoEntityList.forEach((item) -> {
            item.setId(item.getRequestid());
        });
        return dataVoEntityList;
    }

    @Override
    public List<RequestListDataVoEntity> getListDisplayData(List<RequestListDataVoEntity> requestListOriginData, List<WeaTableColumnEntity> listColumns) {
        // Works on a deep copy, so the origin rows stay unconverted while the display rows are
        // transformed.
        List<RequestListDataVoEntity> requestListDisplayData = RequestListUtil.deepCopyList(requestListOriginData);
        RequestListDataUtil.transferRequestListData(requestListDisplayData, listColumns, user, resolveTime, dimension);
        return requestListDisplayData;
    }

    /**
     * Adds an equality on the alias's processtype column. For example, alias "t1" gives
     * t1.processtype = the enum's id.
     */
    public static <T> void handleProcessType(SmartProcessType smartProcessTypeEnum, QueryWrapper<T> queryWrapper, WeaUser user, String tableAlias) {
        int processTypeId = smartProcessTypeEnum.getId();
        queryWrapper.eq(tableAlias + ".processtype", processTypeId);
    }

}
