package com.zalmevel.workflow.engine.formdef.service;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * 绑定表单关联服务
 *
 *
 */
public interface FormRelateService {

    /**
     * 添加绑定表单信息
     *
     * @param workflowId, 流程ID
     * @param formType,   表单类型
     * 0: 标准表单
     * 1:模板引擎表单
     * @param relateKey 主绑表Key
     * @return
     */
    long addRelateForm(long workflowId, WfpRelateFormType formType, long relateKey, WeaUser user);

    /*---------------------------------Get-----------------------------------*/

    /**
     * 获取绑定表单信息实体
     *
     * @param relateFormId 绑表Id
     * @return
     */
    WfpRelateFormEntity getRelateForm(long relateFormId, WeaUser user);

    /**
     * 获取流程下的绑表信息列表
     *
     * @param workflowId 流程Id
     * @return
     */
    List<WfpRelateFormEntity> getRelateFormList(long workflowId, WeaUser user);

    /**
     * <p> 获取Key绑定下的 所有绑表IDs </p>
     *
     * @param relateKey
     * @return
     */
    List<Long> getRelateFormIdsByRelateKey(long relateKey, WeaUser user);

    /**
     * 根据Key返回对应绑表类型
     *
     * @param relateKey
     * @param user
     * @return
     */
    WfpRelateFormType getRelateFormTypeByRelateKey(long relateKey, WeaUser user);

    /**
     * 根据流程id和主绑表id获取一条绑表数据
     * @param workflowId
     * @param relateKey
     * @param user
     * @return
     */
    WfpRelateFormEntity getRelateFormByWfIdAndRelateKey(long workflowId, long relateKey, WeaUser user);
    /**
     * 根据关联类型前往对应流程中关联关系
     *
     * @param remoteKey
     * @param relateFormType
     * @param user
     * @return
     */
    List<Long> getWorkflowIdsByRelateKey(List<Long> remoteKey, WfpRelateFormType relateFormType, WeaUser user);

    /**
     * This overload takes no form type, so only the key list narrows the lookup. The other
     * overloads with this name also take a type, and one returns a single long instead of a list.
     */
    List<Long> getWorkflowIdsByRelateKey(List<Long> remoteKeys,WeaUser user);
    /**
     * 根据关联类型前往对应流程中关联关系
     *
     * @param remoteKey
     * @param relateFormType
     * @param user
     * @return
     */
    List<Long> getWorkflowIdsByRelateKey(long remoteKey, WfpRelateFormType relateFormType, WeaUser user);


    /**
     *
     * 获取主绑表id获取流程信息
     * @param relateKey
     * @param user
     * @return
     */
    long getWorkflowIdsByRelateKey(long relateKey,WeaUser user);

    /**
     * 根据流程ID，删除类型（限制标准流程主绑表）获取绑定表单信息实例
     *
     * @param workflowId, 流程ID
     * @param user
     * @return
     */
    WfpRelateFormEntity getFirstRelateForm(long workflowId, WeaUser user);

    /**
     * Works like getFirstRelateForm, but the caller lists which delete types qualify instead of
     * passing a flag.
     */
    WfpRelateFormEntity getFirstRelateFormByWfIdAndDeleteType(long workflowId, List<Integer> delTypes, WeaUser user);
    /**
     * 根据流程ID，是否查询删除类型的表单记录
     *
     * @param workflowId, 流程ID
     * @param user
     * @return
     */
    WfpRelateFormEntity getFirstRelateForm(long workflowId, boolean isDelete, WeaUser user);

    /**
     * 批量清空绑定表单缓存
     * @param wfIds
     * @param user
     * @return
     */
    boolean clearRelateFormCacheByWfIds(List<Long> wfIds, WeaUser user);

    /**
     * 根据流程ID获取包括逻辑删除在内的所有主绑表数据
     *
     * @param workflowId, 流程ID
     * @param user
     * @return
     */
    List<WfpRelateFormEntity> getRelateFormWithDelete(long workflowId, WeaUser user);

