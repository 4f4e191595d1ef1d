/*
 * Checks, tab by tab, whether any request exists on the batch approval-to-document page. Only
 * users holding the APPROVE_TO_DOC menu permission get a lookup. For them, the request-base query
 * is limited to the workflow ids that the workflow engine reports as having to-document enabled
 * for the tenant.
 */
package com.zalmevel.workflow.list.cmd.listcount.listexists;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;
import com.zalmevel.workflow.pathdef.api.rest.todoc.WfpWorkflowTodocRest;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量审批转文档页面
 */
public class GetBatchToDocListExistsCmd extends AbstractRequestListExistsCmd {

    /**
     * RPC client for the workflow_engine group; it is used only to fetch the tenant's workflow ids
     * that have to-document enabled.
     */
    @RpcReference(group = "workflow_engine")
    WfpWorkflowTodocRest wfpTodocRest;

    @Autowired
    RequestListAuthService requestListAuthService;

    private static Logger logger = LoggerFactory.getLogger(GetBatchToDocListExistsCmd.class);



    public GetBatchToDocListExistsCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        dimension = RequestListDimensionEnum.BATCH_TODOC;
    }

    @Override
    public List<RequestListDimensionEntity> getDimensionTabList() {
        return RequestListDimensionUtil.getDimensionTabList(dimension, user, DataTransUtil.null2String(params.get("tabids")), !"false".equals(DataTransUtil.null2String(params.get("needGlobalTab"))), "");
    }

    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        // Uses the five-argument overload of getBaseQueryWrapper, unlike the six-argument call on
        // the attention page.
        return RequestListQueryWrapperFactory.getBaseQueryWrapper(dimension, params, user, "t1", 0);
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
    }

    /**
     * Left empty, so no default workflow-status filter is applied on this page.
     */
    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
    }

    @Override
    protected List<Long> findOneForExists(Page page, RequestListDimensionEntity globalTab, boolean isAutoGlobalTab, QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab, String formFilterSql) {
        // Without the menu permission no query runs, and an empty result means no tab counts as
        // having data.
        if (requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.APPROVE_TO_DOC, user)) {
            RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(globalTab.getTabid(), globalTab.getTabkey(), user);
            // 和条件查询一样 只是加了个条件 必须是审批转文档流程
            List<Long> allOpenWfToDocWfIds = null;
            // An RPC failure is logged and swallowed, and the query below still runs with a null
            // workflow id list.
            try {
                allOpenWfToDocWfIds = wfpTodocRest.getAllOpenWfToDocWfIds(user.getTenantKey());
            } catch (Exception e) {
                logger.error("》GetBatchToDocListExistsCmd》》审批转文档中查询开启设置的审批流错误: ", e);
            }
            countQueryDto.setWorkflowIds(allOpenWfToDocWfIds);
            return requestIdListDao.selectRequestIdFromReqBase(page, queryWrapperGlobalTab, countQueryDto);
        }
        // Collections.EMPTY_LIST is an immutable shared list, so callers must not add to it.
        return Collections.EMPTY_LIST;

    }
}
