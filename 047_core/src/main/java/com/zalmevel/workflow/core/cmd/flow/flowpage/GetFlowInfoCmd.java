/*
 * Gathers header details for a workflow page: workflow name, version label, current node name and
 * related form name. Name and version come from the path's base info, and the node name comes from
 * the node RPC. The form is found differently for a new request than for an existing one, and its
 * name is read from the form service. Only the form-name lookup sits inside the try block. If it
 * throws, the error is logged and relatedFormName is left out, while the other three keys are
 * still returned.
 */
package com.zalmevel.workflow.core.cmd.flow.flowpage;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.form.util.WfcRelateFormDataUtil;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetFlowInfoCmd extends AbstractCommonCommand<Map<String, Object>> {
    private final static Logger logger = LoggerFactory.getLogger(GetFlowInfoCmd.class);

    /**
     * 查看页面相关请求参数（流程ID、表单数据ID等等）
     */
    private RequestViewParamEntity viewParam;


    /**
     * 获取工作流的路径信息rpcService
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * 节点相关的rpc服务
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    /**
     * 获取表单应用配置
     */
    @Autowired
    private WfFormService wfFormService;

    @Autowired
    private WfcRelateFormUtil wfcRelateFormUtil;
    /**
     * 表单数据工具类
     */
    @Autowired
    protected WfcRelateFormDataUtil wfcRelateFormDataUtil;

    /**
     * 表单功能相关处理rpc
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;


    public GetFlowInfoCmd(RequestViewParamEntity viewParam, WeaUser user) {
        this.user = user;
        this.viewParam = viewParam;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // All three ids come from the view parameters; requestId is used only when the page is not
        // in create mode.
        long workflowId = this.viewParam.getWorkflowId();
        long currentNodeId = this.viewParam.getUserCurrentNodeId();
        long requestId = this.viewParam.getRequestId();

        //工作流名称和版本
        WfpPathEntity wfpPathEntity = this.wfpPathRest.buildPathBaseEntity(workflowId, this.user);
        String wokflowName = wfpPathEntity.getBaseInfo().getWorkflowName();
        int versionId = wfpPathEntity.getBaseInfo().getVersionId();
        // A version of zero or below is shown as version 1. For example, 0 becomes "V1" and 3
        // stays "V3".
        if (versionId <= 0) {
            versionId = 1;
        }
        String versin = "V" + versionId;

        //节点名称
        WfpNodeBaseEntity nodeBaseEntity = wfpNodeRest.getNodeBaseById(currentNodeId, this.user.getUserId());
        String nodeName = nodeBaseEntity.getNodeName();
        Map<String, Object> result = new HashMap<>();
        // relatedFormName is put inside the try, so after an exception the map has no such key
        // rather than an empty value.
        try {
            String relatedFormName = "";
            WfpRelateFormEntity relateForm = null;
            // When creating, no request data exists yet, so the workflow's first related form is
            // used.
            if(this.viewParam.isCreate()){
                // 获取关联流程的表单的第一个表单
                relateForm = this.wfpRelateFormRest.getFirstRelateForm(workflowId, this.user);
            }else{
                // 获取已创建的流程对应的表单数据对应的关联流程的表单数据
                long relateFormid = wfcRelateFormDataUtil.getRelateFormIdByRequestId(requestId, this.user);
                relateForm = this.wfpRelateFormRest.getRelateForm(relateFormid, this.user);
            }
            if (relateForm != null) {
                // 根据表单基础配置的关联关系ID查询表单相关信息
                WfFormCondition wfFormCondition = new WfFormCondition();
                wfFormCondition.setRelateFormId(relateForm.getId());
                List<Long> formIds = new ArrayList<>();
                // relateKey is parsed as a form id; Long.valueOf throws on a non-numeric key,
                // which the catch below logs.
                formIds.add(Long.valueOf(relateForm.getRelateKey()));
                wfFormCondition.setFormIdList(formIds);
                List<WfFormEntity> wfFormEntityList = this.wfFormService.getFormListByCondition(wfFormCondition, this.user);
                // Only the first matching form's name is used; no match leaves the name as the
                // empty string set above.
                if(wfFormEntityList != null && !wfFormEntityList.isEmpty()){
                    relatedFormName = wfFormEntityList.get(0).getName();
                }
            }
            result.put("relatedFormName", relatedFormName);

        } catch (Exception e) {
            logger.error("err", e);
        }
        // These three entries are outside the try and are put whether or not the form lookup
        // succeeded.
        result.put("workflowName", wokflowName);
        result.put("workflowVersin", versin);
        result.put("nodeName", nodeName);
        return result;
    }
}
