/*
 * Collects what the start node needs to render its form when a new request is created. If the
 * caller gives no free-workflow flag, execute resolves it through WfcRelateFormUtil. For a free
 * workflow, the form range is loaded with GetFormRangeListCmd and returned, unless the
 * switchAssignForm parameter is "1". At most one form is then picked, either from assignFormId or
 * from the first range entry. For any other workflow, every related form of the workflow is
 * returned.
 */
package com.zalmevel.workflow.core.cmd.flow.flowpage;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.freeform.GetFormRangeListCmd;
import com.zalmevel.workflow.core.entity.flow.flowpage.CreateFormConfigEntity;
import com.zalmevel.workflow.core.entity.freeform.FreeFormRelateRangeEntity;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>Description: 获取开始节点新建时渲染表单所需要的基本信息</p>
 *
 */
public class GetCreateFormConfigCmd extends AbstractCommand<CreateFormConfigEntity> {

    private static Logger logger = LoggerFactory.getLogger(GetCreateFormConfigCmd.class);

    /**
     * 表单相关工具类
     */
    @Autowired
    private WfcRelateFormUtil wfcRelateFormUtil;

    /**
     * 关联表单配置 rest
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;

    /**
     * 标识一个 流程是否是自由流程
     */
    private Boolean isFreeWorkflow;

    /**
     * 流程ID
     */
    private long workflowId;

    /**
     * 请求参数
     */
    private Map<String, Object> params;

    /**
     * isFreeWorkflow may be null to let execute determine it; user goes into the field inherited
     * from the base command.
     */
    public GetCreateFormConfigCmd(Boolean isFreeWorkflow, long workflowId, Map<String, Object> params, WeaUser user){
        this.isFreeWorkflow = isFreeWorkflow;
        this.workflowId = workflowId;
        this.params = params;
        this.user = user;
    }

    @Override
    public CreateFormConfigEntity execute(CommandContext commandContext) {
        // The resolved flag is written back to the field, so a second execute on the same instance
        // skips this lookup.
        if(this.isFreeWorkflow == null){
            // isFreeWorkflow 通过查询
            boolean isFreeAndFormRange = wfcRelateFormUtil.isChooseFormRangeByWfId(workflowId, this.user);
            this.isFreeWorkflow = isFreeAndFormRange;
        }
        CreateFormConfigEntity result = new CreateFormConfigEntity(this.isFreeWorkflow);
        List<WfpRelateFormEntity> relateForms = new ArrayList<>();
        if(this.isFreeWorkflow){
            // 自由流程，开始节点新建时，需要进行如下操作，判断是否指定了表单ID 或者选择了默认生效的表单
            boolean switchAssignForm = "1".equals( DataTransUtil.null2String(this.params.get("switchAssignForm")));
            List<FreeFormRelateRangeEntity> formRangeList = null;
            // In assign mode formRangeList stays null, so no range is returned and the first-entry
            // fallback below cannot apply; only an explicit assignFormId can pick a form.
            if(!switchAssignForm){
                // 查询流程下实际配置的表单。
                formRangeList = CommandExecutorUtil.execute(new GetFormRangeListCmd(workflowId, user));

                result.setFormRangeList(formRangeList);

            }
            long assignFormId = DataTransUtil.getLongValue(this.params.get("assignFormId"));
            // Only a negative id falls back to the range. Example: assignFormId -1 with ranges for
            // forms 12 and 30 picks 12.
            if(assignFormId < 0){
                if(formRangeList != null && formRangeList.size() > 0){
                    assignFormId = formRangeList.get(0).getRelateFormId();
                }
            }
            // An id of zero, or a negative id with no range to fall back on, adds nothing, so
            // relateForms stays empty for a free workflow.
            if(assignFormId > 0){
                relateForms.add(this.wfpRelateFormRest.getRelateForm(assignFormId, this.user));
            }
        }else{
            // 非自由流程，查询关联表单
            relateForms = this.wfpRelateFormRest.getRelateFormList(workflowId, this.user);
        }
        // The result holds either a list of at most one form (free workflow) or the RPC's list
        // (other workflows).
        result.setRelateForms(relateForms);
        return result;
    }
}
