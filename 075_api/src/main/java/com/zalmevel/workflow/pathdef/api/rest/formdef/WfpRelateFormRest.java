package com.zalmevel.workflow.pathdef.api.rest.formdef;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Map;

/**
 * @description: 关联表单微服务接口
 */
@Api(value = "关联表单微服务接口")
public interface WfpRelateFormRest  {
    /**
     * 根据关联表单id获取关联表单对象
     * @param relateId
     * @param user
     * @return
     */
    @ApiOperation(value = "根据关联表单id获取关联表单对象")
    WfpRelateFormEntity getRelateForm(long relateId, WeaUser user);

    /**
     * 根据路径id 及 User 对象获取关联表单对象
     * @param pathId
     * @param user
     * @return
     */
    @ApiOperation(value = "根据路径id 及 User 对象获取关联表单对象")
    List<WfpRelateFormEntity> getRelateFormList(long pathId, WeaUser user);

    /**
     * 根据路径id获取关联表单对象
     * @param pathId
     * @return
     */
    @ApiOperation(value = "根据路径id获取关联表单对象")
    List<WfpRelateFormEntity> getRelateFormList(long pathId, long userId);

    /**
     * 根据路径id获取表单对象(含删除的)
     * @param pathId
     * @return
     */
    @ApiOperation(value = "根据路径id获取表单对象(含删除的)")
    List<WfpRelateFormEntity> getRelateFormWithDelete(long pathId, WeaUser user);

    /**
     * 根据路径id 及user对象获取第一个关联表单对象
     * @param pathId
     * @param user
     * @return
     */
    @ApiOperation(value = "根据路径id 及 user对象获取第一个关联表单对象")
    WfpRelateFormEntity getFirstRelateForm(long pathId, WeaUser user);

    /**
     * 根据路径id获取第一个关联表单对象
     * @param pathId
     * @return
     */
    @ApiOperation(value = "根据路径id获取第一个关联表单对象")
    WfpRelateFormEntity getFirstRelateForm(long pathId, long userId);


    /**
     * 添加关联表单
     *
     * @return
     */
    long addRelateForm(long pathId, WfpRelateFormType relateType, long relateKey, long userId);


    /**
     * 根据 关联表单KEY获取到 对应的关联表单类型
     * @param relateKey
     * @return
     */
    WfpRelateFormType getRelateFormTypeByRelateKey(long workflowId, long relateKey);

    /**
     * 根据关联表单路径id及relateKey获取关联表单记录
     * @param workflowId
     * @param relateKey
     * @return
     */
    WfpRelateFormEntity getRelateFormByWfIdAndRelateKey(long workflowId, long relateKey, long userId);

    /**
     * 根据表单或分部分层、流程ID或分部分层、关联表单流程类型，查询关联表单对应的流程ID
     * @param relateKey             formId,fbfcId,wfId
     * @param relateType            关联表单类型
     */
    List<Long> getWorkflowIdsByRelateKey(long relateKey, WfpRelateFormType relateType, long userId);

    /**
     * 根据表单或分部分层、流程ID或分部分层、关联表单流程类型，查询关联表单对应的流程ID
     * @param relateKey             formId,fbfcId,wfId
     * @param relateType            关联表单类型
     */
    List<Long> getWorkflowIdsByRelateKey(long relateKey, WfpRelateFormType relateType, boolean isShow750Error, long userId);

    /**
     * 根据流程或者表单 ID 查询管理范围内的流程ID
     * @param key
     * @param title
     * @return
     */
    Long getWorkflowIdsByRelateKey(long key, String title);

    /**
     * 根据 流程或表单 ID 查询管理范围内的流程列表
     * @param relateKeys
     * @param relateType
     * @return
     */
    List<Long> getWorkflowIdsByRelateKeys(List<Long> relateKeys, WfpRelateFormType relateType, long userId);

    /**
     * 根据表单或分部分层、单条流程ID、关联表单流程类型，查询关联表单对应的流程ID
     * @param relateKey             formId,fbfcId,wfId
     */
    long getWorkflowIdsByRelateKey(long relateKey, long userId);

    /**
     * 根据关联表单 判断路径是否是团队审批类型
     * @param workflowId
     * @return
     */
    boolean isRelateTeamApprovalFlow(long workflowId, long relateKey);

    /**
     * 根据路径 关联表单 获取 关联表单id
     * @param workflowId
     * @param relateKey
     * @param relateType
     * @return
     */
    long getRelateFormId(long workflowId, long relateKey, WfpRelateFormType relateType, long userId);

    /**
     * 根据流程和 表单id 判断流程下 是否包含对应的相关表单
     * @param wfId
     * @param formId
     * @return
     */
    boolean containRelateWeaForm(long wfId, long formId);

    /**
     * 根据已保存的路径计算结果来判断路径是否在管理范围下
     * @param condition
     * @param userId
     * @return
     */
    List<WfpRelateFormEntity> getRelateFormListByCondition(FormRelateCondition condition, long userId);

    /**
     * 根据路径id --> 一或多 流程id 及管理范围查询对应的关联表单ID列表
     * @param relateKey
     * @param wfId
     * @param relateType
     * @param userId
     * @return
     */
    long updateRelateKeyByWfIdAndRelateType(long relateKey, long wfId, WfpRelateFormType relateType, long userId);

    /**
     * The caller is passed twice, as userId and as weaUser, so both must be supplied along with
     * the userRelateIds list.
     */
    @ApiOperation(value = "根据多个relateFormIds获取WfpRelateFormEntity")
    List<WfpRelateFormEntity> getRelateFormByIds(List<Long> userRelateIds, long userId, WeaUser weaUser);

    /**
     * Workflow ids and relate keys travel together inside one FormRelateCondition rather than as
     * separate lists. The same condition type also drives getRelateFormListByCondition.
     */
    @ApiOperation(value = "根据多个workflowIds和relateKeyIds获取WfpRelateFormEntity")
    List<WfpRelateFormEntity> getRelateFormByWfIdsAndRelateKeys(FormRelateCondition wfIdsCondition, WeaUser user);

    /**
     * One relateKey with one relateType can match several records, so a list comes back rather
     * than a single entity.
     */
    @ApiOperation(value = "根据单个relateKey和relateType获取WfpRelateFormEntit")
    List<WfpRelateFormEntity> getRelateFormByRelateKeyAndType(long relateKey, WfpRelateFormType relateType, WeaUser user);

    /**
     * Gives only a yes/no answer for one relateKey and relateType, not a list of entities.
     */
    @ApiOperation(value = "根据单个relateKey和relateType获取WfpRelateFormEntity")
    boolean isRefByFormRange(long relateKey, WfpRelateFormType relateType, WeaUser user);

    /**
     * The result is grouped in a map of lists under Long keys, and a single relateType applies to
     * every id passed in userRelateIds.
     */
    @ApiOperation(value = "根据多个relateKey获取WfpRelateFormEntity")
    Map<Long, List<WfpRelateFormEntity>> getRelateFormByRelateKeys(List<Long> userRelateIds, WfpRelateFormType relateType, WeaUser weaUser);

    @ApiOperation(value = "根据路径id及删除类型获取第一个关联表单对象")
    WeaResult<WfpRelateFormEntity> getFirstRelateFormByWfIdAndDeleteType(long workflowId, List<Integer> deleteTypeList, WeaUser user);
}
