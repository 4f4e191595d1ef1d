/*
 * Declares the contract for a table-driven workflow editor, documented with Swagger annotations.
 * Most calls take id lists or DTOs plus the acting WeaUser, and return DTO lists, booleans or
 * loosely typed maps. The lookup methods resolve nodes, conditions, workflows and links from lists
 * of ids. The write methods generate flows, save versions, rename or delete segments, and copy or
 * delete condition sets. The interface itself fixes no call order.
 */
package com.zalmevel.workflow.pathdef.api.rest.authresp;

import com.zalmevel.authresp.common.dto.table.WAuthPubNodeInfoDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespCondition;
import com.zalmevel.authresp.common.dto.table.WAuthRespCopyCoditionDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespGenerateFlowDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespLinks;
import com.zalmevel.authresp.common.dto.table.WAuthRespNode;
import com.zalmevel.authresp.common.dto.table.WAuthRespOperator;
import com.zalmevel.authresp.common.dto.table.WAuthRespSaveAsDto;
import com.zalmevel.authresp.common.dto.table.WAuthRespWorkflow;
import com.zalmevel.authresp.common.dto.table.WAuthRespWorkflowRef;
import com.zalmevel.authresp.common.dto.table.WAuthSeqNameDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

@Api("权责表表格设置")
public interface AuthRespTableRest {

    /**
     * groupId is a primitive long, so callers cannot pass null and must always supply an id; the
     * boolean result gives only the outcome and no created ids.
     */
    @ApiOperation("生成工作流与流程图接口")
    boolean generateFlow(long groupId, WAuthRespGenerateFlowDto requestDto, WeaUser user);

    @ApiOperation("传入所有节点ID查询权责表操作组相关信息")
    List<WAuthRespOperator> getAllGroupInfo(List<Long> nodeIds, WeaUser user);

    @ApiOperation("根据出口条件获取条件与出口名称信息")
    List<WAuthRespCondition> getConditionKeys(List<Long> conditionIds, WeaUser user);

    @ApiOperation("根据业务流程ID查询业务流相关信息")
    List<WAuthRespWorkflow> getWorkflowByIds(List<Long> workflowIds, WeaUser user);

    @ApiOperation("根据业务节点ID查询业务节点相关信息")
    List<WAuthRespNode> getNodeList(List<Long> nodeIds, WeaUser user);

    @ApiOperation("根据业务ID查询业务节点相关信息")
    List<WAuthRespNode> getNodeListBySourceIds(List<Long> workflowIds, WeaUser user);

    @ApiOperation("根据业务ID查询所有出口名称")
    List<WAuthRespLinks> getLinkList(List<Long> workflow, WeaUser user);

    /**
     * Unlike the nearby lookups, this takes no WeaUser and needs a version next to the workflow
     * id; the boxed Boolean return also allows null.
     */
    @ApiOperation("根据workflowId查询是否是权责表搭建的流程")
    Boolean workflowIsCreateByAuthResp(long workflowId, long version);

    @ApiOperation("权责表存为新版本")
    WAuthRespSaveAsDto saveAsVersion(WAuthRespSaveAsDto saveAsEntity, WeaUser weaUser);

    @ApiOperation("权责表添加片段公共节点模板")
    Boolean generatePubSeqNode(List<WAuthPubNodeInfoDto> pubNodeInfoDtoList, WeaUser weaUser);

    @ApiOperation("查询权责表引用数据")
    WAuthRespWorkflowRef getAuthRespSelectSegmentRef(WAuthRespWorkflowRef ref, WeaUser weaUser);

    /**
     * Both the parameters and the result are untyped string-keyed maps, so the accepted and
     * returned keys are fixed only by the implementing side.
     */
    @ApiOperation("批量删除片段")
    Map<String, Object> batchAuthRespDeleteSegment(Map<String, Object> params, WeaUser weaUser);

    @ApiOperation("更新片段名称")
    boolean updateSegName(WAuthSeqNameDto seqNameDto, WeaUser weaUser);

    @ApiOperation("更新片段名称")
    boolean updateSegNames(List<WAuthSeqNameDto> seqNameDtos, WeaUser weaUser);

    @ApiOperation("复制权责表条件数据")
    boolean copyRespConditionSet(WAuthRespCopyCoditionDto copyCoditionDto, WeaUser weaUser);

    @ApiOperation("删除权责表条件数据")
    boolean delRespConditionSet(List<Long> ids, WeaUser weaUser);

    /**
     * limit is a boxed Integer and may be null, while distinct is a primitive flag that must
     * always be given.
     */
    @ApiOperation("获取当前人员工作流维护权限的流程")
    List<Long> hasWorkflowAuth(WeaUser weaUser, boolean distinct, Integer limit);

    /**
     * Each input row is a free-form map, and the result is a flat list of string-to-Long maps
     * rather than a map keyed by input row.
     */
    @ApiOperation("存储权责表单元格条件映射数据")
    List<Map<String, Long>> generateConditionKeys(List<Map<String, Object>> dataList, WeaUser weaUser);

}
