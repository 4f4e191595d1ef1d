package com.zalmevel.workflow.core.api.rest.todoc;

import com.zalmevel.workflow.common.dto.todoc.WfToDocFileParamDto;
import com.zalmevel.workflow.common.dto.todoc.WfToDocFileResultDto;
import com.zalmevel.workflow.common.dto.todoc.WfcMultiLayoutIdParamDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

/**
 * Archiving operations for workflow requests: checking archive status by task id, creating
 * archives, exporting PDF or HTML, and saving the files to form fields.
 */
public interface WfcTodocRest {
    /**
     * 根据流程任务的id，来判断流程是否已经归档过了
     * true表示已经归档过了，false表示没有归档
     * @param taskId 流程任务的id
     * @param user 用户对象
     * @return 当前流程任务是否已经归档
     */
    Boolean getDocResultByRequestId(long taskId, WeaUser user);

    /**
     * 根据流程任务的id列表，来判断列表中流程是否已经归档过了
     * true表示已经归档过了，false表示没有归档
     * @param taskIds 流程任务的id列表
     * @param user 用户对象
     * @return 当前流程任务是否已经归档的Map
     */
    Map<Long, Boolean> getDocResultByRequestIds(List<Long> taskIds, WeaUser user);

    /**
     * Archives into an explicit folder and category. The overload below takes behaviour flags
     * instead of these two, and both return a Long.
     */
    Long workFlowTodoc(long taskId, long requestId, long workflowId, Long docFolder, int docCategory,WeaUser user);
    /**
     * @param programId
     * @param requestId
     * @param workflowId
     * @param mustCreate
     * @param elementId
     * @param elementOwner
     * @param isCreator
     */
    Long workFlowTodoc(long programId, long requestId, boolean mustCreate, long workflowId, boolean subWorkflowId, boolean elementId,
        boolean elementOwner, boolean opType, boolean isCreator, long backRequestLogId,
        boolean clearClerkDocInfo, WeaUser user);


    /**审批详情存为pdf、html附件
     * @param wfToDocFileParamDto
     * @param userId
     * @return
     */
    @ApiOperation("\u5ba1\u6279\u8be6\u60c5\u5b58\u4e3apdf\u3001html\u9644\u4ef6")
    WfToDocFileResultDto wfToDocFile(WfToDocFileParamDto wfToDocFileParamDto, long userId);

    /**将pdf、html附件存为表单字段的附件
     * @param wfToDocFileResultDto
     * @param formFieldId
     * @param userId
     * @return
     */
    Boolean saveDocToForm(WfToDocFileResultDto wfToDocFileResultDto, Long formFieldId, long userId, long requestId,WeaUser user);

    /**
     * 获取对应流程创建安全级别的布局
     * @param wfcMultiLayoutIdParamDto 布局查询参数
     * @param user 用户对象
     * @return {@link Long}
     */
    Long getMultiLayoutId(WfcMultiLayoutIdParamDto wfcMultiLayoutIdParamDto, WeaUser user);

    /**
     * Manually archives one request into a chosen folder. The result is an untyped string-keyed
     * map, so callers must know its keys.
     */
    Map<String, Object> workflowTodocByManual(long requestId, Long folderId, WeaUser user);

    /***
     * 获取复核流程，所属文件夹id
     * @param formId 主表元素ID
     * @param workflowId 流程ID
     * @return
     */
    Long getFolderId(long formId, long workflowId,WeaUser user);
}
