/*
 * Switches how a workflow assigns layout templates to nodes, depending on updateMode. "cutToAlone"
 * writes node layout mode 1 to the flow extension settings and marks the related form as
 * multi-version. "saveNewAndModify" first copies the workflow into a new version. On that copy it
 * deletes every node-layout relation and the layouts they point to, clears the node-form cache and
 * writes mode 0. "modifyCurrentVersion" does the same on the workflow itself. Both of those modes
 * mark the form as single-version. Any other updateMode changes nothing and returns false.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.nodelayout;

import com.zalmevel.workflow.common.entity.formdef.WfpNodeLayoutRelate;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseFlowExt;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.version.entity.NewVersionEntity;
import com.zalmevel.workflow.pathdef.form.util.NodeFormRelateCacheUtil;
import com.zalmevel.workflow.pathdef.formdef.dao.WfpNodeLayoutRelateDao;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.version.SaveAsNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.path.services.WfpBaseFlowExtService;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 转到单独模式配置
 */
public class UpdateNodeLayoutModeCmd extends AbstractCommonCommand<Boolean> {

    /**
     * 工作流ID
     */
    private Long workflowId;

    /**
     * 更新模式
     */
    private String updateMode;

    /**
     * 呈现模式
     */
    private String nodeLayoutMode;

    /**
     * 节点呈现模板关系
     */
    @Resource
    private WfpNodeLayoutRelateDao nodeLayoutRelateDao;

    /**
     * 呈现模板
     */
    @Resource
    private WfpFormUtil wfpFormUtil;

    /**
     * 操作工具
     */
    @Resource
    private SaveAsNewVersionUtil saveAsNewVersionUtil;

    @Resource
    private BaseInfoDao baseInfoDao;

    /**
     * 流程扩展配置
     */
    @Resource
    private WfpBaseFlowExtService flowConfigService;

    /**
     * Resolves the workflow's first related form, whose id drives the form version switch.
     */
    @Resource
    private WfpRelateFormUtil relateFormUtil;

    @Resource
    private WfpComInfoUtil comInfoUtil;

    /**
     * 关联表单缓存
     */
    @Autowired
    private NodeFormRelateCacheUtil nodeFormRelateCacheUtil;

