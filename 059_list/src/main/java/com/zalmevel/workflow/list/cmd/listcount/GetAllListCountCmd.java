/*
 * Counts requests for the ALL dimension, optionally narrowed by a portal item, a data-statistics
 * config, a flow-center view or the reject-statistics area. The constructor copies the request
 * parameters into fields. beforeExecute resolves the portal and flow-center configs and the ofs
 * setting, in that order, and getQueryWrapper reads what it resolved. Each tab's count goes either
 * to the "mine" DAO query or to the subordinate-and-share query, depending on subDimensionId and
 * the tab type. The global tab is either queried like any other tab or filled with relabelled
 * copies of the rows already counted.
 */
package com.zalmevel.workflow.list.cmd.listcount;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.bpm.engine.api.dto.datastatistic.DataSearchDto;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.center.RequestListCenterRejectEnum;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountPropsEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutConfigParamEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestIutSettingEntity;
import com.zalmevel.workflow.common.entity.ofs.RequestJudgeOfsDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.base.util.WflHrCommonUtil;
import com.zalmevel.workflow.list.cmd.share.sqlgenarate.ShareSqlGenerateManager;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.listcount.RequestListCountDao;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.ofs.OfsDataUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class GetAllListCountCmd extends AbstractRequestListCountCmd{

    @Autowired
    RequestListCountDao listCountDao;

    /**
     * Never null. convertParams fills it only when the flow-center view type is a portal tab, and
     * the later checks read its view type before using it.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();

    /**
     * 门户配置参数id
     */
    private String compId;
    /**
     * 门户配置显示项
     */
    private PortalConfigEntity portalConfigEntity;
    /**
     * 流程中心参数
     */
    private FlowCenterRequestListParamEntity flowCenterAppParams;

    /**
     * 页签类型的显示项
     */
    private RequestListInitDimensionTabEnum cusTabEnum;

    /**
     * ofs配置
     */
    private RequestIutSettingEntity iutSettingEntity;

    /**
     * ofs执行后返回的where语句
     */
    private String ofsSqlStr = "";

    /**
     * Raw wrapper that gathers only ofs conditions. It is rendered to text in ofsSqlStr rather
     * than being queried directly.
     */
    private QueryWrapper ofsQueryWrapper = new QueryWrapper();

    /**
     * 门户配置参数
     */
    private RequestIutConfigParamEntity iutConfigParamsEntity = new RequestIutConfigParamEntity();

    /**
     * Built at the start of beforeExecute and marked with the portal origin and tab enum; judgeOfs
     * reads it to decide the ofs setting.
     */
    private RequestJudgeOfsDto ofsDto;

    /**
     * 来源于驳回区域统计
     */
    private boolean fromReject;

    /**
     * Parsed in the constructor from "rejectType"; read only when fromReject is true.
     */
    private RequestListCenterRejectEnum rejectEnum;

    /**
     * Parsed from "rejectTimeScope" together with rejectEnum to select the rejected request ids.
     */
    private DateKeyEnum rejectDateRangeEnum;

    /**
     * 数据统计 配置id
     */
    private long dataStatisticCfgId;
    /**
     * cfgType and dataSource travel with dataStatisticCfgId in the DataSearchDto used to look up a
     * statistics config.
     */
    private int cfgType;
    private String dataSource;

    private long userid;

    /**
     * Every field is derived from listParamVoEntity.getParams() and the user, so both must be
     * non-null. The dimension is fixed to ALL here.
     */
    public GetAllListCountCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.user = user;
        this.dimension = RequestListDimensionEnum.ALL;
        userid = this.user.getUserId();
        flowCenterAppParams = listParamVoEntity.getFlowCenterParam();
        // True only when "src" is exactly "rejectStatisEle"; any other value, or none, leaves the
        // reject branch off.
        this.fromReject = "rejectStatisEle".equals(params.get("src"));
        this.rejectEnum = RequestListCenterRejectEnum.getEnumBuKey(DataTransUtil.null2String(params.get("rejectType")));
        this.rejectDateRangeEnum = DateKeyEnum.getDateKeyEnumByKey(DataTransUtil.null2String(params.get("rejectTimeScope")));
        // Values of 0 or less skip the data-statistics lookup in beforeExecute.
        this.dataStatisticCfgId = DataTransUtil.getLongValue(params.get("dataStatisticCfgId"));
        this.cfgType = DataTransUtil.getIntValue(params.get("cfgType"));
        this.dataSource = DataTransUtil.null2String(params.get("dataSource"));
    }



    /**
     * 处理门户配置和流程中心 查询条件,以及多个ofs 配置
     */
    @Override
    public void beforeExecute(){
        // 全部数据统计 首先进行集成判断
        this.ofsDto = OfsDataUtil.generateIutDto(listParamVoEntity, user, null, this.dimension, false);
        // A non-empty compId loads that portal item's saved config and marks the ofs request as
        // coming from a portal.
        if(StringUtils.isNotEmpty(this.compId)){
            //查询门户条目中有参数保存的门户配置
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
            ofsDto.setFromPortal(true);
        }

        // When a statistics config id is given and resolves to parameters, its portal config
        // replaces any config loaded from compId.
        if(this.dataStatisticCfgId > 0){
            DataSearchDto dataSearchDto = new DataSearchDto();
            //将数据源作为参数传入通过数据源判断查询门户还是流程中心的配置
            dataSearchDto.setDataSource(dataSource);
            dataSearchDto.setCfgType(cfgType);
            dataSearchDto.setDataStatisticCfgId(dataStatisticCfgId);
            dataSearchDto.setUserId(user.getUserId());
            PortalRequestListParamEntity paramEntity = PortalRequestListUtil.convertBpmParamsToPortalBydsDto(dataSearchDto, user, dataSource);
            if (paramEntity != null) {
                portalConfigEntity = PortalRequestListUtil.getPortalConfig(paramEntity, OrgUtil.getUser(dataSearchDto.getUserId()));
            }
        }
        // The flow-center parameters are converted only when their view type is one of the portal
        // tabs; otherwise flowCenterAppCfgEntity keeps its defaults.
        if(listParamVoEntity.getFlowCenterParam()!=null && RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))
        ){
            //S 流程中心参数转工作台流程中心转换
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
            //E 流程中心参数转工作台流程中心转换
        }
        //S 进行门户配置的维度
        if(portalConfigEntity != null) {
            // The portal view type, sub types and source settings are copied into the ofs portal
            // parameters and the ofs request.
            this.cusTabEnum = portalConfigEntity.getViewType();
            this.iutConfigParamsEntity.setTabEnum(this.cusTabEnum);
            this.iutConfigParamsEntity.setSubChecks(portalConfigEntity.getSubTypes());
            this.iutConfigParamsEntity.setSourceType(portalConfigEntity.getSourceType());
            this.iutConfigParamsEntity.setSourceIds(portalConfigEntity.getSourceValues());
            ofsDto.setPortalTabEnum(this.cusTabEnum);
        }
        //进行流程中心的配置
        if(flowCenterAppCfgEntity!=null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())){
            this.cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
            this.iutConfigParamsEntity.setTabEnum(this.cusTabEnum);
            this.iutConfigParamsEntity.setSubChecks(flowCenterAppCfgEntity.getSubCheckEnums());
            this.iutConfigParamsEntity.setSourceType(flowCenterAppCfgEntity.getSourceTypeEnum());
            this.iutConfigParamsEntity.setSourceIds(flowCenterAppCfgEntity.getSourceValues());
            ofsDto.setPortalTabEnum(this.cusTabEnum);
        }
        //判断ofs配置
        this.iutSettingEntity = OfsDataUtil.judgeOfs(ofsDto);
    }

    /**
     * 根据各种接口传入条件,获取其封装的页签维度
     *
     * @return
     */
    @Override
    public List<RequestListDimensionEntity> getDimensionTabList() {
        // The global tab is requested unless "needGlobalTab" is exactly "false"; "tabids" narrows
        // the list.
        List<RequestListDimensionEntity> dimensionTabList = RequestListDimensionUtil.getDimensionTabList(dimension, user, DataTransUtil.null2String(params.get("tabids")), !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))));
        // With subDimensionId "all", the new and unread tabs are dropped. For example, a list of
        // all, new and unread keeps only all.
        if (!CollectionUtils.isEmpty(dimensionTabList) && "all".equals(DataTransUtil.null2String(params.get("subDimensionId")))) {
            Iterator<RequestListDimensionEntity> iterator = dimensionTabList.iterator();
            while (iterator.hasNext()){
                RequestListDimensionEntity object = iterator.next();
                if(RequestListInitDimensionTabEnum.getTabByTabId(object.getTabid()) == RequestListInitDimensionTabEnum.ALL_FLOWNEW || RequestListInitDimensionTabEnum.getTabByTabId(object.getTabid()) == RequestListInitDimensionTabEnum.ALL_UNREAD){
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // during the loop.
                    iterator.remove();
                }
            }
        }

        return dimensionTabList;
    }

    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        QueryWrapper<RequestListTreeCountEntity> queryWrapper;
        // The base user conditions use the "t1" alias, which the reject filter and the count
        // queries below also rely on.
        queryWrapper = RequestListQueryWrapperFactory.getUserListQueryWrapper(this.dimension, params, this.user, "t1", 0, false);
        if(portalConfigEntity!=null){
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }

        if( flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())
        )
        {
            FlowCenterAppUtil.handleFlowCenterAppCondition(this.flowCenterAppCfgEntity, user, queryWrapper);
        }

        /*
         * 驳回区域 走代码
         */
        if (fromReject) {// 驳回区域统计,则使用流程id进行条件过滤,不再考虑通用ofs条件
            // Reject statistics filter only by request id, so ofs conditions are turned off before
            // the check below.
            iutSettingEntity.setNeedOfs(false);
            List<Long> needRejectedReqIds = RequestListQueryWrapperFactory.handleRejectCondition(rejectEnum, rejectDateRangeEnum, user);
            // Matches only the rejected request ids found for the chosen reject type and time
            // scope.
            WorkflowPageUtil.wrapperIn(!CollectionUtils.isEmpty(needRejectedReqIds),queryWrapper, "t1.requestid", needRejectedReqIds,true);
            // An empty id list adds " 1=2", so the count is zero instead of covering every
            // request.
            queryWrapper.apply(CollectionUtils.isEmpty(needRejectedReqIds), " 1=2" );
        }

        // Ofs conditions go into ofsQueryWrapper and are kept as text in ofsSqlStr; without ofs,
        // ofsSqlStr stays empty.
        if(iutSettingEntity.isNeedOfs()){
            OfsDataUtil.handleSearchAdCondition(this.ofsQueryWrapper, ofsDto);
            OfsDataUtil.handleSdkAndIutCommonCondition( this.ofsQueryWrapper, queryWrapper, iutSettingEntity, params);
            OfsDataUtil.handlePortalCondition(this.ofsQueryWrapper, user, this.iutConfigParamsEntity);
            ofsSqlStr = RequestListUtil.getSqlWhereStrByQueryWrapper(ofsQueryWrapper);
        }
        return queryWrapper;
    }


    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        // Request parameters beyond the base conditions are applied to the shared wrapper under
        // the same "t1" alias.
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, this.params, this.dimension, "t1", user);
    }


    /**
     *     treecount都不需要多加条件
     * @param queryWrapper
     */
    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
    }

    @Override
    protected List<RequestListTreeCountEntity> getTabCount(RequestListDimensionEntity dimensionTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperTab) {
        // Each query carries the ofs where text, whether ofs is needed, and this tab's id and key.
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(ofsSqlStr, iutSettingEntity.isNeedOfs(), "", user);
        countQueryDto.setDimensionTabid(dimensionTab.getTabid());
        countQueryDto.setDimensionTabkey(dimensionTab.getTabkey());

        // The subordinate-and-share query runs only when subDimensionId is "all" and the tab is
        // ALL_FLOWALL or ALL_FLOWUNFINISH. For example, "all" with ALL_FLOWNEW returns an empty
        // list.
        if(!"all".equals(DataTransUtil.null2String(params.get("subDimensionId"))) ||
            (RequestListInitDimensionTabEnum.ALL_FLOWALL != RequestListInitDimensionTabEnum.getTabByTabId(dimensionTab.getTabid())
                        && RequestListInitDimensionTabEnum.ALL_FLOWUNFINISH != RequestListInitDimensionTabEnum.getTabByTabId(dimensionTab.getTabid())
                )){
            if("dirParticipant".equals(DataTransUtil.null2String(params.get("subDimensionId")))){//历史经办
                // With "dirParticipant", every tab is counted through the "mine" query.
                return listCountDao.selectAllListCountOfMine(queryWrapperTab, countQueryDto);
            }else{
                // Any other subDimensionId value, including none, gives this tab no rows.
                return new ArrayList<>();
            }
        }

        //按下属范围及共享权限统计
        List<Long> userList = WflHrCommonUtil.getAllListUserAccessibleSubordinateIds(user);
        // The share permission SQL is generated from this tab's own wrapper, so it reflects the
        // tab's conditions.
        String shareTreeCountPermissionSql = ShareSqlGenerateManager.getShareTreeCountPermissionSql(queryWrapperTab,user);
        return listCountDao.selectAllListCount(queryWrapperTab, countQueryDto, shareTreeCountPermissionSql, userList);
    }

    /**
     * <p>
     * 以满页签为sql count后,全部页签统计数据使用(所有页签结果相加)
     * </p>
     */
    @Override
    protected List<RequestListTreeCountEntity> handleGlobalTabCount(RequestListDimensionEntity globalTab, boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab) {
        List<RequestListTreeCountEntity> countAllTabList = new ArrayList<>();
        // A supplied global tab, or a list holding more than one tab, is queried directly.
        // Otherwise the rows already counted are copied under the global tab.
        if(dimensionTabList.size()>1 || !isAutoGlobalTab){
            // The rows go straight into countList, and the returned list stays empty.
            countList.addAll(getTabCount(globalTab,queryWrapperGlobalTab));
        }else{
            //由满页签添加所有页签总数
            for (RequestListTreeCountEntity count: countList) {
                // Each copy keeps the row's type, workflow and count, but carries the global tab's
                // key and id.
                countAllTabList.add(new RequestListTreeCountEntity(count.getParentTypeid(), count.getWorkflowtype(), count.getWorkflowid(), count.getCount(), globalTab.getTabkey(), globalTab.getTabid()));
            }
            countList.addAll(countAllTabList);
        }
        return countAllTabList;
    }

    @Override
    protected List<RequestListTreeCountPropsEntity> getListTreeCountProps() {
        // Always empty, so "countProps" in the response is an empty list.
        return new ArrayList<>();
    }
}
