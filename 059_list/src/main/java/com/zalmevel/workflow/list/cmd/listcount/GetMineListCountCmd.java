/*
 * Counts the current user's own requests (the MINE dimension) for the list tree, per tab and for
 * the global tab. The constructor reads the portal id, data-statistic settings and data source
 * from the params. beforeExecute turns portal, data-statistic and flow-center filters into
 * iutConfigParamsEntity and ofsDto, then asks OfsDataUtil whether the accelerated (ofs) path is
 * needed. getQueryWrapper and parseOtherParams build the main wrapper on alias t1 and, when ofs is
 * needed, a parallel ofsQueryWrapper whose rendered WHERE text is kept in ofsSqlStr for
 * handleGlobalTabCount, so beforeExecute must run before those methods.
 */
package com.zalmevel.workflow.list.cmd.listcount;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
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
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.listcount.RequestListCountDao;
import com.zalmevel.workflow.list.util.RequestListCountUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 我的请求 列表统计
 */
public class GetMineListCountCmd extends AbstractRequestListCountCmd {

    @Autowired
    RequestListCountDao listCountDao;

    /**
     * Created empty so the later portal-tab checks can read its view type without a null test;
     * beforeExecute fills it only when the flow-center view type is one of the portal tabs.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();

    /**
     * Portal component id from params; when non-empty, beforeExecute loads the portal config for
     * it and marks ofsDto as coming from a portal.
     */
    private String compId;

    /**
     * Set from compId, or replaced by the config built from the data-statistic settings when
     * dataStatisticCfgId is above zero and the conversion yields params; null means no portal
     * filtering in this class.
     */
    private PortalConfigEntity portalConfigEntity;

    private FlowCenterRequestListParamEntity flowCenterAppParams;

    /**
     * View tab used for the accelerated query: the portal view type first, overwritten by the
     * flow-center view type when that is a portal tab.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;

    /**
     * Set only at the end of beforeExecute and dereferenced in getQueryWrapper, parseOtherParams
     * and handleGlobalTabCount, so those need beforeExecute to have run first.
     */
    private RequestIutSettingEntity iutSettingEntity;

    /**
     * Rendered WHERE text of ofsQueryWrapper; it stays empty unless isNeedOfs() is true, and it is
     * rebuilt after the date filters are appended so it includes them.
     */
    private String ofsSqlStr = "";
    /**
     * Conditions for the accelerated data source, written against alias reqbase rather than t1;
     * filled in getQueryWrapper and parseOtherParams.
     */
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();

    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();

    private RequestJudgeOfsDto ofsDto;

    /**
     * Read as a long from params; only values above zero trigger the statistic-based portal
     * config.
     */
    private long dataStatisticCfgId;
    private int cfgType;
    private String dataSource;