    /*---------------------------------is-----------------------------------*/

    /**
     * 是否关联kp及td模板
     *
     * @param workflowId, 流程ID
     * @return
     */
    boolean isRelateTeamApprovalFlow(long workflowId, WeaUser user);


    /*---------------------------------del-----------------------------------*/

    /**
     * 逻辑删除/还原-绑定表单
     *
     * @param relateFormId, 绑表id
     * @param deleteType，删除类型
     * @param user
     * @return
     */
    boolean deleteOrRecoverRelateForm(long relateFormId, int deleteType, WeaUser user);

    /**
     * Resolves the bound-form id from the workflow id, key and form type together.
     */
    long getRelateFormId(long workflowId, long relateKey, WfpRelateFormType relateFormType, WeaUser user);


    /**
     * 根据关联类型前往对应流程中关联关系
     *
     * @param remoteKey      返回流程id,为-1的list会被去除掉
     * @param relateFormType
     * @param isMainFlow     是否为主关联表单
     * @param user
     * @return
     */
    List<Long> getWorkflowIdsByRelateKey(long remoteKey, WfpRelateFormType relateFormType, boolean isMainFlow, WeaUser user);

    /**
     * Takes a single id named remoteKey and returns a list of workflow ids. The implementation
     * decides which ones count as active.
     */
    List<Long> getActiveWfIdListByWorkflowId(long remoteKey, WeaUser user);

    /**
     * 批量关联/删除附件上下文取值项
     *
     * @param relateFormIds
     * @param deleteType    0保留/1删除
     * @param user
     * @return
     */
    Boolean batchUpdateDelState(List<Long> relateFormIds, Integer deleteType, WeaUser user);

    /**
     * 根据条件查询关联表单
     *
     * @param condition
     * @param user
     * @return
     */
    List<WfpRelateFormEntity> getRelateFormListByCondition(FormRelateCondition condition, WeaUser user);


    /**
     * Takes the same condition type as getNoWeaAndExternalFormWfIdList, whose filter also excludes
     * external forms.
     */
    List<Long> getNoWeaFormWfIdList(FormRelateCondition condition, WeaUser user);

    /**
     * 过滤参照表单和external表单
     *
     * @param condition
     * @param user
     * @return
     */
    List<Long> getNoWeaAndExternalFormWfIdList(FormRelateCondition condition, WeaUser user);

    /**
     * 更新绑定表单表
     *
     * @param workflowId
     * @param relateKey
     * @param relateFormType
     * @param user
     * @return
     */
    long updateRelateKeyByWfIdAndRelateType(long workflowId, long relateKey, WfpRelateFormType relateFormType, WeaUser user);


    /**
     * Unlike most methods here, this one takes no user. The ids are read together with one
     * workflow id.
     */
    List<WfpRelateFormEntity> getRelateFormByIds(List<Long> ids, long workflowId);

    /**
     * This is a condition-based lookup without a user argument.
     */
    List<WfpRelateFormEntity> getRelateFormByWfIdsAndRelateKeys(FormRelateCondition condition);

    /**
     * 获取适用于表单元素的主绑表记录，去除逻辑删除集合
     * @param relateKey
     * @return
     */
    List<WfpRelateFormEntity> getRelateFormByRelateKeyAndType(long relateKey, WfpRelateFormType relateFormType);

    /**
     * 获取参照表单权限设置
     * @param relateKey
     * @param relateFormType
     * @return
     */
    boolean isRefByFormRange(long relateKey, WfpRelateFormType relateFormType);


    /**
     * Results come back as a map from Long to entity lists. The parameter named entityClass is a
     * WfpRelateFormType, not a class.
     */
    Map<Long, List<WfpRelateFormEntity>> getRelateFormByRelateKeys(List<Long> keyList, WfpRelateFormType entityClass);
}
