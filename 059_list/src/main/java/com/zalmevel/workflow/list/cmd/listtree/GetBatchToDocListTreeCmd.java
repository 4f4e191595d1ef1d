/*
 * Builds the left-hand tree for the batch convert-to-document request list. The query wrapper and
 * search conditions come from shared utilities for the BATCH_TODOC dimension. getTreeDataFromDao
 * gates the data on a menu permission and on a remote list of workflow ids that have document
 * conversion enabled. If the permission is missing or the list is empty, the result is an empty
 * tree. convertTreeData turns the rows into sorted nodes and logs how long the conversion took.
 */
package com.zalmevel.workflow.list.cmd.listtree;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.dto.list.listtree.RequestListTreeQueryDto;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListParamVoEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListTreeDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.list.dao.requestlist.RequestBatchToDocListDao;
import com.zalmevel.workflow.list.services.RequestListAuthService;
import com.zalmevel.workflow.list.util.RequestListConvertUtil;
import com.zalmevel.workflow.list.util.RequestListSearchAdUtil;
import com.zalmevel.workflow.list.util.RequestListTreeUtil;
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
 * @Description: 获取批量转文档流程列表
 */
public class GetBatchToDocListTreeCmd extends AbstractRequestListTreeCmd {

    /**
     * Remote service in the "workflow_engine" group that supplies the workflow ids with document
     * conversion turned on for a tenant.
     */
    @RpcReference(group = "workflow_engine")
    WfpWorkflowTodocRest wfpToDocRest;

    @Autowired
    RequestBatchToDocListDao requestBatchToDocListDao;

    @Autowired
    RequestListAuthService requestListAuthService;

    /**
     * Sets only the shared base fields; this command keeps no portal or flow-center state.
     */
    public GetBatchToDocListTreeCmd(RequestListParamVoEntity listParamVoEntity, WeaUser user) {
        this.listParamVoEntity = listParamVoEntity;
        this.params = listParamVoEntity.getParams();
        this.user = user;
        this.dimension = RequestListDimensionEnum.BATCH_TODOC;
    }
    private final Logger logger = LoggerFactory.getLogger(GetMonitorListTreeCmd.class);

    @Override
    public QueryWrapper<RequestListTreeDataEntity> getQueryWrapper() {
        // No portal or flow-center conditions are added; the base wrapper for this dimension is
        // used as is.
        return RequestListQueryWrapperFactory.getBaseQueryWrapper(dimension, params, user, "t1", 0, false);
    }

    @Override
    public void parseSearchAdCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        // Unlike the attention tree, this call passes an extra trailing true flag to the shared
        // search parser.
        RequestListSearchAdUtil.parseSearchAdCondition(
            listParamVoEntity.getSearchParams(), queryWrapper, user, dimension, "t1", true);
    }

    @Override
    public void parseOtherParams(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        RequestListSearchAdUtil.parseOtherParams(queryWrapper, params, dimension, "t1", user);
    }

    @Override
    protected void handleDefaultCondition(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
    }

    @Override
    public List<RequestListTreeDataEntity> getTreeDataFromDao(QueryWrapper<RequestListTreeDataEntity> queryWrapper) {
        // 批量转文档界面需要具有菜单权限
        if (requestListAuthService.hasMenuPermission(MenuPermissionCodeEnum.APPROVE_TO_DOC, user)) {
            //获取该权限下，已开启文档的流程
            List<Long> allOpenWfToDocWfIds;
            // A failing remote call is logged and rethrown, so the user gets an error instead of
            // an empty tree.
            try {
                // The ids are fetched per tenant, so the tree only covers workflows of the user's
                // tenant.
                allOpenWfToDocWfIds = wfpToDocRest.getAllOpenWfToDocWfIds(user.getTenantKey());
            } catch (Exception e) {
                logger.error("err", e);
                throw new IllegalStateException("Failed to get workflows with archiving enabled", e);
            }

            // With no enabled workflows, the method returns an empty list before the DAO is
            // called.
            if (CollectionUtils.isEmpty(allOpenWfToDocWfIds)) {
                return new ArrayList<RequestListTreeDataEntity>();
            }

            // The DAO receives the wrapper, this DTO and the workflow id list, and the tree is
            // drawn from those.
            RequestListTreeQueryDto treeQueryDto = new RequestListTreeQueryDto("", false, user);
            return requestBatchToDocListDao.selectBatchToDocLeftTree(queryWrapper, treeQueryDto, allOpenWfToDocWfIds);
        } else {
            // Without the menu permission, the user sees an empty tree rather than an error.
            return new ArrayList<RequestListTreeDataEntity>();
        }
    }

    @Override
    public List<WeaTreeNode> convertTreeData(List<RequestListTreeDataEntity> treeDataList) {
        // Measures only the node conversion; the sort after it is not included in the logged time.
        long startTime = System.currentTimeMillis();
        List<WeaTreeNode> treeComponentList = RequestListConvertUtil.convertToComponentTreeNode(treeDataList, user);
        logger.info("convertTreeData----耗时:{}ms", System.currentTimeMillis() - startTime);
        return RequestListTreeUtil.sortLeftTree(treeComponentList);
    }
}
