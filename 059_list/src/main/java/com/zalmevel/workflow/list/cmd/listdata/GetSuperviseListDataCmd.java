/*
 * Builds the supervise-dimension request list. It reads paging, workflow and tab values from the
 * request parameters, then adjusts the query and sort order for three optional sources: a portal
 * element, a flow-center app config and a supervise element's user setting. beforeExecute fills
 * the shared fields portalConfigEntity, flowCenterAppCfgEntity, superviseSettingDto, cusTabEnum
 * and orderList, which the later hooks read when they build the table, page, query wrapper and DAO
 * call. Rows come from the supervise DAO, or from the single-workflow-condition query for a portal
 * with workflow-condition SQL, and are then converted for display.
 */
package com.zalmevel.workflow.list.cmd.listdata;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.component.table.type.WeaTableTypeEnum;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.usersetting.ListViewEnum;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDbDto;
import com.zalmevel.workflow.common.dto.list.listdata.RequestListDataQueryDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageSizeBuildDto;
import com.zalmevel.workflow.common.dto.list.page.RequestListPageUidBuildDto;
import com.zalmevel.workflow.common.dto.supervise.SuperviseConditionDto;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.component.WeaTableEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.reqentity.RequestListSortParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.dao.listdata.RequestListDataDao;
import com.zalmevel.workflow.list.dao.requestlist.RequestSuperviseListDao;
import com.zalmevel.workflow.list.util.RequestListColumnUtil;
import com.zalmevel.workflow.list.util.RequestListDataUtil;
import com.zalmevel.workflow.list.util.RequestListOrderUtil;
import com.zalmevel.workflow.list.util.RequestListPageUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetSuperviseListDataCmd extends AbstractRequestListDataCmd<RequestListDataVoEntity> {

    /**
     * 门户配置
     */
    private PortalConfigEntity portalConfigEntity;
    /**
     * 知识助手应用配置
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    private FlowCenterRequestListParamEntity flowCenterAppParams;
    /**
     * 当前tab
     */
    private RequestListInitDimensionTabEnum cusTabEnum;
    /**
     * 元素传来的组件id
     */
    private String compId;
    /**
     * 督办元素的用户设置
     */
    private FlowCenterSettingDbDto superviseSettingDto;

    @Resource
    private RequestSuperviseListDao superviseListDao;
    @Autowired
    RequestListDataDao requestListDataDao;
    /**
     * Remote workflow-engine service, used in parseOtherParmas to expand the configured workflow
     * ids to all their versions before filtering.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;


    /**
     * Missing values default to page 1 and a page size of 10. workflowId wins when it is positive,
     * otherwise searchAdWorkflowid is used; for example, workflowId 0 and searchAdWorkflowid 35
     * give workflowid 35.
     */
    public GetSuperviseListDataCmd(RequestListParamVoEntity paramVoEntity, WeaUser user) {
        this.user = user;
        this.listParamVoEntity = paramVoEntity;
        this.params = listParamVoEntity.getParams();
        this.dimension = RequestListDimensionEnum.SUPERVISE;
        this.current = listParamVoEntity.getCurrent() == null ? 1L : listParamVoEntity.getCurrent();
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10L : listParamVoEntity.getPageSize();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        this.workflowid = workflowId > 0L ? workflowId : searchAdWorkflowid;
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        this.cusTabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(params.get("tabid")));
    }

    /**
     * Batch-operation variant. It leaves compId, flowCenterAppParams and cusTabEnum unset, so
     * beforeExecute skips the portal lookup because StringUtils.isNotEmpty is false for a null
     * compId.
     */
    public GetSuperviseListDataCmd(RequestListParamVoEntity paramVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        this.user = user;
        this.listParamVoEntity = paramVoEntity;
        this.params = listParamVoEntity.getParams();
        this.dimension = RequestListDimensionEnum.SUPERVISE;
        this.current = listParamVoEntity.getCurrent() == null ? 1L : listParamVoEntity.getCurrent();
        this.pageSize = listParamVoEntity.getPageSize() == null ? 10L : listParamVoEntity.getPageSize();
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        this.workflowid = workflowId > 0L ? workflowId : searchAdWorkflowid;
        this.batchOptType = batchOptType;
    }

    @Override
    public void beforeExecute() {
        // 门户构建逻辑
        if (StringUtils.isNotEmpty(compId)) {
            this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
        }
        // 知识助手构建逻辑
        if (listParamVoEntity.getFlowCenterParam() != null &&
                RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            // convertParams fills the shared flowCenterAppCfgEntity only when the flow-center
            // param's viewType maps to a portal tab; otherwise the entity keeps its empty default
            // and the app branches below stay inactive.
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }
        // 排序的条件使用别的规则配置
        if (portalConfigEntity != null) {
            // Portal settings replace the tab and the whole orderList with the portal's configured
            // order sets. The flow-center block that follows runs afterwards and overrides both
            // again when its view type is a portal tab, so the app wins when both apply.
            this.cusTabEnum = portalConfigEntity.getViewType();
            this.orderList = portalConfigEntity.getOrderSets();
            this.portalConfigEntity.setTabId(DataTransUtil.null2String(params.get("tabid")));
        }
        if (flowCenterAppCfgEntity != null &&
                RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            this.cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            this.orderList = flowCenterAppCfgEntity.getOrderParams();
        }
        // Only a request from a supervise element, with src "superviseEle", loads the per-user
        // element setting, whose dataRange later filters workflows in parseOtherParmas. Its
        // element orders are resolved against the tab id, or against the dimension's global tab id
        // when tabid is empty, and appended to orderList.
        if ("superviseEle".equals(params.get("src"))) {
            this.superviseSettingDto = RequestListCenterUtil.getUserSetting(dimension, DataTransUtil.null2String(params.get("ebCompId")), user);
            List<RequestListSortParamEntity> eleOrderList = Optional.ofNullable(RequestListCenterUtil.getEleOrderList(superviseSettingDto, dimension)).orElse(new ArrayList<>());
            orderList.addAll(RequestListOrderUtil.getOrderList(dimension, user, "".equals(DataTransUtil.null2String(params.get("tabid"))) ? DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(dimension.getDimension())) : DataTransUtil.getIntValue(params.get("tabid")), eleOrderList));
        }
        // 排序为空或传入了排序参数时，重新构建排序
        if (CollectionUtils.isEmpty(orderList) || !CollectionUtils.isEmpty(listParamVoEntity.getSortParams())) {
            orderList.clear();
            // 构建排序信息
            orderList.addAll(RequestListOrderUtil.getOrderList(dimension, user, "".equals(DataTransUtil.null2String(params.get("tabid"))) ? DataTransUtil.getIntValue(RequestListInitDimensionTabEnum.getGlobalTabidByDimensionStr(dimension.getDimension())) : DataTransUtil.getIntValue(params.get("tabid")), listParamVoEntity.getSortParams()));
        }
    }

    @Override
    public WeaTableEntity<Map<String, Object>> generateWeaTable() {
        WeaTableEntity<Map<String, Object>> weaTable = new WeaTableEntity<>(dimension);
        RequestListPageUidBuildDto pageUidBuildDto = new RequestListPageUidBuildDto();
        pageUidBuildDto.setDimension(dimension);
        // The cusMenuId parameter feeds the page uid only when an app view type was resolved;
        // otherwise -1 is used.
        pageUidBuildDto.setFlowCenterAppId((flowCenterAppCfgEntity != null && flowCenterAppCfgEntity.getViewTyepEnums() != null) ? DataTransUtil.getLongValue(params.get("cusMenuId")) : -1L);
        pageUidBuildDto.setCustomQueryId(queryId);
        pageUidBuildDto.setBatchOptType(batchOptType);
        weaTable.setPageUid(RequestListPageUtil.getRequestListPageUid(pageUidBuildDto));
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
        // Reads the page uid from weaTable, so the table must already be built when this runs.
        pageSizeBuildDto.setPageUid(weaTable.getPageUid());
        pageSizeBuildDto.setDimension(dimension);
        // 批量操作时，固定走列表视图
        pageSizeBuildDto.setListView(batchOptType != null ? ListViewEnum.LISTVIEW_LIST : listView);
        pageSizeBuildDto.setMobile(listParamVoEntity.isMobile());
        // The requested current page is kept as given, while the size comes from
        // RequestListPageUtil.getPageSize and may differ from the pageSize passed in.
        return new Page<>(current, RequestListPageUtil.getPageSize(pageSizeBuildDto));
    }

    @Override
    public List<WeaTableColumnEntity> getRequestListColumns() {
        // Batch mode and the ellipsis flag chosen for the table both shape the column set.
        return RequestListColumnUtil.getRequestUserListColumns(dimension, listView, batchOptType != null, weaTable.isEllipsis(), user);
    }

    @Override
    public QueryWrapper<RequestListDataVoEntity> getQueryWrapper() {
        // Base conditions use the alias t1, which every later condition and the special order SQL
        // in this class also use.
        QueryWrapper<RequestListDataVoEntity> queryWrapper = RequestListQueryWrapperFactory.getBaseQueryWrapper(dimension, params, user, "t1", 0);

        // 门户关联工作流条件特殊处理
        if (portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }

        // 知识助手应用关联工作流条件特殊处理
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
        }
        return queryWrapper;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        // Advanced search fields come from getSearchParams, not from params, and become conditions
        // on t1.
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "t1");
    }

    @Override
    public void parseOtherParmas(QueryWrapper<RequestListDataVoEntity> queryWrapper) {
        String tableAlias = "t1";
        // 基础条件
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, tableAlias, user);
        // 创建时间查询条件
        DateKeyEnum createTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("createTimeScope")));
        if (createTimeScope != null) {
            List<String> dateList = RequestListTimeUtil.getEnumDateRange(true, createTimeScope);
            // On Oracle the start and end strings are wrapped in TO_DATE with the 'YYYY-MM-DD
            // HH24:MI:SS' mask so they compare as dates. Other databases receive them as plain
            // ge/le values. Index 0 is the lower bound and index 1 the upper bound.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(tableAlias + ".createdatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                queryWrapper.apply(tableAlias + ".createdatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
            } else {
                queryWrapper.ge(tableAlias + ".createdatetime", dateList.get(0)).le(tableAlias + ".createdatetime", dateList.get(1));
            }
        }
        // dataRange selects one filter: "1" keeps and "2" excludes the configured workflows with
        // all their versions, while "3" keeps and "4" excludes the configured workflow types. Each
        // filter applies only when its list is non-empty; any other value adds nothing.
        if(superviseSettingDto != null){
            // Java evaluates the arguments before the call, so getAllVersionWfId runs on both of
            // these lines whenever a setting exists, even when the condition is false.
            WorkflowPageUtil.wrapperIn("1".equals(superviseSettingDto.getDataRange()) && !CollectionUtils.isEmpty(superviseSettingDto.getWorkflowId()), queryWrapper, tableAlias + ".workflowid", wfpPathRest.getAllVersionWfId(superviseSettingDto.getWorkflowId(), user.getUserId()), true);
            WorkflowPageUtil.wrapperNotIn("2".equals(superviseSettingDto.getDataRange()) && !CollectionUtils.isEmpty(superviseSettingDto.getWorkflowId()), queryWrapper, tableAlias + ".workflowid", wfpPathRest.getAllVersionWfId(superviseSettingDto.getWorkflowId(), user.getUserId()), true);
            WorkflowPageUtil.wrapperIn("3".equals(superviseSettingDto.getDataRange()) && !CollectionUtils.isEmpty(superviseSettingDto.getWorkflowType()), queryWrapper, tableAlias + ".workflowtype", superviseSettingDto.getWorkflowType(), true);
            WorkflowPageUtil.wrapperNotIn("4".equals(superviseSettingDto.getDataRange()) && !CollectionUtils.isEmpty(superviseSettingDto.getWorkflowType()), queryWrapper, tableAlias + ".workflowtype", superviseSettingDto.getWorkflowType(), true);

        }
    }

    @Override
    public List<RequestListDataVoEntity> getListOriginDataFromDao(Page<Map<String, Object>> page, QueryWrapper<RequestListDataVoEntity> queryWrapper, String formFilterSql) {

        // Supervise conditions are built for the user with an empty extra list. They reach only
        // the supervise DAO, not the portal single-condition query.
        SuperviseConditionDto conditionDto = RequestListSearchAdUtil.buildSuperviseWrappers(user, Collections.emptyList());

        RequestListDataQueryDto queryDto = new RequestListDataQueryDto(user, user.getTenantKey(), formFilterSql, this.orderList);
        // orderList is also turned into special order SQL on t1 and stored on the DTO next to the
        // raw list.
        queryDto.setOrderDaoParams(RequestListOrderUtil.getSpecialOrderStrByOrderParams(orderList,user, "t1"));

        // 门户工作流条件SQL替换
        if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            boolean formFilterSqlIsValid = PortalRequestListUtil.checkFormFilterSqlIsValid(formFilterSql, workflowid, portalConfigEntity.getWfConditions());
            // A form filter SQL that does not pass the portal's workflow-condition check returns
            // an empty list without querying.
            if (!formFilterSqlIsValid) {
                return new ArrayList<>();
            }
            // Both values are set before handleWfCondition, so it receives the extra filter SQL
            // and the workflow id on the portal entity.
            portalConfigEntity.setMoreFormFilterSql(formFilterSql);
            portalConfigEntity.setMoreWfId(workflowid);
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapper);
            // An empty finalSql falls through to the normal supervise query below.
            if (!StringUtils.isEmpty(finalSql)) {
                return requestListDataDao.getListBySingleWfCondition(page, orderList, finalSql);
            }
        }
        return superviseListDao.getSuperviseListData(queryWrapper, page, conditionDto, queryDto, ModuleUtil.getModule());
    }

    @Override
    public List<RequestListDataVoEntity> getListDisplayData(List<RequestListDataVoEntity> requestListOriginData, List<WeaTableColumnEntity> listColumns) {
        // The display conversion runs on the list returned by deepCopyList rather than on
        // requestListOriginData.
        List<RequestListDataVoEntity> requestListDisplayData = RequestListUtil.deepCopyList(requestListOriginData);
        RequestListDataUtil.transferRequestListData(requestListDisplayData, listColumns, user, resolveTime, dimension);
        return requestListDisplayData;
    }
}
