/*
 * Computes the badge counts for the done request list tree. The constructor reads the request
 * parameters. beforeExecute resolves an optional portal configuration (from compId or from a data
 * statistic config) and a flow center app configuration, copies them into the OFS parameters, and
 * then asks OfsDataUtil.judgeOfs whether OFS data must be merged in. getQueryWrapper builds the
 * main query and, when OFS is needed, fills ofsSqlStr, which handleGlobalTabCount later passes to
 * the DAO. beforeExecute must therefore run before getQueryWrapper, which reads iutSettingEntity,
 * and getQueryWrapper must run before handleGlobalTabCount.
 */
package com.zalmevel.workflow.list.cmd.listcount;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.i18n.label.SystemEnv;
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
 * 获取已办tree的计数
 */
public class GetDoneListCountCmd extends AbstractRequestListCountCmd {

    /**
     * DAO behind every count query here: selectDoneListCount serves one dimension tab, while
     * selectDoneListAllCount and getDoneListBySingleWfCondition4Count serve the global tab.
     */
    @Autowired
    RequestListCountDao listCountDao;
    /**
     * 流程中心配置参数实体
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    /**
     * 门户元素id
     */
    private String compId;
    /**
     * 门户配置
     */
    private PortalConfigEntity portalConfigEntity;
    /**
     * 流程中心app参数
     */
    private FlowCenterRequestListParamEntity flowCenterAppParams;
    /**
     * 当前门户 或者 查询差异 所选中的tab页
     */
    private RequestListInitDimensionTabEnum cusTabEnum;
    /**
     * OFS开关信息
     */
    private RequestIutSettingEntity iutSettingEntity;
    /**
     * OFS sql 转门户 sqlwhere
     */
    private String ofsSqlStr ="";
    /**
     * Separate wrapper that gathers only the OFS conditions in getQueryWrapper; it is rendered
     * into ofsSqlStr rather than merged into the main query wrapper.
     */
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();
    /**
     * OFS 强制参数
     */
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();

    /**
     * OFS DTO
     */
    private RequestJudgeOfsDto ofsDto;
    /**
     * Data statistic config id; when it is greater than zero, beforeExecute derives the portal
     * configuration from it together with cfgType and dataSource.
     */
    private long dataStatisticCfgId;
    private int cfgType;
    private String dataSource;

