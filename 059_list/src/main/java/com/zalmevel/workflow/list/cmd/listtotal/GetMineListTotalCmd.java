/*
 * Counts the requests in the "mine" dimension for the current user, optionally narrowed by a
 * portal component, a data-statistics configuration, a flow-center view or a saved custom query.
 * The constructor reads the request parameters. beforeExecute then resolves the portal
 * configuration and asks OfsDataUtil whether the ofs data source should also be counted.
 * getQueryWrapper, parseSearchAdCondition and parseOtherParams add conditions to the main wrapper
 * and, in parallel, to ofsQueryWrapper, whose rendered where string is kept in ofsSqlStr.
 * getListTotalFromDao finally runs either a portal single-workflow SQL or the standard mine total
 * query, and beforeExecute has to run before getQueryWrapper because the latter reads
 * iutSettingEntity, which only beforeExecute assigns.
 */
package com.zalmevel.workflow.list.cmd.listtotal;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.total.RequestListTotalQueryDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.dao.listtotal.RequestListTotalDao;
import com.zalmevel.workflow.list.util.CustomQuerySet.CustomQuerySetUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获取我的请求列表的列表总数数据
 *
 */
public class GetMineListTotalCmd extends AbstractRequestListTotalCmd {
    // ---------------------------以下为扩展参数---------------------------
    //侧边栏分类菜单条件入参
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    /**
     * 门户组件id，用于区分是否从portal过来的
     */
    private String compId;
    /**
     * 门户配置
     */
    private PortalConfigEntity portalConfigEntity;
    //扩展入参
    private FlowCenterRequestListParamEntity flowCenterAppParams;

    /**
     * Tab chosen in beforeExecute; when both a portal config and a flow-center portal tab apply,
     * the flow-center value is assigned last and wins.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;

    //ofs设置
    private RequestIutSettingEntity iutSettingEntity;
    /**
     * Where string rendered from ofsQueryWrapper; it stays empty unless the ofs judgement asks for
     * ofs data, and it is handed to both the total query dto and the portal config.
     */
    private String ofsSqlStr = "";
    /**
     * Collects conditions against the ofs data alias "reqbase", kept separate from the main "t1"
     * wrapper so both sources can be filtered alike.
     */
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();
    /**
     * Filled in beforeExecute from the portal or flow-center settings and later consumed by
     * OfsDataUtil.handlePortalCondition.
     */
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();
    //ofs判断dto
    private RequestJudgeOfsDto ofsDto;
    /**
     * 流表id
     */
    private long dataStatisticCfgId;
    /**
     * 流表dataStatisticCfgId对应配置的cfgType
     */
    private int cfgType;
    /**
     * 流表dataStatisticCfgId对应配置的datasource
     */
    private String dataSource;

    /**
     * Runs the final count queries in getListTotalFromDao.
     */
    @Autowired
    RequestListTotalDao requestListTotalDao;


