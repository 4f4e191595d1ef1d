/*
 * Re-parses request titles after limit times change, but only for a workflow whose list title
 * template contains the limit-time placeholder. execute indexes the base records by request id and
 * compares each task's overtimeHandleMs with the stored limit time. It collects a parse entry for
 * each request whose value differs and hands all of them to the title parse handler in one batch
 * call. getNeedParseTitle checks the workflow's custom title templates and caches the answer in
 * needParseTitle, so the remote lookup runs at most once per command instance.
 */
package com.zalmevel.workflow.core.cmd.limittime.scan;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.dto.titleparse.RequestNameHtmlParseDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.titleconfig.WfpTitleConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.limittime.WfcLimitTimeDao;
import com.zalmevel.workflow.core.entity.limittime.LimitTimeTaskEntity;
import com.zalmevel.workflow.list.requestname.services.impl.RequestTitleParseHandlerImpl;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 在限时修改后，处理流程标题
 */
public class UpdateRequestNameCmd extends AbstractCommand<Boolean> {
    @Autowired
    private WfcLimitTimeDao wfcLimitTimeDao;
    @RpcReference(group = "workflow_engine")
    private WfpApplySetRest wfpApplySetRest;

    /**
     * 流程id
     */
    private long workflowId;
    /**
     * 流程基本信息实体
     */
    private List<RequestBaseInfoEntity> requestBaseInfoEntities;
    /**
     * 超时任务信息
     */
    private List<LimitTimeTaskEntity> limitTimeTaskEntities;

    /**
     * Null until getNeedParseTitle first runs; after that it holds the cached true or false.
     */
    private Boolean needParseTitle;

    public UpdateRequestNameCmd(long workflowId, List<RequestBaseInfoEntity> requestBaseInfoEntities, List<LimitTimeTaskEntity> limitTimeTaskEntities) {
        this.workflowId = workflowId;
        this.requestBaseInfoEntities = requestBaseInfoEntities;
        this.limitTimeTaskEntities = limitTimeTaskEntities;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //检验参数
        if (workflowId <= 0 || CollectionUtils.isEmpty(requestBaseInfoEntities) || CollectionUtils.isEmpty(limitTimeTaskEntities)) {
            return false;
        }

        // The user is taken from the creator of the first base record and is used both for the
        // template lookup and for obtaining the title parse service.
        this.user = OrgUtil.getUser(requestBaseInfoEntities.get(0).getCreator());
        // Duplicate request ids keep the first record; a task whose request id has no record is
        // skipped below.
        Map<Long, RequestBaseInfoEntity> requestBaseMap = requestBaseInfoEntities.stream().collect(Collectors.toMap(e -> e.getRequestId(), e -> e, (t1, t2) -> t1));
        List<RequestNameHtmlParseDto> requestNameHtmlParseDtoList = new ArrayList<>();
        for (LimitTimeTaskEntity limitTimeTaskEntity : limitTimeTaskEntities) {
            long overtimeHandleMs = limitTimeTaskEntity.getOvertimeHandleMs();
            RequestBaseInfoEntity requestBaseInfo = requestBaseMap.get(limitTimeTaskEntity.getRequestId());
            if (requestBaseInfo == null) {
                continue;
            }
            LocalDateTime limitTime = requestBaseInfo.getLimitTime();
            long dateTimeMs = DateTimeUtil.getDateTimeMs(limitTime);
            // Unchanged limit time: a stored limit time that converts to the same millisecond
            // value as overtimeHandleMs queues no parse for that request.
            if (dateTimeMs == overtimeHandleMs) {
                continue;
            }
            // The template check is reached only when a changed request is found. If no template
            // holds the limit-time field, the command returns false, and because the answer is
            // cached this happens at the first changed request, before anything is queued.
            boolean needParseTitle = getNeedParseTitle();
            if (!needParseTitle) {
                return false;
            }

            //需要解析标题
            RequestNameHtmlParseDto requestNameHtmlParseDto = new RequestNameHtmlParseDto();
            requestNameHtmlParseDto.setRequestId(requestBaseInfo.getRequestId());
            requestNameHtmlParseDto.setWorkflowId(requestBaseInfo.getWorkflowId());
            requestNameHtmlParseDto.setForceRefreshDbData(true);
            requestNameHtmlParseDto.setReCalcRequestTitle(false);
            requestNameHtmlParseDtoList.add(requestNameHtmlParseDto);
        }
        // When every task was unchanged or skipped, the parse service is not called and the
        // command still returns true.
        if (!CollectionUtils.isEmpty(requestNameHtmlParseDtoList)) {
            ServiceUtil.getService(RequestTitleParseHandlerImpl.class, user).batchTitleParse(requestNameHtmlParseDtoList);
        }
        return true;
    }

    private boolean getNeedParseTitle() {
        if (this.needParseTitle != null) {
            return this.needParseTitle;
        }
        // Set to false before the remote call, so an empty template result is remembered and not
        // fetched again.
        this.needParseTitle = false;
        List<WfpTitleConfigEntity> applySetDefCusTitletemplates = wfpApplySetRest.getApplySetDefCusTitletemplateByBatch(Arrays.asList(workflowId), user);
        if (CollectionUtils.isEmpty(applySetDefCusTitletemplates)) {
            this.needParseTitle = false;
            return this.needParseTitle;
        }
        // The placeholder is the limit-time system field code wrapped in dollar signs. A template
        // whose list content contains it anywhere switches parsing on.
        String limitimeFieldKey = "$" + SystemContext.LIMIT_TIME.getCode() + "$";
        for (WfpTitleConfigEntity applySetDefCusTitletemplate : applySetDefCusTitletemplates) {
            String listCustomContent = applySetDefCusTitletemplate.getListCustomContent();
            if (listCustomContent != null && listCustomContent.indexOf(limitimeFieldKey) >= 0) {
                needParseTitle = true;
                return this.needParseTitle;
            }
        }
        return needParseTitle;
    }

}
