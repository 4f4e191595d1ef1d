/*
 * Declares the contract for trigger rules (additional operations attached to workflow actions). It
 * covers listing the rules a user may run for a trigger mode, inserting a rule from separate
 * fields or from a whole entity, deleting and querying rules, and updating a rule's node
 * positions. Both insert overloads follow the return convention in their block comments, so
 * callers must check for -1 and 0 before treating the result as a new rule id. Values are bound by
 * the names given in RequestParam. For example, the node list of the first insert overload arrives
 * under the request name objIds, not nodeIdList.
 */
package com.zalmevel.workflow.pathdef.api.rest.path;

import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.pathdef.path.addOperation.WfpOperationTriggerModeEnum;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperationEntity;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.RequestParam;

@Api(value = "操作附加操作接口")
public interface WfpAddOperationRest {

    /**
     * Returns the rules of the workflow that the front end may execute under the given trigger
     * mode for this user.
     */
    @ApiOperation(value = "前台获取可以执行得触发规则")
    List<WfpAddOperationEntity> getExecuteAddOperation(@RequestParam(name = "workflowId") long workflowId,
            @RequestParam(name = "triggerModeEnum") WfpOperationTriggerModeEnum triggerModeEnum,
            @RequestParam(name = "userId") long userId);

    /**
     * 插入触发规则
     *
     * @param workflowId   流程id
     * @param ruleId       操作类型id
     * @param nodeIdList   触发位置
     * @param triggerMode  触发方式，单人或多人
     * @param simpleEmployee 当前登录用户
     *
     */
    /*
    -1： 获取出错
    0：  触发规则已存在
    > 0: 返回插入生成的触发规则id
     */
    @ApiOperation(value = "插入触发规则")
    Long addAddOperationForRest(@RequestParam(name = "workflowId") Long workflowId,
            @RequestParam(name = "ruleId") Long ruleId,
            @RequestParam(name = "objIds", required = false) List<Long> nodeIdList,
            @RequestParam(name = "triggerMode", required = false) int triggerMode,
            @RequestParam(name = "addOperationSrc") int addOperationSrc,@RequestParam SimpleEmployee simpleEmployee);

    /**
     * 插入触发规则
     *
     * @param addOperation 触发规则实体对象
     */
    /*
    -1： 获取出错
    0：  触发规则已存在
    > 0: 返回插入生成的触发规则id
     */
    @ApiOperation(value = "插入触发规则")
    Long addAddOperationForRest(@RequestParam WfpAddOperationEntity addOperation,@RequestParam SimpleEmployee simpleEmployee);

    /**
     * Takes the workflow id alongside the rule id. It reports the outcome as a key-value map
     * rather than the Long or Boolean results used elsewhere here.
     */
    @ApiOperation(value = "删除触发规则")
    Map<String, Object> deleteAddOperation(@RequestParam(name = "id") long id,
            @RequestParam(name = "workflowId") long workflowId, @RequestParam(name = "userId") long userId);

    /**
     * Uses the passed entity as the query input. The user is given as a SimpleEmployee rather than
     * as the user id most other methods here take.
     */
    @ApiOperation(value = "获取触发规则")
    List<WfpAddOperationEntity> getAddOperationForRest(@RequestParam WfpAddOperationEntity addOperation,SimpleEmployee user);

    /**
     * Replaces the node positions of an existing rule, found by its rule id. objIds is the same
     * kind of node list that the insert overload receives.
     */
    @ApiOperation(value = "更新触发规则，节点触发位置")
    Boolean updateAddOperationObjIds(long ruleId, List<Long> objIds, @RequestParam(name = "userId")long userId);

}
