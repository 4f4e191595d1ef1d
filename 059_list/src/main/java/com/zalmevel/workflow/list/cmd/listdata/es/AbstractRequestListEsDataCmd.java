/*
 * Builds one page of the request list table through a fixed pipeline whose search-specific steps
 * are left to subclasses. executionProcess sets up the table, page and columns. It then has
 * subclasses create a search entity and fill it with advanced-search, dimension and other
 * conditions, and adds paging and batch-operation conditions itself. A hook may replace the entity
 * before the subclass fetches raw rows. The rows are trimmed to the page size, turned into display
 * data with form-field and custom-column values, and each step's time is recorded. The instance
 * flags isFromEs and searchByEs are written along this path, and searchByEs decides whether
 * searchBySQL is put into params before the fetch.
 */
package com.zalmevel.workflow.list.cmd.listdata.es;

import cn.hutool.core.exceptions.ExceptionUtil;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.security.json.JSON;
import com.zalmevel.esearch.search.api.entity.quicksearch.docsearch.DocSearchSearchEntity;
import com.zalmevel.workflow.common.constant.data.SearchDataSourceEnum;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.dto.list.customquery.CusQueryColDataConvertDto;
import com.zalmevel.workflow.common.dto.list.hook.RequestListDataHookDTO;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataResolveTimeEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListBrowserSearchData;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSystemSearchParams;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.dao.operate.RequestListOperateDao;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.cmd.listdata.AbstractRequestListDataCmd;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.es.RequestListBatchOptEsConditionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * @desc  es方式获取列表数据
 **/
public abstract  class AbstractRequestListEsDataCmd<T> extends AbstractRequestListDataCmd<T> {

    private final Logger logger = LoggerFactory.getLogger(AbstractRequestListEsDataCmd.class);

    /**
     * Set to true in executionProcess only when params carry an isFromEs value that parses as
     * true; otherwise it keeps its current value.
     */
    protected Boolean isFromEs = false;

    /**
     * Starts true and is turned false for a known workflow, a positive query id, or the
     * workflow-without-query case at the start; when false, searchBySQL=1 is added to params so
     * the subclass fetch can tell which source to use.
     */
    protected Boolean searchByEs = true;

    @Resource
    RequestListOperateDao operateDao;

