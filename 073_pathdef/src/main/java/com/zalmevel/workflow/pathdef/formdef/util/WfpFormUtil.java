/*
 * Wraps the remote form and print services for path-definition code. Most public methods pass
 * their arguments, often reducing a WeaUser to its user ID, to the injected form-service reference
 * and return its answer unchanged. The delete-state logic is local: batchUpdateFormRelateDelType
 * reads the form relations of the given workflows and updates their delete type. When asked, it
 * also groups the related form IDs by relation type and hands them to a tombstone, recovery or
 * physical-delete step. The tombstone and physical-delete steps first drop any form still bound to
 * a workflow that is not deleted, so a shared form stays usable, and the tenant check skips the
 * remote call for private deployments.
 */
package com.zalmevel.workflow.pathdef.formdef.util;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.DeleteType;
import com.zalmevel.workflow.common.constant.core.FormBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.entity.compatible.FlowStepEntity;
import com.zalmevel.workflow.common.entity.formdef.NodeLayoutSearchEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodelayout.WfpFormLayoutEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.deploy.WfDeployUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.core.api.rest.print.WfcPrintRest;
import com.zalmevel.workflow.engine.formdef.service.FormRelateService;
import com.zalmevel.workflow.engine.formdef.service.impl.FormRelateServiceImpl;
import com.zalmevel.workflow.engine.formdef.util.FormRelateUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 表单信息调用工具类
 */
@Component
public class WfpFormUtil {

    /**
     * Only the deprecated updateFormDelState writes to this logger.
     */
    private static final Logger log = LoggerFactory.getLogger(WfpFormUtil.class);



    /**
     * Remote form-service reference resolved in the workflow_engine RPC group; almost every method
     * here delegates to it, so its handling of empty lists or unknown IDs decides what these
     * wrappers return.
     */
    @RpcReference(group = "workflow_engine")
    private WfcFormRest wfcFormRest;


    /**
     * Remote print service, used only by copyPrintTemplate.
     */
    @RpcReference(group = "workflow_engine")
    private WfcPrintRest wfcPrintRest;

    /**
     * Injected by bean name; only updateFormDelState uses it, to read the form relations of one
     * workflow.
     */
    @Resource(name = "formRelateUtil")
    private FormRelateUtil formRelateUtil;

    /**
     * Consulted only by checkNewFormByTenantKey, to skip the remote permission check for private
     * deployments.
     */
    @Autowired
    WfDeployUtil wfDeployUtil;
    /**
     * Supplies workflow base info in excludeUnDelForm, whose delete type shows whether a workflow
     * still linked to a form is itself not deleted.
     */
    @Autowired
    private WfpComInfoUtil wfpComInfoUtil;

    /**
     * Looks the service up through ServiceUtil on every call instead of holding it in a field; the
     * lookup is keyed by the implementation class and the result is cast to the interface.
     */
    private FormRelateService getFormRelateService() {
        return (FormRelateService) ServiceUtil.getService(FormRelateServiceImpl.class);
    }

    /**
     * 复制流程的打印模板信息<br/>
     * 复制打印模板时，会同时复制相应的权限<br/>
     * 复制打印与条件时，会复制相应打印与条件的匹配关系<br/>
     *
     * @param newId 新流程ID
     * @param oldId 旧流程
     * @return Map<String, String>   key：旧id   value : key 新id       用key对应旧的模板的id，value对应新的模板的id
     */
    public Map<String, String> copyPrintTemplate(long newId, long oldId, WeaUser user) {
        // Only the user's ID is sent, so a null user throws NullPointerException before any remote
        // call; the returned map is keyed by old template ID with the new template ID as value.
        return wfcPrintRest.copyPrintTemplate(newId, oldId, user.getUserId());
    }


    /**
     * 根据relateformid获取整张表单复制的表单
     *
     * @param relateFormId
     * @param userId       当前登录人的ID
     * @return
     */
    public List<WfFormFieldEntity> getFormFieldList(Long relateFormId, Map<String, Object> otherParams, long userId) {
        // Forwards the extra parameters untouched; which keys are understood is decided by the
        // remote service.
        return wfcFormRest.getFormFieldList(relateFormId, otherParams, userId);
    }