    /**
     * Takes the params map from listParamVoEntity, so listParamVoEntity must not be null; the
     * dimension is always fixed to DONE, and compId, dataSource and the numeric ids are converted
     * from the raw parameter values.
     */
    public GetDoneListCountCmd(RequestListParamVoEntity listParamVoEntity,WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.DONE;
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType =  DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }
    /**
     * Resolves configuration in a fixed order, portal by compId, then data statistic, then flow
     * center, so that a later source overwrites what an earlier one set, and only then calls
     * judgeOfs.
     */
    @Override
    public void beforeExecute() {
        //生成OFS DTO
        ofsDto = OfsDataUtil.generateIutDto(this.listParamVoEntity,this.user,null,this.dimension,false);

        // A non-empty compId loads the portal config and marks the OFS DTO as coming from a
        // portal; the single-workflow-condition flag is set only when the config has workflow
        // conditions.
        if(StringUtils.isNotEmpty(this.compId)){
            PortalConfigEntity  portalConfigEntity = PortalRequestListUtil.getPortalConfig(this.compId);
            this.portalConfigEntity = portalConfigEntity;
            //门户信息配置到DTO中
            ofsDto.setFromPortal(true);
            ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(this.portalConfigEntity.getWfConditions()));
        }
        // Runs after the compId branch, so a resolved data statistic config replaces any portal
        // config loaded by compId; when paramEntity is null the earlier config is kept.
        if(this.dataStatisticCfgId>0){
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto,user,dataSource);
            if(paramEntity != null){
                PortalConfigEntity portalConfig = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
                this.portalConfigEntity = portalConfig;
            }
        }

        // The flow center parameters are converted only when their view type maps to one of the
        // portal tabs; otherwise flowCenterAppCfgEntity keeps its freshly constructed state.
        if(listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))){
            flowCenterAppCfgEntity.setCusMenuId(DataTransUtil.getLongValue(this.params.get("cusMenuId")));
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(),flowCenterAppCfgEntity,dimension);
        }

        // Copies the portal view type, sub types, sources, dimension, conditions and page origin
        // into the OFS config parameters, which handlePortalCondition reads later in
        // getQueryWrapper.
        if(portalConfigEntity!=null){
            this.cusTabEnum = portalConfigEntity.getViewType();
            //封装OFS的头部几个参数
            this.iutConfigParamsEntity.setTabEnum(this.cusTabEnum);
            this.iutConfigParamsEntity.setSubChecks(portalConfigEntity.getSubTypes());
            this.iutConfigParamsEntity.setSourceType(portalConfigEntity.getSourceType());
            this.iutConfigParamsEntity.setSourceIds(portalConfigEntity.getSourceValues());
            this.iutConfigParamsEntity.setDimension(portalConfigEntity.getCurDimension());
            this.iutConfigParamsEntity.setNewConditions(portalConfigEntity.getNewConditions());
            this.iutConfigParamsEntity.setFilterIsNull(portalConfigEntity.isFilterIsNull());
            this.iutConfigParamsEntity.setSourceIdsStr(portalConfigEntity.getSourceValuesStr());
            this.iutConfigParamsEntity.setFromPage(portalConfigEntity.getFromPage());
           //处理高级搜索
            RequestListSearchConditionEntity searchConditionEntity = new RequestListSearchConditionEntity();
            searchConditionEntity.setFormDatas(portalConfigEntity.getConditions());
            searchConditionEntity.setType("and");
            this.iutConfigParamsEntity.setSearchParams(searchConditionEntity);
            ofsDto.setPortalTabEnum(this.cusTabEnum);
        }
        // flowCenterAppCfgEntity is created with the field, so only the view-type test decides
        // this branch; when it passes, the flow center tab, sub checks, source type and source ids
        // overwrite the portal values, while the other portal fields remain.
        if(flowCenterAppCfgEntity!=null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())){
            this.cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            this.iutConfigParamsEntity.setTabEnum(this.cusTabEnum);
            this.iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
            this.iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
            this.iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());
            ofsDto.setPortalTabEnum(this.cusTabEnum);
        }
        // Evaluated last so that the DTO already carries the portal flags and the chosen tab; the
        // result decides the OFS branch in getQueryWrapper and the OFS flag sent in
        // handleGlobalTabCount.
        this.iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
    }
    @Override
    public List<RequestListDimensionEntity> getDimensionTabList(){
        // The global tab is requested unless needGlobalTab is exactly "false"; for example, an
        // absent parameter becomes "" and still yields true.
        return RequestListDimensionUtil.getDimensionTabList(dimension,
                user, DataTransUtil.null2String(this.params.get("tabids")),
                !"false".equals(DataTransUtil.null2String(this.params.get("needGlobalTab"))),
                DataTransUtil.null2String(this.params.get("pageUid")));
    }
    /**
     * Builds the main count query on alias "t1", then narrows it with the portal and flow center
     * conditions resolved in beforeExecute.
     */
    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        //1.公共过滤条件
        QueryWrapper<RequestListTreeCountEntity> queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(
                dimension,
                params,
                user,
                "t1",
                0,
                false);
        //2.门户信息
        if(portalConfigEntity!=null){
            // Adds the portal configuration's filters to the same main wrapper that the tab counts
            // use.
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity,user,queryWrapper);
        }
        //处理流程中心配置
        if(flowCenterAppCfgEntity!=null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())){
            // Uses the same view-type test as beforeExecute, so flow center conditions are applied
            // only when the configuration was actually converted.
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity,user,queryWrapper);
        }

        // The OFS steps run in this order: advanced search, then the conditions shared with the
        // main wrapper, then the portal conditions, and finally rendering the OFS wrapper as a SQL
        // where string stored for the global tab count.
        if(iutSettingEntity.isNeedOfs()){
            //处理高级搜索
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper,ofsDto);
            //处理sdk 和 iut公共的条件
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper,queryWrapper,iutSettingEntity,params);
            //处理门户的条件

            OfsDataUtil.handlePortalCondition(ofsQueryWrapper,user,iutConfigParamsEntity);
            //组合sql

            ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }

        return queryWrapper;
    }
    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        // Uses the same "t1" alias as getQueryWrapper, so the extra parameter filters attach to
        // the same table.
        RequestListSearchAdUtil.parseOtherParams(queryWrapper,params,dimension,"t1",user);
    }
    /**
     * Left empty: no extra default condition is added to the done tree's query.
     */
    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper){
    }

    /**
     * Counts one dimension tab by sending the tab's id and key with the user to the DAO, alongside
     * the wrapper prepared for that tab.
     */
    @Override
    protected List<RequestListTreeCountEntity> getTabCount(RequestListDimensionEntity dimensionTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperTab) {
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(
                dimensionTab.getTabid(),
                dimensionTab.getTabkey(),
                user);
        return listCountDao.selectDoneListCount(queryWrapperTab,countQueryDto);
    }

    /**
     * Runs one query for the global tab and splits each returned row into entries for the all,
     * unread, feedback and already-read tabs.
     */
    @Override
    protected List<RequestListTreeCountEntity> handleGlobalTabCount(RequestListDimensionEntity globalTab,
                                                                    boolean isAutoGlobalTab,QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab) {
        List<RequestListTreeCountEntity> treeCountEntityList = new ArrayList<>();
        // Carries ofsSqlStr and the OFS flag from getQueryWrapper, so the DAO can include OFS
        // data; if getQueryWrapper has not run, ofsSqlStr is still "".
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(
                ofsSqlStr,
                iutSettingEntity.isNeedOfs(),
                "",user);
        List<RequestListSingleTreeCountEntity> singleTreeCountList = null;
        // A portal that needs workflow-condition SQL builds its own final statement; when that
        // statement comes back empty, the count falls back to the ordinary all-count query.
        if(portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()){
            //3.构建单类型信息sql
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity,user,queryWrapperGlobalTab);
            if(!StringUtils.isEmpty(finalSql)){
                singleTreeCountList = listCountDao.getDoneListBySingleWfCondition4Count(finalSql,countQueryDto);
            }else{
                singleTreeCountList = listCountDao.selectDoneListAllCount(queryWrapperGlobalTab,countQueryDto);
            }
        }else{
            singleTreeCountList = listCountDao.selectDoneListAllCount(queryWrapperGlobalTab,countQueryDto);
        }

        // Every row produces an all entry, plus unread when readMark is 1, plus feedback when
        // feedBack is 1, plus already-read when readMark is 0. For example, readMark=1, feedBack=1
        // and count 5 give all 5, unread 5 and feedback 5, while readMark=0, feedBack=0 and count
        // 3 give all 3 and already-read 3.
        for(RequestListSingleTreeCountEntity singleTreeCountEntity : singleTreeCountList){
            //已办所有维度
            RequestListTreeCountEntity treeCountEntity = RequestListCountUtil.generateBaseTreeCountEntity(singleTreeCountEntity);
            treeCountEntity.setDimensionTabid(RequestListInitDimensionTabEnum.DONE_FLOWALL.getTabid());
            treeCountEntity.setDimensionTabkey(RequestListInitDimensionTabEnum.DONE_FLOWALL.getTabkey());
            treeCountEntity.setCount(singleTreeCountEntity.getCount());
            treeCountEntityList.add(treeCountEntity);

            // A readMark of neither 1 nor 0 adds the row only to the all tab.
            if(singleTreeCountEntity.getReadMark() == 1){
                //已办未读
                RequestListTreeCountEntity treeCountEntityUnRead = RequestListCountUtil.generateBaseTreeCountEntity(singleTreeCountEntity);
                treeCountEntityUnRead.setDimensionTabid(RequestListInitDimensionTabEnum.DONE_UNREAD.getTabid());
                treeCountEntityUnRead.setDimensionTabkey(RequestListInitDimensionTabEnum.DONE_UNREAD.getTabkey());
                treeCountEntityUnRead.setCount(singleTreeCountEntity.getCount());
                treeCountEntityList.add(treeCountEntityUnRead);
            }
            if(singleTreeCountEntity.getFeedBack() == 1){
                //已办反馈
                RequestListTreeCountEntity treeCountEntityFeed = RequestListCountUtil.generateBaseTreeCountEntity(singleTreeCountEntity);
                treeCountEntityFeed.setDimensionTabid(RequestListInitDimensionTabEnum.DONE_FEEDBACK.getTabid());
                treeCountEntityFeed.setDimensionTabkey(RequestListInitDimensionTabEnum.DONE_FEEDBACK.getTabkey());
                treeCountEntityFeed.setCount(singleTreeCountEntity.getCount());
                treeCountEntityList.add(treeCountEntityFeed);
            }
            if(singleTreeCountEntity.getReadMark() == 0){
                //已办已读
                RequestListTreeCountEntity treeCountEntityFeedRead = RequestListCountUtil.generateBaseTreeCountEntity(singleTreeCountEntity);
                treeCountEntityFeedRead.setDimensionTabid(RequestListInitDimensionTabEnum.DONE_HAVEREAD.getTabid());
                treeCountEntityFeedRead.setDimensionTabkey(RequestListInitDimensionTabEnum.DONE_HAVEREAD.getTabkey());
                treeCountEntityFeedRead.setCount(singleTreeCountEntity.getCount());
                treeCountEntityList.add(treeCountEntityFeedRead);
            }
        }
        return treeCountEntityList;
    }

    /**
     * Describes the badges in the order unread, feedback, all; each countKey is the tab id as
     * text, which matches the dimensionTabid set in handleGlobalTabCount, and the label lookups
     * fall back to the given default text.
     */
    @Override
    protected List<RequestListTreeCountPropsEntity> getListTreeCountProps() {
        List<RequestListTreeCountPropsEntity> countProps = new ArrayList<>();
        //未读
        RequestListTreeCountPropsEntity unreadProps = new RequestListTreeCountPropsEntity();
        unreadProps.setTitle(SystemEnv.getHtmlLabelName(99696L, user.getLanguageId(), user.getTenantKey(), "未读审批"));
        // Unread and feedback badges are shown, while the all badge is set not to show.
        unreadProps.setIsShow(true);
        unreadProps.setColor("#FF666A");
        unreadProps.setHoverColor("#FF666A");
        unreadProps.setCountKey(String.valueOf(RequestListInitDimensionTabEnum.DONE_UNREAD.getTabid()));
        unreadProps.setKey(RequestListInitDimensionTabEnum.DONE_UNREAD.getTabkey());
        countProps.add(unreadProps);
        //新反馈
        RequestListTreeCountPropsEntity feedBackProps = new RequestListTreeCountPropsEntity();
        feedBackProps.setTitle(SystemEnv.getHtmlLabelName(98243L, user.getLanguageId(), user.getTenantKey(), "新反馈审批"));
        feedBackProps.setIsShow(true);
        feedBackProps.setColor("#40d8ad");
        feedBackProps.setHoverColor("#40d8ad");
        feedBackProps.setCountKey(String.valueOf(RequestListInitDimensionTabEnum.DONE_FEEDBACK.getTabid()));
        feedBackProps.setKey(RequestListInitDimensionTabEnum.DONE_FEEDBACK.getTabkey());
        countProps.add(feedBackProps);
        //全部
        RequestListTreeCountPropsEntity allProps = new RequestListTreeCountPropsEntity();
        allProps.setTitle(SystemEnv.getHtmlLabelName(29793L, user.getLanguageId(), user.getTenantKey(), "全部审批"));
        // The all count is still produced by handleGlobalTabCount, but this badge is hidden.
        allProps.setIsShow(false);
        allProps.setColor("#c5c5c5");
        allProps.setHoverColor("#c5c5c5");
        allProps.setCountKey(String.valueOf(RequestListInitDimensionTabEnum.DONE_FLOWALL.getTabid()));
        allProps.setKey(RequestListInitDimensionTabEnum.DONE_FLOWALL.getTabkey());
        countProps.add(allProps);
        return countProps;
    }

}