    /**
     * workflowId and user must be non-null: every branch reads the user's tenant key, and
     * workflowId keys the form lookup and the queries.
     */
    public UpdateNodeLayoutModeCmd(Long workflowId, String updateMode, String nodeLayoutMode, WeaUser user) {
        this.workflowId = workflowId;
        this.updateMode = updateMode;
        this.nodeLayoutMode = nodeLayoutMode;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is supplied to the command framework.
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Stays false unless one of the three recognised updateMode values matches.
        boolean res = false;
        // Stays -1 when the workflow has no related form, and that value is then what
        // updateFormIsMultiple receives.
        long formId = -1;
        WfpRelateFormEntity relateForm = relateFormUtil.getFirstRelateForm(workflowId, user);
        if (relateForm != null) {
            formId = relateForm.getRelateKey();
        }

        // 流转到单独模式，表单切到多版本
        if ("cutToAlone".equals(updateMode)) {
            WfpBaseFlowExt baseFlowExt = new WfpBaseFlowExt();
            baseFlowExt.setWorkflowId(workflowId);
            // 1 here and 0 in the other two branches are the two node layout mode values these
            // commands write.
            baseFlowExt.setNodeLayoutMode(1);
            baseFlowExt.setTenantKey(user.getTenantKey());
            baseFlowExt.setDeleteType(0);
            flowConfigService.updateOrAddBaseFlowExt(baseFlowExt, user);
            // In this mode the existing node-layout relations are left in place; only the flow
            // setting and the form flag change.
            wfpFormUtil.updateFormIsMultiple(formId, true);
            res = true;
        } else if ("saveNewAndModify".equals(updateMode)) { // 另存新版本，再根据类型处理
            // 复制一个新版本
            NewVersionEntity newVersionEntity = saveAsNewVersionUtil.copy4NewVersion(workflowId, "");
            // 新流程版本
            Long newWorkflowId = Long.parseLong(newVersionEntity.getNewWorkflowId());
            // 获取流程下所有的呈现模板
            WfpNodeLayoutRelate condition = new WfpNodeLayoutRelate();
            condition.setWorkflowId(newWorkflowId);
            condition.setTenantKey(user.getTenantKey());
            condition.setDeleteType(0);
            // Layout ids are read before the relations are deleted, because afterwards the
            // relations that point to them are gone.
            List<WfpNodeLayoutRelate> nodeLayoutRelateList = nodeLayoutRelateDao.queryNodeLayoutRelateList(condition);
            List<Long> layoutIdList = nodeLayoutRelateList.stream().map(WfpNodeLayoutRelate::getLayoutId).collect(Collectors.toList());
            // 删除新流程所有关系
            nodeLayoutRelateDao.deleteByWorkflowId(newWorkflowId, 1, user.getTenantKey());
            // Cleared right after the relations are removed, so later reads of the copy's
            // node-form relations do not come from the cache.
            nodeFormRelateCacheUtil.delCache(newWorkflowId);
            // 删除呈现模板
            for (Long layoutId : layoutIdList) {
                // One call per collected id, so a layout shared by several relations is processed
                // once for each of them.
                wfpFormUtil.updateNodeLayoutDelete(layoutId, 1, user);
            }
            // 更新流程整体为非单独模式设置
            WfpBaseFlowExt baseFlowExt = new WfpBaseFlowExt();
            // The layout relations and the mode switch below apply to the copied version. The form
            // switch below uses the form related to the original workflowId.
            baseFlowExt.setWorkflowId(newWorkflowId);
            baseFlowExt.setNodeLayoutMode(0);
            baseFlowExt.setTenantKey(user.getTenantKey());
            baseFlowExt.setDeleteType(0);
            flowConfigService.updateOrAddBaseFlowExt(baseFlowExt, user);
            // 表单切到单版本
            wfpFormUtil.updateFormIsMultiple(formId, false);
            res = true;
        } else if ("modifyCurrentVersion".equals(updateMode)) {// 修改当前版本
            // 获取流程下所有的呈现模板
            WfpNodeLayoutRelate condition = new WfpNodeLayoutRelate();
            condition.setWorkflowId(workflowId);
            condition.setTenantKey(user.getTenantKey());
            condition.setDeleteType(0);
            // Same steps as the branch above, but on the current workflowId and with no copy made,
            // so the running version loses its node layouts directly.
            List<WfpNodeLayoutRelate> nodeLayoutRelateList = nodeLayoutRelateDao.queryNodeLayoutRelateList(condition);
            List<Long> layoutIdList = nodeLayoutRelateList.stream().map(WfpNodeLayoutRelate::getLayoutId).collect(Collectors.toList());
            // 删除当前流程所有关系
            nodeLayoutRelateDao.deleteByWorkflowId(workflowId, 1, user.getTenantKey());
            // Cache clearing follows the delete, as in the copy branch.
            nodeFormRelateCacheUtil.delCache(workflowId);
            // 删除呈现模板
            for (Long layoutId : layoutIdList) {
                wfpFormUtil.updateNodeLayoutDelete(layoutId, 1, user);
            }
            // 更新流程整体为非单独模式设置
            WfpBaseFlowExt baseFlowExt = new WfpBaseFlowExt();
            baseFlowExt.setWorkflowId(workflowId);
            baseFlowExt.setNodeLayoutMode(0);
            baseFlowExt.setTenantKey(user.getTenantKey());
            baseFlowExt.setDeleteType(0);
            flowConfigService.updateOrAddBaseFlowExt(baseFlowExt, user);
            // 表单切到单版本
            wfpFormUtil.updateFormIsMultiple(formId, false);
            res = true;
        }

        // True for any of the three handled modes. Exceptions from the services propagate instead
        // of producing false.
        return res;
    }

}