    /**
     * @param [userId]
     * @return java.util.List<com.zalmevel.workflow.common.entity.formdef.WfFormEntity>
     * @description: 获取当前租户可使用的表单列表
     */
    public List<WfFormEntity> getCurrentTenantFormList(long userId) {
        return wfcFormRest.getCurrentTenantFormList(userId);
    }

    /**
     * @param [relateFormId, userId]
     * @return com.zalmevel.workflow.common.entity.formdef.WfFormEntity
     * @description: 根据relateformid获取表单实体
     */
    public WfFormEntity getFormByRelateFormId(long relateFormId, long userId) {
        return wfcFormRest.getFormByRelateFormId(relateFormId, userId);
    }


    /**
     * 根据流程获取已添加到流程中的表单列表
     *
     * @param workflowId
     * @param userId
     * @return
     */
    public List<WfFormEntity> getFormListByWorkflowId(long workflowId, long userId) {
        return wfcFormRest.getFormListByWorkflowId(workflowId, userId);
    }

    /**
     * @param [relateFormIdIdList, userId]
     * @return java.util.List<com.zalmevel.workflow.common.entity.formdef.WfFormEntity>
     * @description: 批量获取表单
     */
    public List<WfFormEntity> getFormList(List<Long> relateFormIdIdList, long userId) {

        // Fetches all requested forms in one remote call rather than one call per relate-form ID.
        return wfcFormRest.getFormList(relateFormIdIdList, userId);
    }

    /**
     * 根据workflowID获取明细表的所有字段信息
     *
     * @param workflowId
     * @param userId
     * @return
     */
    public List<WfFormFieldEntity> getFormFieldListByWfIdAndParams(long workflowId, Map<String, Object> queryParam, long userId) {
        // The query parameters are passed as given and filtered on the remote side together with
        // the workflow ID.
        return wfcFormRest.getFormFieldListByWfIdAndParams(workflowId, queryParam, userId);
    }

    /**
     * 根据WfFormFieldEntity集合<br/>
     * 获取主表相关信息
     *
     * @param allFieldList
     * @return
     */
    public List<WfFormFieldEntity> filterMainTableFields(List<WfFormFieldEntity> allFieldList, long userId) {
        // Filtering runs remotely; the local list is only sent as input, and the filtered result
        // comes back as the return value.
        return wfcFormRest.filterMainTableFields(allFieldList, userId);
    }


    /**
     * 根据WfFormFieldEntity集合<br/>
     * 如果存在SubIndex走SubIndex<br/>
     * 如果存在field2字段走field2<br/>
     * 最后走Field1字段<br/>
     * 过滤式排除重复字段，只获取自身表单的数据
     *
     * @param allFieldList
     * @return
     */
    public List<WfFormFieldEntity> filterDetailTableFields(List<WfFormFieldEntity> allFieldList, long userId) {
        return wfcFormRest.filterDetailTableFields(allFieldList, userId);
    }

    /**
     * 根据WfFormFieldEntity集合<br/>
     * 主表和明细表中符合 数值型  千分位  分摊字段要求<br/>
     * 整表及明细表字段<br/>
     * 数字字段<br/>
     * 货币字段（全格式）大写格式除外
     *
     * @return
     */
    public List<WfFormFieldEntity> filterNumberFields(List<WfFormFieldEntity> allFieldList, long userId) {
        // Selection of number-style fields is done by the remote service, not by any check in this
        // class.
        return wfcFormRest.filterNumberFields(allFieldList, userId);
    }

    /**
     * 将表单id 转化为对应表的实体
     *
     * @param relateKeyList
     * @param belongType
     * @param userId
     * @return
     */
    public List<Object> convertIdsToEntity(List<Long> relateKeyList, FormBrowserTypeEnum belongType, long userId) {
        // Elements come back untyped, so callers must cast them according to the belong type they
        // passed.
        return wfcFormRest.convertIdsToEntity(relateKeyList, belongType, userId);
    }

