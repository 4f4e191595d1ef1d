/*
 * Sets a request's number to a manually supplied value and records it. execute reads requestId,
 * requestMark, markDefId and an optional creator from params, looks up the request and loads the
 * mark definition. If the definition is the main code, it overwrites all three mark columns and
 * the title. If the definition has a field context, it also writes the mark into the form field
 * through markUtils. Every request that is found then gets a new mark record of the input type,
 * and resultMap is returned empty on every path.
 */
package com.zalmevel.workflow.core.cmd.mark;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.util.Util;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.application.form.service.WfFormFieldService;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.dao.mark.WfcMarkRecordDao;
import com.zalmevel.workflow.core.services.RequestDataService;
import com.zalmevel.workflow.core.services.impl.RequestDataServiceImpl;
import com.zalmevel.workflow.core.util.mark.MarkUtils;
import com.zalmevel.workflow.list.api.rest.titleparse.WflRequestNameHtmlRest;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.type.MarkSourceTypeEnum;
import com.zalmevel.workflow.pathdef.api.rest.context.WfpContextRest;
import com.zalmevel.workflow.pathdef.api.rest.mark.WfpGenerateMarkRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 手动更新流程编号并记录编号
 */
public class DoUpdateBatchRequestMark2 extends AbstractCommonCommand<Map<String, String>> {
    private static Logger log = LoggerFactory.getLogger(DoUpdateBatchRequestMark2.class);

    /**
     * 编号生成
     */
    @RpcReference(group = "workflow_engine")
    private WfpGenerateMarkRest wfpGenerateMarkRest;

    @RpcReference(group = "workflow_engine")
    private WflRequestNameHtmlRest wflRequestNameHtmlRest;

    @Autowired
    private WfcMarkRecordDao wfcMarkRecordDao;

    @Autowired
    private MarkUtils markUtils;

    /**
     * 流程数据  DAO
     */
    @Autowired
    private RequestBaseDao requestBaseDao;
    @Autowired
    protected WfFormFieldService wfFormFieldService;



    Map<String, String> resultMap = new HashMap<>();


    /**
     * Stores params and user in the inherited fields; execute later replaces user.
     */
    public DoUpdateBatchRequestMark2(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @RpcReference(group = "workflow_engine")
    private WfpContextRest wfpContextRest;

    @Override
    public Map<String, String> execute(CommandContext commandContext) {

        // requestId and markDefId must be numeric, because parseLong below throws on a missing or
        // bad value and nothing here catches it.
        String requestId = Util.null2String(params.get("requestId"));
        String requestMark = Util.null2String(params.get("requestMark"));
        String markDefId = Util.null2String(params.get("markDefId"));
        String creator = Util.null2String(params.get("creator"));

        List<Long> batchRequestId = new ArrayList<>();
        batchRequestId.add(Long.parseLong(requestId));
        List<RequestBaseInfoEntity> requestBaseInfoEntities = requestBaseDao.findbatchRequestId(batchRequestId);
        RequestBaseInfoEntity requestBaseInfoEntity = null;
        if(CollectionUtils.isEmpty(requestBaseInfoEntities)){
            log.info("requestId:{}不存在",requestId);
            return resultMap;
        }
        requestBaseInfoEntity = requestBaseInfoEntities.get(0);
        long workflowId = requestBaseInfoEntity.getWorkflowId();
        // The acting user is the request's creator, or the creator param when that is present. The
        // user given to the constructor is therefore not used for any call below.
        user = OrgUtil.getUser(requestBaseInfoEntity.getUserId());
        if(!StringUtils.isEmpty(creator)){
            user = OrgUtil.getUser(Long.parseLong(creator));
        }


        MarkDefEntity markDefEntity = wfpGenerateMarkRest.getMarkDefEntityBymarkDefId(Long.parseLong(markDefId), user);
        //主流程编号

        if (markDefEntity.getMainCode() == 1) {
            // Reached only when the main code is 1: all three mark columns get the same value and
            // the same timestamp, and then the title is updated.
            LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
            requestBaseDao.updateRequestMark1(requestId, requestMark, currentDate);
            requestBaseDao.updateRequestMark2(requestId, requestMark, currentDate);
            requestBaseDao.updateRequestMark3(requestId, requestMark, currentDate);
            requestBaseDao.updateNameTitleByRequestId(Long.parseLong(requestId), currentDate);
        }

        // contextId is turned into a string, so a definition without a field context is detected
        // by the value "-1".
        String markFieldContextId =  markDefEntity.getContextId() + "";

        if (!"-1".equals(markFieldContextId)&& !StringUtils.isEmpty(markFieldContextId)) { //不为空的时候

            boolean workflowSeqAlone = true;

            // Form-sourced numbers, which have a form id set and no workflow id, set
            // workflowSeqAlone to false; every other combination keeps it true.
            if(markDefEntity.getFormId()!=-1L&&markDefEntity.getWorkflowId()==-1L){
                //编号来源为表单
                workflowSeqAlone = false;
            }


            RequestDataService dataService = (RequestDataService) ServiceUtil.getService(RequestDataServiceImpl.class, user);
            List<WfpNodeBaseEntity> currentNode = dataService.getCurrentNode(Long.parseLong(requestId));
            // The first current node id is used; an empty list throws here, before the form field
            // and the record are written.
            long nodeId = currentNode.get(0).getId();


            markUtils.updateFormFieldByRequestId(requestMark, markFieldContextId, workflowId, Long.parseLong(requestId),
                    nodeId, workflowSeqAlone, user, null);


        }

        // The record is written whether or not either block above ran. Both sequence ids are -1,
        // and the template and the mark both hold the supplied value.
        MarkRecordEntity markRecord = new MarkRecordEntity();
        markRecord.setId(IdGenerator.generate());
        markRecord.setMarkDefId(Long.parseLong(markDefId));
        markRecord.setMarkSeqId(-1L);
        markRecord.setRequestId(Long.parseLong(requestId));
        markRecord.setWorkflowId(workflowId);
        markRecord.setSequenceId(-1);
        markRecord.setWorkflowMarkTemplate(requestMark);
        markRecord.setWorkflowMark(requestMark);
        markRecord.setWorkflowMarkType(MarkSourceTypeEnum.INPUT_MARK.getValue());
        markRecord.setCreator(user.getUserId());
        markRecord.setTenantKey(user.getTenantKey());
        markRecord.setRequestFlowFlag(0);
        // Record timestamps come from LocalDateTime.now(), not from DateTimeUtil as the mark
        // column updates do.
        markRecord.setCreateTime(LocalDateTime.now());
        markRecord.setUpdateTime(LocalDateTime.now());
        markRecord.setIsTest(0);
        markRecord.setDatasrc(-5);
        wfcMarkRecordDao.addMarkRecord(markRecord);


        // resultMap is never filled, so the caller gets an empty map.
        return resultMap;

    }




}
