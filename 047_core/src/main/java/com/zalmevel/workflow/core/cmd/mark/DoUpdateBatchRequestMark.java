/*
 * Regenerates the request number for each id in a comma-separated list and writes it back. execute
 * splits the ids and calls update once per id. update loads the request, asks the remote mark
 * generator for a new number, stores it in the form's number field when a mark field context
 * exists, then updates the request's stored mark and title. Both methods share the instance fields
 * resultMap and count, which collect per-request results and the success count that execute
 * returns.
 */
package com.zalmevel.workflow.core.cmd.mark;

import com.zalmevel.common.form.data.log.OperationType;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.application.form.service.WfFormService;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDetailDto;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.services.RequestDataService;
import com.zalmevel.workflow.core.services.impl.RequestDataServiceImpl;
import com.zalmevel.workflow.core.util.mark.MarkUtils;
import com.zalmevel.workflow.list.api.rest.titleparse.WflRequestNameHtmlRest;
import com.zalmevel.workflow.pathdef.api.rest.formdef.WfpRelateFormRest;
import com.zalmevel.workflow.pathdef.api.rest.mark.WfpGenerateMarkRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.shardingsphere.core.route.type.standard.RouteDSThreadLocal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量重新生成流程编号
 */
public class DoUpdateBatchRequestMark extends AbstractCommonCommand<Map<String, String>> {
    private static Logger log = LoggerFactory.getLogger(DoUpdateBatchRequestMark.class);

    /**
     * 编号生成
     */
    @RpcReference(group = "workflow_engine")
    private WfpGenerateMarkRest wfpGenerateMarkRest;

    @RpcReference(group = "workflow_engine")
    private WflRequestNameHtmlRest wflRequestNameHtmlRest;

    @Autowired
    private MarkUtils markUtils;

    /**
     * Comma-separated request ids as given to the constructor, for example "101,102"; they are
     * parsed only inside execute.
     */
    private String requestIds = "";

    /**
     * 流程数据  DAO
     */
    @Autowired
    private RequestBaseDao requestBaseDao;
    @Autowired
    protected WfFormFieldService wfFormFieldService;

    @Autowired
    WfFormService wfFormService;
    /**
     * 表单关联Rest
     */
    @RpcReference(group = "workflow_engine")
    private WfpRelateFormRest wfpRelateFormRest;


    /**
     * Maps request id to generated number for each request that update finishes without an
     * exception. The value can be empty when no number was produced, and execute adds a "count"
     * entry at the end.
     */
    Map<String, String> resultMap = new HashMap<>();

    /**
     * Incremented once per request that update finishes without an exception, even when no new
     * number was produced.
     */
    int count = 0;

