/*
 * Supplies the monitor-dimension pieces that the base existence check uses to look up request ids.
 * The constructor fixes the dimension and request parameters, getDimensionTabList picks the tabs,
 * and getQueryWrapper and parseOtherParams build conditions on the alias "t1". findOneForExists
 * then runs the lookup through the monitor-permission query of requestIdListDao, scoped to the
 * current module. No default condition is added, and the isAutoGlobalTab and formFilterSql inputs
 * are not read here.
 */
package com.zalmevel.workflow.list.cmd.listcount.listexists;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountMonitorQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 监控可查看的流程清单
 */
public class GetMonitorListExistsCmd extends AbstractRequestListExistsCmd {
    
    private Logger logger = LoggerFactory.getLogger(GetMonitorListExistsCmd.class);
    
    @Autowired
    RequestListAuthService requestListAuthService;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    
    /**
     * Copies the inputs into the fields inherited from the base class and fixes the dimension to
     * MONITOR for every later hook. listParamVoEntity must be non-null because its params are read
     * here.
     */
    public GetMonitorListExistsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.MONITOR;
    }

    @Override
    public List<RequestListDimensionEntity> getDimensionTabList() {
        return RequestListDimensionUtil.getDimensionTabList(this.dimension, user, DataTransUtil.null2String(params.get("tabids")), !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))), DataTransUtil.null2String(params.get("pageUid")));
    }

    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        // The request table alias "t1" must match the alias that parseOtherParams uses, so both
        // sets of conditions point at the same table.
        return RequestListQueryWrapperFactory.getBaseQueryWrapper(this.dimension, params, user, "t1", 0);
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        // Adds the remaining search conditions from params to the same alias "t1" as
        // getQueryWrapper.
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, this.dimension, "t1", user);
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
    }

    @Override
    protected List<Long> findOneForExists(Page page, RequestListDimensionEntity globalTab, boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab, String formFilterSql) {
        // The global tab's id and key, together with the user, go into the monitor query object.
        // The module from ModuleUtil is passed along with the page and the global-tab wrapper.
        RequestListCountMonitorQueryDto countQueryDto = new RequestListCountMonitorQueryDto(globalTab.getTabid(), globalTab.getTabkey(), user);
        return requestIdListDao.selectRequestIdFromReqBaseByMonitorPermission(page, queryWrapperGlobalTab, countQueryDto, ModuleUtil.getModule());
    }
}
