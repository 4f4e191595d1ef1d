/*
 * Checks whether the to-do (COMING) list holds any request for the current user, using the hooks
 * of AbstractRequestListExistsCmd. The constructor reads compId and the flow-center parameters
 * from the request. beforeExecute loads a portal config and converts the flow-center settings.
 * getQueryWrapper then adds those conditions to the factory's base to-do query, and
 * findOneForExists runs the request-id lookup for the global tab. The portal and flow-center
 * conditions only take effect if beforeExecute runs before getQueryWrapper, since it fills the
 * fields that getQueryWrapper reads.
 */
package com.zalmevel.workflow.list.cmd.listcount.listexists;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterAppCfgEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.portal.PortalConfigEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;
import com.zalmevel.workflow.list.util.portal.PortalRequestListUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 获取待办是否存在数据 Cmd
 */
public class GetComingListExistsCmd extends AbstractRequestListExistsCmd {
    /**
     * Created eagerly, so the null checks on it always pass. Its conditions apply only when
     * convertParams has given it a view type that is one of the portal tabs.
     */
    private FlowCenterAppCfgEntity flowCenterAppCfgEntity = new FlowCenterAppCfgEntity();
    private String compId;
    private PortalConfigEntity portalConfigEntity;
    private FlowCenterRequestListParamEntity flowCenterAppParams;
    /**
     * Holds the view type chosen in beforeExecute. The flow-center type replaces the portal's when
     * both apply.
     */
    private RequestListInitDimensionTabEnum cusTabEnum;

    public GetComingListExistsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.COMING;
        // compId selects the portal config that beforeExecute loads.
        this.compId = DataTransUtil.null2String(params.get("compId"));
        this.flowCenterAppParams = listParamVoEntity.getFlowCenterParam();

    }

    /**
     * 在执行命令前做的一些初始化工作
     */

    @Override
    public void beforeExecute() {
        // The portal config is looked up only when a compId was supplied, so without one no portal
        // conditions are added.
        if (StringUtils.isNotEmpty(compId)) {
            portalConfigEntity = PortalRequestListUtil.getPortalConfig(compId);
        }
        // The flow-center settings are converted only when the requested view type maps to a
        // portal tab. Otherwise flowCenterAppCfgEntity keeps its default state and getQueryWrapper
        // skips it.
        if (listParamVoEntity.getFlowCenterParam() != null&&RequestListInitDimensionTabEnum.getPortalTabs().contains(RequestListInitDimensionTabEnum.getTabByTabId(listParamVoEntity.getFlowCenterParam().getViewType()))) {
            FlowCenterAppUtil.convertParams(listParamVoEntity.getFlowCenterParam(), flowCenterAppCfgEntity, dimension);
            // Gives the flow-center config the table alias wrb. This alias is set only in this
            // to-do command.
            flowCenterAppCfgEntity.setTableAlias("wrb");
        }
        if (portalConfigEntity != null) {
            cusTabEnum = portalConfigEntity.getViewType();
        }
        // This check runs after the portal branch, so a flow-center portal tab overrides the
        // portal config's view type.
        if (flowCenterAppCfgEntity != null && RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            cusTabEnum = flowCenterAppCfgEntity.getViewTyepEnums();
        }
    }

    /**
     * 获取维度tab
     */
    @Override
    public List<RequestListDimensionEntity> getDimensionTabList() {
        // Any needGlobalTab value other than the exact string "false" requests the global tab,
        // including a missing value.
        return RequestListDimensionUtil.getDimensionTabList(dimension, user, DataTransUtil.null2String(params.get("tabids")),
                !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))), DataTransUtil.null2String(params.get("pageUid")));
    }

    /**
     * 获取查询的queryWrapper
     */

    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        // The to-do base conditions come first. Portal conditions, then flow-center conditions,
        // are added to the same wrapper.
        QueryWrapper<RequestListTreeCountEntity> queryWrapper = RequestListQueryWrapperFactory.getComingListQueryWrapper(params, user, false);
        if (portalConfigEntity != null) {
            PortalRequestListUtil.handlePortalConfigCondition(portalConfigEntity, user, queryWrapper);
        }
        // Same portal-tab test as in beforeExecute, so flow-center conditions are added only when
        // convertParams set a portal view type.
        if (flowCenterAppCfgEntity != null&&RequestListInitDimensionTabEnum.getPortalTabs().contains(flowCenterAppCfgEntity.getViewTyepEnums())) {
            FlowCenterAppUtil.handleFlowCenterAppCondition(flowCenterAppCfgEntity,user,queryWrapper);
        }
        return queryWrapper;
    }

    /**
     * 拼接额外的查询条件
     */
    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        // Extra search parameters are applied against the table alias t1.
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
    }

    /**
     * 处理门户以及高级查询单独拼接默认条件
     */
    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        // The to-do list adds no default conditions here, because the portal and flow-center
        // conditions are already in the wrapper from getQueryWrapper.
        return;
    }

    /**
     * 查询逻辑
     */
    @Override
    protected List<Long> findOneForExists(Page page, RequestListDimensionEntity
            globalTab, boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab, String formFilterSql) {
        // The DTO carries the user plus the global tab's id and key, which the DAO uses alongside
        // the prepared wrapper.
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto();
        countQueryDto.setCurrUser(user);
        countQueryDto.setDimensionTabid(globalTab.getTabid());
        countQueryDto.setDimensionTabkey(globalTab.getTabkey());
        return requestIdListDao.selectRequestIdFromComingList(page, queryWrapperGlobalTab, countQueryDto);

    }
}
