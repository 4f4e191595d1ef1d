/*
 * Builds the tree of a user's to-do requests from request parameters and optional board,
 * data-statistic and flow-center settings. The constructor reads the raw parameters, and
 * beforeExecute resolves the board configuration, flow-center settings and ofs decision into
 * instance fields. getQueryWrapper then builds the main wrapper on alias t1 and a parallel ofs
 * wrapper on alias iutdata, and flattens the latter into ofsSqlStr. getTreeDataFromDao uses those
 * fields to pick a DAO query, and convertTreeData turns the rows into tree nodes. Because state
 * passes through fields, beforeExecute must run before getQueryWrapper, and getQueryWrapper before
 * getTreeDataFromDao.
 */
package com.zalmevel.workflow.list.cmd.listtree;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterSettingDbDto;
import com.zalmevel.workflow.common.dto.list.listtree.RequestListTreeQueryDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;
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
import com.zalmevel.workflow.list.dao.listtree.RequestListTreeDao;
import com.zalmevel.workflow.list.util.RequestListConvertUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.center.RequestListCenterUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @Description: 处理待办流程树状列表
 */
public class GetTodoListTreeCmd extends AbstractRequestListTreeCmd {

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Supplies both tree queries: the single-SQL query for board workflow conditions and the
     * regular to-do left-tree query.
     */
    @Autowired
    RequestListTreeDao listTreeDao;
    @Autowired
    private WflNoDisturbCommonUtil wflNoDisturbCommonUtil;
    /**
     * Created up front so beforeExecute can write cusMenuId and the converted flow-center params
     * into it without a null check.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    /**
     * Board component id taken from params; a non-empty value makes beforeExecute load a board
     * configuration.
     */
    private String compId;
    /**
     * Stays null unless compId is set or dataStatisticCfgId is positive; a data-statistic result
     * replaces the compId configuration when both are present.
     */
    private PortalConfigEntity portalConfigEntity;
    private FlowCenterRequestListParamEntity flowCenterAppParams;
    /**
     * Board tab; the flow-center tab, when it applies, overwrites the board tab because its block
     * runs later.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;
    /**
     * Default instance so isNeedOfs can still be read when judgeOfs is skipped for custom queries.
     */
    private RequestIutSettingEntity iutSettingEntity = new RequestIutSettingEntity();
    /**
     * Stays empty unless ofs data is needed; it then holds the WHERE text built from
     * ofsQueryWrapper.
     */
    private String ofsSqlStr = "";
    /**
     * Collects the same filters as the main wrapper, but on the iutdata alias, for the ofs part of
     * the tree query.
     */
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();
    /**
     * Board or flow-center settings passed to OfsDataUtil.handlePortalCondition so ofs rows get
     * the same tab and source limits.
     */
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();
    private RequestJudgeOfsDto ofsDto;
    /**
     * A value above zero makes beforeExecute build the board configuration from a data-statistic
     * configuration.
     */
    private long dataStatisticCfgId;
    private int cfgType;
    private String dataSource;

