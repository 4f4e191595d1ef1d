/*
 * Declares the numbering operations the core module calls over RPC. They cover building and
 * replacing numbers, reading mark definitions and settings, handling reserved numbers, and reading
 * or updating per-request mark records. As a plain interface it keeps no shared state and sets no
 * call order. Most methods take the caller's WeaUser; codeBuild, codeReplace and the deprecated
 * gnerateMark and replaceMark do not. The deprecated members are grouped at the end, and several
 * sit beside a current method with a different parameter shape, such as gnerateMark taking a
 * RequestRuntimeDataEntity where codeBuild takes a MarkInfoEntityDto.
 */
package com.zalmevel.workflow.pathdef.api.rest.mark;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.mark.dto.DeleteRequestDealMarkDto;
import com.zalmevel.workflow.mark.dto.MarkInfoEntityDto;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

/**
 * 流程编号通过core模块rpc接口调pathdef模块的相关接口信息
 */
@Api(value = "流程编号通过core模块rpc接口调pathdef模块的相关接口信息")
public interface WfpGenerateMarkRest {

    /**
     * Takes the same three parameters as codeReplace: the mark info, form field values keyed by
     * string, and a string-to-string map of extra parameters.
     */
    @ApiOperation(value="生成流水编号接口")
    public String codeBuild(MarkInfoEntityDto markInfoEntityDto, Map<String, WfFieldValueEntity> formKeyValueMap, Map<String, String> otherParamMap);

    @ApiOperation(value="替换编号表单字段")
    public String codeReplace(MarkInfoEntityDto markInfoEntityDto, Map<String, WfFieldValueEntity> formKeyValueMap, Map<String, String> otherParamMap);

    /**
     * Filters by both markDefId and workflowId, while the deprecated getMarkDefEntityBymarkDefId
     * takes markDefId alone.
     */
    @ApiOperation(value="根据markDefId和workflowId查询编号定义的信息")
    MarkDefEntity getMarkDefEntityByDefIdAndWorkflowId(long markDefId, long workflowId, WeaUser weaUser);

    /**
     * Returns a List, so one workflow can yield several definitions, whereas the settings lookup
     * below returns a single MarkSetEntity.
     */
    @ApiOperation(value="根据workflowId查询多编号模式下所有编号定义的信息")
    List<MarkDefEntity> getMarkDefEntityListByWorkflowId(long workflowId,WeaUser weaUser);

    @ApiOperation(value="根据workflowId查询主编号设置的信息")
    MarkSetEntity getMarkSetEntityByWorkflowId(long workflowId, WeaUser user);

    /**
     * Arguments arrive as a loose Object map, so key names form a contract with the implementation
     * that the compiler does not check; the boxed Boolean result may also be null.
     */
    @ApiOperation(value="前台选择预留编号")
    Boolean chooseMarkReserve(Map<String, Object> param, WeaUser weaUser);

    /**
     * Returns a String-to-String map rather than codeBuild's single String, so one call can hand
     * back more than one value.
     */
    @ApiOperation(value="前台重新生成编号")
    Map<String, String> regenerateMark(Map<String, Object> params,Map<String, WfFieldValueEntity> formKeyValueMap,Map<String, String> otherParamMap, WeaUser user);

    /**
     * Uses the same untyped map-in, boxed Boolean-out shape as chooseMarkReserve.
     */
    @ApiOperation(value="前台手动编辑编号")
    Boolean changeMark(Map<String, Object> param, WeaUser weaUser);

    @ApiOperation(value="根据workflowId获取编号组成中包含表单字段的上下文contextId集合")
    List<String> getMarkFieldContextIdList(long workflowId, WeaUser user);

    /**
     * Overload of the method above with an added formId; both return context ids as strings,
     * unlike getMarkFieldIdByWorkflowId, which returns numeric field ids.
     */
    @ApiOperation(value="根据workflowId获取编号组成中包含表单字段的上下文contextId集合")
    List<String> getMarkFieldContextIdList(long workflowId, long formId, WeaUser user);

    /**
     * Receives the raw field values together with a separate map of display strings for those
     * fields.
     */
    @ApiOperation(value="预留编号列表数据控件(前台只读要求获取表单字段具体的值)")
    WeaTable getMarkReservedEditTable(Map<String, Object> param, Map<String, WfFieldValueEntity> fieldValueMap, Map<String, String> fieldShowValueMap, WeaUser weaUser);

    @ApiOperation(value="点击新建预留编号，前台只读需要获取表单数据显示成默认值，后端可编辑")
    WeaForm addMarkReserveForm(Map<String, Object> param,Map<String, WfFieldValueEntity> formKeyValueMap, WeaUser weaUser);

    @ApiOperation(value="预留编号列表页计算下一流水号")
    Map<String, Object> getMarkReserveCurSequenceId(Map<String,Object> param,WeaUser user);

    /**
     * Both input and result are untyped maps, so the caller and the implementation must agree on
     * key names.
     */
    @ApiOperation(value="预留编号批量保存")
    Map<String, Object> doAddMarkReservedList (Map<String, Object> param,WeaUser user);