    /**
     * 按关联表单类型将表单id 转化为对应表的实体
     *
     * @param relateKeyList
     * @param belongType
     * @param relateFormType
     * @param userId
     * @return
     */
    public List<Object> convertIdsToEntity(List<Long> relateKeyList, FormBrowserTypeEnum belongType, WfpRelateFormType relateFormType, long userId) {
        // Same as the shorter overload, with the relate-form type added as one more filter.
        return wfcFormRest.convertIdsToEntity(relateKeyList, belongType, relateFormType, userId);
    }

    public List<Object> convertIdsToEntity(List<Long> relateKeyList, FormBrowserTypeEnum belongType, WfpRelateFormType relateFormType, Map<String, Object> otherParams, long userId) {
        // Widest overload: adds free-form parameters on top of the relate-form type and forwards
        // everything in the same order.
        return wfcFormRest.convertIdsToEntity(relateKeyList, belongType, relateFormType, otherParams, userId);
    }


    /**
     * 根据字段类型过滤字段
     *
     * @param tags
     * @return
     */
    public List<WfFormFieldEntity> filterFieldByTypeTags(String tags, List<WfFormFieldEntity> list, long userId) {
        // The tags string is forwarded as given; its separator format is interpreted remotely.
        return wfcFormRest.filterFieldByTypeTags(tags, list, userId);
    }

    /**
     * 获取流程对应的 表单字段列表
     *
     * @param workflowId
     * @param userId
     * @return
     */
    public List<WfFormFieldEntity> getFieldListByWorkflowId(long workflowId, Integer isDesign, long userId) {
        return wfcFormRest.getFieldListByWorkflowId(workflowId, isDesign, userId);
    }


    /**
     * 获取流程对应的 表单字段列表
     *
     * @param sourceWorkflowIdList
     * @param userId
     * @return
     */
    public Map<Long, List<WfFormFieldEntity>> getFieldListByWorkflowIds(List<Long> sourceWorkflowIdList, Integer isDesign, long userId) {
        return wfcFormRest.getFieldListByWorkflowIds(sourceWorkflowIdList, isDesign, userId);
    }

    /**
     * @param itemTypeList
     * @param list
     * @param user
     * @return java.util.List<com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity>
     * @description: 根据字段类型标签，去除list中的对应字段
     */
    public List<WfFormFieldEntity> excludeFieldByTypeTags(String itemTypeList, List<WfFormFieldEntity> list, WeaUser user) {
        // Reduces the WeaUser to its user ID, so the user must be non-null.
        return wfcFormRest.excludeFieldByTypeTags(itemTypeList, list, user.getUserId());
    }



    /**
     * @param relateFormId
     * @param userId
     * @return java.lang.String
     * @description: 根据relateformId获取表单名称
     */
    public String getFormNameByRelateKey(long relateFormId, long userId) {
        return wfcFormRest.getFormNameByRelateKey(relateFormId, userId);
    }

    /**
     * 获取relateFormId表单对应的所有字段信息
     *
     * @param relateKey
     * @param isDelete
     * @return
     */
    public List<WfFormFieldEntity> getFieldListByRelateKey(long relateKey, Integer isDelete, long userId) {
        return wfcFormRest.getFieldListByRelateKey(relateKey, isDelete, userId);
    }


    /**
     * @description: 根据relatekey来复制relatekey对应的所有信息
     * @param relateFormId
     * @param formName
     * @param belongType
     * @return java.lang.Long
     */
    public Long copyForm(long relateFormId, String formName, WfpBelongType belongType, String fromModule, String toModule, Map<String, Object> workflow2ClientNodeMapping, long userId) {
        // The node mapping and the from and to module names are forwarded unchanged; the new
        // relate-form ID is the remote result.
        return wfcFormRest.copyForm(relateFormId, formName, belongType, fromModule, toModule, workflow2ClientNodeMapping, userId);
    }


    /**
     * 新建表单
     *
     * @param formType
     * @param formName    不能为空
     * @param describe
     * @param isAdvForm   新建表单时 是新建高级表单还是低级表单
     * @return
     */
    public Long createForm(String formName, String describe, boolean isAdvForm, WfpBelongType formType, long userId) {

        return wfcFormRest.createForm(formName, describe, isAdvForm, formType, userId);

    }

