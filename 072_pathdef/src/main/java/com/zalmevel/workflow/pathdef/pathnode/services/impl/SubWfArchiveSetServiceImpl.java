/*
 * Backs sub-workflow archive settings: node archive settings, their paged list, sum rules and
 * scope settings. Most methods wrap their arguments in a command and return the executor's
 * WeaResult unchanged. The form list and form designer checks call the autowired form utilities
 * directly instead. Commands differ in whose identity they carry: some get the inherited user,
 * some get a tenant key and data source from the caller, and the scope query gets a
 * caller-supplied WeaUser.
 */
package com.zalmevel.workflow.pathdef.pathnode.services.impl;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfArchiveSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfScopeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSumSetEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.formdef.util.WfpFormUtil;
import com.zalmevel.workflow.pathdef.global.util.GlobalFormRelateUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetArchiveSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetArchiveSetListCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetMainSubmitCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetNodeArchiveSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetNodeSumSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetScopeSetDataCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.GetSumSetInfoCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.SaveArchiveSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.SaveScopeSetCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.subwf.SaveSumRuleDataCmd;
import com.zalmevel.workflow.pathdef.pathnode.services.SubWfArchiveSetService;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SubWfArchiveSetServiceImpl extends WeaService implements SubWfArchiveSetService {

    /**
     * Spring-injected; used only by getFormListByWorkflowId.
     */
    @Autowired
    WfpFormUtil formUtil;

    /**
     * Spring-injected; used only by isNewFormDesignerByWorkflowId.
     */
    @Autowired
    GlobalFormRelateUtil globalFormRelateUtil;

    /**
     * 获取节点归档设置
     *
     * @param workflowId
     * @param nodeId
     * @return
     */
    @Override
    public WeaResult<Map<String, Object>> getSubWfSet(String workflowId, String nodeId) {
        return commandExecutor.execute(new GetArchiveSetCmd(workflowId, nodeId, user));
    }

    /**
     * 保存归档设置
     *
     * @param archiveSet
     * @return
     */
    @Override
    public WeaResult<SubWfArchiveSetEntity> saveSubWfSet(SubWfArchiveSetEntity archiveSet) {
        return commandExecutor.execute(new SaveArchiveSetCmd(archiveSet, user));
    }

    /**
     * 获取列表数据
     *
     * @param workflowId
     * @param nodeId
     * @return
     */
    @Override
    public WeaResult<EditTableEntity> getArchiveSubWfSetList(String workflowId, String nodeId, String current, String pageSize) {
        // Paging values stay strings here and are handed to the command as given.
        return commandExecutor.execute(new GetArchiveSetListCmd(workflowId, nodeId, current, pageSize, user));
    }

    /**
     * 验证主子流程一致时 子流程页面底部是否展示“提交审批流程”按钮
     *
     * @param nodeId
     * @param dataSrc
     * @return
     */
    @Override
    public WeaResult<Boolean> getMainSubmit(long workflowId, long nodeId, String tenantKey, int dataSrc) {
        // No inherited user is passed; the command works from the ids plus the caller's tenant key
        // and data source.
        return commandExecutor.execute(new GetMainSubmitCmd(workflowId, nodeId, tenantKey, dataSrc));
    }

    /**
     * 获取节点设置
     *
     * @param nodeId
     * @return
     */
    @Override
    public WeaResult<SubWfArchiveSetEntity> getNodeSubWfArchiveSet(long workflowId, long nodeId, String tenantKey, int dataSrc) {
        // Like getMainSubmit, identity comes from tenantKey and dataSrc rather than the inherited
        // user.
        return commandExecutor.execute(new GetNodeArchiveSetCmd(workflowId, nodeId, tenantKey, dataSrc));
    }

    @Override
    public WeaResult<List<SubWfSumSetEntity>> getNodeSubWfSumSet(long workflowId, long nodeId, long archiveSetId, String tenantKey, int datasrc) {
        // The archive set id travels with the workflow and node ids, again with tenant key and
        // data source in place of the user.
        return commandExecutor.execute(new GetNodeSumSetCmd(workflowId, nodeId, archiveSetId, tenantKey, datasrc));
    }

    @Override
    public WeaResult<Map<String, Object>> getSumSetInfo(SubWfSumSetEntity sumSetInfo) {
        return commandExecutor.execute(new GetSumSetInfoCmd(sumSetInfo, user));
    }

    @Override
    public WeaResult<String> saveSumRuleData(SubWfSumSetEntity sumSet) {
        return commandExecutor.execute(new SaveSumRuleDataCmd(sumSet, user));
    }

    @Override
    public WeaResult<List<WfFormEntity>> getFormListByWorkflowId(Long workflowId, WeaUser weaUser) {
        // Both boxed ids are unboxed with longValue, so a null workflowId or user id throws
        // NullPointerException. Whatever list the utility returns is wrapped as a success result.
        return WeaResult.success(formUtil.getFormListByWorkflowId(workflowId.longValue(), weaUser.getUserId().longValue()));
    }


    @Override
    public boolean isNewFormDesignerByWorkflowId(Long workflowId, WeaUser weaUser) {
        // Passes the boxed id and the caller's user through unchanged and returns a plain boolean
        // rather than a WeaResult.
        return globalFormRelateUtil.isNewFormDesignerByWorkflowId(workflowId, weaUser);
    }

    @Override
    public WeaResult<Map<String, Object>> saveScopeSet(Map<String, Object> params) {
        // The parameter map goes to the command as is; its keys are read there.
        return commandExecutor.execute(new SaveScopeSetCmd(params, user));
    }

    @Override
    public WeaResult<List<SubWfScopeSetEntity>> getAllScopeSetDatas(String workflowId, String srchiveSetId, WeaUser weaUser) {
        // Uses the caller-supplied weaUser rather than the inherited user, with both ids still
        // passed as strings.
        return commandExecutor.execute(new GetScopeSetDataCmd(workflowId, srchiveSetId, weaUser));
    }

}
