/*
 * Builds one page of a workflow request list as a table, with row data, display data, columns and
 * timing. It uses a template method: executionProcess runs the subclass steps in a fixed order.
 * Those steps build the table, build the page, build the columns, build the query wrapper, add
 * search and other conditions, fetch rows and format them. The steps share state through protected
 * fields such as workflowid, queryId, listView and orderList, which later steps read after earlier
 * ones set them. beforeExecute, handleFormFieldValue and afterExecute do nothing here, so
 * subclasses may override them.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import cn.hutool.core.exceptions.ExceptionUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.entity.table.CommonTable;
import com.zalmevel.common.component.service.table.CommonTableService;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataParam;
import com.zalmevel.common.security.json.JSON;
import com.zalmevel.workflow.common.constant.data.SearchDataSourceEnum;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.dto.continueapprove.ContinueApprovalQueryDto;
import com.zalmevel.workflow.common.dto.list.customquery.CusQueryColDataConvertDto;
import com.zalmevel.workflow.common.dto.list.hook.RequestListDataHookDTO;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.customqueryset.CustomQueryConditionEntity;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListBrowserSearchData;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSystemSearchParams;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.util.WfCommonBackHookUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.cmd.AbstractListCmd;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListBatchOptConditionUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.continueApproval.RequestListContinueApprovalUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * T is the row entity type that the subclass's query wrapper and DAO fetch use. Rows are converted
 * to maps before they are put on the table.
 */
public abstract class AbstractRequestListDataCmd<T> extends AbstractListCmd<WeaTableEntity<Map<String, Object>>> {
    /**
     * Built by generateWeaTable at the start of each executionProcess call, then filled and
     * returned.
     */
    protected WeaTableEntity<Map<String, Object>> weaTable;
    protected RequestListParamVoEntity listParamVoEntity;
    /**
     * executionProcess declares a local page of the same name, so the table, the hook and the DAO
     * receive that local value, not this field.
     */
    protected Page page;
    /**
     * When non-null, the list runs in batch-operation mode. This forces tableWidth to 100, adds
     * batch filter conditions, and skips custom-query handling and continue-approval setup.
     */
    protected RequestListBatchOptTypeEnum batchOptType;
    // 页码
    protected long current = 1;
    // 每页条数
    protected long pageSize = 25;
    // 流程id
    protected long workflowid;
    // 表格宽度
    protected int tableWidth = 100;
    // 各阶段耗时
    protected RequestListDataResolveTimeEntity resolveTime;
    // 列表视图类型
    protected ListViewEnum listView;
    // 是否支持自定义显示列
    protected boolean isSupCustomColumn = true;
    // 自定义显示列
    protected List<CustomQueryConditionEntity> customColumns;
    // 定制查询配置
    protected Map<String, Object> customQueryMap;
    //是否需要进行自定义查询的数据转换
    protected Boolean isNeedCustomQueryConvert = false;
    // 定制查询id（是否分配定制查询设置角色）
    protected long queryId;

    //协办缓存key
    protected String continueKey;
    // 表单ID
    protected long formId;
    // 列表维度
    protected RequestListDimensionEnum dimensionEnum;
    // 自定义显示列（数据库查询来的列）
    protected List<CommonTable> commonTablesList;

    /**
     * Used only by handleDisplayColumn to load the user's saved column layout for the table's
     * pageUid.
     */
    @Resource
    private BaseCache baseCache;
    @Autowired
    private CommonTableService commonTableService;
    @Autowired
    protected WflCommonConfig wflCommonConfig;
    /**
     * Sort order handed to the continue-approval condition. It is replaced when the request
     * carries a custom order list.
     */
    protected List<RequestListOrderEntity> orderList = new ArrayList<>();
    @Autowired
    protected WfCommonBackHookUtil<RequestListDataHookDTO> wfCommonBackHookUtil;

    /**
     * Logs with this abstract class as the category, whatever the concrete subclass is.
     */
    private final Logger logger = LoggerFactory.getLogger(AbstractRequestListDataCmd.class);

