/*
 * Counts a user's to-do requests for each list tab. It does this with a MyBatis-Plus wrapper on
 * the main list table (alias t1) and a second wrapper for ofs data (alias iutdata), which is
 * turned into a SQL string. beforeExecute has to run first: it loads the portal config (from
 * compId or a data-statistic config), the flow-center app config, and the iut setting that decides
 * whether ofs data is counted. getQueryWrapper fills both wrappers and sets ofsSqlStr.
 * handleGlobalTabCount sends that string to the DAO and splits each returned row into entries for
 * the all tab and every matching sub-tab, while getTabCount counts one tab.
 */
package com.zalmevel.workflow.list.cmd.listcount;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateUserSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDbDto;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSingleTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountPropsEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflNoDisturbCommonUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.listcount.RequestListCountDao;
import com.zalmevel.workflow.list.util.RequestListCountUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 * 待办列表数据统计接口
 * </p>
 *
 */
public class GetTodoListCountCmd extends AbstractRequestListCountCmd {

    /**
     * DAO that runs every count query of this command: the single-tab query, the global query and
     * the single-workflow-condition query.
     */
    @Autowired
    RequestListCountDao listCountDao;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @Autowired
    private WflNoDisturbCommonUtil wflNoDisturbCommonUtil;

    /**
     * Created eagerly, so the null checks later never skip it and only its view type decides
     * whether its conditions apply. It is filled by FlowCenterAppUtil.convertParams only when the
     * flow-center param has a view type among the portal tabs.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    /**
     * Portal component id taken from the request params; a non-empty value makes beforeExecute
     * load the portal config and mark ofsDto as coming from a portal.
     */
    private String compId;
    /**
     * Set from compId or from the data-statistic config; if both apply, the second lookup replaces
     * the first. It stays null when neither applies, and each later use checks for null.
     */
    private PortalConfigEntity portalConfigEntity;
    private FlowCenterRequestListParamEntity flowCenterAppParams;
    /**
     * Tab taken from the portal config or the flow-center config; when both apply, the flow-center
     * value wins because beforeExecute assigns it second.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;
    /**
     * Result of OfsDataUtil.judgeOfs; its isNeedOfs flag controls whether ofs conditions are built
     * and is passed to the DAO. getQueryWrapper reads it without a null check, so beforeExecute
     * must have run.
     */
    private RequestIutSettingEntity iutSettingEntity;
    /**
     * WHERE text rendered from ofsQueryWrapper; it stays empty unless isNeedOfs is true when
     * getQueryWrapper runs.
     */
    private String ofsSqlStr = "";
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();
    /**
     * Filled from the portal or flow-center config in beforeExecute and later read by
     * OfsDataUtil.handlePortalCondition.
     */
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();
    private RequestJudgeOfsDto ofsDto;
    /**
     * A value above zero makes beforeExecute resolve a portal config through a DataSearchDto built
     * from this id, cfgType and dataSource.
     */
    private long dataStatisticCfgId;
    private int cfgType;
    private String dataSource;