    public GetMineListCountCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.MINE;
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }

    /**
     * 子类前置处理
     */
    @Override
    public void beforeExecute(){
        // Built first because the portal and flow-center steps below set flags and the tab on it
        // before judgeOfs reads it.
        ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, user, null, dimension, false);
        if(StringUtils.isNotEmpty(compId)){
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            ofsDto.setFromPortal(true);
            ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(portalConfigEntity.getWfConditions()));
        }
        //解析数据统计的筛选条件
        if(dataStatisticCfgId>0){
            // Wraps the statistic config id, type, data source and user so PortalRequestListUtil
            // can convert them into portal list params; a null result leaves any compId-based
            // config in place.
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(this.dataSource);
            dataSearchDto.setCfgType(this.cfgType);
            dataSearchDto.setDataStatisticCfgId(this.dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, this.dataSource);
            if(paramEntity!=null){
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }
        //门户解析flowCenterParam到flowCenterAppCfgEntity
        if(listParamVoEntity.getFlowCenterParam()!=null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))){
            // Only flow-center params whose view type maps to a portal tab are converted; other
            // views leave flowCenterAppCfgEntity empty.
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }
        // 如果是门户接口，则优先判断门户筛选条件
        if (portalConfigEntity != null) {
            // Copies the portal view, sub-types, sources, dimension, extra conditions and page
            // origin into the ofs config; the portal's plain conditions become one search group
            // joined with "and".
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
            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            searchConditionEntity.setFormDatas(portalConfigEntity.getConditions());
            searchConditionEntity.setType("and");
            iutConfigParamsEntity.setSearchParams(searchConditionEntity);
            ofsDto.setPortalTabEnum(cusTabEnum);
        }
        // 流程中心应用的筛选条件
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            // Runs after the portal block, so for a flow-center portal tab its view, sub-checks
            // and source settings overwrite the portal ones, while the other portal fields set
            // above stay.
            cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
            iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
            iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());
            ofsDto.setPortalTabEnum(cusTabEnum);
        }

        // 判断是否要用iut加速，开启加速的话也要用sdk分页
        iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
    }

    /**
     * 获取dimension的子页签列表(默认不过滤掉父层)
     * @return
     */
    @Override
    public List<RequestListDimensionEntity> getDimensionTabList(){
        // needGlobalTab is true unless the param is exactly "false", so a missing value keeps the
        // global tab.
        return RequestListDimensionUtil.getDimensionTabList(dimension, user, DataTransUtil.null2String(params.get("tabids")), !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))),DataTransUtil.null2String(params.get("pageUid")));
    }

    /**
     * 获取mybatis的QueryWrapper
     *
     * @return
     */
    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        // Base wrapper for the user's list on alias t1; the portal and flow-center filters are
        // added on top of it.
        QueryWrapper<RequestListTreeCountEntity> queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(dimension, params, user, "t1", 0, false);

        // 门户筛选条件
        if (portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }
        if (flowCenterAppCfgEntity!=null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
        }

        // When acceleration is needed, the separate ofs wrapper gets the advanced search from
        // ofsDto, the conditions shared with the main wrapper and the portal settings, and is then
        // rendered to ofsSqlStr for the global count.
        if(iutSettingEntity.isNeedOfs()){
            // 复制主sql where条件
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, ofsDto);
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, iutSettingEntity, params);
            OfsDataUtil.handlePortalCondition(ofsQueryWrapper, user, iutConfigParamsEntity);
            ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }
        return queryWrapper;
    }

    /**
     * 日期等其它解析
     * @param queryWrapper
     */
    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper){
        // The main list uses alias t1 and the ofs query uses reqbase, so each date condition is
        // written twice with the matching alias.
        String tableAlias = "t1";
        String iutDataTableAlias = "reqbase";
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, tableAlias, user);

        // 创建时间范围处理
        DateKeyEnum createTimeScope = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("createTimeScope")));
        // An unknown or empty createTimeScope key maps to null, and then no date filter is added.
        if(createTimeScope != null) {
            // The first element is used as the lower bound and the second as the upper bound, both
            // inclusive.
            List<String> dateList = RequestListTimeUtil.getEnumDateRange(true, createTimeScope);
            // On Oracle the string bounds are converted with TO_DATE through bound {0}
            // placeholders; other databases compare the column with the strings directly via
            // ge/le.
            if("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(tableAlias + ".createdatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                queryWrapper.apply(tableAlias + ".createdatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));

                ofsQueryWrapper.apply(iutDataTableAlias + ".createdatetime >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(0));
                ofsQueryWrapper.apply(iutDataTableAlias + ".createdatetime <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')", dateList.get(1));
            }else {
                queryWrapper.ge(tableAlias + ".createdatetime", dateList.get(0))
                        .le(tableAlias + ".createdatetime", dateList.get(1));

                ofsQueryWrapper.ge(iutDataTableAlias + ".createdatetime", dateList.get(0));
                ofsQueryWrapper.le(iutDataTableAlias + ".createdatetime", dateList.get(1));
            }
            // Re-rendered so that ofsSqlStr also carries the date range.
            if(iutSettingEntity.isNeedOfs()){
                ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
            }
        }
    }

    /**
     * 处理初始化默认条件(继承请重写此方法)
     * @param queryWrapper
     */
    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {

    }

    /**
     * 普通页签分页count
     * @param dimensionTab 对象
     * @param queryWrapperTab QueryWrapper
     * @return
     */
    @Override
    protected List<RequestListTreeCountEntity> getTabCount(RequestListDimensionEntity dimensionTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperTab) {
        // The per-tab count is keyed by the tab's id and key; the main wrapper already holds all
        // filters, and the ofs string is not passed here.
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(dimensionTab.getTabid(), dimensionTab.getTabkey(),user);
        return listCountDao.selectMineListCount(queryWrapperTab, countQueryDto);
    }

    /**
     * 查询全部页签
     * @param globalTab
     * @param isAutoGlobalTab
     * @param queryWrapperGlobalTab
     * @return
     */
    @Override
    protected List<RequestListTreeCountEntity> handleGlobalTabCount(RequestListDimensionEntity globalTab, boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab) {
        List<RequestListTreeCountEntity> treeCountEntityList  = new ArrayList<>();
        // Carries the rendered ofs WHERE text and the needOfs flag so the DAO can use the
        // accelerated source; ofsSqlStr is empty when acceleration is off.
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(ofsSqlStr, iutSettingEntity.isNeedOfs(), "", user);

        List<RequestListSingleTreeCountEntity> singleTreeCountList = null;
        // Portals that need per-workflow condition SQL get a combined SQL from handleWfCondition;
        // if that comes back empty, the code falls back to the normal all-count query.
        if(portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapperGlobalTab);
            if(!StringUtils.isEmpty(finalSql)){
                singleTreeCountList = listCountDao.getMineListBySingleWfCondition4Count(finalSql, countQueryDto);
            }else{
                singleTreeCountList = listCountDao.selectMineListAllCount(queryWrapperGlobalTab, countQueryDto);
            }
        }else {
            singleTreeCountList = listCountDao.selectMineListAllCount(queryWrapperGlobalTab, countQueryDto);
        }
        // Each grouped row yields one all-requests entry and, when flagged, extra unread and
        // new-feedback entries with the same count. Example: a row with count 4, readMark 1 and
        // feedBack 0 becomes two entries, MINE_FLOWALL 4 and MINE_UNREAD 4.
        for(RequestListSingleTreeCountEntity singleTreeCountEntity : singleTreeCountList) {
            RequestListTreeCountEntity treeCountEntity = RequestListCountUtil.generateBaseTreeCountEntity(singleTreeCountEntity);
            treeCountEntity.setDimensionTabid(RequestListInitDimensionTabEnum.MINE_FLOWALL.getTabid());
            treeCountEntity.setDimensionTabkey(RequestListInitDimensionTabEnum.MINE_FLOWALL.getTabkey());
            treeCountEntity.setCount(singleTreeCountEntity.getCount());
            treeCountEntityList.add(treeCountEntity);

            // Only a value of exactly 1 adds the entry; any other value adds nothing.
            if(singleTreeCountEntity.getReadMark() == 1) {
                // 追加未读
                RequestListTreeCountEntity treeCountEntityUnRead = RequestListCountUtil.generateBaseTreeCountEntity(singleTreeCountEntity);
                treeCountEntityUnRead.setDimensionTabid(RequestListInitDimensionTabEnum.MINE_UNREAD.getTabid());
                treeCountEntityUnRead.setDimensionTabkey(RequestListInitDimensionTabEnum.MINE_UNREAD.getTabkey());
                treeCountEntityUnRead.setCount(singleTreeCountEntity.getCount());
                treeCountEntityList.add(treeCountEntityUnRead);
            }
            if(singleTreeCountEntity.getFeedBack() == 1) {
                // 追加新反馈
                RequestListTreeCountEntity treeCountEntityFeed = RequestListCountUtil.generateBaseTreeCountEntity(singleTreeCountEntity);
                treeCountEntityFeed.setDimensionTabid(RequestListInitDimensionTabEnum.MINE_FEEDBACK.getTabid());
                treeCountEntityFeed.setDimensionTabkey(RequestListInitDimensionTabEnum.MINE_FEEDBACK.getTabkey());
                treeCountEntityFeed.setCount(singleTreeCountEntity.getCount());
                treeCountEntityList.add(treeCountEntityFeed);
            }
        }
        return treeCountEntityList;
    }




    /**
     * Three legend entries for the tree: unread and new feedback are shown and all-requests is
     * hidden. Each countKey is the tab id as text, matching the dimensionTabid set on the count
     * entries in handleGlobalTabCount.
     */
    @Override
    protected List<RequestListTreeCountPropsEntity> getListTreeCountProps() {
        List<RequestListTreeCountPropsEntity> countProps = new ArrayList<>();
        RequestListTreeCountPropsEntity unreadProps = new RequestListTreeCountPropsEntity();
        unreadProps.setTitle(SystemEnv.getHtmlLabelName(99696L, user.getLanguageId(), user.getTenantKey(), "未读审批"));
        unreadProps.setIsShow(true);
        unreadProps.setColor("#FF666A");
        unreadProps.setHoverColor("#FF666A");
        unreadProps.setCountKey(String.valueOf(RequestListInitDimensionTabEnum.MINE_UNREAD.getTabid()));
        unreadProps.setKey(RequestListInitDimensionTabEnum.MINE_UNREAD.getTabkey());
        countProps.add(unreadProps);

        RequestListTreeCountPropsEntity feedBackProps = new RequestListTreeCountPropsEntity();
        feedBackProps.setTitle(SystemEnv.getHtmlLabelName(98243L, user.getLanguageId(), user.getTenantKey(), "新反馈审批"));
        feedBackProps.setIsShow(true);
        feedBackProps.setColor("#40d8ad");
        feedBackProps.setHoverColor("#40d8ad");
        feedBackProps.setCountKey(String.valueOf(RequestListInitDimensionTabEnum.MINE_FEEDBACK.getTabid()));
        feedBackProps.setKey(RequestListInitDimensionTabEnum.MINE_FEEDBACK.getTabkey());
        countProps.add(feedBackProps);

        RequestListTreeCountPropsEntity allProps = new RequestListTreeCountPropsEntity();
        allProps.setTitle(SystemEnv.getHtmlLabelName(29793L, user.getLanguageId(), user.getTenantKey(), "全部审批"));
        allProps.setIsShow(false);
        allProps.setColor("#c5c5c5");
        allProps.setHoverColor("#c5c5c5");
        allProps.setCountKey(String.valueOf(RequestListInitDimensionTabEnum.MINE_FLOWALL.getTabid()));
        allProps.setKey(RequestListInitDimensionTabEnum.MINE_FLOWALL.getTabkey());
        countProps.add(allProps);
        return countProps;
    }
}
