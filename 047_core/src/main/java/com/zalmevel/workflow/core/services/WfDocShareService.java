package com.zalmevel.workflow.core.services;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.dto.docshare.WfDocShareOrgFieldValueDto;
import com.zalmevel.workflow.common.dto.docshare.WfDocShareRpcParamDto;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.right.RequestShareTargetEntity;
import com.zalmevel.workflow.core.entity.flow.docshare.WfDocShareResultEntity;

import java.util.List;
import java.util.Map;

/**
 * 流程分享服务接口
 */
public interface WfDocShareService {
    /**
     * 功能描述 : 往流程创建节点往文档共享添加关联文档配置
     */
    boolean addDocShare(WorkflowEvent event, WorkflowRequestEntityInterface requestInfo, Map<String, Object> param);

    /**
     * 功能描述 : 转办流程：旧流程没有往文档共享添加配置需要增加
     */
    boolean addDocShareForTransferRight(WorkflowEvent event,WorkflowRequestEntityInterface requestInfo, Map<String, Object> param);

    /**
     * 功能描述 : 删除往文档共享配置
     */
    boolean deleteDocShare(WorkflowEvent event, WorkflowRequestEntityInterface requestInfo, Map<String, Object> param);

    /**
     * 功能描述 : 删除流程绑定的关联文档
     */
    boolean delRelevanceDocument(long requestId);


    /**
     * 功能描述 :往文档共享反馈关联附件
     */
    boolean addCommentAtDocShareThread(long requestId, List<RequestShareTargetEntity> shareTargetEntityList);
    /**
     * 功能描述 : 根据流程id获取流程共享文档信息和分享附件
     */
    WfDocShareResultEntity getShareDocAndFileByRequestId(long requestId);

    /**
     * 功能描述 : 根据流程id获取流程共享文档信息和分享附件
     * 参数描述 : containsOperate 是否包含操作信息
     */
    WfDocShareResultEntity getShareDocAndFileByRequestId(long requestId, boolean containsOperate);

    /**
     * @Description: 往文档共享添加人员组织字段的关联文档配置
     * @Param: [requestId, orgFieldValueList]
     */
    WeaResult<Boolean> addDocShareForOrgField(Long requestId, List<WfDocShareOrgFieldValueDto> orgFieldValueList);

    /**
     * @Description: 往文档共享添加人员组织字段的关联文档配置
     * @Param: [docShareDto]
     */
     WeaResult<Boolean> addDocShareForOrgField(WfDocShareRpcParamDto docShareDto);
}
