/*
 * Supplies the share dimension's pieces for the base existence check, with extra filtering taken
 * from a portal component, a data-statistics config or workflow-center parameters. beforeExecute
 * needs to run before getQueryWrapper and findOneForExists, because it fills portalConfigEntity
 * and flowCenterAppCfgEntity, which those methods read to add conditions. If the portal config
 * asks for workflow condition SQL, existence is decided by running each union-all branch of that
 * SQL in turn. Otherwise the share-permission id query of requestIdListDao is used.
 */
package com.zalmevel.workflow.list.cmd.listcount.listexists;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * 获取共享的流程清单
 */
public class GetShareListExistsCmd extends AbstractRequestListExistsCmd {
    /**
     * Starts as an empty object so that convertParams in beforeExecute has something to fill. Its
     * view type is later read in beforeExecute and getQueryWrapper.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    private String compId;
    /**
     * Set by beforeExecute from compId or from the data-statistics config; while it stays null, no
     * portal condition is added.
     */
    private PortalConfigEntity portalConfigEntity;
    private FlowCenterRequestListParamEntity flowCenterAppParams; // 工作流中心参数
    /**
     * Starts from the tabid param and can be replaced in beforeExecute by the portal or
     * workflow-center view type.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;
    private long dataStatisticCfgId;
    private int cfgType;
    private String dataSource;

    /**
     * Reads the portal and data-statistics inputs from params once. dataStatisticCfgId, cfgType
     * and dataSource only matter when dataStatisticCfgId is above zero.
     */
    public GetShareListExistsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.SHARE;
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        this.cusTabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(this.params.get("tabid")));
        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }

    @Override
    public void beforeExecute() {
        // A non-empty compId loads that portal component's config.
        if(StringUtils.isNotEmpty(this.compId)){
            this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(this.compId);
        }
        // A positive data-statistics id is turned into a search object and then into portal
        // parameters. When that gives a result, its config replaces any config loaded from compId,
        // because this step runs second.
        if(dataStatisticCfgId > 0){
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, this.user, this.dataSource);
            if(paramEntity != null){
                this.portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }

        // Workflow-center parameters are converted into flowCenterAppCfgEntity only when their
        // view type maps to one of the portal tabs.
        if (this.listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(
                RequestListInitDimensionTabEnum.getTabByTabId(this.listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(this.listParamVoEntity.getFlowCenterParam(), this.flowCenterAppCfgEntity, this.dimension);
        }
        // The portal config's view type becomes the tab, and the config gets its fromExistOne flag
        // set to true.
        if (portalConfigEntity != null) {
            this.cusTabEnum = portalConfigEntity.getViewType();
            this.portalConfigEntity.setFromExistOne(true);
        }
        // Checked last, so a workflow-center view type that is a portal tab overrides the one
        // taken from the portal config.
        if(this.flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(this.flowCenterAppCfgEntity.getViewTyepEnums())){
            this.cusTabEnum = this.flowCenterAppCfgEntity.getViewTyepEnums();
        }
    }

    @Override
    public List<RequestListDimensionEntity> getDimensionTabList() {
        return RequestListDimensionUtil.getDimensionTabList(this.dimension, user, DataTransUtil.null2String(params.get("tabids")), !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))), DataTransUtil.null2String(params.get("pageUid")));
    }

    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        // Portal and workflow-center conditions are both added to this one wrapper, so when both
        // configs are present both filters apply.
        QueryWrapper<RequestListTreeCountEntity> queryWrapper = RequestListQueryWrapperFactory.getBaseQueryWrapper(this.dimension, params, user, "t1", 0, false);
         if (portalConfigEntity != null) {
             PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
         }
        if (this.flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(this.flowCenterAppCfgEntity.getViewTyepEnums())) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
        }

        return queryWrapper;
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, this.dimension, "t1", user);
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
    }

    @Override
    protected List<Long> findOneForExists(Page page, RequestListDimensionEntity globalTab, boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab, String formFilterSql) {
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(globalTab.getTabid(), globalTab.getTabkey(), user);
        // Adds the test-request condition to the global-tab wrapper before either lookup branch
        // reads it.
        RequestListSearchAdUtil.handleTestCondition("t1", queryWrapperGlobalTab, false);
        List<Long> results = new ArrayList<>();
        if (portalConfigEntity != null && portalConfigEntity.isNeedWfConditionSql()) {
            String finalSql = PortalRequestListUtil.handleWfCondition(portalConfigEntity, user, queryWrapperGlobalTab);
            if (!StringUtils.isEmpty(finalSql)) {
                // Splits on the exact lowercase text "union all" and queries each branch
                // separately. For "A union all B", if A returns any row the loop stops, B is never
                // run and the result is [-1].
                String[] sqls = finalSql.split("union all");
                for (String sql : sqls) {
                    List<Map<String, Object>> singleReqIds = requestIdListDao.selectSingleWfSql(sql, page);
                    if (!CollectionUtils.isEmpty(singleReqIds)) {
                        // -1 is a marker, not a request id: a non-empty list is all that is needed
                        // to show that something exists.
                        results.add(-1L);
                        break;
                    }
                }
                // Returns here even when no branch matched, giving an empty list; only an empty
                // finalSql falls through to the share-permission query.
                return results;
            }
        }
        // Reached when there is no portal config, when it needs no workflow condition SQL, or when
        // that SQL came back empty.
        return requestIdListDao.selectRequestIdFromReqBaseBySharePermission(page, queryWrapperGlobalTab, countQueryDto);
    }
}
