/*
 * Backs a picker for workflow requests: it serves auto-complete suggestions, a paged list, a total
 * count and the rows for already-selected ids, and it also saves picks as history and builds the
 * associate menu. The four query methods share one pattern. When RequestListEsUtil routes the call
 * to the search index, they hand the same params to the ES service. Otherwise they set a
 * thread-bound sharding key, build one QueryWrapper through the assist helper and the form-filter
 * handler, and pass it to an abstract select hook that a subclass implements. They then turn each
 * entity into a map keyed by RequestBrowserSystemFieldEnum column names and add a display
 * template. Every query method clears the sharding key in finally, and any failure is logged
 * rather than thrown, so the caller gets an empty or partly filled map, or 0.
 */
package com.zalmevel.workflow.list.cmd.browser;

import cn.hutool.core.util.BooleanUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.browser.BrowserService;
import com.zalmevel.common.form.stat.domain.search.FilterFormDataSearchParam;
import com.zalmevel.common.form.stat.filter.FilterFormDataService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.cfg.sharding.ShardingTableUtil;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.list.browser.RequestBrowserSystemFieldEnum;
import com.zalmevel.workflow.common.constant.sharding.WorkflowTimeShardingTableEnum;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.bridge.BridgeRequestBrowserParamDto;
import com.zalmevel.workflow.common.entity.list.browser.RequestBrowserFormFilterVoEntity;
import com.zalmevel.workflow.common.entity.list.browser.WflReqBrowserSuggestVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.titleparse.RequestTitleParseResultVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.WflCommonUtil;
import com.zalmevel.workflow.list.cmd.browser.es.RequestBrowserEsService;
import com.zalmevel.workflow.list.cmd.browser.handler.RequestBrowserFilterFormHandler;
import com.zalmevel.workflow.list.dao.browser.RequestBrowserDao;
import com.zalmevel.workflow.list.services.impl.RemoteRequestBrowserServiceImpl;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;
import com.zalmevel.workflow.list.util.browser.RequestBrowserUtil;
import com.zalmevel.workflow.list.util.es.RequestListEsUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 * 抽象浏览框 服务实现
 * </p>
 *
 */
@Component
public abstract class AbstractRequestBrowserService extends AbstractWeaBrowserBaseService {

    private static final long serialVersionUID = 7034291111924275956L;

    /**
     * Helper shared by every query path: it adds the base conditions (fnaUtils) and the
     * picker-specific SQL, reads the rich-content and name-only flags, and renders titles.
     */
    @Autowired
    protected RequestBrowserServiceAssist browserServiceAssist;

    /**
     * Used only by saveBrowserHistoryData, which writes each batch of picks through two DAO calls.
     */
    @Autowired
    protected RequestBrowserDao requestBrowserDao;

    @Autowired
    protected BrowserService browserService;

    /**
     * Used only by associate to read the form context from the merged params when no explicit
     * workflow list is given.
     */
    @Autowired
    protected FilterFormDataService filterFormDataService;

    /**
     * Adds the form-context conditions to the wrapper (alias "t1") and returns the form id, an
     * optional order list, the table columns and the form-field columns. getBrowserData also uses
     * it afterwards to fill in form-field values.
     */
    @Autowired
    private RequestBrowserFilterFormHandler requestBrowserFilterFormHandler;

    /**
     * In associate, resolves the workflow ids related to a form id.
     */
    @Autowired
    private WfcRelateFormUtil wfcRelateFormUtil;

    /**
     * Index-backed implementation picked by qualifier. Each query method hands the caller's params
     * to it after putting isFromEs=true and searchEsSource="browser" into that same map.
     */
    @Autowired
    @Qualifier("WorkflowRequestBrowserEsService")
    RequestBrowserEsService browserEsService;

    /**
     * Adds extra query conditions for the active bridge service, but only when BridgeServiceUtil
     * reports one.
     */
    @Autowired
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    private final Logger logger = LoggerFactory.getLogger(AbstractRequestBrowserService.class);

