/*
 * Declares remote operations on the base data of a workflow request: editing system info, reading
 * the request mark, finding operators of a node who have not yet acted, converting operator groups
 * into field values, and looking up current nodes and validity by workflow. Every method takes the
 * acting WeaUser, and the batch methods return maps keyed by the ids passed in.
 */
package com.zalmevel.workflow.core.api.rest.flow;

import com.zalmevel.workflow.common.dto.formrelate.WfcFormRelateDataQueryDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUpdateFlowSysInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

/**
 * 流程基本信息
 */
@Api(value = "流程基本信息接口")
public interface WfcRequestBaseDataRest {

    @ApiOperation("修改基本信息")
    public Boolean updateFlowSysInfo(RequestUpdateFlowSysInfoEntity param, WeaUser user);

    @ApiOperation(value = "根据requestid获取requestMark")
    public String getRequestMarkByRequestId(Long requestId,WeaUser user);

    @ApiOperation(value = "获取流程指定节点的未操作者")
    public List<WeaUser> findAllUnOperatedByNode(Long requestId, Long nodeId,WeaUser user);

    /**
     * The result maps an id to that id's converted field values, resolved against the given form
     * and request.
     */
    @ApiOperation(value = "获取操作组相关转换的数据")
    Map<Long,List<WfFieldValueEntity>> getOperatorFieldContent(List<OperatorSetEntity> operatorSetEntityList, Long formid, Long requestId, WeaUser user);

    /**
     * Each flow id maps to a single node even when several are current, because only the first one
     * found is kept.
     */
    @ApiOperation(value = "通过requestid获取当前节点数据，只返回查询出来的第一个节点")
    Map<Long, WfpNodeBaseEntity> getCurrentNodeByRequestID(List<Long> flowIds, WeaUser user);

    /**
     * Each workflow id in the list maps to whether that workflow still has valid data.
     */
    @ApiOperation(value = "审批流是否还有有效数据")
    public Map<Long,Boolean> getWorkflowHasValidData(List<Long> workflowIdList,WeaUser user);

    /**
     * Both the request id and the workflow id are needed to build the base request object.
     */
    @ApiOperation(value = "获取流程实例基础对象")
    public RequestCommonEntity getRequestCommonEntity(long requestId, long workflowId, WeaUser user);

    @ApiOperation(value = "根据条件，查询流程历史数据中的relateFormId信息")
    List<Long> getRelateFormIdByCondition(WfcFormRelateDataQueryDto wfcFormRelateDataQueryDto, WeaUser user);
}
