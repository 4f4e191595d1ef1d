/*
 * Recomputes the request number through the remote mark service's replace operation. It resolves
 * the form field values the mark definition uses and builds a context from two entries: the
 * request's serial number keyed by request id, and the mark definition id. It then builds the mark
 * info DTO and calls codeReplace. Success and failure are both written to the flow log, and on any
 * exception the request's current mark is returned unchanged.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.common.form.data.FormDataService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.core.util.mark.MarkUtils;
import com.zalmevel.workflow.mark.dto.MarkInfoEntityDto;
import com.zalmevel.workflow.pathdef.api.rest.mark.WfpGenerateMarkRest;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class CodeReplaceCmd extends RequestFlowCommonCommand<String> {

    @RpcReference(group = "workflow_engine")
    private WfpGenerateMarkRest wfpGenerateMarkRest;
    @Autowired
    WfcRelateFormUtil wfcRelateFormUtil;
    @Autowired
    private MarkUtils markUtils;
    @Autowired
    FormDataService formDataService;
    @Autowired
    private RequestBaseDao requestBaseDao;
    /**
     * Stays -1 when the one-argument constructor is used.
     */
    private long markDefId = -1L;

    public CodeReplaceCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    public CodeReplaceCmd(RequestRuntimeDataEntity runtimeData,long markDefId) {
        super(runtimeData);
        this.markDefId = markDefId;
    }

    @Override
    public String execute(CommandContext commandContext) {
        String mark = "";
        try {
            user = runtimeData.getCurrentUser();
            Map<String, WfFieldValueEntity> markFieldContextIdMap = markUtils.getMarkFieldContextIdList(runtimeData.getWorkflowId(), this.markDefId,runtimeData.getRequestId(),user);
            Map<String,String> requestContext = new HashMap<>();
            // The serial-number lookup has its own try, so if it fails the context lacks that
            // entry and the replace still goes ahead.
            try{
                String serNoByRequestId = requestBaseDao.getSerNoByRequestId(runtimeData.getRequestId(),user.getTenantKey());
                // The key is the request id as a string, so request 1001 gives the key "1001". A
                // null serial number is stored as "".
                requestContext.put(runtimeData.getRequestId() + "", serNoByRequestId==null?"":serNoByRequestId);
                requestContext.put("markDefId",markDefId+"");
            }catch (Exception e){
            }
            // If the lookup threw before markDefId was added, it is put here, so the context
            // always carries it when the DTO is built.
            if(StringUtils.isEmpty(requestContext.get("markDefId"))){
                requestContext.put("markDefId",markDefId+"");
            }
            MarkInfoEntityDto markInfoEntityDto = markUtils.initMarkInfoEntityDto(runtimeData,requestContext);
            mark = wfpGenerateMarkRest.codeReplace(markInfoEntityDto, markFieldContextIdMap, requestContext);
            flowLog.addExeCmdLog("流程编号跟随表单字段替换成功");
            flowLog.getOperateData().put("requestMark",mark);
        } catch (Exception e) {
            flowLog.addExeCmdLog("流程编号跟随表单字段替换失败:" + e.getMessage());
            // On failure the existing mark is kept, and the exception message is added to the log
            // text.
            return runtimeData.getRequestBaseInfo().getRequestMark();
        }
        return mark;
    }
}