    /**
     * Runs every stage in order and records a timestamp before each one, so the stage costs can be
     * stored at the end. Any exception thrown while the form filter SQL is built or the rows are
     * fetched is wrapped as a runtime exception and rethrown.
     */
    @Override
    public WeaTableEntity<Map<String, Object>> executionProcess() {
        // Start time for allCost. It covers the whole call, including beforeExecute.
        long allStart = System.currentTimeMillis();
        resolveTime = new RequestListDataResolveTimeEntity(user);
        // Runs before the custom-query lookup, so subclasses can set workflowid, queryId or
        // batchOptType here.
        beforeExecute();
        //定制查询
        if (workflowid > 0 && queryId < 0 && batchOptType == null && CustomQuerySetUtil.getSupportedModule().contains(DataTransUtil.getIntValue(params.get("outType"))) && (RequestListDimensionEnum.ALL == dimension || !"0".equals(wflCommonConfig.getNeedWfTypeToCustomQuery()))) {
            this.queryId = CustomQuerySetUtil.hasCustomQuerySet(workflowid, user);
        }

        // 1、构造表格基本配置
        long processWeaTableStart = System.currentTimeMillis();
        weaTable = generateWeaTable();
        weaTable.setModule(ModuleUtil.getWorkflowListModuleUrl());
        weaTable.setCurrentUser(user);

        //处理视图类型
        if (!StringUtils.isEmpty(params.get("dimension"))) {
            boolean isFromAll = "1".equals(DataTransUtil.null2String(params.get("isFromAll")));
            // In export mode the service runs as the command's user; otherwise it runs as the
            // current organisation user.
            RequestCustomSetServiceImpl requestCustomSetService = ServiceUtil.getService(RequestCustomSetServiceImpl.class, listParamVoEntity.isExportModel() ? user : OrgUtil.getCurrentUser());
            // Reads only the LISTVIEW setting. When isFromAll is "1", the ALL dimension is used
            // instead of the current one, keyed by pageUid.
            Map<String, Object> personSetMap = requestCustomSetService.getCustomSet(new GetCustomSetParamsEntity(new ArrayList<>(Arrays.asList(new Integer[]{Integer.valueOf(CustomSetTypeEnum.LISTVIEW.getCode())})), isFromAll ? RequestListDimensionEnum.ALL.getDimension() : this.dimension.getDimension(), DataTransUtil.null2String(this.params.get("pageUid"))));
            listView = ListViewEnum.getListViewByName(DataTransUtil.null2String(personSetMap.get("tableType")));
        }

        // 2. 获取page信息
        long processPageStart = System.currentTimeMillis();
        // A page supplied on the parameters takes precedence; generatePage is called only when
        // none is supplied.
        Page<Map<String, Object>> page = listParamVoEntity.getCustomDisplayPage();
        if (listParamVoEntity.getCustomDisplayPage() == null) {
            page = generatePage();
        }
        weaTable.setPage(page);

        //3、获取列数据
        long processColumnStart = System.currentTimeMillis();
        // Batch-operation tables always use a width of 100, whatever value the subclass set.
        if (batchOptType != null) {
            tableWidth = 100;
        }
        List<WeaTableColumnEntity> requestListColumns = listParamVoEntity.getCustomDisplayColumns();
        // Columns are built and their hide and order flags set only when no custom display columns
        // are supplied. Supplied columns go straight to the width step as they are.
        if (CollectionUtils.isEmpty(requestListColumns)) {
            requestListColumns = getRequestListColumns();

            //4、处理列信息
            handleDisplayColumn(requestListColumns, (batchOptType == null && queryId > 0 && CustomQuerySetUtil.getSupportedModule().contains(DataTransUtil.getIntValue(params.get("outType"))) && !WflCommonUtil.parseBoolean(listParamVoEntity.getNoDistrubModel())));
        }
        // Widths are spread over tableWidth. The columns added to the table are the ones later
        // passed to getListDisplayData.
        List<WeaTableColumnEntity> listColumns = RequestListUtil.handleColumnWidth(requestListColumns, tableWidth, false);
        weaTable.getColumns().addAll(listColumns);

        // 对列表宽度进行修正
        if (isSupCustomColumn) {
            // Adjusts the widths of the table columns in place from the sort parameters and the
            // user's pageUid settings.
            RequestListUtil.resetTableColmnWidth(weaTable.getColumns(), listParamVoEntity.getSortParams(), weaTable.getPageUid(), user, true);
        }

        // 5、获取查询条件
        long processQWStart = System.currentTimeMillis();
        // The conditions must be built in this order. Search, other and batch conditions all add
        // to the same wrapper object that getQueryWrapper returns.
        QueryWrapper<T> queryWrapper = getQueryWrapper();
        // 9、查询广查条件解析
        long processSearchAdStart = System.currentTimeMillis();
        parseSearchAdCondition(queryWrapper);
        long processOtherParamsStart = System.currentTimeMillis();
        // 9、其它杂七杂八的参数
        parseOtherParmas(queryWrapper);

        // processFormFilterSqlStart and processExecSqlStart are taken right after this.
        // processExecSqlStart is taken again once the filter SQL is built, so the form filter SQL
        // cost covers building that SQL.
        long processBatchConditionStart = System.currentTimeMillis();
        //10、处理批量操作过滤条件
        if (this.batchOptType != null) {
            RequestListBatchOptConditionUtil.handleBatchOptCondition(queryWrapper, batchOptType, user, "t1", dimension);
        }

        //10、自定义查询条件解析
        long processFormFilterSqlStart = System.currentTimeMillis();
        // 11、初始化表单过滤条件SQL
        long processExecSqlStart = System.currentTimeMillis();
        String formFilterSql = "";
        List<T> requestListOriginData = new ArrayList<T>();
        try {
            // With several workflows allowed but only one actually picked in the search form, that
            // id is taken as workflowid. For example, one workflowid entry holding one browser
            // item with id 42 makes workflowid 42. This also turns on the form-field handling
            // later on.
            if (workflowid < 0) {
                // 当前勾选了多流程，但是没有选中具体的流程，则查询类型的表单字段的时候查不出来。需要这里想办法尝试补充下
                try {
                    RequestListSearchParams formDatas = listParamVoEntity.getSearchParams().getFormDatas();
                    if (formDatas != null) {
                        List<RequestListSystemSearchParams> workflowIdList = formDatas.getWorkflowid();
                        if (workflowIdList != null && workflowIdList.size() == 1) {
                            List<RequestListBrowserSearchData> browserDatas = workflowIdList.get(0).getBrowserDatas();
                            if (browserDatas != null && browserDatas.size() == 1) {
                                workflowid = browserDatas.get(0).getIdLong();
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure here is only logged, and workflowid keeps its negative value.
                    logger.error("err", e);
                }
            }
            // Filter SQL is built from the workflow when one is known, otherwise from the custom
            // query id. It stays empty when neither is positive.
            if (workflowid > 0) {
                formFilterSql = RequestListDataUtil.getFormFilterSql(getFilterFormDatas(), workflowid, listParamVoEntity.getSearchParams().getType(), user);
            } else if (queryId > 0) {
                formFilterSql = RequestListDataUtil.getFormFiletrSqlByQueryId(getFilterFormDatas(), queryId, listParamVoEntity.getSearchParams().getType(), user);
            }

            processExecSqlStart = System.currentTimeMillis();
            // 12、获取数据库检索到的数据
            // 12.1、排序处理
            if (!CollectionUtils.isEmpty(listParamVoEntity.getCustomOrderList())) {
                orderList.clear();
                orderList.addAll(RequestListOrderUtil.addDefReqIdOrder(listParamVoEntity.getCustomOrderList()));
            }

            // 12.2 增加拓展，可自定义后钩子
            try {
                logger.info("list-data接口执行二开钩子原始QueryWrapper:{}", RequestListUtil.getSqlWhereStrByQueryWrapper(queryWrapper));
                RequestListDataHookDTO hookParamsDTO = new RequestListDataHookDTO();
                hookParamsDTO.setListParamVoEntity(listParamVoEntity);
                hookParamsDTO.setQueryWrapper(queryWrapper);
                hookParamsDTO.setWeaTable(weaTable);
                hookParamsDTO.setPage(page);
                hookParamsDTO.setDimension(dimension);
                hookParamsDTO.setUser(user);
                // The hook for the WflBeforeQueryListData scene gets the wrapper, table, page,
                // dimension and user. A non-null result replaces the wrapper used for the fetch. A
                // null result, or an exception, leaves the current wrapper in place.
                RequestListDataHookDTO hookResult = wfCommonBackHookUtil.execute(WfCommonHookSceneEnum.WflBeforeQueryListData, hookParamsDTO);
                if (hookResult != null) {
                    queryWrapper = hookResult.getQueryWrapper();
                    logger.info("list-data接口执行二开钩子拿到的结果：listHookDTO:{}", RequestListUtil.getSqlWhereStrByQueryWrapper(hookResult.getQueryWrapper()));
                }else {
                    logger.info("list-data接口执行二开钩子拿到的结果，返回为空");
                }
            } catch (Exception e) {
                // Hook failures are logged at info level and the query still runs.
                logger.info("list-data接口执行二开钩子异常", e);
            }

            // Any exception from here on is logged and rethrown, so the caller gets an error
            // instead of a table with no rows.
            requestListOriginData = getListOriginDataFromDao(page, queryWrapper, formFilterSql);
        } catch (Exception e) {
            logger.error("err", e);
            throw ExceptionUtil.wrapRuntime(e);
        }

        //处理可能出现的多条数据
        if (requestListOriginData.size() > page.getSize()) {
            requestListOriginData = new ArrayList<T>(requestListOriginData.subList(0, (int) page.getSize()));
        }
        // Raw rows are mapped with the false flag, while display rows are mapped with true further
        // down. Both lists end up on the table.
        weaTable.setData(RequestListUtil.entityToMap(requestListOriginData, false));
        // 非全选时，返回的数据需要做数据处理
        if (!listParamVoEntity.isSelectAllModel()) {
            if (batchOptType == null && "todo".equalsIgnoreCase(DataTransUtil.null2String(listParamVoEntity.getParams().get("continueDimension"))) && StringUtils.isEmpty(listParamVoEntity.getParams().get("requestId"))) {
                if (RequestListContinueApprovalUtil.getContinueSettingState(user)) {
                    continueKey = RequestListContinueApprovalUtil.getContinueCacheKey(new ContinueApprovalQueryDto(user, dimension, params));
                    ContinueApprovalQueryDto continueApprovalQueryDto = new ContinueApprovalQueryDto(user, dimension, params, queryWrapper, formFilterSql, orderList);
                    continueApprovalQueryDto.setContinueKey(continueKey);
                    RequestListContinueApprovalUtil.setContinueCondition(continueApprovalQueryDto);
                }
            }

            long processDisplayDataStart = System.currentTimeMillis();
            // 13.2、数据格式化--解析特殊字段
            List<T> requestListDisplayData = requestListOriginData;
            // 需要全量解析数据时不再单独格式化
            boolean needParseData = listParamVoEntity.isNeedParseData();
            // When needParseData is true, the raw rows are used unchanged as display rows.
            if (!needParseData) {
                requestListDisplayData = getListDisplayData(requestListOriginData, listColumns);
            }

            // 表格已记录解析耗时时沿用表格的耗时信息
            if (weaTable.getResolveTime() != null && weaTable.getResolveTime().getResolveDataCost() != null && this.resolveTime.getResolveDataCost() == null) {
                this.resolveTime = weaTable.getResolveTime();
            }
            long processFormDataStart;
            CusQueryColDataConvertDto colDataConvertDto = null;
            //13、表单字段处理  如果是定制查询，则需要返回表格字段
            if (batchOptType == null && queryId > 0 && CustomQuerySetUtil.getSupportedModule().contains(DataTransUtil.getIntValue(params.get("outType"))) && !WflCommonUtil.parseBoolean(listParamVoEntity.getNoDistrubModel())) {
                colDataConvertDto = CustomQuerySetUtil.handleCustomColumn(weaTable, queryId, user, listParamVoEntity.getSortParams());
                CustomQuerySetUtil.handleMustShow(weaTable);
            }
            processFormDataStart = System.currentTimeMillis();
            List<Map<String, Object>> displayDatas = RequestListUtil.entityToMap(requestListDisplayData, true);
            // Collects the requestid of each display row, dropping values that are not positive.
            // An empty result skips the form-field step.
            List<Long> requestids = displayDatas.stream().map(item -> DataTransUtil.getLongValue(item.get("requestid"))).filter(item -> item > 0).collect(Collectors.toList());
            if (workflowid > 0 && requestids.size() > 0) {
                handleFormFieldValue(displayDatas);
            }
            //13.3、自定义查询字段处理
            if (batchOptType == null && queryId > 0 && CustomQuerySetUtil.getSupportedModule().contains(DataTransUtil.getIntValue(this.params.get("outType"))) && colDataConvertDto != null && colDataConvertDto.isNeedFormDataConvert() && !WflCommonUtil.parseBoolean(listParamVoEntity.getNoDistrubModel())) {
                // Passes on the columns loaded from the database. commonTablesList is whatever a
                // subclass set, since no code in this class assigns it.
                colDataConvertDto.setCommonTablesList(commonTablesList);
                CustomQuerySetUtil.handleCustomColData(displayDatas, requestids, user, colDataConvertDto, queryId);
            }

            //14、返回结果处理
            weaTable.setSearchDataSource(SearchDataSourceEnum.DATA_BASE);
            weaTable.setDisplayData(displayDatas);
            // hasMore is true when the returned raw rows reach the page size. For example, 25 rows
            // with a pageSize of 25 gives true, and 24 gives false. It is false when there are no
            // data.
            weaTable.setHasMore(weaTable.getData() != null ? weaTable.getData().size() >= weaTable.getPageSize() : false);
            List<Map<String, Object>> data = weaTable.getData();
            // 清空requestnamehtml字段
            data.forEach(item -> {
                item.put("requestnamehtml", "");
            });

            // Runs before the costs are computed, so its time is counted in processFormDataCost
            // and allCost.
            afterExecute();
            //记录各阶段耗时
            resolveTime.setProcessWeaTableCost((processPageStart - processWeaTableStart));
            resolveTime.setProcessPageCost((processColumnStart - processPageStart));
            resolveTime.setProcessColumnCost((processQWStart - processColumnStart));
            resolveTime.setProcessQWCost((processSearchAdStart - processQWStart));
            resolveTime.setProcessSearchAdCost((processOtherParamsStart - processSearchAdStart));
            resolveTime.setProcessOtherParamsCost((processBatchConditionStart - processOtherParamsStart));
            resolveTime.setProcessBatchConditionCost((processFormFilterSqlStart - processBatchConditionStart));
            resolveTime.setProcessFormFilterSqlCost((processExecSqlStart - processFormFilterSqlStart));
            resolveTime.setProcessExecSqlCost((processDisplayDataStart - processExecSqlStart));
            resolveTime.setProcessDisplayDataCost((processFormDataStart - processDisplayDataStart));
            resolveTime.setProcessFormDataCost((System.currentTimeMillis() - processFormDataStart));
            resolveTime.setAllCost((System.currentTimeMillis() - allStart));

            weaTable.setResolveTime(resolveTime);
        }

        // Logged for every call, including select-all mode. In that mode resolveTime holds the
        // object created at the start without the stage costs.
        logger.info("列表获取--username:{}_{};dimension:{};batchType:{};resolveTime:{}", user.getUserName(), user.getUserId(), dimension, batchOptType, JSON.parseObjectToString(resolveTime));
        return weaTable;
    }

    /**
     * 初始化参数前的扩展
     */
    public void beforeExecute() {
    }

    /**
     * 第一步：构造流程列表的表格
     */
    public abstract WeaTableEntity<java.util.Map<String, Object>> generateWeaTable();

    /**
     * 第二步：构造分页数据
     */
    public abstract Page<Map<String, Object>> generatePage();

    /**
     * 第三步：构造表格的列数据
     */
    public abstract List<WeaTableColumnEntity> getRequestListColumns();

    /**
     * 第四步：构造查询的基本条件
     */
    public abstract QueryWrapper<T> getQueryWrapper();

    /**
     * 第五步：处理广查条件
     */
    public abstract void parseSearchAdCondition(QueryWrapper<T> queryWrapper);

    /**
     * 第六步：获取其它参数
     */
    public abstract void parseOtherParmas(QueryWrapper<T> queryWrapper);

    /**
     * 第七步：从数据库获取数据
     */
    public abstract List<T> getListOriginDataFromDao(Page<java.util.Map<String, Object>> page, QueryWrapper<T> queryWrapper, String formFilterSql);

    /**
     * 第八步：处理返回的数据，最后显示在列表的每一行上
     */
    public abstract List<T> getListDisplayData(List<T> requestListData, List<WeaTableColumnEntity> listColumns);

    /**
     * 第九步：处理自定义的表单字段
     */
    public void handleFormFieldValue(List<Map<String, Object>> displayDatas) {
    }

    /**
     * 执行完成后的扩展
     */
    public void afterExecute() {
    }

    /**
     * Returns the search form's field filters, or an empty list when any level of
     * listParamVoEntity is missing.
     */
    protected List<FilterFormDataParam> getFilterFormDatas() {
        List<FilterFormDataParam> filterFormDatas = new ArrayList<>();
        if (listParamVoEntity != null && listParamVoEntity.getSearchParams() != null && listParamVoEntity.getSearchParams().getFormDatas() != null) {
            filterFormDatas = listParamVoEntity.getSearchParams().getFormDatas().getFilterFormDatas();
        }
        // Uses the iterator to drop filters whose field id converts to an empty string, such as a
        // null id, without changing the order of the rest.
        if (!CollectionUtils.isEmpty(filterFormDatas)) {
            Iterator<FilterFormDataParam> iterator = filterFormDatas.iterator();
            while (iterator.hasNext()) {
                FilterFormDataParam object = iterator.next();
                if ("".equals(DataTransUtil.null2String(object.getFieldId()))) {
                    iterator.remove();
                }
            }
        }
        return filterFormDatas;
    }

    /**
     * 处理显示列
     *
     * @param listColumns     待处理显示列
     * @param needCustomQuery 是否为定制查询（未设置个人显示列时保留默认列）
     */
    protected void handleDisplayColumn(List<WeaTableColumnEntity> listColumns, boolean needCustomQuery) {
        // In waterfall view every column is shown and ordered by its position. For example,
        // columns a, b and c get orders 0, 1 and 2.
        if (listView == ListViewEnum.LISTVIEW_WATERFALL) {
            // 瀑布流忽略二维表达式字段
            for (int i = 0; i < listColumns.size(); i++) {
                listColumns.get(i).setListHide(false);
                listColumns.get(i).setListOrder(i);
            }
        } else {
            List<CommonTable> commonTables = new ArrayList();
            try {
                // A failed load is logged and treated like having no saved layout.
                commonTables.addAll(commonTableService.queryTableCol(weaTable.getPageUid(), user.getUserId(), user.getTenantKey()));
            } catch (Exception e) {
                logger.error("err:", e);
            }

            /**
             *  1、定制查询支持自定义显示列
             *  2、定制查询若没有设置二维表达式，则不变更原有的显示列（默认列）
             */
            if (!needCustomQuery || !CollectionUtils.isEmpty(commonTables)) {
                for (int m = 0; m < listColumns.size(); m++) {
                    if (!CollectionUtils.isEmpty(commonTables)) {
                        boolean mCheck = false;
                        for (int i = 0; i < commonTables.size(); i++) {
                            // Columns are matched by dataIndex. A matched column takes the saved
                            // hide flag and the saved position as its order. For example, saved b,
                            // a with columns a, b, c gives a order 1, b order 0, and c hidden.
                            if (Objects.equals(commonTables.get(i).getDataIndex(), listColumns.get(m).getDataIndex())) {
                                listColumns.get(m).setListHide(commonTables.get(i).getHide());
                                listColumns.get(m).setListOrder(i);
                                mCheck = true;
                                break;
                            }
                        }
                        // Columns that are not in the saved layout are hidden, and their order is
                        // left unset.
                        if (!mCheck) {
                            listColumns.get(m).setListHide(true);
                        }
                    } else {
                        // Without a saved layout, each column keeps its own hide flag and is
                        // ordered by its position in the list.
                        listColumns.get(m).setListHide(listColumns.get(m).isHide());
                        listColumns.get(m).setListOrder(m);
                    }
                }
            }
        }
    }
}