    /**
     * Returns at most 10 suggestions. With no keyword, no formParam and no active import id,
     * recently used requests come first and are topped up from the normal query; otherwise a
     * single filtered query runs. The rows carry id, the name or rich content, and status flags,
     * and a two-key list template is added.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) {
        //初始化结果数据
        Map<String, Object> apidatas = new HashMap<>();
        // Because the ES hand-off returns from inside this try, the finally block still clears the
        // sharding variable on that path.
        try {
            //1、获取当前用户，当前用户不能为空参为业务参数
            WeaUser currentUser = OrgUtil.getCurrentUserAndCheckTenant();
            //1.2判断走自动补全ES逻辑
            boolean searchBrowserByEs = RequestListEsUtil.searchBrowserByEs(params, currentUser);
            // The ES branch writes its two flags into the caller's map, so the caller can see them
            // after this call returns.
            if (searchBrowserByEs) {
                params.put("isFromEs", true);
                params.put("searchEsSource", "browser");
                return browserEsService.browserAutoComplete(params);
            }
            //2、判断是否需要获取超文本内容
            boolean needRichContent = browserServiceAssist.getNeedRichContentParam(params, currentUser);
            //获取onlyNeedName，true只返回标题忽略其他标签，false就是获取全部标签
            boolean onlyNeedName = browserServiceAssist.getOnlyNeedName(params, currentUser);

            //3、解析销毁参数，初始化查询参数，处理分表更名逻辑(lm+ls+lm-1)
            ShardingTableUtil.setKeyWfcSpareType2Recent();
            // This single wrapper collects conditions from the assist helper, the form filter and
            // the bridge. On the history path the same instance, plus a NOT IN added later, is
            // reused for the top-up query.
            QueryWrapper<RequestListDataEntity> queryWrapper = new QueryWrapper<>();

            //5.1、基础sql解析
            browserServiceAssist.fnaUtils(params, currentUser, queryWrapper);

            // Only an empty searchValue can lead to the history-first path below.
            String searchValue = DataTransUtil.null2String(params.get("searchValue"));

            //5.2、设置排序
            List<RequestListOrderEntity> orderList = RequestListOrderUtil.getRequestBrowserOrderList(currentUser);

            //5.3、处理表单上下文过滤条件
            RequestBrowserFormFilterVoEntity browserFormFilterVoEntity = requestBrowserFilterFormHandler.
                    handleFormFilterData(params, queryWrapper, currentUser, "t1", true, false);
            // The form id from the form-filter result is passed to browserSqlHandler so that
            // form-field conditions can be resolved.
            Long formId = browserFormFilterVoEntity.getFormId();
            // When the form filter supplies its own ordering, it replaces the user's default
            // picker ordering.
            if (!CollectionUtils.isEmpty(browserFormFilterVoEntity.getOrderList())) {
                orderList = browserFormFilterVoEntity.getOrderList();
            }

            //5.4、解析流程浏览框特有sql
            String formFilterSql = browserServiceAssist.browserSqlHandler(params, currentUser, queryWrapper, formId,
                    browserFormFilterVoEntity.getFilterFormDataParamList());

            //6、初始化查询请求
            long startTime = System.currentTimeMillis();
            // First page of size 10. The same limit of 10 is also hard-coded in the top-up logic
            // below, so both must change together.
            Page<RequestListDataEntity> page = new Page<>(1L, 10L);
            List<RequestListDataEntity> autoCompleteData = new ArrayList<>();

            // Only the presence of the formParam key counts; its value is never checked.
            boolean filterForm = params.containsKey("formParam");
            // Only the exact string "1" enables import mode; String.valueOf turns a missing value
            // into "null", which leaves it false.
            boolean importWf = "1".equals(String.valueOf(params.get("importWf")));
            String importWfId = DataTransUtil.null2String(params.get("importWfId"));

            //6.1、如果没有关键字、表单过滤和导入流程id，查询浏览框最近使用留存的数据，优先展示最近使用数据
            if (StringUtils.isEmpty(searchValue) && !filterForm && (!importWf || StringUtils.isEmpty(importWfId))) {
                //查询查询【设计器扩展流程浏览框】查询条件拼接
                if (BridgeServiceUtil.getBridgeServiceEnum() != null) {
                    // The bridge DTO carries both the raw params and the wrapper, and the bridge
                    // appends its conditions to that same wrapper.
                    BridgeRequestBrowserParamDto browserParamDto = new BridgeRequestBrowserParamDto();
                    browserParamDto.setParams(params);
                    browserParamDto.setQueryWrapper(queryWrapper);
                    bridgeWfEngineServiceDispatchUtil.appendRequestBrowserBasicQW(BridgeServiceUtil.getBridgeServiceEnum(), browserParamDto, queryWrapper);
                }

                // History rows come first so that recently picked requests lead the list.
                autoCompleteData = this.selectHistoryBrowserData(queryWrapper, page, currentUser);
                int size = autoCompleteData.size();
                //6.2、通过查询出的最近使用数量判断是否需要补充查询，如果历史数据少于10，则再补充一部分，补齐10条
                if (size < 10) {
                    // Collect the ids already shown so the top-up query cannot return them a
                    // second time.
                    List<Long> requestIdList = autoCompleteData.stream().map(RequestListDataEntity::getRequestid)
                            .collect(Collectors.toList());
                    // The NOT IN is added only when the list is non-empty, so an empty history
                    // never produces an empty NOT IN clause.
                    WorkflowPageUtil.wrapperNotIn(!CollectionUtils.isEmpty(requestIdList), queryWrapper, "t1.requestid",
                            requestIdList);
                    // The top-up query receives null instead of formFilterSql, since this branch
                    // is only reached when no formParam is present.
                    List<RequestListDataEntity> dataEntityList = this.selectAutoCompleteData(queryWrapper, orderList, page, currentUser,
                            null, params);
                    // Top-up rows are appended until the total reaches 10. For example, 7 history
                    // rows leave size=7, and rows are added until ++size reaches 10, which is 3
                    // more. If the query returns fewer rows, the list simply stays shorter.
                    for (RequestListDataEntity dataEntity : dataEntityList) {
                        autoCompleteData.add(dataEntity);
                        if (++size == 10) {
                            break;
                        }
                    }
                }
            } else {
                // With a keyword, a form filter or an import id, history is skipped and one query
                // runs with the form-field SQL.
                autoCompleteData = this.selectAutoCompleteData(queryWrapper, orderList, page, currentUser, formFilterSql, params);
            }

            // The elapsed time covers the history query and the top-up query together, and the
            // logged segment includes any NOT IN that was added.
            logger.info("--autoComplete---sql条件:{},耗时:{}ms", queryWrapper.getCustomSqlSegment(), System.currentTimeMillis() - startTime);

            //6.2、根据配置文件重组名称
            List<RequestNameHtmlParseDto> nameHtmlParseDtoList = autoCompleteData.stream().
                    map(item -> new RequestNameHtmlParseDto(Long.valueOf(item.getRequestid()), item.getWorkflowId())).collect(Collectors.toList());
            // Title rendering results are keyed by request id and read back per row by
            // handleRequestBrowserNameShow.
            Map<Long, RequestTitleParseResultVoEntity> nameHtmlResults = browserServiceAssist.getBrowserNameHtmlResults(params,
                    needRichContent, onlyNeedName, nameHtmlParseDtoList, currentUser);

            //7、处理返回数据
            List<Map<String, Object>> dataList = new ArrayList<>();
            for (RequestListDataEntity dataEntity : autoCompleteData) {
                // Holds the fields of one suggestion row; the id is sent as a string.
                HashMap<String, Object> dataMap = new HashMap<String, Object>(2);
                dataMap.put("id", DataTransUtil.null2String(dataEntity.getRequestid()));
                //处理浏览框流程名称显示
                browserServiceAssist.handleRequestBrowserNameShow(params, dataEntity, dataMap, needRichContent, nameHtmlResults, onlyNeedName);
                // The completion flag and the "finished" status are only added in plain-name mode;
                // rich-content rows carry neither.
                if (!needRichContent) {
                    dataMap.put(RequestBrowserSystemFieldEnum.IS_COMPLATE.getColumnName(), RequestFlowStatusEnum.isArchive(dataEntity.getFlowstatus()));
                }
                if (!needRichContent && RequestFlowStatusEnum.isArchive(dataEntity.getFlowstatus())) {
                    dataMap.put("status", "finished");//已结束
                }

                // Secret level is included only when the sec-level flag is on for the user, and it
                // is sent as a string.
                if (RequestListSecLevelUtil.secLevelFlag(currentUser)) {
                    dataMap.put(RequestBrowserSystemFieldEnum.SECRET_LEVEL.getColumnName(), String.valueOf(dataEntity.getSeclevel()));
                }
                dataList.add(dataMap);
            }

            // Data is stored before the template. If building the template fails, the caller still
            // receives the rows but no template.
            apidatas.put(WeaBrowserConstant.BROWSER_RESULT_DATA, dataList);

            //9、处理列表和模板
            Map<String, Object> defaultMap = new HashMap<>(2);
            // The template is stored under "default" with theme col1_row2. Its first data key is
            // richContent or name, depending on the mode, followed by createdatetime, which is
            // also listed as a local data key.
            HashMap<String, Object> baseMap = new HashMap<>();
            List<String> dataKeys = new ArrayList<>(2);
            dataKeys.add(needRichContent ? "richContent" : "name");
            dataKeys.add("createdatetime");
            defaultMap.put("theme", "col1_row2");
            defaultMap.put("dataKeys", dataKeys);
            defaultMap.put("isLocalDataKeys", new String[]{"createdatetime"});
            baseMap.put("default", defaultMap);
            apidatas.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, baseMap);
        } catch (Exception e) {
            // Errors are logged and swallowed, so on failure the caller gets whatever apidatas
            // already holds, possibly an empty map.
            logger.error("error", e);
        } finally {
            // Clears the thread-bound sharding key set earlier so it does not leak into later work
            // on the same thread.
            ShardingTableUtil.removeShardingTableVarible();
        }
        return apidatas;
    }

    /**
     * Builds one page of picker rows with full system fields. The form filter may replace the
     * ordering and the columns. The result is a list template, or a table with columns when the
     * filter supplies columns and the call is not from mobile.
     */
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) {
        //初始化结果
        Map<String, Object> apidatas = new HashMap<>();
        try {
            //1、获取当前用户，当前用户不能为空参为业务参数
            WeaUser currentUser = OrgUtil.getCurrentUserAndCheckTenant();

            //1.2判断走自动补全ES逻辑
            boolean searchBrowserByEs = RequestListEsUtil.searchBrowserByEs(params,
                    currentUser);
            // Same ES hand-off as in auto-complete; the flags are written into the caller's
            // params.
            if (searchBrowserByEs) {
                params.put("isFromEs", true);
                params.put("searchEsSource", "browser");
                return browserEsService.getBrowserData(params);
            }

            //2、初始化销毁参数，处理分表更名逻辑(lm+ls+lm-1)
            String shardingTableTimeVariable = DataTransUtil.null2String(params.get("SHARDING_TABLE_TIME_VARIABLE"));
            // The sharding key comes from SHARDING_TABLE_TIME_VARIABLE, with ALL passed as the
            // fallback when that value does not match a known key.
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(shardingTableTimeVariable,
                            WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());

            //2、判断是否移动端
            boolean isMobile = false;
            // isMobile stays false unless the key is present; it only selects the list template
            // over table columns at the end.
            if (params.containsKey("isMobile")) {
                isMobile = WflCommonUtil.parseBoolean(params.get("isMobile"));
            }
            // In rich-content mode the completion and status flags are left off each row, and
            // richContent replaces name in the template keys.
            boolean needRichContent = browserServiceAssist.getNeedRichContentParam(params, currentUser);
            //获取onlyNeedName，true只返回标题忽略其他标签，false就是获取全部标签
            boolean onlyNeedName = browserServiceAssist.getOnlyNeedName(params, currentUser);

            //3、初始化查询参数
            QueryWrapper<RequestListDataEntity> queryWrapper = new QueryWrapper<>();

            //4、解析流程浏览框特有sql
            //4.1、基础sql解析
            browserServiceAssist.fnaUtils(params, currentUser, queryWrapper);
            //4.2、设置排序
            List<RequestListOrderEntity> orderList = RequestListOrderUtil.getRequestBrowserOrderList(currentUser);
            //4.3、处理表单上下文过滤条件
            RequestBrowserFormFilterVoEntity browserFormFilterVoEntity = requestBrowserFilterFormHandler.
                    handleFormFilterData(params, queryWrapper, currentUser, "t1", true,
                            true);
            // The form id is used both for the picker SQL and later for filling form-field column
            // values.
            Long formId = browserFormFilterVoEntity.getFormId();
            // As in auto-complete, a non-empty order list from the filter takes priority.
            if (!CollectionUtils.isEmpty(browserFormFilterVoEntity.getOrderList())) {
                //优先使用过滤器排序
                orderList = browserFormFilterVoEntity.getOrderList();
            }
            // Null or empty columns switch the response to the list template instead of table
            // columns.
            List<WeaTableColumn> weaTableColumns = browserFormFilterVoEntity.getWeaTableColumnList();
            //4.4、解析流程浏览框特有sql
            String formFilterSql = browserServiceAssist.browserSqlHandler(params, currentUser, queryWrapper, formId,
                    browserFormFilterVoEntity.getFilterFormDataParamList());

            //5、初始化查询请求
            long startTime = System.currentTimeMillis();
            // Page number and size are read straight from the current and pageSize params.
            int currentPage = DataTransUtil.getIntValue(params.get("current"));
            int pageSize = DataTransUtil.getIntValue(params.get("pageSize"));
            Page<RequestListDataEntity> page = new Page<>(currentPage, pageSize);

            // The subclass applies the page, the ordering and the form-field SQL to this wrapper.
            List<RequestListDataEntity> browserData = selectBrowserData(queryWrapper, page, orderList, formFilterSql, currentUser, params);
            logger.info("getBrowserData---sql条件:{}, 耗时:{}ms", queryWrapper.getCustomSqlSegment(), System.currentTimeMillis() - startTime);
            // The department service is looked up once and reused for each row's creator
            // department.
            DepartMentService depService = OrgConfig.getDepService();
            List<Map<String, Object>> browserDatalist = new ArrayList<>(browserData.size());
            //获取所有的创建者id
            List<Long> creatorIdList = browserData.stream().map(RequestListDataEntity::getCreater).collect(Collectors.toList());
            //获取所有的流程id
            List<Long> requestIdList = browserData.stream().map(RequestListDataEntity::getRequestid).collect(Collectors.toList());

            // Row order does not matter here because the results are looked up by request id.
            List<RequestNameHtmlParseDto> nameHtmlParseDtoList = browserData.stream().
                    map(item -> new RequestNameHtmlParseDto(Long.valueOf(item.getRequestid()), item.getWorkflowId())).collect(Collectors.toList());
            // Creator names and current node names are fetched once for the whole page and then
            // read per row.
            Map<Long, RequestTitleParseResultVoEntity> nameHtmlResults = browserServiceAssist.getBrowserNameHtmlResults(params,
                    needRichContent, onlyNeedName, nameHtmlParseDtoList, currentUser);
            //建立userId对应用户名的map
            Map<Long, String> userNameMap = RequestListDataUtil.getUserNameMap(creatorIdList);
            //流程当前节点名称map
            Map<Long, String> currentNodeNameMap = RequestListDataUtil.getCurrentNodeNameMap(requestIdList, currentUser);
            //建立流程类型id对应流程类型名称map
            Map<Long, String> workflowTypeMap = new HashMap<>();
            // Workflow type names are filled only when resultDataParams is present and its
            // showWorkflowType equals 1. Otherwise the map stays empty and each row's type name is
            // built from a null lookup.
            if (params.containsKey("resultDataParams")) {
                try {
                    // An unchecked cast; a wrong type or any lookup failure lands in the inner
                    // catch, and the page is still built without names.
                    Map<String, Object> resultDataParams = (Map<String, Object>) params.get("resultDataParams");
                    int showWorkflowType = WflCommonUtil.parseInt(resultDataParams.get("showWorkflowType"));
                    //获取流程类型ids 脏数据 判断 filter(data -> data.getWorkflowtype() > 0)
                    List<Long> typeIds = Optional.ofNullable(browserData.stream()
                            .filter(data -> data.getWorkflowtype() > 0).map(RequestListDataEntity::getWorkflowtype)
                            .collect(Collectors.toList())).orElse(new ArrayList<>());
                    if (1 == showWorkflowType) {
                        workflowTypeMap.putAll(RequestListDataUtil.getWorkflowTypeNameMap(typeIds, currentUser));

                        // Any row type not resolved above, including ids of zero or less, gets the
                        // localized "other" label. For example, types 5, 8 and 0 with only 5 found
                        // leave 8 and 0 mapped to that label.
                        List<Long> otherTypeIds = Optional.ofNullable(browserData.stream().filter(data -> !workflowTypeMap.keySet().contains(data.getWorkflowtype()))
                                .map(RequestListDataEntity::getWorkflowtype).distinct().collect(Collectors.toList())).orElse(new ArrayList<>());
                        String title = SystemEnv.getHtmlLabelName(57628, "其他");
                        otherTypeIds.stream().forEach(data -> workflowTypeMap.put(data, title));
                    }
                } catch (Exception e) {
                    // The full params are logged for diagnosis; the map may be partly filled when
                    // this happens.
                    logger.error("workflowTypeMap resolve error!----params:" + params);
                    logger.error("err", e);
                }
            }

            for (RequestListDataEntity dataEntity : browserData) {
                // Each row gets its id, a display name, a separate FLOW_NAME value, submit and
                // finish times and the status code, plus creator, department, node, workflow,
                // module, source and type fields.
                Map<String, Object> dataMap = new HashMap<>(16);
                //id
                dataMap.put("id", DataTransUtil.null2String(dataEntity.getRequestid()));
                //处理浏览框流程名称显示
                browserServiceAssist.handleRequestBrowserNameShow(params, dataEntity, dataMap, needRichContent, nameHtmlResults, onlyNeedName);
                // FLOW_NAME comes from handlePanelRequestNameShow, separate from the name or
                // richContent value set just above.
                dataMap.put(RequestBrowserSystemFieldEnum.FLOW_NAME.getColumnName(), browserServiceAssist.handlePanelRequestNameShow(dataEntity));
                //提交时间
                dataMap.put(RequestBrowserSystemFieldEnum.FLOW_SUBMIT_TIME.getColumnName(), DataTransUtil.null2String(DateTimeUtil.format(dataEntity.getCreatedatetime())));
                //完成时间
                dataMap.put(RequestBrowserSystemFieldEnum.FLOW_FINISH_TIME.getColumnName(), DataTransUtil.null2String(DateTimeUtil.format(dataEntity.getFinishdatetime())));
                //流程状态编码
                dataMap.put(RequestBrowserSystemFieldEnum.FLOW_STATUS_CODE.getColumnName(), dataEntity.getFlowstatus());
                //流程状态
                dataMap.put(RequestBrowserSystemFieldEnum.FLOW_STATUS.getColumnName(), RequestFlowStatusEnum.isArchive(dataEntity.getFlowstatus()) ? SystemEnv.getHtmlLabelName(57686, currentUser.getLanguageId(), currentUser.getTenantKey(), "已结束") : SystemEnv.getHtmlLabelName(14333, currentUser.getLanguageId(), currentUser.getTenantKey(), "审批中"));

                // As in auto-complete, the completion flag and "finished" status only appear in
                // plain-name mode.
                if (!needRichContent) {
                    dataMap.put(RequestBrowserSystemFieldEnum.IS_COMPLATE.getColumnName(), RequestFlowStatusEnum.isArchive(dataEntity.getFlowstatus()));
                }
                if (!needRichContent && RequestFlowStatusEnum.isArchive(dataEntity.getFlowstatus())) {
                    dataMap.put("status", "finished");//已结束
                }
                //处理人
                dataMap.put(RequestBrowserSystemFieldEnum.FLOW_OPERATOR.getColumnName(), userNameMap.get(dataEntity.getCreater()));
                // The creator id key is read back as CREATERID by saveBrowserHistoryData.
                dataMap.put(RequestBrowserSystemFieldEnum.CREATERID.getColumnName(), DataTransUtil.null2String(dataEntity.getCreater()));
                //处理人部门
                if (depService.getDepartMentById(dataEntity.getCreatordept()) != null) {
                    dataMap.put(RequestBrowserSystemFieldEnum.FLOW_OPERATOR_DEPT.getColumnName(),
                            depService.getDepartMentById(dataEntity.getCreatordept()).getDepartMentName());
                }
                //流程当前节点
                dataMap.put(RequestBrowserSystemFieldEnum.CURRENT_NODE.getColumnName(), currentNodeNameMap.get(dataEntity.getRequestid()));
                // 流程ID
                dataMap.put(RequestBrowserSystemFieldEnum.WORKFLOW_ID.getColumnName(), DataTransUtil.null2String(dataEntity.getWorkflowId()));
                // 流程分类
                dataMap.put(RequestBrowserSystemFieldEnum.MODULE.getColumnName(), dataEntity.getModule());
                //来源
                dataMap.put(RequestBrowserSystemFieldEnum.DATA_SRC.getColumnName(), dataEntity.getDatasrc());
                // The secret level is shown only under the same sec-level flag as in
                // auto-complete.
                if (RequestListSecLevelUtil.secLevelFlag(currentUser)) {
                    dataMap.put(RequestBrowserSystemFieldEnum.SECRET_LEVEL.getColumnName(), String.valueOf(dataEntity.getSeclevel()));
                }
                dataMap.put(RequestBrowserSystemFieldEnum.WORKFLOWTYPE.getColumnName(), DataTransUtil.null2String(dataEntity.getWorkflowtype()));
                //流程类型名称
                dataMap.put(RequestBrowserSystemFieldEnum.WORKFLOWTYPENAME.getColumnName(), DataTransUtil.null2String(workflowTypeMap.get(DataTransUtil.getLongValue(dataEntity.getWorkflowtype()))));
                browserDatalist.add(dataMap);
            }

            //5.x、处理表单字段列表值
            requestBrowserFilterFormHandler.handleFormFieldColumn(requestIdList, browserDatalist, browserFormFilterVoEntity.getFormFieldWeaTableColumnList(), currentUser, formId);

            apidatas.put(WeaBrowserConstant.BROWSER_RESULT_DATA, browserDatalist);
            //9、处理列表和模板
            HashMap<String, Object> templateMap = new HashMap<>(2);
            HashMap<String, Object> baseMap = new HashMap<>();
            // The list template also shows creater, unlike the two-key template in auto-complete.
            List<String> dataKeys = new ArrayList<>(Arrays.asList(needRichContent ? "richContent" : "name", "creater", "createdatetime"));
            // Mobile callers always get the list template. On desktop, table columns from the
            // filter switch the response to LIST_TABLE_DATA with no template.
            if (CollectionUtils.isEmpty(weaTableColumns) || isMobile) {
                templateMap.put("theme", "col1_row2");
                templateMap.put("dataKeys", dataKeys);
                templateMap.put("isLocalDataKeys", new String[]{"createdatetime"});
                baseMap.put("default", templateMap);
                //10、处理流程单标签类型显示问题
                apidatas.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, baseMap);
                apidatas.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
            } else {
                apidatas.put(WeaBrowserConstant.BROWSER_RESULT_COLUMN, weaTableColumns);
                apidatas.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_TABLE_DATA.getType());
            }
        } catch (Exception e) {
            // As in auto-complete, an exception yields whatever apidatas already holds.
            logger.error("error", e);
        } finally {
            // The sharding key is cleared on every exit path, the ES return included.
            ShardingTableUtil.removeShardingTableVarible();
        }
        return apidatas;
    }

    /**
     * Turns the comma-separated selected ids into display rows in the given order. Ids the query
     * does not find are looked up through the remote SDK service, and any still missing come from
     * the caller's selectedData.
     */
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) {
        //初始化结果
        Map<String, Object> apidatas = new HashMap<>(16);
        try {
            //1、获取当前用户，当前用户不能为空参为业务参数
            WeaUser currentUser = OrgUtil.getCurrentUserAndCheckTenant();

            //1.2判断走自动补全ES逻辑
            boolean searchBrowserByEs = RequestListEsUtil.searchBrowserByEs(params, currentUser);
            if (searchBrowserByEs) {
                params.put("isFromEs", true);
                params.put("searchEsSource", "browser");
                return browserEsService.getMultBrowserDestData(params);
            }

            //2、判断是否需要获取超文本内容
            boolean needRichContent = browserServiceAssist.getNeedRichContentParam(params, currentUser);
            //获取onlyNeedName，true只返回标题忽略其他标签，false就是获取全部标签
            boolean onlyNeedName = browserServiceAssist.getOnlyNeedName(params, currentUser);
            //2.x、初始化销毁参数，处理分表更名逻辑(lm+ls+lm-1)
            String shardingTableTimeVariable = DataTransUtil.null2String(params.get("SHARDING_TABLE_TIME_VARIABLE"));
            // Same sharding choice as getBrowserData, with ALL as the fallback.
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(shardingTableTimeVariable,
                            WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());

            // When this value is empty, the database and SDK lookups are both skipped; only
            // selectedData can then fill the list.
            String destSelectIds = DataTransUtil.null2String(params.get(WeaBrowserConstant.BROWSER_MULT_DEST_SELECTIDS));
            List<RequestListDataEntity> browserDestData = new ArrayList<>();
            String destSelectIdSeparator = ",";
            // Only the literal empty string skips the query; the list stays empty in that case.
            if (!"".equals(destSelectIds)) {
                // Tokens are kept as strings for the IN clause; no trimming is done, so "1, 2"
                // yields " 2".
                List<String> resourceIdList = Arrays.asList(destSelectIds.split(destSelectIdSeparator));
                //3、初始化查询参数
                QueryWrapper<RequestListDataEntity> queryWrapper = new QueryWrapper<>();
                // Restricts the query to the selected request ids.
                WorkflowPageUtil.wrapperIn(resourceIdList.size() > 0, queryWrapper, "t1.requestid", resourceIdList);

                // The filter result is ignored here; only the conditions it adds to the wrapper
                // matter.
                requestBrowserFilterFormHandler.handleFormFilterData(params, queryWrapper, currentUser, "t1", true, false);

                //5、解析流程浏览框特有sql
                //4.1、查询查询【设计器扩展流程浏览框】查询条件拼接
                long startTime = System.currentTimeMillis();
                // Unlike auto-complete, the bridge DTO gets only the wrapper, not the params.
                if (BridgeServiceUtil.getBridgeServiceEnum() != null) {
                    BridgeRequestBrowserParamDto browserParamDto = new BridgeRequestBrowserParamDto();
                    browserParamDto.setQueryWrapper(queryWrapper);
                    bridgeWfEngineServiceDispatchUtil.appendRequestBrowserBasicQW(BridgeServiceUtil.getBridgeServiceEnum(),
                            browserParamDto, queryWrapper);
                }
                // No ordering is passed; the output order comes from destSelectIds in the loop
                // below.
                browserDestData = selectBrowserDestData(queryWrapper, new ArrayList<>(), currentUser, destSelectIds);
                logger.info("getDestData--条件:{},耗时:{}ms", queryWrapper.getCustomSqlSegment(), System.currentTimeMillis() - startTime);

            }

            //6、根据配置文件重组名称
            List<RequestNameHtmlParseDto> nameHtmlParseDtoList = browserDestData.stream().
                    map(item -> new RequestNameHtmlParseDto(Long.valueOf(item.getRequestid()), item.getWorkflowId())).collect(Collectors.toList());
            // Titles are rendered only for the rows found in the database.
            Map<Long, RequestTitleParseResultVoEntity> nameHtmlResults = browserServiceAssist.getBrowserNameHtmlResults(params,
                    needRichContent, onlyNeedName, nameHtmlParseDtoList, currentUser);

            //7、初始化返回数据
            List<Map<String, Object>> list = new ArrayList<>();

            // Collects every id already emitted. It drives both the SDK lookup and the
            // selectedData echo, so each id is emitted by at most one source.
            List<String> idList = new ArrayList<>();

            //8.1、构造默认涉密等级
            int publicSecretLevel = RequestListSecLevelUtil.getPublicSecretLevel();

            //8.2、查询当前列表数据
            if (!CollectionUtils.isEmpty(browserDestData)) {
                //8.2.1、转换map 集合，此处使用 merge函数解决键值对相同问题
                Map<Long, RequestListDataEntity> browserDestDataMap = browserDestData.stream().collect(Collectors.toMap(RequestListDataEntity::getRequestid, item -> item, (key1, key2) -> key2));
                //8.2.2、处理返回数据
                //查询列表数据
                for (String requestid : destSelectIds.split(destSelectIdSeparator)) {
                    // The ids string is walked in its original order, so "30,10,20" yields rows
                    // 30, 10, 20. An id repeated in the string produces a row each time, and ids
                    // not found are skipped here.
                    RequestListDataEntity dataEntity = browserDestDataMap.get(DataTransUtil.getLongValue(requestid));
                    if (dataEntity != null) {
                        Map<String, Object> dataMap = new HashMap<>(4);

                        idList.add(DataTransUtil.null2String(dataEntity.getRequestid()));
                        dataMap.put("id", DataTransUtil.null2String(dataEntity.getRequestid()));
                        // Unlike the other two methods, the completion flag and "finished" status
                        // are set here regardless of rich-content mode.
                        dataMap.put(RequestBrowserSystemFieldEnum.IS_COMPLATE.getColumnName(), RequestFlowStatusEnum.isArchive(dataEntity.getFlowstatus()));
                        if (RequestFlowStatusEnum.isArchive(dataEntity.getFlowstatus())) {
                            dataMap.put("status", "finished");//已结束
                        }
                        //8.2.3、处理默认流程开始时间和名称显示
                        browserServiceAssist.handleRequestBrowserNameShow(params, dataEntity, dataMap, needRichContent, nameHtmlResults, onlyNeedName);
                        // The same formatted creation time is stored under both createtime and
                        // createdatetime.
                        dataMap.put("createtime", DateTimeUtil.format(dataEntity.getCreatedatetime()));
                        dataMap.put("createdatetime", DateTimeUtil.format(dataEntity.getCreatedatetime()));
                        // When secret levels apply, a level of zero or less is replaced by the
                        // public level on the entity itself before it is output.
                        if (RequestListSecLevelUtil.secLevelFlag(OrgUtil.getCurrentUserAndCheckTenant())) {
                            if (dataEntity.getSeclevel() <= 0) {
                                dataEntity.setSeclevel(publicSecretLevel);
                            }
                            dataMap.put(RequestBrowserSystemFieldEnum.SECRET_LEVEL.getColumnName(), String.valueOf(dataEntity.getSeclevel()));
                        }
                        list.add(dataMap);
                    }
                }
            }

            //8.3、查询sdk
            if (!"".equals(destSelectIds)) {
                // A mutable copy is needed because removeAll on a fixed-size Arrays.asList list
                // throws UnsupportedOperationException as soon as it has an element to remove.
                List<String> resourceIdList = new ArrayList<>(Arrays.asList(destSelectIds.split(destSelectIdSeparator)));
                // Only ids the query did not return go to the SDK. For example, "1,2,3" with 1 and
                // 3 found sends [2].
                resourceIdList.removeAll(idList);
                //查询浏览框未取到的id对应的第三方回调sdk数据
                List<BrowserEntity> sdkBrowserEntityList = ServiceUtil.getService(RemoteRequestBrowserServiceImpl.class).
                        querySdkWflRequestBrowserByIds(resourceIdList, "wflRequest",
                                params, currentUser);
                // SDK rows use their content as both name and title, and also as richContent in
                // rich-content mode.
                for (BrowserEntity sdkBrowserEntity : sdkBrowserEntityList) {
                    Map<String, Object> dataMap = new HashMap<>(4);

                    idList.add(DataTransUtil.null2String(sdkBrowserEntity.getId()));
                    dataMap.put("id", DataTransUtil.null2String(sdkBrowserEntity.getId()));
                    dataMap.put("name", sdkBrowserEntity.getContent());
                    dataMap.put("title", sdkBrowserEntity.getContent());
                    if (needRichContent) {
                        dataMap.put("richContent", sdkBrowserEntity.getContent());
                    }
                    // A null custom map becomes an empty one, so a missing createDateTime yields a
                    // null createtime instead of an exception.
                    dataMap.put("createtime", Optional.ofNullable(sdkBrowserEntity.getCustom()).orElse(new HashMap<>()).get("createDateTime"));
                    dataMap.put("createdatetime", dataMap.get("createtime"));
                    dataMap.put("custom", sdkBrowserEntity.getCustom());
                    list.add(dataMap);
                }
            }

            //8.4、处理浏览按钮
            //查询弹框
            List<Map<String, String>> selectedDatas = params.containsKey("selectedData") ? ((List<Map<String, String>>) params.get("selectedData")) : new ArrayList<>();
            // Entries whose id has not been emitted yet are echoed back using their own fields.
            // Later checks overwrite earlier ones: in plain mode, name, content, targetName and
            // then content again all write "name", so content wins when present.
            if (!CollectionUtils.isEmpty(selectedDatas)) {
                for (Map<String, String> selectedData : selectedDatas) {
                    String selectdReqId = selectedData.get("id");
                    // Both sides are strings, so the id must match the emitted text exactly.
                    if (!idList.contains(selectdReqId)) {
                        Map<String, Object> userMapSel = new HashMap<>(4);
                        userMapSel.put("id", selectedData.get("id"));
                        if (selectedData.containsKey("name")) {
                            userMapSel.put(needRichContent ? "richContent" : "name", selectedData.get("name"));
                        }
                        if (selectedData.containsKey("content")) {
                            userMapSel.put(needRichContent ? "richContent" : "name", selectedData.get("content"));
                        }
                        if (selectedData.containsKey("richContent")) {
                            userMapSel.put("richContent", selectedData.get("richContent"));
                        }
                        if (selectedData.containsKey("targetName")) {
                            userMapSel.put(needRichContent ? "targetName" : "name", selectedData.get("targetName"));
                        }
                        if (selectedData.containsKey("content")) {
                            userMapSel.put(needRichContent ? "content" : "name", selectedData.get("content"));
                        }

                        list.add(userMapSel);
                    }
                }
            }
            // Order of the result list: database rows in selection order, then SDK rows, then
            // echoed entries.
            apidatas.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
            //9、处理列表和模板
            HashMap<String, Object> defaultMap = new HashMap<>(4);
            // Same two-key list template as auto-complete.
            HashMap<String, Object> baseMap = new HashMap<>(4);
            List<String> dataKeys = new ArrayList<>();
            dataKeys.add(needRichContent ? "richContent" : "name");
            dataKeys.add("createdatetime");

            defaultMap.put("theme", "col1_row2");
            defaultMap.put("dataKeys", dataKeys);
            defaultMap.put("isLocalDataKeys", new String[]{"createdatetime"});
            baseMap.put("default", defaultMap);
            apidatas.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, baseMap);
        } catch (Exception e) {
            // Errors are logged and partial data is returned.
            logger.error("error", e);
        } finally {
            // Clears the sharding key, as in the other query methods.
            ShardingTableUtil.removeShardingTableVarible();
        }
        return apidatas;
    }

    /**
     * Counts the rows that match the same conditions as the list query, without any ordering.
     */
    @Override
    public int getTotal(Map<String, Object> params) {
        // Stays 0 when anything before selectTotal throws.
        int total = 0;
        try {
            //1、获取当前用户
            WeaUser currentUser = OrgUtil.getCurrentUserAndCheckTenant();
            //1.2判断走自动补全ES逻辑
            boolean searchBrowserByEs = RequestListEsUtil.searchBrowserByEs(params,
                    currentUser);
            // Same ES hand-off as the other query methods; the flags are written into params.
            if (searchBrowserByEs) {
                params.put("isFromEs", true);
                params.put("searchEsSource", "browser");
                return browserEsService.getTotal(params);
            }
            //1.1初始化参数
            String shardingTableTimeVariable = DataTransUtil.null2String(params.get("SHARDING_TABLE_TIME_VARIABLE"));
            // Same sharding choice as getBrowserData, so the count and the page read the same
            // tables.
            ShardingTableUtil.setKeyWfcSpareType(
                    WorkflowTimeShardingTableEnum.getShardingTableTimeByKey(shardingTableTimeVariable,
                            WorkflowTimeShardingTableEnum.ALL).getTlVariableKey());

            //3、初始化查询参数
            QueryWrapper<RequestListDataEntity> queryWrapper = new QueryWrapper<>();
            //4、解析流程浏览框特有sql
            //4.1、基础sql解析
            browserServiceAssist.fnaUtils(params, currentUser, queryWrapper);

            // Called with the fifth flag false, unlike the other call sites; the returned order
            // list and columns are not used here.
            RequestBrowserFormFilterVoEntity browserFormFilterVoEntity = requestBrowserFilterFormHandler.
                    handleFormFilterData(params, queryWrapper, currentUser, "t1", false, false);
            Long formId = browserFormFilterVoEntity.getFormId();
            //4.2、解析流程浏览框特有sql
            String formFilterSql = browserServiceAssist.browserSqlHandler(params, currentUser, queryWrapper, formId,
                    browserFormFilterVoEntity.getFilterFormDataParamList());

            // The same formFilterSql is passed so the count matches the filtered page.
            total = selectTotal(queryWrapper, currentUser, formFilterSql, params);
        } catch (Exception e) {
            // On failure the error is logged and the total returned is 0.
            logger.error("error", e);
        } finally {
            ShardingTableUtil.removeShardingTableVarible();
        }
        return total;
    }

    /**
     * Turns picked rows into history records stored through two DAO calls. It reads the keys
     * getBrowserData emits (submit time, creator id, status code, workflow id, module). With a
     * null data value nothing is written. It returns an empty map either way and, unlike the query
     * methods, lets exceptions propagate.
     */
    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        Object data = params.get("data");
        //0、数据源为空返回控
        if (data != null) {
            WeaUser currentUser = OrgUtil.getCurrentUserAndCheckTenant();
            // An unchecked cast; the payload must be a list of maps.
            List<Map<String, Object>> selectedDataList = (List<Map<String, Object>>) data;
            //排除流程id为-1的数据
            selectedDataList = selectedDataList.stream().filter(item ->
                    DataTransUtil.getLongValue(item.get(RequestBrowserSystemFieldEnum.WORKFLOW_ID.getColumnName())) > 0).collect(Collectors.toList());
            int len = selectedDataList.size();
            List<WflReqBrowserSuggestVoEntity> completeDataEntityList = new ArrayList<>(len);
            //1、生成当前id
            long[] ids = IdGenerator.generateRangeId(len);

            for (int i = 0; i < len; i++) {
                Map<String, Object> selectData = selectedDataList.get(i);
                // For example, with ids[0]=1000, row i=2 gets 1002.
                long id = ids[0] + i;
                // The current time is read per row and used for the create time, the update time
                // and the last-month check.
                LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
                String reqName = DataTransUtil.null2String(selectData.get("name"));
                String requestMark = DataTransUtil.null2String(selectData.get(RequestBrowserSystemFieldEnum.REQUESTMARK.getColumnName()));
                // 数据来源
                DataTransUtil.getIntValue(selectData.get(RequestBrowserSystemFieldEnum.DATA_SRC.getColumnName()));
                // The form, workflow and field ids come from the shared params, so every record
                // from one call carries the same values.
                Long userId = currentUser.getUserId();
                long formIdByParam = RequestBrowserUtil.getFormIdByParam(params, currentUser);
                //workflowid
                long workflowIdByParam = RequestBrowserUtil.getWorkflowIdByParam(params, currentUser);
                //relatefieldid
                long fieldIdByParam = RequestBrowserUtil.getFieldIdByParam(params, currentUser);
                //requestid
                long requestId = DataTransUtil.getLongValue(selectData.get("id"));
                // createmonth
                LocalDateTime createDateTime = RequestListTimeUtil.formatStrToLdt(DataTransUtil.null2String(selectData.get(RequestBrowserSystemFieldEnum.FLOW_SUBMIT_TIME.getColumnName())));

                // The creator, status, workflow and module values all come from keys that
                // getBrowserData writes into each row.
                long creater = DataTransUtil.getLongValue(selectData.get(RequestBrowserSystemFieldEnum.CREATERID.getColumnName()));
                // 状态
                int flowStatus = DataTransUtil.getIntValue(selectData.get(RequestBrowserSystemFieldEnum.FLOW_STATUS_CODE.getColumnName()));
                long workflowId = DataTransUtil.getLongValue(selectData.get(RequestBrowserSystemFieldEnum.WORKFLOW_ID.getColumnName()));
                // 流程分类
                int module = DataTransUtil.getIntValue(selectData.get(RequestBrowserSystemFieldEnum.MODULE.getColumnName()));
                // 是否上月创建
                int isLastMoth = createDateTime.getMonthValue() == currentDateTime.minusMonths(1).getMonthValue()
                        && createDateTime.getYear() == currentDateTime.minusMonths(1).getYear() ? 1 : 0;

                //基础数据构建
                WflReqBrowserSuggestVoEntity singleData = new WflReqBrowserSuggestVoEntity();
                // The pre-generated id and the current tenant; deleteType starts at 0.
                singleData.setId(id);
                singleData.setDeleteType(0);
                singleData.setTenantKey(currentUser.getTenantKey());
                singleData.setCreateTime(currentDateTime);
                singleData.setUpdateTime(currentDateTime);
                singleData.setCreator(userId);
                singleData.setRequestId(requestId);
                // Stores only the month number, 1 to 12, of the creation time.
                singleData.setCreateMonth(createDateTime.getMonthValue());
                singleData.setCreater(creater);
                singleData.setFlowStatus(flowStatus);
                singleData.setWorkflowId(workflowId);
                singleData.setIsLastMonth(isLastMoth);
                singleData.setDataModule(module);
                // These fields record where the pick was made, taken from the params.
                singleData.setRelateFieldId(fieldIdByParam);
                singleData.setRelateWfId(workflowIdByParam);
                singleData.setRelateFormId(formIdByParam);
                singleData.setRequestMark(requestMark);
                singleData.setReqName(reqName);
                completeDataEntityList.add(singleData);
            }

            // Nothing is written when every row was filtered out; otherwise the same list is
            // passed to both DAO calls, one after the other.
            if (!CollectionUtils.isEmpty(completeDataEntityList)) {
                //2、入库
                requestBrowserDao.saveBrowserComplete(completeDataEntityList);
                //3、入联想
                requestBrowserDao.saveBrowserSuggest(completeDataEntityList);
            }
        }
        // The caller always gets an empty immutable map.
        return Collections.emptyMap();
    }


    /**
     * Builds the menu of workflows the user may add for the current context. It is desktop only:
     * mobile calls, or needAddMenu ending up false, return an empty map.
     */
    @Override
    public Map<String, Object> associate(Map<String, Object> mergeParams) {
        Map<String, Object> result = new HashMap<>();
        //1、判断是否移动端，移动端没有该功能
        boolean isMobile = BooleanUtil.toBoolean(DataTransUtil.null2String(mergeParams.getOrDefault("isMobile", false)));
        // An optional comma-separated list of workflow ids that, when present, bypasses the form
        // lookup.
        String addWfList = DataTransUtil.null2String(mergeParams.get("addWfList"));
        List<Long> workflowIdList = new ArrayList<>();
        if (!StringUtils.isEmpty(addWfList)) {
            // Parsed here for all callers; on desktop the list is parsed again below.
            workflowIdList = Stream.of(addWfList.split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
        }
        // Defaults to true; when the key is present, only the exact string "true" keeps it on.
        boolean needAddMenu = true;
        if (mergeParams.containsKey("needAddMenu")) {
            needAddMenu = "true".equals(DataTransUtil.null2String(mergeParams.get("needAddMenu")));
        }
        //2、pc端启用该功能
        if (!isMobile) {
            //2.1、获取当前用户
            WeaUser currentUser = OrgUtil.getCurrentUserAndCheckTenant();
            //2.2、获取上游功能所需要的工作流id
            if (!StringUtils.isEmpty(addWfList)) {
                // ConvertUtils turns the split ids into a Long array, which replaces the list
                // parsed earlier.
                Long[] convertAddWfList = (Long[]) ConvertUtils.convert(addWfList.split(","), Long.class);
                workflowIdList = Arrays.asList(convertAddWfList);
            } else {
                // Without explicit ids, the workflows come from the form context; a null result
                // leaves the list empty.
                FilterFormDataSearchParam filterFormDataSearchParam = filterFormDataService.findSimpleFilterFormDataSearchParam(mergeParams, browserServiceAssist.getCurrentEmployee(currentUser));
                logger.info("associate--filterFormDataSearchParam:{}", filterFormDataSearchParam);
                if (filterFormDataSearchParam != null) {
                    Long formId = filterFormDataSearchParam.getFormId();
                    // A form context that does not allow adding for relations turns the menu off.
                    if (!filterFormDataSearchParam.isAddForRelation()) {
                        needAddMenu = false;
                    }

                    // Workflows related to the form are looked up only when the menu is still on
                    // and a form id exists; otherwise the list stays empty.
                    if (needAddMenu && formId != null) {
                        workflowIdList = wfcRelateFormUtil.getWorkflowIdsByRelateKey(formId,
                                WfpRelateFormType.WEA_FORM, OrgUtil.getCurrentUserAndCheckTenant());
                    }
                    // The null check keeps the log line from failing.
                    logger.info("requestBrowserBaseHandler--formId:{}--addForRelation:{}--workflowIdSize:{}",
                            formId, filterFormDataSearchParam.isAddForRelation(), workflowIdList == null ? 0 : workflowIdList.size());
                }
            }

            //2.3、查询当前用户权限下可用的菜单
            if (needAddMenu) {
                // Reached only on desktop, so isMobile passed here is always false.
                result = selectAssociate(currentUser, isMobile, workflowIdList, mergeParams);
            }
        }
        // Empty unless selectAssociate ran.
        return result;
    }

    /**
     * 处理流程浏览框自动补全列表数据
     *
     * @param queryWrapper
     * @param orderList
     * @param page
     * @param currentUser
     * @param formFilterSql
     * @return
     */
    public abstract List<RequestListDataEntity> selectAutoCompleteData(QueryWrapper<RequestListDataEntity> queryWrapper,
                                                                       List<RequestListOrderEntity> orderList, Page<RequestListDataEntity> page,
                                                                       WeaUser currentUser, String formFilterSql, Map<String, Object> params);

    /**
     * 查询流程浏览框历史数据
     * @param queryWrapper
     * @param page
     * @param currentUser
     * @return
     */
    public abstract List<RequestListDataEntity> selectHistoryBrowserData(QueryWrapper<RequestListDataEntity> queryWrapper,
                                                                        Page<RequestListDataEntity> page,
                                                                        WeaUser currentUser);

    /**
     * 查询流程浏览框列表数据
     *
     * @param queryWrapper  当前查询条件
     * @param page          分页
     * @param orderList     排序数据
     * @param formFilterSql 表单字段过滤条件sql
     * @param currentUser   当前用户信息
     * @return
     */
    public abstract List<RequestListDataEntity> selectBrowserData(QueryWrapper<RequestListDataEntity> queryWrapper,
                                                                  Page<RequestListDataEntity> page,
                                                                  List<RequestListOrderEntity> orderList,
                                                                  String formFilterSql,
                                                                  WeaUser currentUser, Map<String, Object> params);

    /**
     * 查询流程浏览框已选数据
     *
     * @param queryWrapper 当前查询条件
     * @param orderList    排序数据
     * @param currentUser  当前用户信息
     * @return
     */
    public abstract List<RequestListDataEntity> selectBrowserDestData(QueryWrapper<RequestListDataEntity> queryWrapper,
                                                                      List<RequestListOrderEntity> orderList,
                                                                      WeaUser currentUser, String destSelectIds);

    /**
     * 查询流程浏览框总数
     *
     * @param queryWrapper  当前查询条件
     * @param currentUser   当前用户信息
     * @param formFilterSql 表单字段过滤条件sql
     * @return
     */
    public abstract int selectTotal(QueryWrapper<RequestListDataEntity> queryWrapper,
                                    WeaUser currentUser,
                                    String formFilterSql, Map<String, Object> params);

    /**
     * 根据表单字段上下文关联流程菜单查询满足条件流程菜单列表数据
     *
     * @param currentUser    当前用户信息
     * @param isMobile       是否来自移动端
     * @param workflowIdList 已经权限控制后的工作流id列表
     * @param mergeParams
     * @return
     */
    public abstract Map<String, Object> selectAssociate(WeaUser currentUser, boolean isMobile, List<Long> workflowIdList,
                                                        Map<String, Object> mergeParams);
}