    /**
     * 初始化
     *
     * @param listParamVoEntity  参数入参dto
     * @param user               当前用户
     * @param batchOptType       批量操作类型
     */
    public GetMineListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, RequestListBatchOptTypeEnum batchOptType) {
        // batchOptType is set after delegation, and beforeExecute later passes it into the ofs
        // dto.
        this(listParamVoEntity, user);
        this.batchOptType = batchOptType;
    }

    /**
     * 初始化
     *
     * @param listParamVoEntity      参数入参dto
     * @param user               当前用户
     */
    public GetMineListTotalCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.MINE;

        // An explicit workflowId takes precedence; for example workflowId 0 with
        // searchAdWorkflowid 42 yields workflowid 42.
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long searchAdWorkflowid = DataTransUtil.getLongValue(params.get("searchAdWorkflowid"));
        this.workflowid = workflowId > 0 ? workflowId : searchAdWorkflowid;

        // An empty compId means the request did not come from a portal component, which
        // beforeExecute checks.
        compId = DataTransUtil.null2String(params.get("compId"));
        flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        // A positive queryId without a workflowid triggers the custom-query branch in
        // getQueryWrapper.
        queryId = DataTransUtil.getLongValue(this.params.get("queryId"));
        // 流表dataStatisticCfgId
        dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        // 流表cfgType
        cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        // 流表dataSource
        dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }

    @Override
    public void beforeExecute() {
        // 生成ofs判断dto
        ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, user, this.batchOptType, this.dimension, true);
        // 如果是走门户发起的还需要传一些门户独有参数并入参到入口判断方法
        if (StringUtils.isNotEmpty(compId)) {
            // May be replaced below when a data-statistics configuration also converts
            // successfully.
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            ofsDto.setFromPortal(true);
            // Flags a single-workflow portal condition only when the portal config carries
            // workflow conditions.
            ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(portalConfigEntity.getWfConditions()));
        }
        //如果是流表发起的，转换为门户配置
        if (this.dataStatisticCfgId > 0) {
            // 转换对应的入参
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(this.dataSource);
            dataSearchDto.setCfgType(this.cfgType);
            dataSearchDto.setDataStatisticCfgId(this.dataStatisticCfgId);
            dataSearchDto.setUserId(this.user.getUserId());
            // A null result leaves any portal config from compId untouched.
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, this.user, this.dataSource);
            if (paramEntity != null) {
                // Loads the user by the id copied from the current user, so the config is built
                // for that same user.
                this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));

            }
        }

        // Conversion into flowCenterAppCfgEntity happens only when the view type maps to one of
        // the portal tabs.
        if (this.listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(this.listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(this.listParamVoEntity.getFlowCenterParam(), this.flowCenterAppCfgEntity, this.dimension);
        }
        //处理非流程中心
        if (portalConfigEntity != null) {
            // Copies the portal settings into the ofs config so ofs data gets the same tab, source
            // and condition filters; the portal conditions are combined with "and".
            this.cusTabEnum = portalConfigEntity.getViewType();
            this.iutConfigParamsEntity.setTabEnum(cusTabEnum);
            this.iutConfigParamsEntity.setSubChecks(portalConfigEntity.getSubTypes());
            this.iutConfigParamsEntity.setSourceType(portalConfigEntity.getSourceType());
            this.iutConfigParamsEntity.setSourceIds(portalConfigEntity.getSourceValues());
            this.iutConfigParamsEntity.setDimension(portalConfigEntity.getCurDimension());
            this.iutConfigParamsEntity.setNewConditions(portalConfigEntity.getNewConditions());
            this.iutConfigParamsEntity.setFilterIsNull(portalConfigEntity.isFilterIsNull());
            this.iutConfigParamsEntity.setSourceIdsStr(portalConfigEntity.getSourceValuesStr());
            this.iutConfigParamsEntity.setFromPage(portalConfigEntity.getFromPage());
            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            searchConditionEntity.setFormDatas(portalConfigEntity.getConditions());
            searchConditionEntity.setType("and");
            this.iutConfigParamsEntity.setSearchParams(searchConditionEntity);
            this.iutConfigParamsEntity.setContainSinWfCondition(portalConfigEntity.isNeedWfConditionSql());
            ofsDto.setPortalTabEnum(this.cusTabEnum);
        }
        // Runs after the portal block, so its tab, sub checks and source settings overwrite the
        // portal values when both apply.
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            this.cusTabEnum = this.flowCenterAppCfgEntity.getViewTyepEnums();
            this.iutConfigParamsEntity.setTabEnum(cusTabEnum);
            this.iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
            this.iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
            this.iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());
            ofsDto.setPortalTabEnum(this.cusTabEnum);
        }
        // 调用入口判断
        this.iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);

    }

    @Override
    public QueryWrapper<Long> getQueryWrapper() {
        //构建查询wrapper
        QueryWrapper<Long> queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(
                dimension,
                params,
                user,
                "t1",
                0);
        //转换通用入参变成的portalConfig对象处理
        if (portalConfigEntity != null) {
            // Adds the portal's conditions to the main wrapper.
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }
        //流程中心应用条件处理
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(this.flowCenterAppCfgEntity, user, queryWrapper);
        }
        //自定义查询处理
        if (this.workflowid <= 0 && this.queryId > 0L) {
            // A custom query limits the list to its configured workflow ids; whether the list is
            // non-empty is passed as wrapperIn's first argument.
            List<Long> setWfIdsByQueryId = CustomQuerySetUtil.getSetWfIdsByQueryId(this.queryId, user);
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(setWfIdsByQueryId), queryWrapper, "t1.workflowid", setWfIdsByQueryId, true);
            // 自定义查询不走ofs
            this.iutSettingEntity.setNeedOfs(false);
        }

        // Builds the ofs conditions: advanced search, the conditions shared with the main wrapper,
        // and the portal conditions, then renders them to ofsSqlStr.
        if (this.iutSettingEntity.isNeedOfs()) {
            // 高级搜索条件
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, this.ofsDto);
            // sdk与ofs通用条件
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, iutSettingEntity, this.params);
            // 门户条件
            OfsDataUtil.handlePortalCondition(ofsQueryWrapper, user, this.iutConfigParamsEntity);
            // 将ofs的queryWrapper转为where语句
            this.ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }
        return queryWrapper;
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<Long> queryWrapper) {
        //高级搜索条件
        RequestListSearchAdUtil.parseSearchAdCondition(listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "t1");
    }

    @Override
    public void parseOtherParams(QueryWrapper<Long> queryWrapper) {
        // "t1" addresses the main request table and "reqbase" the ofs data; every date condition
        // is written once for each.
        final String tableAlias = "t1";
        final String iutDataTableAlias = "reqbase";
        //组装其他参数条件
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, tableAlias, user);
        //创建时间特殊处理
        final DateKeyEnum createTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("createTimeScope")));
        // An unknown or missing createTimeScope key gives null, and then no creation-time filter
        // is added.
        if (createTimeScope != null) {
            // Element 0 is the range start and element 1 the range end; both bounds are inclusive.
            List<String> dateList = RequestListTimeUtil.getEnumDateRange(true, createTimeScope);
            // Oracle compares the datetime column through TO_DATE on the string value, while other
            // databases compare the string directly.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(tableAlias + ".createdatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                queryWrapper.apply(tableAlias + ".createdatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
                ofsQueryWrapper.apply(iutDataTableAlias + ".createdatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                ofsQueryWrapper.apply(iutDataTableAlias + ".createdatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
            } else {
                queryWrapper.ge(tableAlias + ".createdatetime", dateList.get(0)).le(tableAlias + ".createdatetime", dateList.get(1));
                ofsQueryWrapper.ge(iutDataTableAlias + ".createdatetime", dateList.get(0));
                ofsQueryWrapper.le(iutDataTableAlias + ".createdatetime", dateList.get(1));
            }
            // Renders again so the date conditions just appended to ofsQueryWrapper reach
            // ofsSqlStr even if it was rendered before.
            if (this.iutSettingEntity.isNeedOfs()) {
                this.ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
            }
        }


    }

    /**
     * 从对应的dao中获取数据
     *
     * @param queryWrapper 查询wrapper
     * @param formFilterSql 表单过滤sql
     * @return 列表总数
     */
    @Override
    public long getListTotalFromDao(QueryWrapper<Long> queryWrapper, String formFilterSql) {
        // Built up front, with the form filter, the ofs flag and ofsSqlStr, for the standard count
        // at the end.
        RequestListTotalQueryDto totalQueryDto = new RequestListTotalQueryDto(formFilterSql, this.iutSettingEntity.isNeedOfs(), this.ofsSqlStr, this.user);
        //若是portal流程按portal条件独立处理
        if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
                //一致性判断
                boolean formFilterSqlIsValid = PortalRequestListUtil.checkFormFilterSqlIsValid(formFilterSql, workflowid, portalConfigEntity.getWfConditions());
                // A form filter that does not match the portal's workflow conditions means nothing
                // can match, so the count is 0.
                if (!formFilterSqlIsValid) {
                    return 0;
                }
                //校验通过，使用formFilterSql和workflowid检索
                portalConfigEntity.setMoreFormFilterSql(formFilterSql);
                portalConfigEntity.setMoreWfId(workflowid);
                // Passes the ofs where string so the portal SQL can include ofs data.
                portalConfigEntity.setCustomOfsSqlWhere(this.ofsSqlStr);//门户使用的ofs where条件
                String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapper);
                // An empty finalSql falls through to the standard count.
                if (!StringUtils.isEmpty(finalSql)) {
                    return requestListTotalDao.getListBySingleWfCondition4Total(finalSql);
                }
            }
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapper);
            if (!StringUtils.isEmpty(finalSql)) {
                return requestListTotalDao.getListBySingleWfCondition4Total(finalSql);
            }
        }

        // Standard path, also reached when the portal SQL came back empty.
        return requestListTotalDao.selectMineListTotal(queryWrapper, totalQueryDto);
    }
}