    @Override
    public WeaTableEntity<Map<String, Object>> executionProcess() {
        long  t0 = System.currentTimeMillis();
        resolveTime = new RequestListDataResolveTimeEntity(user);
        if(params.containsKey("isFromEs") && WflCommonUtil.parseBoolean(params.get("isFromEs"))){
            isFromEs = true;
        }
        // beforeExecute runs first, so the workflowid, queryId and batchOptType tested next are
        // the values it leaves.
        beforeExecute();
        // Example: workflowid 5, queryId -1, no batch type and an outType in the supported module
        // set turn searchByEs off.
        if(workflowid > 0 && queryId < 0 && null == batchOptType
                && CustomQuerySetUtil.getSupportedModule().contains(
                        DataTransUtil.getIntValue(params.get("outType")))){
            searchByEs = false;
        }
        // 初始化weaTable
        long t1 = System.currentTimeMillis();
        weaTable = generateWeaTable();
        weaTable.setModule(ModuleUtil.getWorkflowListModuleUrl());
        weaTable.setCurrentUser(user);

        // 处理dimension
        if(!StringUtils.isEmpty(params.get("dimension"))){
            // With isFromAll "1" the list view setting is read under the ALL dimension instead of
            // the current one.
            boolean isFromAll = "1".equals(DataTransUtil.null2String(params.get("isFromAll")));
            // In export model the service runs as the command's user; otherwise it runs as the
            // currently logged-in user.
            RequestCustomSetServiceImpl customSetService = ServiceUtil.getService(RequestCustomSetServiceImpl.class,
                    listParamVoEntity.isExportModel() ? user : OrgUtil.getCurrentUser());
            Map<String, Object> persoalSettingMap = customSetService.getCustomSet(
                    new GetCustomSetParamsEntity(new ArrayList<>(Arrays.asList(CustomSetTypeEnum.LISTVIEW.getCode())),
                            isFromAll ? RequestListDimensionEnum.ALL.getDimension() : dimension.getDimension(), DataTransUtil.null2String(params.get("pageUid"))));
            // listView is replaced by the tableType saved in the user's LISTVIEW custom setting
            // for this dimension and pageUid.
            listView = ListViewEnum.getListViewByName(DataTransUtil.null2String(persoalSettingMap.get("tableType")));
        }

        // 生成page
        long t2 = System.currentTimeMillis();
        Page<Map<String, Object>> page = listParamVoEntity.getCustomDisplayPage();
        // A page supplied by the caller wins; generatePage is only used when none was given.
        if(listParamVoEntity.getCustomDisplayPage() == null){
            page = generatePage();
        }
        weaTable.setPage(page);

        // 处理列属性
        long t3 = System.currentTimeMillis();
        if (batchOptType != null) {
            // Batch mode fixes the table width at 100 before column widths are spread over it
            // below.
            tableWidth = 100;
        }
        List<WeaTableColumnEntity> requestListColumns = listParamVoEntity.getCustomDisplayColumns();
        // Caller-supplied columns are used as they are; only default columns go through
        // handleDisplayColumn, whose flag is true only for non-batch, positive queryId, supported
        // outType and not no-disturb mode.
        if(CollectionUtils.isEmpty(requestListColumns)){
            requestListColumns = getRequestListColumns();
            handleDisplayColumn(requestListColumns, batchOptType == null && queryId > 0 && CustomQuerySetUtil.getSupportedModule().contains(
                    DataTransUtil.getIntValue(params.get("outType"))) && !WflCommonUtil.parseBoolean(listParamVoEntity.getNoDistrubModel()));
        }
        List<WeaTableColumnEntity> listColumns = RequestListUtil.handleColumnWidth(requestListColumns, tableWidth, false);
        weaTable.getColumns().addAll(listColumns);
        // 处理列设置
        if(isSupCustomColumn){
            // Widths saved for this pageUid and sort params are applied over the computed ones
            // when custom columns are supported.
            RequestListUtil.resetTableColmnWidth(weaTable.getColumns(), listParamVoEntity.getSortParams(), weaTable.getPageUid(), user,true);
        }
        long t4 = System.currentTimeMillis();

        // 处理搜索条件
        DocSearchSearchEntity searchEntity = getSearchEntity();
        long t41 = System.currentTimeMillis();

        // The subclass steps run in a fixed order: getSearchEntity, then advanced conditions,
        // dimension, and other params; paging is set only after them.
        parseSearchAdCondition(searchEntity);

        // 组合视图使用的搜索查询条件
        parseDimension(searchEntity);
        long t5 = System.currentTimeMillis();
        // 处理其他的查询参数
        parseOtherParams(searchEntity);
        // Size and current page go through String into int, so a value beyond int range throws
        // NumberFormatException.
        searchEntity.setPageSize(Integer.parseInt(String.valueOf(page.getSize())));
        searchEntity.setPageNo(Integer.parseInt(String.valueOf(page.getCurrent())));
        long t6 = System.currentTimeMillis();
        if(batchOptType != null){
            // Batch-operation conditions are added last, using the table alias "t1".
            RequestListBatchOptEsConditionUtil.handleBatchOptCondition(searchEntity, batchOptType, user, "t1");
        }
        //表单字段用于生成排序sql
        long t7 = System.currentTimeMillis();
        // formFilterSql stays empty and is passed unchanged to getListOriginDataFromEs.
        String formFilterSql = "";
        // t7 and t8 are taken back to back and t8 is taken again before the fetch, so the
        // form-filter cost is near zero.
        long t8 = System.currentTimeMillis();
        List<T> requestListOriginData = new ArrayList<>();
        try{
            // With no workflow given, one workflow picked in advanced search with exactly one
            // browser item becomes workflowid; this turns off searchByEs and later enables
            // form-field values. Errors here are only logged.
            if(workflowid < 0){
                try {
                    RequestListSearchParams formDatas = listParamVoEntity.getSearchParams().getFormDatas();
                    if(formDatas != null){
                        List<RequestListSystemSearchParams> workflowIdList = formDatas.getWorkflowid();
                        if(workflowIdList != null && workflowIdList.size() == 1){
                            List<RequestListBrowserSearchData> browserDatas = workflowIdList.get(0).getBrowserDatas();
                            if(browserDatas != null && browserDatas.size() == 1){
                                workflowid = browserDatas.get(0).getIdLong();
                            }
                        }
                    }
                }catch (Exception e){
                    logger.error("err", e);
                }
            }
            if(workflowid > 0){
                searchByEs = false;
            }else if(queryId > 0){
                searchByEs = false;
            }
            t8 = System.currentTimeMillis();
            // A caller-supplied order list replaces orderList, with the default request-id order
            // added by addDefReqIdOrder.
            if(!CollectionUtils.isEmpty(listParamVoEntity.getCustomOrderList())){
                orderList.clear();
                orderList.addAll(RequestListOrderUtil.addDefReqIdOrder(listParamVoEntity.getCustomOrderList()));
            }
            //获取列表数据  关注
            try {
                logger.info("list-data接口执行二开钩子-ES原始searchEntity:{}", JSONObject.toJSONString(searchEntity, SerializerFeature.DisableCircularReferenceDetect));
                RequestListDataHookDTO hookParamsDTO = new RequestListDataHookDTO();
                hookParamsDTO.setListParamVoEntity(listParamVoEntity);
                hookParamsDTO.setSearchEntity(searchEntity);
                hookParamsDTO.setWeaTable(weaTable);
                hookParamsDTO.setPage(page);
                hookParamsDTO.setDimension(dimension);
                hookParamsDTO.setUser(user);
                // The WflBeforeQueryListData hook sees the full context; a non-null result
                // supplies the search entity used from here on, and a hook failure is only logged,
                // so the query goes on with the original entity.
                RequestListDataHookDTO hookResult = wfCommonBackHookUtil.execute(WfCommonHookSceneEnum.WflBeforeQueryListData,hookParamsDTO);
                if(hookResult != null){
                    searchEntity = hookResult.getSearchEntity();
                    logger.info("list-data接口执行二开钩子拿到的结果：searchEntity:{}", JSONObject.toJSONString(searchEntity, SerializerFeature.DisableCircularReferenceDetect));
                }else{
                    logger.info("list-data接口执行二开钩子拿到的结果，返回为空");
                }
            }catch (Exception e){
                logger.info("list-data接口执行二开钩子异常", e);
            }

            if(!searchByEs){
                params.put("searchBySQL", 1);
            }
            requestListOriginData = getListOriginDataFromEs(searchEntity, formFilterSql);
        }catch (Exception e){
            logger.error("err", e);
            // Any fetch failure is logged and rethrown as a runtime exception, ending the whole
            // call.
            throw ExceptionUtil.wrapRuntime(e);
        }
        // 按照当前页重置list大小
        if(requestListOriginData.size() > page.getSize()){
            requestListOriginData = new ArrayList<>(requestListOriginData.subList(0, (int) page.getSize()));
        }
        // Raw rows become table data before any display processing.
        weaTable.setData(RequestListUtil.entityToMap(requestListOriginData, false));

        // 如果为导出全部数据或者导出全部列表数据,则不再继续后面的数据处理步骤
        if (!listParamVoEntity.isSelectAllModel()) {
            long t9 = System.currentTimeMillis();
            List<T> requestListDisplayData = requestListOriginData;
            boolean needParseData = listParamVoEntity.isNeedParseData();
            // Display conversion runs only when needParseData is false; otherwise the raw rows are
            // used as display data.
            if(!needParseData){
                // 处理显示数据
                requestListDisplayData = getListDisplayData(requestListOriginData, listColumns);
            }
            // If the table already holds a resolve time with a data cost and ours lacks one, the
            // table's object is adopted, so the timings below are written into it.
            if(weaTable.getResolveTime() != null && weaTable.getResolveTime().getResolveDataCost() != null && resolveTime.getResolveDataCost() == null){
                resolveTime = weaTable.getResolveTime();
            }
            CusQueryColDataConvertDto colDataConvertDto = null;
            // This is the same condition as for handleDisplayColumn; otherwise colDataConvertDto
            // stays null, which also skips the custom column data step below.
            if(null == batchOptType && queryId > 0 && CustomQuerySetUtil.getSupportedModule().contains(
                    DataTransUtil.getIntValue(params.get("outType"))) && !WflCommonUtil.parseBoolean(listParamVoEntity.getNoDistrubModel())){
                // 处理自定义列
                colDataConvertDto = CustomQuerySetUtil.handleCustomColumn(weaTable, queryId, user, listParamVoEntity.getSortParams());
                CustomQuerySetUtil.handleMustShow(weaTable);
            }
            long t11 = System.currentTimeMillis();
            List<Map<String, Object>> displayDatas = RequestListUtil.entityToMap(requestListDisplayData, true);
            // Request ids of 0 or below are dropped, so rows without a valid id get no form or
            // custom column values.
            List<Long> requestids = displayDatas.stream()
                    .map(item -> DataTransUtil.getLongValue(item.get("requestid")))
                    .filter(item -> item > 0).collect(Collectors.toList());
            // 如果是在流程下，需要展示表单字段
            if (workflowid > 0 && requestids.size() > 0) {
                // Form field values are filled only inside a known workflow and when at least one
                // valid id exists.
                handleFormFieldValue(displayDatas);
            }
            if(null == batchOptType && queryId > 0 && CustomQuerySetUtil.getSupportedModule().contains(
                    DataTransUtil.getIntValue(params.get("outType"))) && colDataConvertDto != null && colDataConvertDto.isNeedFormDataConvert()
                && !WflCommonUtil.parseBoolean(listParamVoEntity.getNoDistrubModel())){
                // 处理自定义列下的表单字段值
                colDataConvertDto.setCommonTablesList(commonTablesList);
                CustomQuerySetUtil.handleCustomColData(displayDatas, requestids, user, colDataConvertDto, queryId);
            }
            // Every display row is marked isFromEs and the source is set to ELASTIC_SEARCH
            // whatever searchByEs was.
            displayDatas.forEach(item -> item.put("isFromEs", true));
            weaTable.setSearchDataSource(SearchDataSourceEnum.ELASTIC_SEARCH);
            weaTable.setDisplayData(displayDatas);
            // hasMore is true whenever the raw row count reaches the page size, e.g. 20 rows on a
            // 20-row page, and false when data is null.
            weaTable.setHasMore(weaTable.getData() != null ? weaTable.getData().size() >= weaTable.getPageSize() : false);
            // 处理标题加粗
            List<Map<String, Object>> data = weaTable.getData();
            // requestnamehtml is cleared on every raw data row.
            data.forEach(datum -> datum.put("requestnamehtml", ""));
            afterExecute();

            // Each cost is the gap between two checkpoints; t9 is taken after trimming and data
            // setup, so the exec cost includes the hook and the fetch.
            resolveTime.setProcessWeaTableCost(t2 - t1);
            resolveTime.setProcessPageCost(t3 - t2);
            resolveTime.setProcessColumnCost(t4 - t3);
            resolveTime.setProcessQWCost(t41 - t4);
            resolveTime.setProcessSearchAdCost(t5 - t41);
            resolveTime.setProcessOtherParamsCost(t6 - t5);
            resolveTime.setProcessBatchConditionCost(t7 - t6);
            resolveTime.setProcessFormFilterSqlCost(t8 - t7);
            resolveTime.setProcessExecSqlCost(t9 - t8);
            resolveTime.setProcessDisplayDataCost(t11 - t9);
            resolveTime.setProcessFormDataCost(System.currentTimeMillis() - t11);
            resolveTime.setAllCost(System.currentTimeMillis() - t0);
            weaTable.setResolveTime(resolveTime);
        }
        // Logged for every call that reaches here, including select-all mode.
        logger.info("列表获取--username:{}_{};dimension:{};batchType:{};resolveTime:{}", user.getUserName(), user.getUserId(),
                dimension, batchOptType, JSON.parseObjectToString(resolveTime));
        return weaTable;
    }

    /**
     * 获取搜索实体
     * @return
     */
    public abstract DocSearchSearchEntity getSearchEntity();

    /**
     * 解析高级搜索条件
     * @param searchEntity
     */
    public abstract void parseSearchAdCondition(DocSearchSearchEntity searchEntity);

    /**
     * 解析查询参数
     * @param searchEntity
     */
    public abstract void parseOtherParams(DocSearchSearchEntity searchEntity);

    /**
     * 组合查询视图 构造es搜索条件
     * @param searchEntity
     */
    public abstract void parseDimension(DocSearchSearchEntity searchEntity);

    /**
     * 从es获取list原始数据
     * @param searchEntity
     * @return
     */
    public abstract List<T> getListOriginDataFromEs(DocSearchSearchEntity searchEntity, String formFilterSql);

}