    /**
     * The boxed Integer result may be null, so callers should check it before unboxing.
     */
    @ApiOperation(value="根据requestid获取编号生成记录的最近一次生成方式是否为系统生成")
    Integer getMarkTypeByRequestIdAndMarkDefId(long requestId, long markDefId, WeaUser user);

    @ApiOperation(value="根据requestid获取编号生成记录的最近一次编号生成记录")
    MarkRecordEntity getMarkRecordEntityByRequestIdAndMarkDefId(long requestId, long markDefId, WeaUser user);

    @ApiOperation(value="根据requestid获取编号生成记录的所有编号信息")
    List<Map<String, Object>> getMarkInfoByRequestIdAndMarkDefId(long requestId, WeaUser weaUser);

    @ApiOperation(value="根据requestId更新流程编号记录表的流转是否成功标识，默认是0，当前提交流转失败是1")
    Boolean updateRequestFlowFlagByRequestId(long requestId, int markFlowFlag, WeaUser weaUser);

    /**
     * This overload adds a list of DeleteRequestDealMarkDto entries next to the log ids; the
     * overload below takes only the ids.
     */
    @ApiOperation(value="E10审批编号流程从回收站彻底删除以及测试流程删除回收编号")
    Boolean deleteRequestDealMark(List<Long> logIds, WeaUser user, List<DeleteRequestDealMarkDto> paramList);

    @ApiOperation(value="E10审批编号流程从回收站彻底删除以及测试流程删除回收编号")
    Boolean deleteRequestDealMark(List<Long> logIds, WeaUser user);

    @ApiOperation(value="根据workflowId判断是否启用流程编号开关")
    Boolean getIsUseByWorkflowId(long workflowId, WeaUser user);

    @ApiOperation(value="根据workflowId获取编号设置绑定的表单字段，返回的字段Id，不是上下文Id")
    List<Long> getMarkFieldIdByWorkflowId(long workflowId, WeaUser user);

    @ApiOperation(value="根据workflowId查询查询workflowId！= -1 & workflowSeqAlone = 0 的数据")
    MarkDefEntity getFormMarkDefEntityByWorkflowId(long workflowId, WeaUser user);

    @ApiOperation(value="根据FormId查询编号定义的数据")
    MarkDefEntity getFormMarkDefEntityByWorkflow(long workflowId, WeaUser user);

    @Deprecated
    @ApiOperation(value="根据workflowId查询主编号定义的信息")
    MarkDefEntity getMarkDefEntityByWorkflowId(long workflowId, WeaUser user);

    /**
     * One of two deprecated gnerateMark overloads; this one omits the otherParamMap parameter that
     * the other takes.
     */
    @Deprecated
    @ApiOperation(value="生成流水编号接口")
    public String gnerateMark(RequestRuntimeDataEntity requestRuntimeDataEntity, Map<String, WfFieldValueEntity> formKeyValueMap);

    /**
     * Returns a primitive boolean, so unlike the boxed Boolean methods above it can never yield
     * null.
     */
    @Deprecated
    @ApiOperation(value="获取审批编号随字段内容变更而变更标志")
    boolean getMarkSetFlagByWorkflowId(long workflowId, WeaUser user);

    @Deprecated
    @ApiOperation(value="根据requestid获取编号生成记录的最近一次生成方式是否为系统生成")
    Integer getMarkTypeByRequestid(long requestId, WeaUser user);

    /**
     * Both deprecated judge methods return a primitive int rather than a boolean.
     */
    @Deprecated
    @ApiOperation(value="根据workflowId,nodeLinkId判断是否设置过出口生成编号")
    public int judgeIsSetMarkByNodeLinkId(long workflowId, long nodeLinkId, WeaUser user);

    @Deprecated
    @ApiOperation(value="根据workflowId判断是否设置的是离开创建节点生成编号")
    public int judgeIsSetMarkLeaveCreateByWorkflowId(long workflowId, WeaUser user);

    @Deprecated
    @ApiOperation(value="根据workflowId获取编号绑定的表单字段,返回上下文Id或者系统字段-1")
    String getMarkFieldContextId(long workflowId, WeaUser user);

    @Deprecated
    @ApiOperation(value="获取禁止手动输入的标识")
    boolean getMarkDisInputByWorkflowId(long workflowId, WeaUser user);

    @Deprecated
    @ApiOperation(value="根据markDefId查询编号定义的信息")
    MarkDefEntity getMarkDefEntityBymarkDefId(long markDefId, WeaUser weaUser);

    @Deprecated
    @ApiOperation(value="生成流水编号接口")
    public String gnerateMark(RequestRuntimeDataEntity requestRuntimeDataEntity, Map<String, WfFieldValueEntity> formKeyValueMap, Map<String, String> otherParamMap);

    /**
     * Takes a RequestRuntimeDataEntity where the current codeReplace takes a MarkInfoEntityDto;
     * the other two parameters match.
     */
    @Deprecated
    @ApiOperation(value="替换编号表单字段")
    public String replaceMark(RequestRuntimeDataEntity requestRuntimeDataEntity, Map<String, WfFieldValueEntity> formKeyValueMap, Map<String, String> otherParamMap);


}
