/*
 * Counts a user's requests per dimension tab for a list tree, reading the numbers through
 * RequestListCountDao.selectComingListCount. The constructor copies the request parameters, and
 * beforeExecute then loads the portal and flow-center settings that getQueryWrapper turns into
 * extra conditions. Those conditions are only added once beforeExecute has filled the
 * portalConfigEntity and flowCenterAppCfgEntity fields. Per-tab counts come from one query per
 * tab, while the global tab either reuses rows already in countList or runs its own query.
 * getListTreeCountProps describes the single "all" entry shown with the counts.
 */
package com.zalmevel.workflow.list.cmd.listcount;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountPropsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.listcount.RequestListCountDao;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取待办列表数量列表
 */
public class GetComingListCountCmd extends AbstractRequestListCountCmd {

    @Autowired
    RequestListCountDao listCountDao;
    /**
     * 流程中心相关配置
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();

    private String compId;
    /**
     * 门户配置内容
     */
    private PortalConfigEntity portalConfigEntity;

    private FlowCenterRequestListParamEntity flowCenterAppParams;

    /**
     * Holds the portal's view type, replaced by the flow-center view type when that one is a
     * portal tab.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;

    public GetComingListCountCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        // The dimension is fixed to DRAFT and drives the tab list, the flow-center conversion and
        // the advanced-search parsing.
        this.dimension = RequestListDimensionEnum.DRAFT;
        // A missing compId becomes an empty string, which makes beforeExecute skip loading a
        // portal configuration.
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
    }

    @Override
    public void beforeExecute() {
        //门户配置
        if (StringUtils.isNotEmpty(this.compId)) {
            this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
        }
        //处理流程中心配置
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), this.flowCenterAppCfgEntity, dimension);
            // The alias is set after conversion so that it is in place before getQueryWrapper
            // hands this config to handleFlowCenterAppCondition.
            flowCenterAppCfgEntity.setTableAlias("wrb");
        }
        if (this.portalConfigEntity != null) {
            this.cusTabEnum = this.portalConfigEntity.getViewType();
        }
        // Running after the portal branch means a matching flow-center view type overrides the
        // portal's view type.
        if (this.flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(this.flowCenterAppCfgEntity.getViewTyepEnums())) {
            this.cusTabEnum = this.flowCenterAppCfgEntity.getViewTyepEnums();
        }
    }

    @Override
    public List<RequestListDimensionEntity> getDimensionTabList() {
        // The global tab is requested unless needGlobalTab is exactly "false"; a missing value
        // counts as true.
        return RequestListDimensionUtil.getDimensionTabList(this.dimension, this.user, DataTransUtil.null2String(this.params.get("tabids")), !"false".equals(DataTransUtil.null2String(this.params.get("needGlobalTab"))), DataTransUtil.null2String(this.params.get("pageUid")));
    }

    /**
     * 获取查询条件
     */
    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        // The base conditions come from the factory, and the portal and flow-center conditions
        // below are added to the same wrapper.
        QueryWrapper<RequestListTreeCountEntity> queryWrapper = RequestListQueryWrapperFactory.getComingListQueryWrapper(this.params, this.user, false);
        //门户相关查询条件
        if (portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(this.portalConfigEntity, user, queryWrapper);
        }
        //流程中心相关查询条件
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(this.flowCenterAppCfgEntity.getViewTyepEnums())) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(this.flowCenterAppCfgEntity, this.user, queryWrapper);
        }
        return queryWrapper;
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        // "t1" is the table alias the advanced-search conditions are written against.
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, this.params, this.dimension, "t1", this.user);
    }

    /**
     * Adds no default condition for this list.
     */
    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
    }

    @Override
    protected List<RequestListTreeCountEntity> getTabCount(RequestListDimensionEntity dimensionTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperTab) {
        // Like the global tab query, this DTO carries the current user and the tab id and key.
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto();
        countQueryDto.setCurrUser(user);
        countQueryDto.setDimensionTabid(dimensionTab.getTabid());
        countQueryDto.setDimensionTabkey(dimensionTab.getTabkey());
        // Returns one count row per tree node for this tab, as supplied by the DAO.
        return this.listCountDao.selectComingListCount(queryWrapperTab, countQueryDto);
    }

    @Override
    protected List<RequestListTreeCountEntity> handleGlobalTabCount(RequestListDimensionEntity globalTab, boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab) {
        List<RequestListTreeCountEntity> countAllTabList = new ArrayList<>();
        // With at most one dimension tab and an automatic global tab, the global counts equal the
        // existing ones. The rows are therefore relabelled instead of queried again. Example:
        // three rows in countList give three copies carrying the global tab's key and id.
        if (dimensionTabList.size() <= 1 && isAutoGlobalTab) {
            for (RequestListTreeCountEntity count : countList) {
                countAllTabList.add(new RequestListTreeCountEntity(count.getParentTypeid(), count.getWorkflowtype(), count.getWorkflowid(), count.getCount(), globalTab.getTabkey(), globalTab.getTabid()));
            }
            // The copies are also appended to countList, so with three rows it grows to six while
            // the three copies are returned.
            countList.addAll(countAllTabList);
        } else {
            RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto();
            countQueryDto.setCurrUser(user);
            countQueryDto.setDimensionTabid(globalTab.getTabid());
            countQueryDto.setDimensionTabkey(globalTab.getTabkey());
            // Otherwise the global tab runs its own query with the wrapper prepared for it.
            countAllTabList = listCountDao.selectComingListCount(queryWrapperGlobalTab, countQueryDto);
        }

        return countAllTabList;
    }

    @Override
    protected List<RequestListTreeCountPropsEntity> getListTreeCountProps() {
        List<RequestListTreeCountPropsEntity> countProps = new ArrayList<>();
        RequestListTreeCountPropsEntity allProps = new RequestListTreeCountPropsEntity();
        // The title is looked up by label id for the user's language and tenant, with the given
        // text used as a fallback.
        allProps.setTitle(SystemEnv.getHtmlLabelName(29793L, user.getLanguageId(), user.getTenantKey(), "全部审批"));
        allProps.setIsShow(true);
        allProps.setColor("#c5c5c5");
        allProps.setHoverColor("#c5c5c5");
        // The count key is the DRAFT_FLOWALL tab id as a string, so this entry picks up the counts
        // tagged with that tab.
        allProps.setCountKey(String.valueOf(RequestListInitDimensionTabEnum.DRAFT_FLOWALL.getTabid()));
        allProps.setKey(RequestListInitDimensionTabEnum.DRAFT_FLOWALL.getTabkey());
        countProps.add(allProps);
        return countProps;
    }
}