    public DoUpdateBatchRequestMark(String requestIds) {
        this.requestIds = requestIds;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<String, String> execute(CommandContext commandContext) {
        // The route value is set before any DAO call, so the request lookups in update run with it
        // on this thread.
        RouteDSThreadLocal.getRouteThreadLocal().set("allDS");
        if(StringUtils.isEmpty(requestIds)){
            // Blank input returns null instead of a map with count 0.
            return null;
        }

        List<String> requestIdList = Arrays.asList(requestIds.split(","));
        if (requestIdList.size() > 0) {
            for (String requestId : requestIdList) {
                // Long.parseLong runs outside update's try block, so an entry such as "a" or "
                // 102" in "101,a" throws out of execute and the ids after it are not processed.
                update(Long.parseLong(requestId));
            }
        }
        resultMap.put("count",count+"");
        return resultMap;
    }



    /**
     * Any exception in the steps below is logged and swallowed, so a failing request is skipped
     * and leaves count and resultMap untouched.
     */
    public void update(long requestId) {
        try{
        List<Long> batchRequestId = new ArrayList<>();
        batchRequestId.add(requestId);
        List<RequestBaseInfoEntity> requestBaseInfoEntities = requestBaseDao.findbatchRequestId(batchRequestId);
        RequestBaseInfoEntity requestBaseInfoEntity = null;
        if(CollectionUtils.isEmpty(requestBaseInfoEntities)){
            log.info("requestId:{}不存在",requestId);
            return;
        }
        requestBaseInfoEntity = requestBaseInfoEntities.get(0);
        long workflowId = requestBaseInfoEntity.getWorkflowId();
        WeaUser user = OrgUtil.getUser(requestBaseInfoEntity.getUserId());
        //根据流程id 获取编号字段Id集合
        Map<String, WfFieldValueEntity> markFieldContextIdMap = markUtils.getMarkFieldContextIdList(workflowId, requestId, user);

        // The runtime data gives the generator the request's creator as both current user and
        // user, plus a new base info holding only the creator, the request id and the existing
        // mark.
        RequestRuntimeDataEntity runtimeData = new RequestRuntimeDataEntity();
        runtimeData.setCurrentUser(user);
        runtimeData.setUser(user);
        runtimeData.setWorkflowId(workflowId);
        runtimeData.setRequestId(requestId);

        RequestBaseInfoEntity requestBaseInfo = new RequestBaseInfoEntity();
        requestBaseInfo.setUserId(requestBaseInfoEntity.getUserId());
        requestBaseInfo.setRequestId(requestId);
        requestBaseInfo.setRequestMark(requestBaseInfoEntity.getRequestMark());
        requestBaseInfo.setCreator(user.getUserId());
        runtimeData.setRequestBaseInfo(requestBaseInfo);
        // An empty result means no number was produced, which disables both write-back blocks
        // below.
        String result = wfpGenerateMarkRest.gnerateMark(runtimeData, markFieldContextIdMap);

        // A value of "-1" here means no form field holds the number, so only the request record is
        // updated.
        String markFieldContextId = wfpGenerateMarkRest.getMarkFieldContextId(workflowId, user);

        if (!StringUtils.isEmpty(result)&& !"-1".equals(markFieldContextId)) { //不为空的时候
            //根据字段上下文Id获取字段
            WfFormFieldCondition condition = new WfFormFieldCondition();
            condition.setContextId(Long.parseLong(markFieldContextId));
            List<WfFormFieldEntity> contextFieldIdList = wfFormFieldService.getFormFieldByCondition(condition, user);
            // Only the first field for the context is used; an empty list throws here and the
            // catch skips the request.
            WfFormFieldEntity contextFieldInfo = contextFieldIdList.get(0);
            long fieldId = contextFieldInfo.getId();

            WfFormDataDto wfFormDataDto = new WfFormDataDto();
            wfFormDataDto.setRequestId(requestId);
            wfFormDataDto.setModule(ModuleUtil.getModuleName());
            wfFormDataDto.setWorkflowId(workflowId);
            wfFormDataDto.setOperateType(OperationType.GENERATE_NUMBER);
            // The form data targets the workflow's first related form, using its id as the relate
            // form id and its relate key as the form id.
            WfpRelateFormEntity firstRelateForm = wfpRelateFormRest.getFirstRelateForm(workflowId, user);
            wfFormDataDto.setRelateFormId(firstRelateForm.getId());

            wfFormDataDto.setFormId(firstRelateForm.getRelateKey());

            Map<String, Object> otherParams = new HashMap<>();
            //节点id
            RequestDataService dataService = (RequestDataService) ServiceUtil.getService(RequestDataServiceImpl.class, user);
            List<WfpNodeBaseEntity> currentNode = dataService.getCurrentNode(requestId);
            // The first current node's id is passed as "refId"; an empty node list throws and the
            // request is skipped.
            long nodeId = currentNode.get(0).getId();
            otherParams.put("refId",nodeId);
            wfFormDataDto.setOtherParams(otherParams);

            List<WfFormDataDetailDto> wfFormDataDetailDtoArrayList = new ArrayList<WfFormDataDetailDto>();
            WfFormDataDetailDto wfFormDataDetailDto = new WfFormDataDetailDto();
            wfFormDataDetailDto.setFieldId(fieldId);
            wfFormDataDetailDto.setValue(result);
            wfFormDataDetailDtoArrayList.add(wfFormDataDetailDto);
            wfFormDataDto.setFieldValues(wfFormDataDetailDtoArrayList);
            // This form write runs before the request record updates, so if it fails the stored
            // mark stays unchanged and the request is not counted.
            wfFormService.changeFormData(wfFormDataDto, user);
        }


        if (!StringUtils.isEmpty(result)) {
            // The new number goes to the first mark column, then to the list's name html, then the
            // name title is updated with the current time.
            requestBaseDao.updateRequestMark1(requestId+"", result, DateTimeUtil.getCurrentDate());
            wflRequestNameHtmlRest.updateRequestMark(requestId, result, user.getUserId());
            requestBaseDao.updateNameTitleByRequestId(requestId, DateTimeUtil.getCurrentDate());
        }
        count++;
        resultMap.put(requestBaseInfoEntity.getRequestId()+"",result);
        } catch (Exception e) {
            log.error("err",e);
        }
    }


}
