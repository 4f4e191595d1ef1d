/*
 * A CREATE_NODE hook that sets up the permissions linking a newly created node to its form. It
 * passes the node's workflow id, node id and node type, plus the current user, to
 * NodeFormRelateServiceImpl, which it looks up at call time. Nodes whose "src" parameter marks
 * page-created workflows are skipped with true. Any exception is logged and returned as false, so
 * handler never throws.
 */
package com.zalmevel.workflow.pathdef.handler.createNode;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.hook.annotation.WfCommonHook;
import com.zalmevel.workflow.common.hook.constant.WfCommonHookSceneEnum;
import com.zalmevel.workflow.common.hook.constant.WfHookLevelEnum;
import com.zalmevel.workflow.common.hook.handler.WfCommonHookHandler;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.form.service.impl.NodeFormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.constant.base.WfpNodeSrcTypeEnum;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 节点关联表单权限初始化
 */
@WfCommonHook(module = ModuleType.WORKFLOW, scene = WfCommonHookSceneEnum.CREATE_NODE, level = WfHookLevelEnum.DEFAULT, global = false, desc = "创建节点后初始化显示布局设置")
public class WfpInitRelateFormHook implements WfCommonHookHandler<WfpNodeBaseEntity> {

    private final static Logger logger = LoggerFactory.getLogger(WfpInitRelateFormHook.class);

    @Override
    public boolean handler(WfpNodeBaseEntity params) throws Exception {
        try {
            Map<String, Object> otherParams = params.getOtherParams();
            // The == test matches only when "src" holds that exact enum constant; a string with
            // the same name does not match. Null otherParams counts as not page-created.
            boolean isPageCreate = otherParams != null && otherParams.get("src") == WfpNodeSrcTypeEnum.PAGE_CREATE_WF;
            if (isPageCreate) {
                // 页面创建流程则不使用此钩子
                return true;
            }
            // The user comes from OrgUtil's current context, not from params.
            WeaUser currentUser = OrgUtil.getCurrentUser();

            NodeFormRelateServiceImpl nodeFormRelateService = ServiceUtil.getService(NodeFormRelateServiceImpl.class);
            // The service's boolean becomes the hook's result.
            return nodeFormRelateService.initNodeRelatePermission(params.getWorkflowId(), params.getId(), params.getNodeType(), currentUser);
        } catch (Exception e) {
            logger.error("WfpInitRelateFormHook error", e);
            return false;
        }
    }

    /**
     * Rollback is empty, so any permissions created by handler are not removed here.
     */
    @Override
    public void rollBack(WfpNodeBaseEntity params) throws Exception {
    }
}