    public GetTodoListCountCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.TODO;
        // Read through null2String so that beforeExecute can test it with StringUtils.isNotEmpty.
        this.compId = DataTransUtil.null2String(this.params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        this.dataStatisticCfgId = DataTransUtil.getLongValue(this.params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(this.params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(this.params.get("dataSource"));
    }

    /**
     * Order matters: ofsDto is created first, then the portal and flow-center steps set flags on
     * it, and judgeOfs reads it last.
     */
    @Override
    public void beforeExecute() {
        // 判断是否需要执行iut
        this.ofsDto = OfsDataUtil.generateIutDto(this.listParamVoEntity, this.user, null, this.dimension,false);
        // The single-workflow-condition flag is true only when the loaded portal config has a
        // non-empty wfConditions collection.
        if (StringUtils.isNotEmpty(this.compId)) {
            this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(this.compId);
            this.ofsDto.setFromPortal(true);
            this.ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(portalConfigEntity.getWfConditions()));
        }
        // Applies only when a flow-center param is present and its view type maps to one of the
        // portal tabs; cusMenuId is set before convertParams fills the rest.
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(this.listParamVoEntity.getFlowCenterParam().getViewType()))) {
            this.flowCenterAppCfgEntity.setCusMenuId(DataTransUtil.getLongValue(this.params.get("cusMenuId")));
            FlowCenterAppUtil.convertParams(this.listParamVoEntity.getFlowCenterParam(), this.flowCenterAppCfgEntity, this.dimension);
        }
        if (this.dataStatisticCfgId > 0) {
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
            // A null result from the conversion leaves any portal config loaded from compId
            // unchanged.
            if (paramEntity != null) {
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId().longValue()));
            }
        }
        // Copies the portal filters into the iut config so that ofs rows are filtered the same way
        // the main list is filtered by the portal config.
        if (this.portalConfigEntity != null) {
            this.cusTabEnum = this.portalConfigEntity.getViewType();
            this.iutConfigParamsEntity.setTabEnum(cusTabEnum);
            this.iutConfigParamsEntity.setSubChecks(this.portalConfigEntity.getSubTypes());
            this.iutConfigParamsEntity.setSourceType(this.portalConfigEntity.getSourceType());
            this.iutConfigParamsEntity.setSourceIds(this.portalConfigEntity.getSourceValues());
            this.iutConfigParamsEntity.setDimension(this.portalConfigEntity.getCurDimension());
            this.iutConfigParamsEntity.setNewConditions(this.portalConfigEntity.getNewConditions());
            this.iutConfigParamsEntity.setFilterIsNull(this.portalConfigEntity.isFilterIsNull());
            this.iutConfigParamsEntity.setSourceIdsStr(this.portalConfigEntity.getSourceValuesStr());
            this.iutConfigParamsEntity.setContainSinWfCondition(this.portalConfigEntity.isNeedWfConditionSql());
            this.iutConfigParamsEntity.setFromPage(this.portalConfigEntity.getFromPage());

            // The portal's conditions become one search group joined with "and".
            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            searchConditionEntity.setFormDatas(this.portalConfigEntity.getConditions());
            searchConditionEntity.setType("and");
            this.iutConfigParamsEntity.setSearchParams(searchConditionEntity);

            this.ofsDto.setPortalTabEnum(cusTabEnum);
        }

        // Replaces only the tab, sub-checks, source type and source ids set by the portal step;
        // the other iut fields copied from the portal stay as they are.
        if(flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(this.flowCenterAppCfgEntity.getViewTyepEnums())){
            this.cusTabEnum = this.flowCenterAppCfgEntity.getViewTyepEnums();
            this.iutConfigParamsEntity.setTabEnum(cusTabEnum);
            this.iutConfigParamsEntity.setSubChecks(this.flowCenterAppCfgEntity.getSubCheckEnums());
            this.iutConfigParamsEntity.setSourceType(this.flowCenterAppCfgEntity.getSourceTypeEnum());
            this.iutConfigParamsEntity.setSourceIds(this.flowCenterAppCfgEntity.getSourceValues());
            this.ofsDto.setPortalTabEnum(cusTabEnum);
        }

        // Must come last, since it reads the portal flags and tab written into ofsDto above.
        this.iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
    }

    @Override
    public List<RequestListDimensionEntity> getDimensionTabList() {
        if ("true".equals(DataTransUtil.null2String(params.get("ismobile")))) {
            return RequestListDimensionUtil.getDimensionTabList(dimension, user);
        } else {
            return RequestListDimensionUtil.getDimensionTabList(dimension, user, DataTransUtil.null2String(params.get("tabids")),
                    !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))), DataTransUtil.null2String(params.get("pageUid")));
        }
    }

    /**
     * 获取查询条件
     */
    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        QueryWrapper<RequestListTreeCountEntity> queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(dimension, params, user, "t1", 0, false);
        String tableAlias = "t1";
        String iutDataTableAlias = "iutdata";
        // 接收时间
        DateKeyEnum receiveTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("receiveTimeScope")));
        if (receiveTimeScope != null) {
            // Index 0 is the start and index 1 the end of the range, and both bounds are
            // inclusive.
            List<String> dateList = RequestListTimeUtil.getEnumDateRange(true, receiveTimeScope);
            // On Oracle the bounds are converted with TO_DATE; the {0} placeholder is bound as a
            // parameter by MyBatis-Plus apply rather than pasted into the SQL.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(tableAlias + ".receivedatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                queryWrapper.apply(tableAlias + ".receivedatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
                this.ofsQueryWrapper.apply(iutDataTableAlias + ".receivedatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                this.ofsQueryWrapper.apply(iutDataTableAlias + ".receivedatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
            } else {
                // Other databases compare receivedatetime to the range strings directly with ge
                // and le.
                queryWrapper.ge(tableAlias + ".receivedatetime", dateList.get(0)).le(tableAlias + ".receivedatetime", dateList.get(1));
                this.ofsQueryWrapper.ge(iutDataTableAlias + ".receivedatetime", dateList.get(0));
                this.ofsQueryWrapper.le(iutDataTableAlias + ".receivedatetime", dateList.get(1));
            }
        }

        // 待办中心的元素设置中的待办设置
        if ("todoCenterEle".equals(params.get("src"))) {
            FlowCenterSettingDbDto todoSettingDto = RequestListCenterUtil.getUserSetting(dimension, DataTransUtil.null2String(params.get("ebCompId")), user);
            // dataRange 1 keeps only the chosen workflows and 2 drops them, both expanded to all
            // versions; 3 keeps only the chosen workflow types and 4 drops them. Each applies only
            // when its list is non-empty.
            WorkflowPageUtil.wrapperIn("1".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowId()), queryWrapper,
                    tableAlias + ".workflowid", wfpPathRest.getAllVersionWfId(todoSettingDto.getWorkflowId(), user.getUserId()), true);
            WorkflowPageUtil.wrapperNotIn("2".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowId()), queryWrapper,
                    tableAlias + ".workflowid", wfpPathRest.getAllVersionWfId(todoSettingDto.getWorkflowId(), user.getUserId()), true);
            WorkflowPageUtil.wrapperIn("3".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowType()), queryWrapper,
                    tableAlias + ".workflowtype", todoSettingDto.getWorkflowType(), true);
            WorkflowPageUtil.wrapperNotIn("4".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowType()), queryWrapper,
                    tableAlias + ".workflowtype", todoSettingDto.getWorkflowType(), true);

            this.ofsQueryWrapper.apply("1".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowId()), " 1=2 ");
            this.ofsQueryWrapper.apply("2".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowId()), " 1=2 ");
            this.ofsQueryWrapper.apply("3".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowType()), " 1=2 ");
            this.ofsQueryWrapper.apply("4".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowType()), " 1=2 ");
        }

        // Portal conditions are added to the main wrapper here; ofs rows get their portal filter
        // through iutConfigParamsEntity below.
        if (this.portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(this.portalConfigEntity, this.user, queryWrapper);
        }

        // Same portal-tab test as in beforeExecute, so flow-center conditions are added only when
        // that config was actually filled.
        if(this.flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(this.flowCenterAppCfgEntity.getViewTyepEnums())){
            FlowCenterAppUtil.handleFlowCenterAppCondition(this.flowCenterAppCfgEntity, this.user, queryWrapper);
        }


        // 异构系统（ofs）数据的查询条件
        if (iutSettingEntity.isNeedOfs()) {
            // Advanced-search, common and portal conditions are added to the ofs wrapper in this
            // order; the common step also receives the main wrapper and the params.
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, ofsDto);
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, iutSettingEntity, params);
            OfsDataUtil.handlePortalCondition(ofsQueryWrapper, user, iutConfigParamsEntity);
            // The DAO takes the ofs filter as text, not as a wrapper, so it is rendered here and
            // read later by handleGlobalTabCount.
            this.ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }

        return queryWrapper;
    }


    /**
     * 处理高级搜索中的一些特殊前端条件（或者后端额外加的）
     */
    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        String tableAlias = "t1";
        // Adds the advanced-search conditions on alias t1 that the search utility handles
        // separately.
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, tableAlias, user);
        // Rows flagged no-disturb are hidden only when the user has the no-disturb permission and
        // disturbType is 0; for any other disturbType they stay.
        if (WflNoDisturbCommonUtil.hasNoDisturbPermission(user) && listParamVoEntity.getDisturbType() == 0) {
            queryWrapper.eq(tableAlias + ".no_disturb_flag", 0);
        }
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {

    }

    @Override
    protected List<RequestListTreeCountEntity> getTabCount(RequestListDimensionEntity dimensionTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperTab) {
        // The query DTO carries the tab id, tab key and user, so the DAO can apply that tab's own
        // rules to the wrapper.
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(dimensionTab.getTabid(),
                dimensionTab.getTabkey(), user);

        return this.listCountDao.selectTodoListCount(queryWrapperTab, countQueryDto);
    }

    /**
     * 统一处理待办全部数据，并按各分类页签拆分统计
     */
    @Override
    protected List<RequestListTreeCountEntity> handleGlobalTabCount(RequestListDimensionEntity globalTab, boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab) {
        // Result list; an empty query result gives an empty list.
        List<RequestListTreeCountEntity> treeCountEntityList = new ArrayList<>();

        // Current time as yyyy-MM-dd HH:mm:ss text, passed to the DAO inside countQueryDto.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String curDateTime = sdf.format(new Date());
        String databaseId = DatabaseUtil.getDatabaseId();
        // On Oracle the text is wrapped in TO_DATE, on SQL Server in convert with style 120, which
        // reads yyyy-mm-dd hh:mi:ss. Other databases get the plain text, so its quoting is left to
        // the DAO.
        if ("oracle".equals(databaseId)) {
            curDateTime = "TO_DATE('" + curDateTime + "', 'YYYY-MM-DD HH24:MI:SS')";
        } else if ("sqlserver".equals(databaseId)) {
            curDateTime = "convert(datetime, '" + curDateTime + "', 120)";
        }

        List<RequestListSingleTreeCountEntity> singleTreeCountList = null;
        // Built once and shared by every query path below; it holds the ofs WHERE text, the
        // isNeedOfs flag and the current-time expression.
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(this.ofsSqlStr, this.iutSettingEntity.isNeedOfs(), curDateTime, user);
        // When the portal needs workflow-condition SQL, the portal util builds the complete
        // statement, with the ofs filter and the left-tree flag set before the call.
        if (this.portalConfigEntity != null && this.portalConfigEntity.isNeedWfConditionSql()) {
            this.portalConfigEntity.setCustomOfsSqlWhere(this.ofsSqlStr);
            this.portalConfigEntity.setFromLeftTree(true);
            String finalSql = PortalRequestListUtil.handleWfCondition(this.portalConfigEntity, this.user, queryWrapperGlobalTab);
            // An empty statement falls back to the normal global count query.
            if (!StringUtils.isEmpty(finalSql)) {
                singleTreeCountList = this.listCountDao.getListBySingleWfCondition4Count(finalSql, countQueryDto);
            } else {
                singleTreeCountList = this.listCountDao.selectTodoListAllCount(queryWrapperGlobalTab, countQueryDto);
            }
        } else {
            singleTreeCountList = this.listCountDao.selectTodoListAllCount(queryWrapperGlobalTab, countQueryDto);
        }
        // 0 picks the remark-list rule for the overtime tab; any other value picks the overMark
        // flag.
        int showOverSet = RequestListDimensionUtil.showOverSet(user);

        // Trigger-source codes of group 1; ofsType 0 rows count as drafts only when their trigger
        // source is in this list.
        List<Integer> draftTriggerSource = TriggerSourceEnum.getTriggerSourceList(1).stream().map(TriggerSourceEnum::getCode).collect(Collectors.toList());

        // isRemark values treated as to-do; an ofsType 0 draft whose isRemark is in this list is
        // left out of the draft tab.
        List<Integer> todoIsremark = RequestListDimensionUtil.getTodoOperateIsremarkList();

        for (RequestListSingleTreeCountEntity singleTreeCountEntity : singleTreeCountList) {
            RequestListTreeCountEntity treeCountEntity = RequestListCountUtil.generateBaseTreeCountEntity(singleTreeCountEntity);

            treeCountEntity.setDimensionTabid(RequestListInitDimensionTabEnum.TODO_FLOWALL.getTabid());
            treeCountEntity.setDimensionTabkey(RequestListInitDimensionTabEnum.TODO_FLOWALL.getTabkey());
            treeCountEntity.setCount(singleTreeCountEntity.getCount());
            treeCountEntityList.add(treeCountEntity);

            if (singleTreeCountEntity.getReadMark() == 1) {
                RequestListTreeCountEntity treeCountEntityUnRead = RequestListCountUtil.generateBaseTreeCountEntity(singleTreeCountEntity);
                treeCountEntityUnRead.setDimensionTabid(RequestListInitDimensionTabEnum.TODO_UNREAD.getTabid());
                treeCountEntityUnRead.setDimensionTabkey(RequestListInitDimensionTabEnum.TODO_UNREAD.getTabkey());
                treeCountEntityUnRead.setCount(singleTreeCountEntity.getCount());
                treeCountEntityList.add(treeCountEntityUnRead);
            }

            if (singleTreeCountEntity.getFeedBack() == 1) {
                RequestListTreeCountEntity treeCountEntityFeed = RequestListCountUtil.generateBaseTreeCountEntity(singleTreeCountEntity);
                treeCountEntityFeed.setDimensionTabid(RequestListInitDimensionTabEnum.TODO_FEEDBACK.getTabid());
                treeCountEntityFeed.setDimensionTabkey(RequestListInitDimensionTabEnum.TODO_FEEDBACK.getTabkey());
                treeCountEntityFeed.setCount(singleTreeCountEntity.getCount());
                treeCountEntityList.add(treeCountEntityFeed);
            }

            if (singleTreeCountEntity.getReadMark() == 0) {
                RequestListTreeCountEntity treeCountEntityFeedRead = RequestListCountUtil.generateBaseTreeCountEntity(singleTreeCountEntity);
                treeCountEntityFeedRead.setDimensionTabid(RequestListInitDimensionTabEnum.TODO_READ.getTabid());
                treeCountEntityFeedRead.setDimensionTabkey(RequestListInitDimensionTabEnum.TODO_READ.getTabkey());
                treeCountEntityFeedRead.setCount(singleTreeCountEntity.getCount());
                treeCountEntityList.add(treeCountEntityFeedRead);
            }

            // Both the turned-to-do and turned-to-do-need-back user sources count toward the
            // transferred tab.
            if (singleTreeCountEntity.getUserSource() == OperateUserSourceEnum.TURN_TODO_NEED_BACK.getCode() || singleTreeCountEntity.getUserSource() == OperateUserSourceEnum.TURN_TODO.getCode()) {
                RequestListTreeCountEntity treeCountEntityFeedRead = RequestListCountUtil.generateBaseTreeCountEntity(singleTreeCountEntity);
                treeCountEntityFeedRead.setDimensionTabid(RequestListInitDimensionTabEnum.TODO_BeTransfer.getTabid());
                treeCountEntityFeedRead.setDimensionTabkey(RequestListInitDimensionTabEnum.TODO_BeTransfer.getTabkey());
                treeCountEntityFeedRead.setCount(singleTreeCountEntity.getCount());
                treeCountEntityList.add(treeCountEntityFeedRead);
            }

            // Tab membership by isRemark is decided by the lists in OperateRemarkEnum; one row can
            // match several of them.
            if (OperateRemarkEnum.getForwardIsRemarkList().contains(singleTreeCountEntity.getIsRemark())) {
                RequestListTreeCountEntity treeCountEntityFeedRead = RequestListCountUtil.generateBaseTreeCountEntity(singleTreeCountEntity);
                treeCountEntityFeedRead.setDimensionTabid(RequestListInitDimensionTabEnum.TODO_FORWARD.getTabid());
                treeCountEntityFeedRead.setDimensionTabkey(RequestListInitDimensionTabEnum.TODO_FORWARD.getTabkey());
                treeCountEntityFeedRead.setCount(singleTreeCountEntity.getCount());
                treeCountEntityList.add(treeCountEntityFeedRead);
            }

            if (OperateRemarkEnum.getCyIsRemarkList().contains(singleTreeCountEntity.getIsRemark())) {
                RequestListTreeCountEntity treeCountEntityFeedRead = RequestListCountUtil.generateBaseTreeCountEntity(singleTreeCountEntity);
                treeCountEntityFeedRead.setDimensionTabid(RequestListInitDimensionTabEnum.TODO_CY.getTabid());
                treeCountEntityFeedRead.setDimensionTabkey(RequestListInitDimensionTabEnum.TODO_CY.getTabkey());
                treeCountEntityFeedRead.setCount(singleTreeCountEntity.getCount());
                treeCountEntityList.add(treeCountEntityFeedRead);
            }

            // With showOverSet 0, a row is overtime when its isRemark is in the overtime list or
            // isProcessed is above 0; otherwise overMark must be 1. Either way a row is added to
            // the overtime tab at most once.
            if (showOverSet == 0) {
                if (OperateRemarkEnum.getOverTimeIsRemarkList().contains(singleTreeCountEntity.getIsRemark())
                        || singleTreeCountEntity.getIsProcessed() > 0) {
                    RequestListTreeCountEntity treeCountEntityFeedRead = RequestListCountUtil.generateBaseTreeCountEntity(singleTreeCountEntity);
                    treeCountEntityFeedRead.setDimensionTabid(RequestListInitDimensionTabEnum.TODO_OVERTIME.getTabid());
                    treeCountEntityFeedRead.setDimensionTabkey(RequestListInitDimensionTabEnum.TODO_OVERTIME.getTabkey());
                    treeCountEntityFeedRead.setCount(singleTreeCountEntity.getCount());
                    treeCountEntityList.add(treeCountEntityFeedRead);
                }
            } else {
                if (singleTreeCountEntity.getOverMark() == 1) {
                    RequestListTreeCountEntity treeCountEntityFeedRead = RequestListCountUtil.generateBaseTreeCountEntity(singleTreeCountEntity);
                    treeCountEntityFeedRead.setDimensionTabid(RequestListInitDimensionTabEnum.TODO_OVERTIME.getTabid());
                    treeCountEntityFeedRead.setDimensionTabkey(RequestListInitDimensionTabEnum.TODO_OVERTIME.getTabkey());
                    treeCountEntityFeedRead.setCount(singleTreeCountEntity.getCount());
                    treeCountEntityList.add(treeCountEntityFeedRead);
                }
            }

            // Pending-handling tab, chosen by isRemark through OperateRemarkEnum's pending list.
            if (OperateRemarkEnum.getPendingIsRemarkList().contains(singleTreeCountEntity.getIsRemark())) {
                RequestListTreeCountEntity treeCountEntityFeedRead = RequestListCountUtil.generateBaseTreeCountEntity(singleTreeCountEntity);
                treeCountEntityFeedRead.setDimensionTabid(RequestListInitDimensionTabEnum.TODO_WAITHANDLE.getTabid());
                treeCountEntityFeedRead.setDimensionTabkey(RequestListInitDimensionTabEnum.TODO_WAITHANDLE.getTabkey());
                treeCountEntityFeedRead.setCount(singleTreeCountEntity.getCount());
                treeCountEntityList.add(treeCountEntityFeedRead);
            }

            // To-view tab, chosen by isRemark through OperateRemarkEnum's to-view list.
            if (OperateRemarkEnum.getToViewIsRemarkList().contains(singleTreeCountEntity.getIsRemark())) {
                RequestListTreeCountEntity treeCountEntityFeedRead = RequestListCountUtil.generateBaseTreeCountEntity(singleTreeCountEntity);
                treeCountEntityFeedRead.setDimensionTabid(RequestListInitDimensionTabEnum.TODO_VIEW.getTabid());
                treeCountEntityFeedRead.setDimensionTabkey(RequestListInitDimensionTabEnum.TODO_VIEW.getTabkey());
                treeCountEntityFeedRead.setCount(singleTreeCountEntity.getCount());
                treeCountEntityList.add(treeCountEntityFeedRead);
            }

            // Only isBreject 1 counts as rejected-back.
            if (singleTreeCountEntity.getIsBreject() == 1) {
                RequestListTreeCountEntity treeCountEntityFeedRead = RequestListCountUtil.generateBaseTreeCountEntity(singleTreeCountEntity);
                treeCountEntityFeedRead.setDimensionTabid(RequestListInitDimensionTabEnum.TODO_BeReject.getTabid());
                treeCountEntityFeedRead.setDimensionTabkey(RequestListInitDimensionTabEnum.TODO_BeReject.getTabkey());
                treeCountEntityFeedRead.setCount(singleTreeCountEntity.getCount());
                treeCountEntityList.add(treeCountEntityFeedRead);
            }

            // CC tab, chosen by isRemark through OperateRemarkEnum's cc list.
            if (OperateRemarkEnum.getCcIsRemarkList().contains(singleTreeCountEntity.getIsRemark())) {
                RequestListTreeCountEntity treeCountEntityFeedRead = RequestListCountUtil.generateBaseTreeCountEntity(singleTreeCountEntity);
                treeCountEntityFeedRead.setDimensionTabid(RequestListInitDimensionTabEnum.TODO_CC.getTabid());
                treeCountEntityFeedRead.setDimensionTabkey(RequestListInitDimensionTabEnum.TODO_CC.getTabkey());
                treeCountEntityFeedRead.setCount(singleTreeCountEntity.getCount());
                treeCountEntityList.add(treeCountEntityFeedRead);
            }

            // Since && binds tighter than ||, a row is a draft when it is ofsType 0, in draft
            // status, with a group-1 trigger source and a non-to-do isRemark, or when it is
            // ofsType 1 in draft status. For an ofsType 1 row, trigger source and isRemark are
            // ignored.
            if (singleTreeCountEntity.getOfsType() == 0
                    && RequestFlowStatusEnum.DRAFT.getCode() == singleTreeCountEntity.getFlowStatus()
                    && draftTriggerSource.contains(singleTreeCountEntity.getTriggerSource())
                    && !todoIsremark.contains(singleTreeCountEntity.getIsRemark())
                    || singleTreeCountEntity.getOfsType() == 1
                    && RequestFlowStatusEnum.DRAFT.getCode() == singleTreeCountEntity.getFlowStatus()) {
                RequestListTreeCountEntity treeCountEntityFeedRead = RequestListCountUtil.generateBaseTreeCountEntity(singleTreeCountEntity);
                treeCountEntityFeedRead.setDimensionTabid(RequestListInitDimensionTabEnum.TODO_Draft.getTabid());
                treeCountEntityFeedRead.setDimensionTabkey(RequestListInitDimensionTabEnum.TODO_Draft.getTabkey());
                treeCountEntityFeedRead.setCount(singleTreeCountEntity.getCount());
                treeCountEntityList.add(treeCountEntityFeedRead);
            }
        }
        // The list may hold several entries per tab id, one per grouped row; handleGlobalTabCount
        // does not merge them.
        return treeCountEntityList;
    }

    @Override
    protected List<RequestListTreeCountPropsEntity> getListTreeCountProps() {
        // Two badges, unread and all approvals. Each countKey is the tab id as a string, which
        // matches the dimensionTabid set in handleGlobalTabCount, and each key is the tab key.
        List<RequestListTreeCountPropsEntity> countProps = new ArrayList<>();
        RequestListTreeCountPropsEntity unreadProps = new RequestListTreeCountPropsEntity();
        // Label is looked up by id for the user's language and tenant, with the given text as
        // fallback.
        unreadProps.setTitle(SystemEnv.getHtmlLabelName(99696L, user.getLanguageId(), user.getTenantKey(), "未读审批"));
        unreadProps.setIsShow(true);
        unreadProps.setColor("#FF666A");
        unreadProps.setHoverColor("#FF666A");
        unreadProps.setCountKey(String.valueOf(RequestListInitDimensionTabEnum.TODO_UNREAD.getTabid()));
        unreadProps.setKey(RequestListInitDimensionTabEnum.TODO_UNREAD.getTabkey());
        countProps.add(unreadProps);

        RequestListTreeCountPropsEntity allProps = new RequestListTreeCountPropsEntity();
        allProps.setTitle(SystemEnv.getHtmlLabelName(29793L, user.getLanguageId(), user.getTenantKey(), "全部审批"));
        allProps.setIsShow(true);
        allProps.setColor("#c5c5c5");
        allProps.setHoverColor("#c5c5c5");
        allProps.setCountKey(String.valueOf(RequestListInitDimensionTabEnum.TODO_FLOWALL.getTabid()));
        allProps.setKey(RequestListInitDimensionTabEnum.TODO_FLOWALL.getTabkey());
        countProps.add(allProps);
        return countProps;
    }
}