    /**
     * 根据字段id获取字段实体
     *
     * @param fieldId
     * @return
     */
    public WfFormFieldEntity getField(long fieldId, long userId) {
        // With a long first argument, a call whose second argument is a long resolves to this
        // overload, while a WeaUser argument resolves to the next one.
        return wfcFormRest.getField(fieldId, userId);
    }

    /**
     * 根据字段关键字获取字段对象
     *
     * @param fieldNameKey 字段关键字
     * @param user         当前用户
     * @return 字段对象
     */
    public WfFormFieldEntity getField(long fieldNameKey, WeaUser user) {
        // Unlike most wrappers here, this one forwards the whole WeaUser instead of only its ID.
        return wfcFormRest.getField(fieldNameKey, user);
    }

    public Map<String, Object> copyFormFieldMapping(long relateKey, String fromModule, WeaUser weaUser) {
        // Each of the three field-mapping copies sends only the user's ID; this one sends no
        // belong type.
        return wfcFormRest.copyFormFieldMapping(relateKey, fromModule, weaUser.getUserId());
    }

    public Map<String, Object> copyFormFieldMapping(long relateKey, String fromModule, WfpBelongType belongType, WeaUser weaUser) {
        // Adds the belong type to the copy request; otherwise identical to the three-argument
        // variant.
        return wfcFormRest.copyFormFieldMapping(relateKey, fromModule, belongType, weaUser.getUserId());
    }

    public Map<String, Object> copyFormFieldMappingLong(long relateKey, String fromModule, WeaUser weaUser) {
        // Calls a separate remote method rather than the plain mapping copy; both take the same
        // arguments.
        return wfcFormRest.copyFormFieldMappingLong(relateKey, fromModule, weaUser.getUserId());
    }

    /**
     * 查询选项字段的选项值
     *
     * @param fieldId
     * @param userId
     * @return
     */
    public List<WfFieldOptionEntity> getFieldOptions(long fieldId, Long userId) {
        return wfcFormRest.getFieldOptions(fieldId, userId);
    }

    /**
     * 查询选项字段的选项值
     *
     * @param fieldId
     * @param userId
     * @return
     */
    public List<WfFieldOptionEntity> getFieldOptions(long fieldId, Long userId, Integer isDesign) {
        // The isDesign flag is passed through; the two-argument overload sends none.
        return wfcFormRest.getFieldOptions(fieldId, userId, isDesign);
    }

    /**
     * 根据字段id获取布局id
     *
     * @param fieldId
     * @param user
     * @return
     */
    public Long getLayoutIdByFieldId(long fieldId, WeaUser user) {
        // A null user throws NullPointerException here, before the remote call.
        return wfcFormRest.getLayoutIdByFieldId(fieldId, user.getUserId());
    }


    /**
     * @param relateKey
     * @param otherParams
     * @param user
     * @return
     */
    public List<WfFormFieldEntity> getFormFieldListByRelateKey(Long relateKey, Map<String, Object> otherParams, WeaUser user) {
        return wfcFormRest.getFormFieldListByRelateKey(relateKey, otherParams, user.getUserId());
    }

    /** 获取指定字段的选项
     * @param fieldId 字段Id
     * @param user 用户
     * @return 选项组
     */
    public JSONArray getFieldLayoutOptionsByFiledId(Long fieldId, WeaUser user) {
        return wfcFormRest.getFieldLayoutOptionsByFiledId(fieldId, user.getUserId());
    }

    /** 查询规则配置中可用的字段
     * @param relateKey 关联key
     * @param user 用户
     * @return 字段列表
     */
    public List<WfFormFieldEntity> listRuleConfigField(Long relateKey, WeaUser user) {
        return wfcFormRest.listRuleConfigField(relateKey, user.getUserId());
    }

    /** 查询指定id的字段
     * @param idList
     * @param user
     * @return 字段集合
     */
    public List<WfFormFieldEntity> getWfFieldList(List<Long> idList, WeaUser user) {
        return wfcFormRest.getWfFieldList(idList, user.getUserId());
    }


