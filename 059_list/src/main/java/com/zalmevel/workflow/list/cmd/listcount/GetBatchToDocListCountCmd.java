/*
 * Counts requests for the batch approve-to-document list, per dimension tab and per workflow, for
 * users who hold the APPROVE_TO_DOC menu permission. For each counted tab it asks the workflow
 * engine, over RPC, for the tenant's workflow ids that have to-document enabled. It passes those
 * ids with the tab wrapper to RequestBatchToDocListDao. Users without the permission get empty
 * counts and trigger neither the RPC call nor the query. The global tab either reuses collected
 * counts or repeats the permission and RPC steps.
 */
package com.zalmevel.workflow.list.cmd.listcount;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listcount.RequestListCountQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDimensionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeCountPropsEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.customset.util.RequestListDimensionUtil;
import com.zalmevel.workflow.list.dao.requestlist.RequestBatchToDocListDao;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.factory.RequestListQueryWrapperFactory;
import com.zalmevel.workflow.menu.constant.MenuPermissionCodeEnum;
import com.zalmevel.workflow.pathdef.api.rest.todoc.WfpWorkflowTodocRest;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 批量转文档列表数量
 */
public class GetBatchToDocListCountCmd extends AbstractRequestListCountCmd {

    /**
     * Logs RPC failures when fetching the to-document workflow ids; the count path carries on
     * after logging.
     */
    private static Logger logger = LoggerFactory.getLogger(GetBatchToDocListCountCmd.class);

    /**
     * Remote client in the "workflow_engine" group, used only for getAllOpenWfToDocWfIds keyed by
     * tenant.
     */
    @RpcReference(group = "workflow_engine")
    WfpWorkflowTodocRest wfpTodocRest;

    @Autowired
    RequestBatchToDocListDao requestBatchToDocListDao;

    @Autowired
    RequestListAuthService requestListAuthService;

    /**
     * The dimension is fixed to BATCH_TODOC, which drives the tab list and the base query wrapper.
     */
    public GetBatchToDocListCountCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.BATCH_TODOC;
    }

    @Override
    public List<RequestListDimensionEntity> getDimensionTabList() {
        // 获取页签
        return RequestListDimensionUtil.getDimensionTabList(this.dimension, this.user,
                DataTransUtil.null2String(this.params.get("tabids")),
                !"false".equals(DataTransUtil.null2String(this.params.get("needGlobalTab"))), "");
    }

    @Override
    public QueryWrapper<RequestListTreeCountEntity> getQueryWrapper() {
        // Base wrapper with alias "t1", which must match the alias that parseOtherParams uses.
        return RequestListQueryWrapperFactory.getBaseQueryWrapper(this.dimension, this.params, this.user, "t1", 0, false);
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, this.params, this.dimension, "t1", this.user);
    }

    /**
     * No default condition is added; the DAO gets the to-document workflow ids as a separate
     * argument instead.
     */
    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeCountEntity> queryWrapper) {}

    @Override
    protected List<RequestListTreeCountEntity> getTabCount(RequestListDimensionEntity dimensionTab,
            QueryWrapper<RequestListTreeCountEntity> queryWrapperTab) {
        // The permission check comes first, so unpermitted users cost neither a remote call nor a
        // database query.
        if (!this.requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.APPROVE_TO_DOC, this.user)) {
            // 无权限的用户, 返回空列表
            return new ArrayList<>();
        }
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(dimensionTab.getTabid(),
                dimensionTab.getTabkey(), this.user);
        // Stays null when the RPC call throws; after logging, that null goes to the DAO as it is.
        List<Long> allOpenWfToDocWfIds = null;
        try {
            allOpenWfToDocWfIds = wfpTodocRest.getAllOpenWfToDocWfIds(this.user.getTenantKey());
        } catch (Exception e) {
            logger.error("err", e);
        }
        return requestBatchToDocListDao.selectBatchToDocListCount(queryWrapperTab, countQueryDto, allOpenWfToDocWfIds);
    }

    /**
     * Three outcomes. With at most one tab and an automatic global tab, the rows in countList are
     * copied under the global tab and appended there. With the permission, the global tab is
     * queried. Without it, an empty list comes back. Only the query branch skips work when the id
     * list is empty.
     */
    @Override
    protected List<RequestListTreeCountEntity> handleGlobalTabCount(RequestListDimensionEntity globalTab, boolean isAutoGlobalTab,
            QueryWrapper<RequestListTreeCountEntity> queryWrapperGlobalTab) {
        RequestListCountQueryDto countQueryDto = new RequestListCountQueryDto(globalTab.getTabid(),
                globalTab.getTabkey(), this.user);
        List<RequestListTreeCountEntity> countAllTabList = new ArrayList<>();
        if (this.dimensionTabList.size() <= 1 && isAutoGlobalTab) {
            for (RequestListTreeCountEntity count : this.countList) {
                countAllTabList.add(new RequestListTreeCountEntity(count.getParentTypeid(), count.getWorkflowtype(),
                        count.getWorkflowid(), count.getCount(), globalTab.getTabkey(), globalTab.getTabid()));
            }
            this.countList.addAll(countAllTabList);
        } else if (this.requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.APPROVE_TO_DOC, this.user)){
            // 只有有审批转文档菜单权限的用户, 才查询列表
            List<Long> allOpenWfToDocWfIds = null;
            try {
                allOpenWfToDocWfIds = wfpTodocRest.getAllOpenWfToDocWfIds(this.user.getTenantKey());
            } catch (Exception e) {
                logger.error("err", e);
            }
            // A failed RPC (null) or a tenant with no enabled workflows returns an empty count
            // without querying. For example, no open workflow ids means no global-tab rows at all.
            if (CollectionUtils.isEmpty(allOpenWfToDocWfIds)) {
                return new ArrayList<>();
            }
            countAllTabList = requestBatchToDocListDao.selectBatchToDocListCount(queryWrapperGlobalTab, countQueryDto, allOpenWfToDocWfIds);
        } else {
            countAllTabList =  new ArrayList<>();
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
