/*
 * Computes the draft-box tab tree and per-tab counts for the left-hand list, as a command whose
 * overridden hooks the inherited count flow calls. beforeExecute gathers the optional portal
 * component config, data-statistic card config and flow-center app config into shared fields. It
 * then asks OfsDataUtil.judgeOfs whether ofs conditions apply. getQueryWrapper builds the search
 * wrapper and, when they apply, renders them into ofsSqlStr, which getTabCount and
 * handleGlobalTabCount hand to the count DAO. So beforeExecute must run before getQueryWrapper,
 * since iutSettingEntity is null until then, and getQueryWrapper before the count methods.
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
 * 获取草稿箱列表树形结构以及左侧数量
 **/
public class GetDraftListCountCmd extends AbstractRequestListCountCmd {
    /**
     * Filled by Spring field injection, not by the constructor; both count methods read it.
     */
    @Autowired
    RequestListCountDao listCountDao;

    /**
     * Starts non-null and is never reassigned, so the null checks in beforeExecute and
     * getQueryWrapper always pass and only getViewTyepEnums decides the flow-center branch.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity(); // 流程中心参数

    /**
     * A non-empty value makes beforeExecute load the portal component config for this id.
     */
    private String compId; // 自定义组件id
    private PortalConfigEntity portalConfigEntity; // 动态门户组件或流程动态待办组件参数

    private FlowCenterRequestListParamEntity flowCenterAppParams; // 流程中心入参

    private RequestListInitDimensionTabEnum cusTabEnum; // 动态门户或流程中心动态待办页面标签

    /**
     * Set as the last step of beforeExecute and then read without a null check by getQueryWrapper
     * and both count methods.
     */
    private RequestIutSettingEntity iutSettingEntity; // OfsDataUtil.judgeOfs 判断结果
    /**
     * Stays empty unless getQueryWrapper finds ofs needed; every RequestListCountQueryDto built
     * here receives it.
     */
    private String ofsSqlStr = "";
    /**
     * Holds only the ofs-related conditions, kept apart from the main list wrapper, and is
     * rendered into ofsSqlStr.
     */
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();
    /**
     * Receives tab, sub-type, source type and source ids from the portal config, the flow-center
     * config, or both; when both apply, the flow-center values overwrite those four.
     */
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();
    private RequestJudgeOfsDto ofsDto;

    /**
     * beforeExecute uses the data-statistic card only when this id is positive.
     */
    private long dataStatisticCfgId; // 数据统计卡片id
    private int cfgType; // 数据统计卡片参数类型
    private String dataSource; // 数据统计卡片数据源id


