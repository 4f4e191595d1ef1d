/*
 * Marks the form-bound settings of the given workflows as deleted during a form unbind and removes
 * their print templates from the remote print service. The context, node-form bindings and
 * print-template settings are each updated through a service looked up from ServiceUtil. Each
 * update gets a delete condition built from the workflow ids and the value 1, along with the
 * caller's user. The remote call then deletes the templates by target workflow ids in the workflow
 * module.
 */
package com.zalmevel.workflow.pathdef.handler.formunbind;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.print.bean.dto.template.PrtDeleteTemplateDto;
import com.zalmevel.teams.print.exception.PrintException;
import com.zalmevel.teams.print.remote.RemotePrintService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.formdef.entity.ContextDelCondition;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;
import com.zalmevel.workflow.pathdef.form.entity.NodeFormRelateDelCondition;
import com.zalmevel.workflow.pathdef.form.entity.PrintTemplDelCondition;
import com.zalmevel.workflow.pathdef.form.service.impl.NodeFormRelateServiceImpl;
import com.zalmevel.workflow.pathdef.form.service.impl.WfPrintTemplateServiceImpl;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.global.service.FormUnBindService;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CleanFormRelateBindImpl implements FormUnBindService {

    @RpcReference(group = "print")
    private RemotePrintService remotePrintService;

    @Override
    public void unBind(FormUnBindParamsEntity params) {
        // A missing params object, user or tenant key returns at once, so no setting is touched.
        if (params == null || params.getUser() == null || params.getUser().getTenantKey() == null) {
            return;
        }
        List<Long> workflowIds = params.getWorkflowIds();
        if (workflowIds != null && !workflowIds.isEmpty()){
            //标记上下文配置为删除
            ContextServiceImpl contextService = ServiceUtil.getService(ContextServiceImpl.class);
            contextService.updateContextDelType(new ContextDelCondition(workflowIds, 1), params.getUser());

            //清除节点表单绑定
            NodeFormRelateServiceImpl nodeFormRelateServiceImpl =  ServiceUtil.getService(NodeFormRelateServiceImpl.class);
            nodeFormRelateServiceImpl.batchUpdDelType(new NodeFormRelateDelCondition(workflowIds, 1), params.getUser());

            WfPrintTemplateServiceImpl wfPrintTemplateServiceImpl = ServiceUtil.getService(WfPrintTemplateServiceImpl.class);
            wfPrintTemplateServiceImpl.batchUpdPrintTemplateDelType(new PrintTemplDelCondition(workflowIds, 1), params.getUser());

            //删除打印服务中的模板
            try {
                PrtDeleteTemplateDto printDto = new PrtDeleteTemplateDto();
                printDto.setTargetIdList(workflowIds);
                printDto.setModule("workflow");
                // The print service gets the current user from OrgUtil, turned into an employee,
                // not the user in params.
                remotePrintService.deleteTemplate(printDto, OrgUtil.transWeaUser2Employee(OrgUtil.getCurrentUser()));
            } catch (PrintException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