    /**
     * 查询字段
     * @param fieldIdList 字段id列表
     * @param workflowId 流程id
     * @param user 用户
     * @return 字段列表
     */
    public List<WfFormFieldEntity> getWfFieldList(List<Long> fieldIdList, long workflowId, WeaUser user) {
        // Builds a condition combining workflow and field-ID filters, so only fields of that
        // workflow are returned, unlike the overload above that sends the ID list alone.
        WfFormFieldCondition formFieldCondition = new WfFormFieldCondition();
        formFieldCondition.setWorkflowId(workflowId);
        formFieldCondition.setFieldIdList(fieldIdList);
        return wfcFormRest.getFormFieldByCondition(formFieldCondition, user.getUserId());
    }

    /** 启用表单
     * @param formId 表单id
     * @param user 用户
     * @return 启用结果
     */
    public boolean enableForm(long formId, WeaUser user) {
        return wfcFormRest.enableForm(formId, user.getUserId());
    }


    /** 根据复合Id查询字段
     * @param complexId 复合id
     * @param user 用户
     * @return 字段列表
     */
    public List<WfFormFieldEntity> listFormFieldByComplexId(long complexId, WeaUser user) {
        return wfcFormRest.listFormFieldByComplexId(complexId, user.getUserId());
    }




    /**
     * @param relateFormId
     * @param userId
     * @return long
     * @description: 根据表单id获取布局
     */
    public long getLayoutIdByFormId(long relateFormId, long userId) {
        return wfcFormRest.getLayoutIdByFormId(relateFormId, userId);
    }


    /**
     * @param requestId
     * @param workflowId
     * @param userId
     * @return com.zalmevel.workflow.common.entity.compatible.FlowStepEntity
     * @description: 获取流程节点操作实体
     */
    public FlowStepEntity getFlowStep(long requestId, long workflowId, long userId) {
        return wfcFormRest.getFlowStep(requestId, workflowId, userId);
    }

    /**
     *
     * @param relateFormId  场景formId
     * @return List<Long>     子流程id对应的 relateformId
     */
    public List<Long> getSubFormByFormId(long relateFormId, Integer isDelete, WeaUser user) {
        // Returns the relate-form IDs of sub-forms; the isDelete filter is applied remotely.
        return wfcFormRest.getSubFormByFormId(relateFormId, isDelete, user.getUserId());
    }


    /**
     * @param [workflowId]
     * @return long
     * @description: 获取流程所有明细表数据的最大index
     */
    public long getDetailDataMaxIndex(long workflowId, long formId, WeaUser user) {
        // Max index across the workflow's detail data, scoped further by form ID on the remote
        // side.
        return wfcFormRest.getDetailDataMaxIndex(workflowId, formId, user.getUserId());
    }


    /**
     * @param nodeLayoutSearchEntity
     * @return
     */
    public List<WfpFormLayoutEntity> getLayoutListBySearchEntity(NodeLayoutSearchEntity nodeLayoutSearchEntity, WeaUser user){
        return wfcFormRest.getLayoutListBySearchEntity(nodeLayoutSearchEntity, user.getUserId());
    }

    /**
     * @param bean
     * @return
     */
    public Long createLayout(WfpFormLayoutEntity bean, WeaUser user) {
       return wfcFormRest.createLayout(bean, user.getUserId());
    }

    /**
     * 根据layoutId、layoutName、fieldIds复制布局
     *
     * @param layoutId
     * @param user
     * @return
     */
    public Long copyLayout(Long layoutId, String layoutName, String memo, List<Long> fieldIdList, WeaUser user) {
        return wfcFormRest.copyLayout(layoutId, layoutName, memo, fieldIdList, user.getUserId());
    }

    public WfpFormLayoutEntity getActiveLayoutByFormId(Long formId, WeaUser user) {
        return wfcFormRest.getActiveLayoutByFormId(formId, user.getUserId());
    }

    public WfpFormLayoutEntity getMultipleLayoutById(Long layoutId, WeaUser user) {
        return wfcFormRest.getMultipleLayoutById(layoutId, user.getUserId());
    }

    public WfpFormLayoutEntity getMultipleLayoutByIdDispatch(Long formId, Long layoutId, WeaUser user) {
        // Passes the full WeaUser rather than its ID, matching the remote method's signature.
        return  wfcFormRest.getMultipleLayoutByIdDispatch(formId, layoutId, user);
    }

