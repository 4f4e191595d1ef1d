/*
 * Generates the request number (mark) through the remote mark service. It puts the mark definition
 * id and any extra entries into a request context, resolves the form field values the mark
 * definition refers to, builds the mark info DTO from the runtime data, and asks the service to
 * build the code. On success it logs the result and stores the mark in the flow log's operate
 * data. On any exception it returns the request's existing mark instead, and the log's end date is
 * stamped in both cases.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.form.util.WfcRelateFormUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.mark.MarkUtils;
import com.zalmevel.workflow.mark.dto.MarkInfoEntityDto;
import com.zalmevel.workflow.pathdef.api.rest.mark.WfpGenerateMarkRest;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class CodeBuildCmd  extends RequestFlowCommonCommand<String> {

    private static Logger logger = LoggerFactory.getLogger(CodeBuildCmd.class);
    @RpcReference(group = "workflow_engine")
    private WfpGenerateMarkRest wfpGenerateMarkRest;
    @Autowired
    private MarkUtils markUtils;
    @Autowired
    RequestCommonUtil commonUtil;
    @Autowired
    WfcRelateFormUtil wfcRelateFormUtil;
    /**
     * Stays -1 when the single-argument constructor is used.
     */
    private long markDefId = -1L;
    /**
     * Extra context entries, empty unless the three-argument constructor supplies a map.
     */
    private Map<String,String> otherInfoMap = new HashMap<>();

    public CodeBuildCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    public CodeBuildCmd(RequestRuntimeDataEntity runtimeData, long markDefId) {
        super(runtimeData);
        this.markDefId = markDefId;
    }

    public CodeBuildCmd(RequestRuntimeDataEntity runtimeData, long markDefId,Map<String,String> otherInfoMap) {
        super(runtimeData);
        this.markDefId = markDefId;
        this.otherInfoMap = otherInfoMap;
    }

    @Override
    public String execute(CommandContext commandContext) {

        String mark = "";
        try {
            Map<String, String> requestContext = new HashMap<>();
            // The current user from the runtime data replaces the inherited user field, so the
            // field lookups below run as that user.
            user = runtimeData.getCurrentUser();
            requestContext.put("markDefId",markDefId+"");
            // The extra entries are copied after markDefId, but the put two lines down writes
            // markDefId again. The context therefore keeps this command's own id even when the
            // extra map carries a "markDefId" key.
            requestContext.putAll(otherInfoMap);
            Map<String, WfFieldValueEntity> markFieldContextIdMap = markUtils.getMarkFieldContextIdList(runtimeData.getWorkflowId(), this.markDefId,runtimeData.getRequestId(),user);
            requestContext.put("markDefId",markDefId+"");
            MarkInfoEntityDto markInfoEntityDto = markUtils.initMarkInfoEntityDto(runtimeData, requestContext);
            // The service receives the DTO, the resolved field values and the context, and returns
            // the generated mark.
            mark = wfpGenerateMarkRest.codeBuild(markInfoEntityDto, markFieldContextIdMap, requestContext);
            flowLog.addExeCmdLog("流程编号生成成功");
            flowLog.getOperateData().put("requestMark", mark);
        } catch (Exception e) {
            flowLog.addExeCmdLog("流程编号生成异常");
            // Falls back to the mark already on the request's base info. The finally block still
            // stamps the end date before this value is returned.
            return runtimeData.getRequestBaseInfo().getRequestMark();
        } finally {
            flowLog.setEndDate(LocalDateTime.now());
        }
        return mark;
    }
}
