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
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * <h1>我作为上级列表</h1>
 */
public class GetSubordinateListExistsCmd extends AbstractRequestListExistsCmd {
    /**
     * Filled by convertParams only when the flow-center view type maps to a portal tab. Later code
     * tests its view-type enum to decide whether its settings apply.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    private String compId;
    private PortalConfigEntity portalConfigEntity;
    private FlowCenterRequestListParamEntity flowCenterAppParams;
    private RequestListInitDimensionTabEnum cusTabEnum;

    // ofs相关
    private RequestIutSettingEntity iutSettingEntity;
    /**
     * Written by getQueryWrapper and read by findOneForExists, so it stays empty unless
     * getQueryWrapper ran first with ofs needed.
     */
    private String ofsSqlStr = "";
    /**
     * Held for the life of the instance, so each getQueryWrapper call with ofs needed adds its
     * conditions to the same wrapper again.
     */
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();
    private RequestJudgeOfsDto ofsDto;

    /**
     * When this id is positive, beforeExecute derives a portal config from it together with
     * cfgType and dataSource.
     */
    private long dataStatisticCfgId;
    private int cfgType;
    private String dataSource;


    /**
     * Takes every setting from the params map, including the portal component id and the
     * data-statistic keys.
     */
    public GetSubordinateListExistsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        dimension = RequestListDimensionEnum.SUBORDINATE;
        compId = DataTransUtil.null2String(params.get("compId"));
        flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }

    /**
     * Puts subordinateId into params before anything reads them. compId is never set here, so
     * beforeExecute can take a portal config only from the data-statistic path.
     */
    public GetSubordinateListExistsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user, long subordinateId) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        params.put("subordinateId", subordinateId);
        this.user = user;
        dimension = RequestListDimensionEnum.SUBORDINATE;
        dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }

    @Override
    public void beforeExecute() {
        // Built first because the portal and flow-center branches below set fromPortal and the
        // portal tab on it.
        ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, user, null, dimension, false);
        ofsDto.setSelectedSubId(DataTransUtil.getLongValue(params.get("selectedSubId")));

        if(StringUtils.isNotEmpty(compId)){
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            ofsDto.setFromPortal(true);
        }
        // Runs after the compId branch. When both apply and paramEntity is non-null, this config
        // replaces the one loaded from compId.
        if(dataStatisticCfgId > 0){
            DataSearchDto dataSearchDto = new DataSearchDto();
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
            if (paramEntity != null) {
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }

        // Converts flow-center params only when their viewType resolves to one of the portal tabs.
        if (listParamVoEntity.getFlowCenterParam() != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
        }

        if (portalConfigEntity != null) {
            cusTabEnum = portalConfigEntity.getViewType();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(portalConfigEntity.getSubTypes());
            iutConfigParamsEntity.setSourceType(portalConfigEntity.getSourceType());
            iutConfigParamsEntity.setSourceIds(portalConfigEntity.getSourceValues());
            ofsDto.setPortalTabEnum(cusTabEnum);
        }
        // Runs after the portal block, so when both apply, the flow-center tab, sub-checks and
        // sources overwrite the portal ones in iutConfigParamsEntity and ofsDto.
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            iutConfigParamsEntity.setTabEnum(cusTabEnum);
            iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
            iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
            iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());
            ofsDto.setPortalTabEnum(cusTabEnum);
        }
        // Called last so judgeOfs sees the portal tab and fromPortal flag already set.
        // getQueryWrapper and findOneForExists read iutSettingEntity without a null check, so
        // beforeExecute must run first.
        iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
    }

    @Override
    protected List<Long> findOneForExists(Page page, RequestListDimensionEntity globalTab, boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab, String formFilterSql) {

        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(ofsSqlStr, iutSettingEntity.isNeedOfs(), "", user);
        return requestIdListDao.selectRequestIdFromOperateTodoList(page, queryWrapperGlobalTab, countQueryDto);
    }

    @Override
    public List<RequestListDimensionEntity> getDimensionTabList() {
        // Any needGlobalTab value other than the exact string "false", including an absent key,
        // asks for the global tab.
        return RequestListDimensionUtil.getDimensionTabList(dimension, user, DataTransUtil.null2String(params.get("tabids")), !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))), DataTransUtil.null2String(params.get("pageUid")));
    }

    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        // Portal and flow-center conditions are appended to the user-list wrapper built for alias
        // t1.
        QueryWrapper<RequestListTreeCountEntity> queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(dimension, params, user, "t1", 0, false);

        if (portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }

        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity, user, queryWrapper);
        }

        // Search, shared SDK/IUT and portal conditions go onto the separate ofs wrapper first, and
        // only then is it turned into the WHERE string used for external data.
        if (iutSettingEntity.isNeedOfs()) {
            OfsDataUtil.handleSearchAdCondition(ofsQueryWrapper, ofsDto);
            OfsDataUtil.handleSdkAndIutCommonCondition(ofsQueryWrapper, queryWrapper, iutSettingEntity, params);
            OfsDataUtil.handlePortalCondition(ofsQueryWrapper, user, iutConfigParamsEntity);
            ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }

        return queryWrapper;
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
    }

    /**
     * The empty override means no default condition is added for this dimension.
     */
    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        // do nothing
    }
}