    public GetTodoListTreeCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.TODO;
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }

    @Override
    public void beforeExecute()
    {
        // Created first because the board and flow-center blocks below set flags and the tab on
        // this DTO.
        ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity,user,null,dimension,false) ;

        // 看板参数
        if (StringUtils.isNotEmpty(compId)) {
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            ofsDto.setFromPortal(true);
            // Marks the board as having single-workflow conditions when its wfConditions list is
            // non-empty.
            ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(portalConfigEntity.getWfConditions()));
        }

        // 数据收集
        if (this.dataStatisticCfgId > 0) {
            // 从数据收集->组装看板实体
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            // Converts the data-statistic search into board request parameters; a null result
            // leaves any compId configuration in place.
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);

            if (paramEntity != null) {
                // 将其转换为看板配置
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }

        // 处理流程中心参数
        if ((listParamVoEntity.getFlowCenterParam() != null) && (RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType())))) {
            // Runs only when the flow-center view type maps to one of the board tabs; the menu id
            // is set before convertParams fills the rest of the entity.
            flowCenterAppCfgEntity.setCusMenuId(DataTransUtil.getLongValue(params.get("cusMenuId")));
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }

        // 看板tab枚举
        if (portalConfigEntity != null) {
            // Copies the board tab, sub-types, sources, dimension and conditions into the ofs
            // config, so ofs rows are filtered the way board rows are.
            cusTabEnum = portalConfigEntity.getViewType();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(portalConfigEntity.getSubTypes());
            iutConfigParamsEntity.setSourceType(portalConfigEntity.getSourceType());
            iutConfigParamsEntity.setSourceIds(portalConfigEntity.getSourceValues());
            iutConfigParamsEntity.setDimension(portalConfigEntity.getCurDimension());
            iutConfigParamsEntity.setNewConditions(portalConfigEntity.getNewConditions());
            iutConfigParamsEntity.setFilterIsNull(portalConfigEntity.isFilterIsNull());
            iutConfigParamsEntity.setSourceIdsStr(portalConfigEntity.getSourceValuesStr());
            iutConfigParamsEntity.setFromPage(portalConfigEntity.getFromPage());


            // Board form conditions are combined with "and", so an ofs row must meet all of them.
            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            searchConditionEntity.setFormDatas(portalConfigEntity.getConditions());
            searchConditionEntity.setType("and");
            iutConfigParamsEntity.setSearchParams(searchConditionEntity);
            iutConfigParamsEntity.setContainSinWfCondition(portalConfigEntity.isNeedWfConditionSql());

            ofsDto.setPortalTabEnum(cusTabEnum);
        }

        // Runs after the board block, so when both apply the flow-center tab, sub-checks, source
        // type and source ids replace the board ones, while the board's dimension, conditions and
        // other fields stay.
        if ((flowCenterAppCfgEntity != null) && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {

            cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
            iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
            iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());
            ofsDto.setPortalTabEnum(cusTabEnum);
        }

        // 判断是否ofs
        if (!listParamVoEntity.isFromCustomQuery()) {
            // Custom queries skip this, which leaves iutSettingEntity at its initial instance for
            // later reads of isNeedOfs.
            iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
        }
    }

    @Override
    public QueryWrapper<RequestListTreeDataEntity> getQueryWrapper()
    {
        // Base user filter for the to-do dimension on alias t1; the steps below only add
        // conditions to it.
        QueryWrapper<RequestListTreeDataEntity> queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(dimension, params,
                user, "t1", 0, false);
        String tableAlias = "t1";
        String iutDataTableAlias = "iutdata";
        // 处理时间搜索条件
        DateKeyEnum receiveTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("receiveTimeScope")));
        // An unknown or missing receiveTimeScope key yields null, and no receive-time filter is
        // added.
        if (receiveTimeScope != null) {
            List<String> dateList = RequestListTimeUtil.getEnumDateRange(true, receiveTimeScope);

            // On Oracle the string bounds are wrapped in TO_DATE to compare with the date column;
            // other databases get plain ge/le. Both branches add the same range to the ofs
            // wrapper, so both sources share one time window.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(tableAlias + ".receivedatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                queryWrapper.apply(tableAlias + ".receivedatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
                ofsQueryWrapper.apply(iutDataTableAlias + ".receivedatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                ofsQueryWrapper.apply(iutDataTableAlias + ".receivedatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
            }else{
                queryWrapper.ge(tableAlias + ".receivedatetime", dateList.get(0))
                    .le(tableAlias + ".receivedatetime", dateList.get(1));

                ofsQueryWrapper.ge(iutDataTableAlias + ".receivedatetime", dateList.get(0));
                ofsQueryWrapper.le(iutDataTableAlias + ".receivedatetime", dateList.get(1));
            }
        }

        // 处理流程设置可见区域===所有可见显示
        if ("todoCenterEle".equals(params.get("src"))) {
            FlowCenterSettingDbDto todoSettingDto = RequestListCenterUtil.getUserSetting(dimension, DataTransUtil.null2String(params.get("ebCompId")), user);
            // Data range codes: "1" keeps only the chosen workflows (all versions), "2" drops
            // them, "3" keeps only the chosen workflow types, "4" drops them; each applies only
            // when its list is non-empty.
            WorkflowPageUtil.wrapperIn("1".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowId()),
                    queryWrapper, tableAlias + ".workflowid", wfpPathRest.getAllVersionWfId(todoSettingDto.getWorkflowId(), user.getUserId()), true);
            WorkflowPageUtil.wrapperNotIn("2".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowId()),
                    queryWrapper, tableAlias + ".workflowid", wfpPathRest.getAllVersionWfId(todoSettingDto.getWorkflowId(), user.getUserId()), true);
            WorkflowPageUtil.wrapperIn("3".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowType()),
                    queryWrapper, tableAlias + ".workflowtype", todoSettingDto.getWorkflowType(), true);
            WorkflowPageUtil.wrapperNotIn("4".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowType()),
                    queryWrapper, tableAlias + ".workflowtype", todoSettingDto.getWorkflowType(), true);

            // Any active data range adds " 1=2 " to the ofs wrapper, which matches no row. For
            // example, range "3" with types [5] keeps only type 5 in t1 and removes all ofs rows.
            ofsQueryWrapper.apply("1".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowId()), " 1=2 ");
            ofsQueryWrapper.apply("2".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowId()), " 1=2 ");
            ofsQueryWrapper.apply("3".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowType()), " 1=2 ");
            ofsQueryWrapper.apply("4".equals(todoSettingDto.getDataRange()) && !CollectionUtils.isEmpty(todoSettingDto.getWorkflowType()), " 1=2 ");
        }

        // 看板参数
        if (portalConfigEntity != null) {
            // Board conditions go onto the main wrapper only; ofs rows get board limits through
            // iutConfigParamsEntity below.
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }

        // 流程中心参数
        if ((listParamVoEntity.getFlowCenterParam() != null) && (RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType())))) {
            // Uses the same check as beforeExecute, so it applies only when flowCenterAppCfgEntity
            // was filled there.
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
        }

        // 需要ofs数据时，组装ofs查询条件
        if (iutSettingEntity.isNeedOfs()) {
            // Adds search, shared SDK/iut and board conditions to the ofs wrapper, reading the
            // main wrapper and params for the shared part, then reduces it to a WHERE string.
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper,ofsDto);
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper,queryWrapper,iutSettingEntity,params);
            OfsDataUtil.handlePortalCondition(ofsQueryWrapper,user,iutConfigParamsEntity);
            // 这里只需要一个where 子句即可
            ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }

        // The main wrapper is returned, while ofsSqlStr is left in a field for getTreeDataFromDao.
        return queryWrapper;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {

        // 处理搜索框以及高级搜索
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper,
                user, dimension, "t1", true);
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        String tableAlias = "t1";
        // Applies the remaining request parameters on alias t1 for the to-do dimension.
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, tableAlias, user);

        // 免打扰过滤
        if (WflNoDisturbCommonUtil.hasNoDisturbPermission(user) && listParamVoEntity.getDisturbType() == 0) {
            queryWrapper.eq(tableAlias + ".no_disturb_flag", 0);
        }
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
    }

    @Override
    public List<RequestListTreeDataEntity> getTreeDataFromDao(QueryWrapper<RequestListTreeDataEntity> queryWrapper)
    {
        // Carries the ofs WHERE text and the ofs flag, so the DAO can decide whether to add ofs
        // rows.
        RequestListTreeQueryDto treeQueryDto = new RequestListTreeQueryDto(ofsSqlStr, iutSettingEntity.isNeedOfs(),user);
        if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()){
            // The board configuration gets the ofs WHERE text and the left-tree flag before
            // handleWfCondition builds its SQL from it.
            portalConfigEntity.setCustomOfsSqlWhere(ofsSqlStr);
            portalConfigEntity.setFromLeftTree(true);
            // 手动编辑webcondition-处理常驻条件
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity,user,queryWrapper);
            // 使用单条sql查询
            if (!StringUtils.isEmpty(finalSql)) {
                // A non-empty single SQL replaces the wrapper query; an empty result falls through
                // to the regular left-tree query.
                return listTreeDao.getListBySingleWfCondition4Tree(finalSql);
            }
        }

        return listTreeDao.selectTodoLeftTree(queryWrapper,treeQueryDto);
    }

    @Override
    public List<WeaTreeNode> convertTreeData(List<RequestListTreeDataEntity> treeDataList) {

        // Turns the flat rows into component tree nodes for this user.
        return RequestListConvertUtil.convertToComponentTreeNode(treeDataList, user);
    }
}
