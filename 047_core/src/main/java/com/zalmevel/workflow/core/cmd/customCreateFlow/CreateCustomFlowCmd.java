/*
 * Creates a new workflow request when a custom menu button is pressed, seeding its fields from an
 * existing request through a field mapping. The command reads the target workflow id and mapping
 * id that GetCreateFlowConfigCmd writes onto a CustomCreateFlowEntity. execute builds two inputs
 * before handing both to RequestCreateUtil.createRequest. The first is the new request's
 * parameters, with a fresh id, a custom-menu trigger source, the save operation and a generated
 * name. The second is the mapping descriptor, which points back at the source request and at the
 * target workflow's creation node. The acting user comes from the inherited user field set in the
 * constructor.
 */
package com.zalmevel.workflow.core.cmd.customCreateFlow;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.dto.fieldmapping.WfExecuteFieldMappingDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.entity.flow.customCreateFlow.CustomCreateFlowEntity;
import com.zalmevel.workflow.core.util.flow.RequestCreateUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;

public class CreateCustomFlowCmd extends AbstractCommand<RequestBaseInfoEntity> {

    /**
     * Carries the source request id, the target workflow id as a string, and the field mapping id.
     */
    private CustomCreateFlowEntity createFlowEntity;
    @Autowired
    private RequestCreateUtil requestCreateUtil;
    @RpcReference(group = "workflow_engine")
    WfpPathRest wfpPathRest;
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    public CreateCustomFlowCmd(CustomCreateFlowEntity createFlowEntity, WeaUser user) {
        this.createFlowEntity = createFlowEntity;
        this.user = user;
    }

    @Override
    public RequestBaseInfoEntity execute(CommandContext commandContext) {
        long requestId = createFlowEntity.getRequestId();
        // The target workflow id is held as a string on the entity, because GetCreateFlowConfigCmd
        // stores it as triWfid plus "", so it is converted back to a long here.
        long workflowId = DataTransUtil.getLongValue(createFlowEntity.getCreateWorkflowId());

        //设置新建流程时的请求参数数据
        RequestParamDataEntity createRequestParam = new RequestParamDataEntity();
        // A newly generated id is used, so the created request never shares the source request's
        // id read just above.
        createRequestParam.setRequestId(IdGenerator.generate());
        createRequestParam.setWorkflowId(workflowId);
        createRequestParam.setTriggerSource(TriggerSourceEnum.CUSTOM_MENU_TRIGGER);
        createRequestParam.setSrc(RequestOperateTypeEnum.SAVE.getSrc());
        // The name is built from the workflow definition looked up via wfpPathRest, so the
        // workflow id must be set first.
        createRequestParam.setRequestName(this.getRequestName(workflowId));// 请求名称

        //设置来源字段映射参数数据
        WfExecuteFieldMappingDto executeFieldMappingDto = new WfExecuteFieldMappingDto();
        // The existing request is the source whose values the mapping copies into the new request.
        executeFieldMappingDto.setSrcRequestId(requestId);
        executeFieldMappingDto.setFieldMappingId(createFlowEntity.getFieldMappingId());
        executeFieldMappingDto.setSource("createFlow");
        WfpNodeBaseEntity createNodeBaseInfo = wfpNodeRest.getCreateNodeBaseInfo(createRequestParam.getWorkflowId(), user.getUserId());
        // If the target workflow has no creation node, node id 0 is passed instead of failing.
        executeFieldMappingDto.setNodeId(createNodeBaseInfo == null ? 0 : createNodeBaseInfo.getId());
        executeFieldMappingDto.setOperationType(OperationType.SAVE);
        // The created request's base info is returned as the command result.
        return requestCreateUtil.createRequest(executeFieldMappingDto, createRequestParam, user);
    }

    /**
     * Builds "workflowName-userName-date". For example, a workflow named "Expense" and user
     * "admin" give "Expense-admin-" followed by today's date as yyyy-MM-dd.
     */
    private String getRequestName( long workflowId) {
        String requestName = "";
        String workflowName = wfpPathRest.getWorkflowName(workflowId, user.getUserId());
        // A new SimpleDateFormat is made on each call because that class is not thread-safe, and
        // it formats in the JVM's default time zone.
        SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
        String date = sm.format(new Date());
        // Plain string concatenation turns a null workflow name into the text "null" rather than
        // throwing.
        requestName += workflowName + "-" + user.getUserName() + "-" + date;
        return requestName;
    }
}