    public void updateNodeLayoutDelete(Long wfId, Integer deleteType, WeaUser user) {
    }

    /**
     * 选择布局中修改表单播单多版本字段状态
     * @param relateKey 表单id
     */
    public void updateFormIsMultiple(long relateKey, boolean isMultiple) {
        // Sends no user at all, unlike the other wrappers.
        wfcFormRest.updateFormIsMultiple(relateKey, isMultiple);
    }

    /**
     * 获取表单
     * @param relateKey 表单id
     * @param user 用户
     */
    public WfFormEntity getFormByRelateKey(long relateKey, WeaUser user) {
        return wfcFormRest.getFormByRelateKey(relateKey, user.getUserId());
    }

    /**
     * 获取明细/附表的主表字段
    * @param relateKey
    * @param user
     */
    public WfFormFieldEntity getParentField(long relateKey, WeaUser user) {
        return wfcFormRest.getParentField(relateKey, user.getUserId());
    }


    /**
     * 更新表单删除状态<br/>
     * 没有流程全部删除，则表单删除<br/>
     * 没有流程全部暂时删除，则表单暂时删除<br/>
     * 如果有流程存在全部为普通删除或启用或存在其中几个普通删除几个其他（暂时、彻底）删除，则表单状态不变<br/>
     *
     * @param workflowId
     * @param deleteType
     * @param user
     * @return
     */
    @Deprecated() 
    public Boolean updateFormDelState(long workflowId, int deleteType, WeaUser user) {
        // 获取表单关系
        List<WfpRelateFormEntity> relateFormList = formRelateUtil.getRelateFormWithDelete(workflowId, user);
        // A null or empty relation list skips everything and falls through to return false.
        if (relateFormList != null && relateFormList.size() > 0) {
            // Only the first relation's form is acted on; any further relations of the workflow
            // are ignored.
            long formId = relateFormList.get(0).getRelateKey();

            // 删除表单
            if (deleteType == DeleteType.TOMBSTONES.getValue() || deleteType == DeleteType.PHYSICAL_DELETION.getValue()) {
                // Active workflow IDs bound to the same form as this workflow decide whether the
                // form may be deleted.
                List<Long> formWfIdList = getFormRelateService().getActiveWfIdListByWorkflowId(workflowId, user);
                // Deletes only when the list is non-null and empty; if any active workflow
                // remains, or the list is null, control reaches return false.
                if (formWfIdList != null && formWfIdList.size() <= 0) {
                    log.info("updateFormDelState-pyz:formId:" + formId + ",deleteType:" + deleteType + "delete form");
                    return wfcFormRest.deleteForm(formId, deleteType, user.getUserId());
                }
            } else {
                log.info("updateFormDelState-pyz:formId:" + formId + ",deleteType:" + deleteType + "don't delete form");
                // 修改表单删除状态，目前还是为单表单
                return wfcFormRest.deleteForm(formId, deleteType, user.getUserId());
            }

        }

        // Reached when there is no relation, or when a delete was requested but other active
        // workflows still use the form.
        return false;
    }

    /**
     * 更新流程绑定表单删除类型
     * @param wfIdList 流程id列表
     * @param deleteType 删除类型
     * @param syncUpdForm 是否同步修改表单状态
     * @param user 用户对象
     * @return 修改流程绑定表单是否成功
     */
    public boolean batchUpdateFormRelateDelType(List<Long> wfIdList, int deleteType, boolean syncUpdForm, WeaUser user) {
        // A null or empty list returns false without touching relations or forms.
        if (wfIdList ==  null || wfIdList.isEmpty()) return false;

        FormRelateCondition formCondition = new FormRelateCondition(wfIdList);
        // The relations are read before the batch update below runs, and this list later drives
        // the form-state sync.
        List<WfpRelateFormEntity> relateFormList = this.getFormRelateService().getRelateFormListByCondition(formCondition, user);
        // 更新关联表单数据
        this.getFormRelateService().batchUpdateDelState(wfIdList, deleteType, user);
        // Stays true when syncUpdForm is false or the delete type matches none of the three cases.
        boolean res = true;
        if(syncUpdForm) {
            // Groups form IDs by relation type, because each form update below is issued once per
            // type.
            Map<WfpRelateFormType, List<Long>> relateMapping = calculateRelateMapping(relateFormList);
            DeleteType delType = DeleteType.getDeleteType(deleteType);
            switch (delType){
                // Tombstone and physical delete both drop forms still used by live workflows
                // before updating them.
                case TOMBSTONES: // 暂时删除表单
                    res = tombstoneDelForm(relateMapping, user);
                    break;
                case NO_DELETED: // 恢复删除表单
                    // Restore applies to every related form, with no exclusion step.
                    res = recoveryForm(relateMapping, user);
                    break;
                case PHYSICAL_DELETION: // 彻底删除表单
                    res = completelyDelForm(relateMapping, user);
                    break;
                default: break;
            }
        }
        return res;
    }

