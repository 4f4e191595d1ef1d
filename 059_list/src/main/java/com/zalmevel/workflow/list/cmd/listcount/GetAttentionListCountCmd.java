/*
 * Counts a user's followed (attention) workflow requests for each dimension tab, producing
 * per-workflow count rows for a tab tree. The constructor reads request parameters, and
 * beforeExecute turns them into an optional portal config, an optional flow-center config and the
 * effective view tab. getQueryWrapper and parseOtherParams then build the shared condition set,
 * joined to the watch table aliased "watch". getTabCount and handleGlobalTabCount run it through
 * RequestAttentionListDao per tab. getQueryWrapper reads the portal and flow-center state set in
 * beforeExecute, so beforeExecute must run first or those conditions are skipped.
 */
package com.zalmevel.workflow.list.cmd.listcount;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.mybatis.util.DatabaseUtil;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.right.ModuleStrEnum;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountPropsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListTimeUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.attentionlist.RequestAttentionListDao;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetAttentionListCountCmd extends AbstractRequestListCountCmd {

    /**
     * Starts as an empty instance so FlowCenterAppUtil.convertParams can fill it in place; the
     * view-type checks in beforeExecute and getQueryWrapper read whatever view type it ends up
     * holding.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    private String compId;
    /**
     * Set in beforeExecute from compId, then replaced by the data-statistic config when that
     * lookup yields a parameter entity; stays null when neither source applies.
     */
    private PortalConfigEntity portalConfigEntity;
    private FlowCenterRequestListParamEntity flowCenterAppParams;
    /**
     * Starts from the "tabid" parameter; beforeExecute may override it with the portal view type
     * and then with the flow-center view type.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;
    /**
     * Together with cfgType and dataSource, used only when this id is greater than 0; a missing or
     * non-positive value turns the data-statistic lookup off.
     */
    private long dataStatisticCfgId;
    private int cfgType;
    private String dataSource;

    @Autowired
    RequestAttentionListDao requestAttentionListDao;

    /**
     * The dimension is fixed to ATTENTION here, so tab lists and base conditions always come from
     * the attention dimension.
     */
    public GetAttentionListCountCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.ATTENTION;

        this.compId = DataTransUtil.null2String(this.params.get("compId")); // 门户传递的compId
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        this.cusTabEnum = RequestListInitDimensionTabEnum
                .getTabByTabId(DataTransUtil.getIntValue(this.params.get("tabid")));
        
        this.dataStatisticCfgId = DataTransUtil.getLongValue(this.params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(this.params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(this.params.get("dataSource"));
    }

    /**
     * Flow-center view type takes precedence over portal view type because it is assigned last.
     * For example, a portal config with one view and a flow-center config with a portal-type view
     * leaves cusTabEnum at the flow-center view.
     */
    @Override
    public void beforeExecute() {
        // 门户
        if (StringUtils.isNotEmpty(this.compId)) {
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(this.compId);
        }
        if (this.dataStatisticCfgId > 0) {
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(this.dataSource);
            dataSearchDto.setCfgType(this.cfgType);
            dataSearchDto.setDataStatisticCfgId(this.dataStatisticCfgId);
            dataSearchDto.setUserId(this.user.getUserId());
            // A null result keeps any config already loaded from compId; otherwise the
            // statistic-based config replaces it.
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, this.dataSource);
            if (paramEntity != null) {
                // The user is looked up again from the DTO's user id, which was copied from the
                // current user.
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }
        // 工作流中心
        if (listParamVoEntity.getFlowCenterParam() != null
                && RequestListInitDimensionTabEnum.getPortalTabs()
                        .contains(RequestListInitDimensionTabEnum
                                .getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), this.flowCenterAppCfgEntity,
                    this.dimension);
        }
        if (this.portalConfigEntity != null) {
            cusTabEnum = this.portalConfigEntity.getViewType();
        }
        if (this.flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(this.flowCenterAppCfgEntity.getViewTyepEnums())) {
            cusTabEnum = this.flowCenterAppCfgEntity.getViewTyepEnums();
        }
    }

    /**
     * needGlobalTab counts as true for any value other than the exact string "false", including
     * when the parameter is missing.
     */
    @Override
    public List<RequestListDimensionEntity> getDimensionTabList() {
        // 获取页签
        return RequestListDimensionUtil.getDimensionTabList(this.dimension, this.user,
                DataTransUtil.null2String(this.params.get("tabids")),
                !"false".equals(DataTransUtil.null2String(this.params.get("needGlobalTab"))),
                DataTransUtil.null2String(this.params.get("pageUid")));
    }

    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        // Base conditions use alias "t1" for the request table; the three eq calls below limit
        // rows to watch entries owned by this user, in the current module and tenant.
        QueryWrapper<RequestListTreeCountEntity> queryWrapper = RequestListQueryWrapperFactory.getBaseQueryWrapper(
                this.dimension, this.params, this.user, "t1", 0, false);
        queryWrapper.eq("watch.watcher", this.user.getUserId());
        queryWrapper.eq("watch.module", ModuleStrEnum.getModuleNameByType(ModuleUtil.getModule()).getName());
        queryWrapper.eq("watch.tenant_key", this.user.getTenantKey());

        // 门户
        if (this.portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(this.portalConfigEntity, this.user, queryWrapper);
        }
        // 工作流中心
        if (this.flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(this.flowCenterAppCfgEntity.getViewTyepEnums())) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(this.flowCenterAppCfgEntity, this.user, queryWrapper);
        }

        return queryWrapper;
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        // These aliases must match the ones used in the query the DAO builds around this wrapper,
        // or the conditions point at unknown tables.
        String tableAlias = "t1", watchTableAlias = "watch";
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, this.params, this.dimension, tableAlias, this.user);
        // 关注时间查询条件
        DateKeyEnum attenTimeScope = DateKeyEnum
                .getDateKeyEnumByKey(DataTransUtil.null2String(this.params.get("attenTimeScope")));
        // An empty or unrecognised attenTimeScope yields null, and then no follow-time filter is
        // added.
        if (attenTimeScope != null) {
            // Element 0 is used as the lower bound and element 1 as the upper bound, both
            // inclusive.
            List<String> dateList = RequestListTimeUtil.getEnumDateRange(true, attenTimeScope);
            // On Oracle the string bounds are wrapped in TO_DATE with the 'YYYY-MM-DD HH24:MI:SS'
            // pattern, so the range strings must be in that form; the bound value goes in as
            // placeholder {0}, not by string concatenation.
            if ("oracle".equals(DatabaseUtil.getDatabaseId())) {
                queryWrapper.apply(watchTableAlias + ".add_time >= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')",
                        dateList.get(0));
                queryWrapper.apply(watchTableAlias + ".add_time <= TO_DATE({0}, 'YYYY-MM-DD HH24:MI:SS')",
                        dateList.get(1));
            } else {
                // Other databases compare add_time directly with the bound strings.
                queryWrapper.ge(watchTableAlias + ".add_time", dateList.get(0))
                        .le(watchTableAlias + ".add_time", dateList.get(1));
            }
        }
    }

    /**
     * The attention list adds no default condition; its scope comes entirely from the watch
     * conditions in getQueryWrapper.
     */
    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {}

    /**
     * Builds a count DTO from the tab's id and key plus the current user, then runs the attention
     * count with the tab's wrapper.
     */
    @Override
    protected List<RequestListTreeCountEntity> getTabCount(RequestListDimensionEntity dimensionTab,
            QueryWrapper<RequestListTreeCountEntity> queryWrapperTab) {
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(dimensionTab.getTabid(),
                dimensionTab.getTabkey(), this.user);
        return requestAttentionListDao.selectAttentionCount(queryWrapperTab, countQueryDto,
                countQueryDto.getCurrUser());
    }

    /**
     * With at most one dimension tab and an automatic global tab, the global counts are copies of
     * the rows already in countList, relabelled with the global tab's key and id, so no second
     * query runs. For example, a row for workflow 7 with count 4 gains a twin with count 4 under
     * the global tab. These copies are both appended to countList and returned. Otherwise the
     * global tab is queried directly and only returned.
     */
    @Override
    protected List<RequestListTreeCountEntity> handleGlobalTabCount(RequestListDimensionEntity globalTab,
            boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab) {
        List<RequestListTreeCountEntity> countAllTabList = new ArrayList<>();
        if (this.dimensionTabList.size() <= 1 && isAutoGlobalTab) {
            for (RequestListTreeCountEntity count : this.countList) {
                countAllTabList.add(new RequestListTreeCountEntity(count.getParentTypeid(), count.getWorkflowtype(),
                        count.getWorkflowid(), count.getCount(), globalTab.getTabkey(), globalTab.getTabid()));
            }
            this.countList.addAll(countAllTabList);
        } else {
            RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(globalTab.getTabid(),
                    globalTab.getTabkey(), this.user);
            countAllTabList = requestAttentionListDao.selectAttentionCount(queryWrapperGlobalTab, countQueryDto,
                    countQueryDto.getCurrUser());
        }
        return countAllTabList;
    }

    /**
     * No extra tree-count properties are needed for this list, so an empty list is returned.
     */
    @Override
    protected List<RequestListTreeCountPropsEntity> getListTreeCountProps() {
        return new ArrayList<>();
    }
}