    /**
     * Only reads raw params here; dimension is fixed to DRAFT and every later utility and DAO call
     * receives it.
     */
    public GetDraftListCountCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.DRAFT;
        this.compId = DataTransUtil.null2String(params.get("compId"));

        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));

    }

    @Override
    public void beforeExecute() {
        // Built first because the branches below mark it as portal-sourced and set its tab enum
        // before judgeOfs reads it.
        ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, user, null, dimension, false);
        if (StringUtils.isNotEmpty(compId)) {
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            ofsDto.setFromPortal(true);
            // True when the portal config lists at least one workflow condition.
            ofsDto.setFromPortalSingleWfCondition(!CollectionUtils.isEmpty(portalConfigEntity.getWfConditions()));
        }

        // 数据统计卡片
        if (dataStatisticCfgId > 0) {
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            // 参数转换
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
            // A card whose params convert replaces any portal config loaded from compId; a null
            // conversion keeps the earlier value.
            if (paramEntity != null) {
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId().longValue()));
            }
        }

        // 流程中心
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            // 解析平台一次性流程中心列表筛选操作参数
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }
        // Example: with both a compId and a flow-center portal tab, the tab enum set here is
        // overwritten below, while new conditions, filterIsNull, sourceIdsStr, fromPage and search
        // params stay from the portal.
        if (portalConfigEntity != null) {
            // 根据门户组件配置设置参数信息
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
            // All portal conditions are joined with "and" into one search group.
            searchConditionEntity.setType("and");
            iutConfigParamsEntity.setSearchParams(searchConditionEntity);
            ofsDto.setPortalTabEnum(cusTabEnum);
        }
        // Applies only when the parsed flow-center view type is one of the portal tabs.
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            // 解析一键式流程中心流程中心参数
            cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
            iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
            iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());
            ofsDto.setPortalTabEnum(cusTabEnum);
        }
        // Must stay last so the judgement sees the portal flags and tab enum set above.
        iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
    }

    @Override
    public List<RequestListDimensionEntity> getDimensionTabList() {
        // needGlobalTab counts as true unless the param is exactly "false", so an absent param
        // still asks for the global tab.
        return RequestListDimensionUtil.getDimensionTabList(dimension, user, DataTransUtil.null2String(params.get("tabids")), !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))), DataTransUtil.null2String(params.get("pageUid")));
    }

    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        // 搜索栏搜索
        QueryWrapper<RequestListTreeCountEntity> queryWrapper = RequestListQueryWrapperFactory
                .getUserListQueryWrapper(dimension, params, user, "t1", 0, false);
        // Portal conditions go into the main wrapper, which every tab count query uses.
        if (portalConfigEntity != null) {
            // 处理动态门户组件或流程动态待办组件参数条件
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            // 一键式流程中心解析参数
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
        }

        // When ofs isn't needed, ofsQueryWrapper stays empty and ofsSqlStr keeps its empty value.
        // The ofs conditions are added in this order before rendering: advanced search, then the
        // shared sdk and iut part, which also reads the main wrapper and params, then the portal
        // tab.
        if (iutSettingEntity.isNeedOfs()) {
            // 处理sdk检索用，构造条件。
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, ofsDto);
            // sdk检索和开关方案的where字符串拼接
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, iutSettingEntity, params);
            // 处理门户页签
            OfsDataUtil.handlePortalCondition(ofsQueryWrapper, user, iutConfigParamsEntity);
            ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }
        return queryWrapper;
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        // 草稿箱不需要默认条件
    }

    @Override
    protected List<RequestListTreeCountEntity> getTabCount(RequestListDimensionEntity dimensionTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperTab) {
        // Each tab reuses the same ofs SQL and flag; only the tab's own wrapper differs per call.
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(ofsSqlStr, iutSettingEntity.isNeedOfs(), "", user);
        return listCountDao.selectDraftListCount(queryWrapperTab, countQueryDto);
    }

    @Override
    protected List<RequestListTreeCountEntity> handleGlobalTabCount(RequestListDimensionEntity globalTab, boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab) {
        List<RequestListTreeCountEntity> countAllTabList = new ArrayList<>();
        // With at most one dimension tab and an auto-created global tab, the counts are copied
        // instead of queried again. Example: three rows in countList for the single tab yield
        // three copies carrying the global tab's key and id. countList grows to six, and those
        // three copies are returned.
        if (dimensionTabList.size() <= 1 && isAutoGlobalTab) {
            // 只有一个页签，直接复用page页签数量
            for (RequestListTreeCountEntity count : countList) {
                countAllTabList.add(new RequestListTreeCountEntity(count.getParentTypeid(), count.getWorkflowtype(), count.getWorkflowid(), count.getCount(), globalTab.getTabkey(), globalTab.getTabid()));
            }
            countList.addAll(countAllTabList);
        } else {
            // Otherwise one query runs, tagged with the global tab's id and key.
            RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(ofsSqlStr, iutSettingEntity.isNeedOfs(), "", user);
            countQueryDto.setDimensionTabid(globalTab.getTabid());
            countQueryDto.setDimensionTabkey(globalTab.getTabkey());
            // The workflow-condition SQL path runs only when the portal config asks for it and
            // handleWfCondition returns non-empty SQL. Empty SQL, or no such request, falls back
            // to the normal wrapper query.
            if(portalConfigEntity!=null&&portalConfigEntity.isNeedWfConditionSql()){
                String finalSql=PortalRequestListUtil.handleWfCondition(portalConfigEntity,user,queryWrapperGlobalTab);
                if(!StringUtils.isEmpty(finalSql)){
                    //需要处理工作流程条件
                    countAllTabList=listCountDao.getDraftListBySingleWfCondition4Count(finalSql,countQueryDto);
                }else {
                    countAllTabList = listCountDao.selectDraftListCount(queryWrapperGlobalTab, countQueryDto);
                }
            }else {
                countAllTabList = listCountDao.selectDraftListCount(queryWrapperGlobalTab, countQueryDto);
            }
        }
        return countAllTabList;
    }

    @Override
    protected List<RequestListTreeCountPropsEntity> getListTreeCountProps() {
        // Returns a single props entry for the all-drafts tab; its count key is the tab id as a
        // string and its key is the tab key.
        List<RequestListTreeCountPropsEntity> countProps = new ArrayList<>();
        RequestListTreeCountPropsEntity allProps = new RequestListTreeCountPropsEntity();
        // The label lookup gets the user's language and tenant plus a default text.
        allProps.setTitle(SystemEnv.getHtmlLabelName(29793L, user.getLanguageId(), user.getTenantKey(), "全部审批"));
        allProps.setIsShow(true);
        allProps.setColor("#c5c5c5");
        allProps.setHoverColor("#c5c5c5");
        allProps.setCountKey(String.valueOf(RequestListInitDimensionTabEnum.DRAFT_FLOWALL.getTabid()));
        allProps.setKey(RequestListInitDimensionTabEnum.DRAFT_FLOWALL.getTabkey());
        countProps.add(allProps);
        return countProps;
    }
}