    /**
     * 计算main据中关联表单id与表达类型映射关系
     * @param relateFormList 数据主表
     * @return 映射关系
     */
    private Map<WfpRelateFormType, List<Long>> calculateRelateMapping(List<WfpRelateFormEntity> relateFormList){
        // A HashMap, so the order in which per-type updates are later sent is not defined.
        HashMap<WfpRelateFormType, List<Long>> relateMapping = new HashMap<>();
        for (WfpRelateFormEntity relateForm: relateFormList) {
            // Example: relations (A, 1), (B, 2), (A, 3) give {A: [1, 3], B: [2]}; a form ID
            // appearing in two relations of the same type is added twice.
            if(relateMapping.containsKey(relateForm.getRelateType())) {
                relateMapping.get(relateForm.getRelateType()).add(relateForm.getRelateKey());
                continue;
            }
            ArrayList<Long> formIdList = new ArrayList<>();
            formIdList.add(relateForm.getRelateKey());
            relateMapping.put(relateForm.getRelateType(), formIdList);
        }
        return relateMapping;
    }

    /**
     * 去除未删除表单
     * @param relateMapping 待删除映射关系
     * @param user 用户
     * @return 映射关系
     */
    private Map<WfpRelateFormType, List<Long>> excludeUnDelForm(Map<WfpRelateFormType, List<Long>> relateMapping, WeaUser user) {
        // An explicit iterator is used so entries can be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<WfpRelateFormType, List<Long>>> relateMappingIter = relateMapping.entrySet().iterator();
        while(relateMappingIter.hasNext()) {
            Map.Entry<WfpRelateFormType, List<Long>> entry = relateMappingIter.next();
            // This is the list stored in the map, so removals below change the caller's mapping in
            // place.
            List<Long> formIds = entry.getValue();
            // 去掉有状态不为普通删除的表单关联数据
            FormRelateCondition condition = new FormRelateCondition();
            condition.setRelateKeys(formIds);
            condition.setDeleteType(DeleteType.NO_DELETED.getValue());
            condition.setTenantKey(user.getTenantKey());
            List<WfpRelateFormEntity> stillAssociated= this.getFormRelateService().getRelateFormListByCondition(condition, user);
            // A relation can be not deleted while its workflow is deleted, so the workflows are
            // checked separately below.
            List<Long> relateWorkflowIds = stillAssociated.stream().map(WfpRelateFormEntity::getWorkflowId).collect(Collectors.toList());
            // 流程可能被删除，批量查询流程信息
            List<Object> relateWorkflowIdList = new ArrayList<>();
            // Copied into a List<Object> because the base-info lookup takes that type.
            relateWorkflowIdList.addAll(relateWorkflowIds);
            List<WfpBaseInfoEntity> wfpBaseComInfoList = wfpComInfoUtil.getWfpBaseComInfoList(relateWorkflowIdList);
            // Keeps only workflows whose own delete type is not deleted.
            List<Long> effectiveWfIds = wfpBaseComInfoList.stream().filter(entity -> entity.getDeleteType() == DeleteType.NO_DELETED.getValue()).map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
            // After this filter, stillAssociated holds only relations whose workflow is still
            // live.
            stillAssociated= stillAssociated.stream().filter(entity -> {
                return effectiveWfIds.contains(entity.getWorkflowId());
            }).collect(Collectors.toList());
            for (WfpRelateFormEntity stillRelate: stillAssociated) {
                // Key and relation type must both match, since the same ID may appear under
                // different types.
                if(formIds.contains(stillRelate.getRelateKey()) && entry.getKey().equals(stillRelate.getRelateType())) {
                    // removeIf drops every copy of the ID, including duplicates added by
                    // calculateRelateMapping.
                    formIds.removeIf(i -> i.equals(stillRelate.getRelateKey()));
                    if(formIds.isEmpty()){
                        // Example: {A: [10, 11]} with form 10 and form 11 both still bound to a
                        // live workflow empties the list, so the whole A entry is removed and no
                        // update is sent for A.
                        relateMappingIter.remove();
                    }
                }
            }
        }
        return relateMapping;
    }

