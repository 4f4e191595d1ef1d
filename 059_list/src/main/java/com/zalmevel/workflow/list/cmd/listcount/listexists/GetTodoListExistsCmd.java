/*
 * Answers whether the current user's to-do request list holds any matching requests, returning
 * request ids rather than counts. The constructors copy request parameters into state shared with
 * the base class. beforeExecute then resolves portal or flow-center tab settings and decides
 * whether external (ofs) to-do data takes part. getQueryWrapper and parseOtherParams build two
 * parallel filters: one on the local to-do table aliased t1, and one on the external data aliased
 * iutdata. findOneForExists runs the query for local ids, then tops up with external ids when too
 * few are found.
 */
package com.zalmevel.workflow.list.cmd.listcount.listexists;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDbDto;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.dto.list.listexists.RequestListExistsParamsDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflNoDisturbCommonUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class GetTodoListExistsCmd extends AbstractRequestListExistsCmd {

    /**
     * Remote service used only in parseOtherParams, to widen the configured workflow ids of the
     * to-do center setting to every version of those workflows.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Autowired
    private WflNoDisturbCommonUtil wflNoDisturbCommonUtil;

    /**
     * Starts as an empty entity, so the view-type checks below never see null. It is filled by
     * FlowCenterAppUtil.convertParams only when the flow-center view type is a portal tab.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();

    /**
     * Portal component id from the compId parameter, or an empty string when absent. A non-empty
     * value switches on the portal configuration path in beforeExecute and getQueryWrapper.
     */
    private String compId;

    /**
     * 自定义tab页签相关配置
     */
    private PortalConfigEntity portalConfigEntity;
    
    /**
     * 流程中心维度配置
     */
    private FlowCenterRequestListParamEntity flowCenterAppParams;

    /**
     * 自定义tab页签
     */
    private RequestListInitDimensionTabEnum cusTabEnum;

    /**
     * 外部数据开关设置
     */
    private RequestIutSettingEntity iutSettingEntity;

    /**
     * SQL where-fragment for the external data, rendered from ofsQueryWrapper in getQueryWrapper.
     * It stays empty unless external data is needed, and is passed unchanged to the DAO in
     * findOneForExists.
     */
    private String ofsSqlStr = "";

    /**
     * Collects conditions for the external data table, aliased iutdata. It is filled both in
     * getQueryWrapper and in parseOtherParams, but ofsSqlStr reflects only what it held when
     * getQueryWrapper rendered it.
     */
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();

    /**
     * Tab, sub-type and source settings copied in beforeExecute from the portal or flow-center
     * configuration; later read by OfsDataUtil.handlePortalCondition.
     */
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();

    private RequestJudgeOfsDto ofsDto;
    

    /**
     * 构造函数
     * @param listParamVoEntity 参数实体
     * @param existsParamsDto 是否存在参数
     * @param user 当前用户
     */
    public GetTodoListExistsCmd(RequestListParamVoEntity listParamVoEntity, RequestListExistsParamsDto existsParamsDto, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.existsParamsDto = existsParamsDto;
        this.params = listParamVoEntity.getParams();
        this.user = user;

        this.dimension = RequestListDimensionEnum.TODO;
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        
        // 优先使用workflowId，否则使用高级搜索的workflowid
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        // A positive workflowId wins; otherwise the advanced-search id is used. For example,
        // workflowId 0 and searchAdWorkflowid 12 give 12.
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
        this.queryId = DataTransUtil.getLongValue(params.get("queryId"));
    }

    /**
     * 构造函数
     * @param listParamVoEntity 参数实体
     * @param existsParamsDto 是否存在参数
     * @param batchOptType 批量操作类型
     * @param user 当前用户
     */
    public GetTodoListExistsCmd(RequestListParamVoEntity listParamVoEntity, RequestListExistsParamsDto existsParamsDto, RequestListBatchOptTypeEnum batchOptType, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.existsParamsDto = existsParamsDto;
        this.params = listParamVoEntity.getParams();
        this.user = user;

        this.dimension = RequestListDimensionEnum.TODO;
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        
        // 优先使用workflowId，否则使用高级搜索的workflowid
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;
        this.queryId = DataTransUtil.getLongValue(params.get("queryId"));
        this.batchOptType = batchOptType;
    }

    @Override
    public void beforeExecute() {
        // ofs专用DTO初始化
        this.ofsDto = OfsDataUtil.generateIutDto(this.listParamVoEntity, this.user, this.batchOptType, this.dimension, false);

        if (StringUtils.isNotEmpty(this.compId)) {
            this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(this.compId);
            this.ofsDto.setFromPortal(true);
        }

        // The flow-center viewType is mapped to a tab enum. Conversion into flowCenterAppCfgEntity
        // happens only when that tab is one of the portal tabs.
        if (this.listParamVoEntity.getFlowCenterParam() != null && 
            RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(this.listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(this.listParamVoEntity.getFlowCenterParam(), this.flowCenterAppCfgEntity, this.dimension);
        }

        if (this.portalConfigEntity != null) {
            this.cusTabEnum = this.portalConfigEntity.getViewType();
            this.iutConfigParamsEntity.setTabEnum(this.cusTabEnum);
            this.iutConfigParamsEntity.setSubChecks(this.portalConfigEntity.getSubTypes());
            this.iutConfigParamsEntity.setSourceType(this.portalConfigEntity.getSourceType());
            this.iutConfigParamsEntity.setSourceIds(this.portalConfigEntity.getSourceValues());
            this.iutConfigParamsEntity.setContainSinWfCondition(this.portalConfigEntity.isNeedWfConditionSql());
            this.ofsDto.setPortalTabEnum(this.cusTabEnum);
        }

        // Runs after the portal block. When both apply, the flow-center tab and source settings
        // replace the portal ones in cusTabEnum, iutConfigParamsEntity and ofsDto.
        if (this.flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(this.flowCenterAppCfgEntity.getViewTyepEnums())) {
            this.cusTabEnum = this.flowCenterAppCfgEntity.getViewTyepEnums();
            this.iutConfigParamsEntity.setTabEnum(this.cusTabEnum);
            this.iutConfigParamsEntity.setSubChecks(this.flowCenterAppCfgEntity.getSubCheckEnums());
            this.iutConfigParamsEntity.setSourceType(this.flowCenterAppCfgEntity.getSourceTypeEnum());
            this.iutConfigParamsEntity.setSourceIds(this.flowCenterAppCfgEntity.getSourceValues());
            this.ofsDto.setPortalTabEnum(this.cusTabEnum);
        }

        // Must come last, since the decision on external data depends on every flag set on ofsDto
        // above. getQueryWrapper and findOneForExists both dereference the result, so
        // beforeExecute has to run before them.
        this.iutSettingEntity = OfsDataUtil.judgeOfs(this.ofsDto);
    }

    @Override
    public List<RequestListDimensionEntity> getDimensionTabList() {
        // 首先判断是否是手机端
        if ("true".equals(DataTransUtil.null2String(params.get("ismobile")))) {
            return RequestListDimensionUtil.getDimensionTabList(dimension, user);
        } else {
            return RequestListDimensionUtil.getDimensionTabList(dimension, user, DataTransUtil.null2String(params.get("tabids")),
                    !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))), DataTransUtil.null2String(params.get("pageUid")));
        }
    }

    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        QueryWrapper<RequestListTreeCountEntity> queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(this.dimension, this.params, this.user, "t1", 0, false);
        
        if (this.portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(this.portalConfigEntity, this.user, queryWrapper);
        }
        
        if (this.flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(this.flowCenterAppCfgEntity.getViewTyepEnums())) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(this.flowCenterAppCfgEntity, this.user, queryWrapper);
        }

        // When external data is needed, the search, common SDK and portal conditions go into the
        // separate ofsQueryWrapper. That wrapper is then turned into a plain SQL string for the
        // count DTO.
        if (iutSettingEntity.isNeedOfs()) {
            OfsDataUtil.handleSearchAdCondition(this.ofsQueryWrapper, this.ofsDto);
            OfsDataUtil.handleSdkAndIutCommonCondition(this.ofsQueryWrapper, queryWrapper, this.iutSettingEntity, this.params);
            OfsDataUtil.handlePortalCondition(this.ofsQueryWrapper, this.user, this.iutConfigParamsEntity);

            this.ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }
        
        return queryWrapper;
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        String tableAlias = "t1";
        String iutDataTableAlias = "iutdata";
        
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, tableAlias, user);

        // An unknown or empty receiveTimeScope key yields null and adds no time filter. Otherwise
        // element 0 of the range is the lower bound and element 1 the upper bound, applied to both
        // the local and external tables.
        DateKeyEnum receiveTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("receiveTimeScope")));
        if (receiveTimeScope != null) {
            List<String> dateList = RequestListTimeUtil.getEnumDateRange(true, receiveTimeScope);
            // On Oracle the bound strings are converted with TO_DATE before comparing; other
            // databases compare receivedatetime against the strings directly.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(tableAlias + ".receivedatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                queryWrapper.apply(tableAlias + ".receivedatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
                this.ofsQueryWrapper.apply(iutDataTableAlias + ".receivedatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                this.ofsQueryWrapper.apply(iutDataTableAlias + ".receivedatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
            } else {
                queryWrapper.ge(tableAlias + ".receivedatetime", dateList.get(0)).le(tableAlias + ".receivedatetime", dateList.get(1));
                this.ofsQueryWrapper.ge(iutDataTableAlias + ".receivedatetime", dateList.get(0));
                this.ofsQueryWrapper.le(iutDataTableAlias + ".receivedatetime", dateList.get(1));
            }
        }

        // For the to-do center element, the user's dataRange picks one filter. "1" keeps only the
        // configured workflows and "2" excludes them, both widened to all versions; "3" keeps only
        // the configured workflow types and "4" excludes them. Each filter applies only when its
        // list is non-empty. Both remote version lookups are made whatever the dataRange, because
        // arguments are evaluated before the flag is checked.
        if ("todoCenterEle".equals(params.get("src"))) {
            FlowCenterSettingDbDto todoSettingDto = RequestListCenterUtil.getUserSetting(dimension, DataTransUtil.null2String(params.get("ebCompId")), user);
            WorkflowPageUtil.wrapperIn("1".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowId()), queryWrapper, tableAlias + ".workflowid", wfpPathRest.getAllVersionWfId(todoSettingDto.getWorkflowId(), user.getUserId().longValue()), true);
            WorkflowPageUtil.wrapperNotIn("2".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowId()), queryWrapper, tableAlias + ".workflowid", wfpPathRest.getAllVersionWfId(todoSettingDto.getWorkflowId(), user.getUserId().longValue()), true);
            WorkflowPageUtil.wrapperIn("3".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowType()), queryWrapper, tableAlias + ".workflowtype", todoSettingDto.getWorkflowType(), true);
            WorkflowPageUtil.wrapperNotIn("4".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowType()), queryWrapper, tableAlias + ".workflowtype", todoSettingDto.getWorkflowType(), true);
            // Whenever one of those ranges applies, " 1=2 " is added to the external filter, so no
            // external rows can match. For example, dataRange "2" with one workflow id excludes
            // its versions locally and removes all external data.
            ofsQueryWrapper.apply("1".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowId()), " 1=2 ");
            ofsQueryWrapper.apply("2".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowId()), " 1=2 ");
            ofsQueryWrapper.apply("3".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowType()), " 1=2 ");
            ofsQueryWrapper.apply("4".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowType()), " 1=2 ");
        }
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {}

    @Override
    protected List<Long> findOneForExists(Page page, RequestListDimensionEntity globalTab, boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab, String formFilterSql) {
        List<Long> todoReqIdList = new ArrayList<>();
        // 待办同时还需要关联查询外部数据
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(this.ofsSqlStr, this.iutSettingEntity.isNeedOfs(), "", this.user);

        // Select-all mode sorts by t1.requestid and passes selectMinValue from the exists
        // parameters. It uses the joined form-list query only when formFilterSql is non-empty, and
        // never adds external ids.
        if (this.listParamVoEntity.isSelectAllModel()) {
            List<RequestListOrderEntity> orderList = new ArrayList<>();
            orderList.add(new RequestListOrderEntity("t1.requestid", true, 1));
            countQueryDto.setOrderList(orderList);
            countQueryDto.setSelectMinValue(this.existsParamsDto.getSelectMinValue());
            
            if (StringUtils.isNotEmpty(formFilterSql)) {
                todoReqIdList = this.requestIdListDao.selectRequestIdFromTodoAndFormList(page, queryWrapperGlobalTab, countQueryDto);
            } else {
                todoReqIdList = this.requestIdListDao.selectRequestIdFromOperateTodoList(page, queryWrapperGlobalTab, countQueryDto);
            }
        } else {
            todoReqIdList = this.requestIdListDao.selectRequestIdFromOperateTodoList(page, queryWrapperGlobalTab, countQueryDto);
            // 数量不足时补充查询外部数据
            if ((Objects.isNull(todoReqIdList) || todoReqIdList.isEmpty() || todoReqIdList.size() < this.existsParamsDto.getExistsN()) && countQueryDto.isNeedOfs()) {
                if (todoReqIdList == null) {
                    todoReqIdList = new ArrayList<>();
                }
                // A null external result is replaced by an empty list, so addAll never receives
                // null.
                todoReqIdList.addAll((Collection) Optional.ofNullable(this.requestIdListDao.selectRequestIdFromIutTodoList(page, queryWrapperGlobalTab, countQueryDto)).orElse(new ArrayList<>()));
            }
        }

        return todoReqIdList;
    }
}