    /**
     * 暂时删除表单
     * @param relateMapping 关联关系映射
     * @param user 用户对象
     * @return 操作表单是否成功
     */
    private boolean tombstoneDelForm(Map<WfpRelateFormType, List<Long>> relateMapping, WeaUser user) {
        // The returned map is the same object as the argument, already stripped of forms still in
        // use.
        Map<WfpRelateFormType, List<Long>> finalDelDataMapping = this.excludeUnDelForm(relateMapping, user);

        for(Map.Entry<WfpRelateFormType, List<Long>> entry: finalDelDataMapping.entrySet()) {
            WfFormCondition contidion = new WfFormCondition(entry.getKey());
            contidion.setFormIdList(entry.getValue());
            contidion.setDeleteType(DeleteType.TOMBSTONES.getValue());
            // One remote update per relation type; its result is ignored and the method reports
            // true.
            wfcFormRest.updateFormDelType(contidion, user.getUserId());

        }
        return true;
    }

    /**
     * 恢复表单删除类型
     * @param relateMapping 关联关系映射
     * @param user 用户对象
     * @return 操作表单是否成功
     */
    private boolean recoveryForm(Map<WfpRelateFormType, List<Long>> relateMapping, WeaUser user ) {
        // No exclusion here: restoring is applied to every form in the mapping.
        for(Map.Entry<WfpRelateFormType, List<Long>> entry: relateMapping.entrySet()) {
            WfFormCondition contidion = new WfFormCondition(entry.getKey());
            contidion.setFormIdList(entry.getValue());
            contidion.setDeleteType(DeleteType.NO_DELETED.getValue());
            wfcFormRest.updateFormDelType(contidion, user.getUserId());

        }
        return true;
    }

    /**
     * 彻底删除表单
     * @param relateMapping 关联关系映射
     * @param user 用户对象
     * @return 操作表单是否成功
     */
    private boolean completelyDelForm(Map<WfpRelateFormType, List<Long>> relateMapping, WeaUser user) {
        // Same exclusion as the tombstone path, so a form still used by a live workflow is never
        // physically deleted.
        Map<WfpRelateFormType, List<Long>> finalDelDataMapping = this.excludeUnDelForm(relateMapping, user);

        for(Map.Entry<WfpRelateFormType, List<Long>> entry: finalDelDataMapping.entrySet()) {
            WfFormCondition contidion = new WfFormCondition(entry.getKey());
            contidion.setFormIdList(entry.getValue());
            contidion.setDeleteType(DeleteType.PHYSICAL_DELETION.getValue());
            // Sends the physical-deletion type for the remaining IDs of each relation type; the
            // remote result is ignored.
            wfcFormRest.updateFormDelType(contidion, user.getUserId());

        }
        return true;
    }

    /**
     * @description: 判断当前租户是否拥有使用新表单的权限
     * @param [user]
     * @return boolean
     */
    public boolean checkNewFormByTenantKey(WeaUser user) {
        // Both the user and its tenant key are required; a missing one throws
        // IllegalStateException instead of returning false.
        if (user == null || user.getTenantKey() == null) {
            throw new IllegalStateException("user and tenantKey should be not null");
        }
        // Private deployments always get true without asking the remote service.
        if(wfDeployUtil.isPrivateDeploy(user.getTenantKey())){
            // 如果是私有化部署则绕过判断
            return true;
        }
        // Other tenants are decided remotely, using the user's ID.
        return wfcFormRest.checkNewFormByTenantKey(user.getUserId());
    }
}
