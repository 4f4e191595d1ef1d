package com.zalmevel.workflow.application.form.service;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.form.base.FormStatus;
import com.zalmevel.common.form.dto.data.RowDataDto;
import com.zalmevel.common.form.dto.field.option.FieldOptionDto;
import com.zalmevel.common.form.layout.FormLayoutVersion;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.common.form.metadata.field.FormField;
import com.zalmevel.common.form.metadata.subform.SubForm;
import com.zalmevel.common.form.physical.entity.FormTable;
import com.zalmevel.common.form.relate.view.FormViewRelateConfig;
import com.zalmevel.common.form.searchentity.FormFieldSearchEntity;
import com.zalmevel.workflow.common.constant.core.FormBrowserTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataExportDto;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormFieldCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermCopyCondition;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermCopyDto;
import com.zalmevel.workflow.common.entity.pathdef.path.nodefieldpermiss.WfFieldPermissionDetailEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.nodeformrelate.NodeFieldViewPropCondition;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Workflow-side entry point to form metadata and form data. Every method takes the acting WeaUser
 * last, except initFormOrgId, batchUpdateFormStatusById and listFormDataByDataIds, which take no
 * user at all.
 */
public interface WfWeaFormService {

    /**
     * 获取表单在流程中使用的字段
     *
     * @param formId
     * @param weaUser
     * @return
     */
    List<WfFormFieldEntity> getWfFieldList(List<Long> formId, WeaUser weaUser);


    /**
     * 获取表单在流程中使用的字段
     *
     * @param fieldIds
     * @param formRelateType
     * @param options
     * @param weaUser        {fetchForm： 是否加载WfFormFieldEntity.form，默认false
     *                       withDetail: true
     *                       mainOnly: false
     *                       }
     * @return
     */
    List<WfFormFieldEntity> getWfFieldList(List<Long> fieldIds, WfpRelateFormType formRelateType, Map<String, Object> options, WeaUser weaUser);

    /**
     * @param formIds
     * @param weaUser
     * @return
     */
    List<WfFormEntity> getFormList(List<Long> formIds, WeaUser weaUser);

    /**
     * Overload of getFormList that names the relate-form type explicitly. The two-argument form
     * above leaves that choice to the implementation.
     */
    List<WfFormEntity> getFormList(List<Long> formIds, WfpRelateFormType formRelateType, WeaUser weaUser);

    /**
     * relateKey is a primitive long here and in the other relate-key lookups, so an absent key
     * cannot be passed as null.
     */
    String getFormNameByRelateKey(long relateKey, WeaUser user);

    /**
     * 根据关联key获得在路径流程中定义的表单字段
     *
     * @param relateKey
     * @param requestId
     * @param weaUser   {
     *                  //是否加载表单，默认false
     *                  withForm:true
     *                  }
     * @return
     */
    List<WfFormFieldEntity> getFieldListByRelateKey(long relateKey, Integer requestId, WeaUser weaUser);

    /***
     *
     *@Description : 根据表单id，创建默认表单数据
     *@param id
     *@param weaUser 
     *@return : long
     *@throws
     */
    @Deprecated
    long createDefultFormDataByFormId(long id, WeaUser weaUser);
    /***
     *
     *@Description : 根据表单id，创建默认表单数据
     *@param formId  表单id
     *@param relateFormType  关联表单类型
     *@param otherParams  其他入参：允许传入的参数如下
     *GetFormPageData.AUTO_GEN_CTX 自动生成默认值
     * GetFormPageData.SKIP_AUTH 跳过权限校验
     * GetFormPageData.CLONE_FORM_FORMDATA 是否是作用复制表单的默认值补填--人力模块>云萃人力使用
     * GetFormPageData.FORM_TABLE_TYPE 添加表单表
     * GetFormPageData.IS_OPEN 查询仅需要打开的字段
     * GetFormPageData.ONLY_MANDATORY_FIELD 查询仅需要必填字段
     *@param weaUser 
     *@return : long  表单数据id
     *@throws
     */
    long createDefaultFormDataByFormId(long formId, WfpRelateFormType relateFormType, Map<String, Object> otherParams, WeaUser weaUser);
    /***
     *
     *@Description : 根据表单id，保存表单数据
     *@param formId 表单id
     *@param formData  实体 跟前端约定的数据结构
     *@param weaUser 
     *@return : long
     *@throws
     */
    long createFormDataByFormIdAndFormData(long formId, Object formData, WeaUser weaUser);

    /***
     *
     *@Description : 获取流程中节点存在的表单字段或表单字段对应的层布信息
     *@param fieldIds  表单字段id
     *@param layoutId  表单布局id
     *@param requestId
     *@param weaUser 
     *@return : java.util.List<com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity>
     *@throws
     */
    List<WfFormFieldEntity> getReadFormFields(long fieldIds, long layoutId, long requestId, WeaUser weaUser);
    /***
     *
     *@Description : 已废弃
     *@param fieldIds 字段id
     *@param layoutId  布局标识
     *@param requestId
     *@param weaUser 
     *@return : java.util.List<com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity>
     *@throws
     */
    @Deprecated
    List<WfFormFieldEntity> getWriteFormFields(long fieldIds, long layoutId, long requestId, WeaUser weaUser);

    /**
     * Relate-key counterpart of getFormByFormId, which takes a boxed Long form id instead.
     */
    WfFormEntity getFormByRelateKey(long relateKey, WeaUser weaUser);

    /**
     * Returns the new form id as a primitive long. The six-argument copyForm below returns a boxed
     * Long that must be null-checked before unboxing.
     */
    long copyForm(long formId, String formName, WfpBelongType belongType, ModuleSource originalModule, ModuleSource desModule, Map<String, Object> otherParams, WeaUser weaUser);

    FormLayoutVersion getFormLayoutByRelateKey(long relateKey, WeaUser weaUser);

    /**
     * The boxed Long return must be null-checked before unboxing, or a null result throws
     * NullPointerException.
     */
    Long createForm(String formName, String desc, boolean addVersion, WeaUser weaUser);
    /***
     *
     *@Description : 转换id为实体对象
     *@param dataKeys   id
     *@param paramType   类型
     *@param weaUser
     *@return : java.util.List<java.lang.Object>
     *@throws
     */
    List<Object> convertIdsToEntity(List<Long> dataKeys, FormBrowserTypeEnum paramType, WeaUser weaUser);

    /**
     * The same lookup as the overload below, without an explicit relate-form type.
     */
    WfFormFieldEntity getWfField(Long formFieldId, WeaUser weaUser);

    WfFormFieldEntity getWfField(Long formFieldId, WfpRelateFormType formRelateType, WeaUser weaUser);
    /***
     *
     *@Description : 根据fieldid 获得选项
     *@param optionConfigId
     *@param weaUser 
     *@return : java.util.List<com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity>
     *@throws
     */
    List<WfFieldOptionEntity> getFieldOptions(long optionConfigId, WeaUser weaUser);
    /***
     *
     *@Description : 根据fieldid  和 参照类型  获得选项
     *@param optionConfigId 选中标识
     *@param weaUser 
     *@param optionType
     *@return : java.util.List<com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity>
     *@throws
     */
    List<WfFieldOptionEntity> getFieldOptions(long optionConfigId, WeaUser weaUser, Integer optionType);

    /**
     * The boxed Long return may be null, so unboxing without a check can throw
     * NullPointerException.
     */
    Long getLayoutIdByFieldId(long fieldId, WeaUser weaUser);

    /**
     * strBillId is passed as a String although formId is a long. copyFormFieldMappingLong takes
     * the same arguments, and the four-argument overload further down adds an options map.
     */
    Map<String, Object> copyFormFieldMapping(long formId, String strBillId, WeaUser weaUser);

    Map<String, Object> copyFormFieldMappingLong(long formId, String strBillId, WeaUser weaUser);

    /**
     * 根据关联id获取字段列表
     *
     * @param relateKey 关联id
     * @param options   {
     *                  "fetchOption":true/false //是否获取关联option，默认false
     *                  "fetchBind":true/false //是否获取关联绑定，默认false
     *                  "requestId":long //流程id,如果传入会返回被流程排除的字段
     *                  //只返回被流程删除的字段
     *                  "onlyRemoved":true/false,  默认false .返回被流程排除字段。  为true表示只返回被流程排除的字段。
     *                  "relateField":true/false //是否获取关联字段,默认true
     *                  }
     * @param weaUser
     * @return
     */
    List<WfFormFieldEntity> getFormFieldListByRelateKey(Long relateKey, Map<String, Object> options, WeaUser weaUser);

    /**
     * Takes the same seven arguments as copyForm, but returns a map instead of a single new form
     * id.
     */
    Map<String, Object> copyFormAndCreateWorkflow(long formId, String formName, WfpBelongType belongType, ModuleSource originalModule, ModuleSource desModule, Map<String, Object> otherParams, WeaUser weaUser);

    Map<String, Object> getFormBySourceId(long formId, String sourceId, WeaUser weaUser);

    /***
     *
     *@Description : 根据formid和明细表单id，查出最大明细数据id
     *@param formId
     *@param formFieldId
     *@param weaUser
     *@return : long
     *@throws
     */
    long getDetailDataMaxIndex(long formId, long formFieldId, WeaUser weaUser);

    /**
     * 根据流程节点id获取表单中的明细信息
     *
     * @param workflowId
     * @param nodeId
     * @param weaUser
     * @return
     */
    List<SubForm> getSubFormByWorkflowId(Long workflowId, Integer nodeId, WeaUser weaUser);

    /**
     * 根据节点id获取字段权限详情
     *
     * @param nodeId
     * @param permissionId
     * @param weaUser
     * @return
     */
    WfFieldPermissionDetailEntity getFieldPermissionDetail(long nodeId, long permissionId, WeaUser weaUser);

    /**
     * 根据id递归获取主表单
     *
     * @param fieldId
     * @param weaUser
     * @return
     */
    WfFormFieldEntity getParentField(long fieldId, WeaUser weaUser);

    /**
     * isDelete is an int flag, not a boolean; its accepted values are set by the implementation.
     */
    boolean deleteForm(long formId, int isDelete, WeaUser weaUser);

    boolean enableForm(long formId, WeaUser weaUser);

    /**
     * Takes a boxed Long, unlike most id parameters here, so a null id can reach the
     * implementation.
     */
    WfFormEntity getFormByFormId(Long formId, WeaUser weaUser);

    /**
     * Same parameter types as createFormDataByFormIdAndFormData. formData is an untyped Object, so
     * its structure is not checked at compile time.
     */
    long createFormDataByFormId(long formId, Object formData, WeaUser weaUser);

    /**
     * @param formId
     * @param nodeIds
     * @param layoutId
     * @param weaUser
     * @return
     */
    List<WfFormFieldEntity> getReadFormFieldByFormIdAndPermissionIds(Long formId, List<Long> nodeIds, Integer layoutId, WeaUser weaUser);

    /**
     * 已废弃
     *
     * @param formId
     * @param nodeId
     * @param layoutId
     * @param requestId
     * @param weaUser
     * @return
     */
    @Deprecated
    List<WfFormFieldEntity> getWriteFormFieldByFormIdAndPermissionId(Long formId, Long nodeId, Integer layoutId, Long requestId, WeaUser weaUser);

    /**
     * options is an untyped map, as in getFormFieldListByRelateKey; only the implementation
     * decides which keys it reads.
     */
    List<WfFormFieldEntity> getFormFieldByFormId(Long formId, Map<String, Object> options, WeaUser weaUser);

    /**
     * 复制表单
     *
     * @param formId    原表单id
     * @param formName  新表单名称
     * @param desc      新表单描述
     * @param oldParams 原表单参数
     * @param newParams 新表单参数
     * @param weaUser   当前操作用户
     * @return
     */
    Long copyForm(long formId, String formName, String desc, Object oldParams, Object newParams, WeaUser weaUser);

    /**
     * 表单字段id映射
     *
     * @param formId
     * @param strBillId
     * @param options   {
     *                  "fieldCope": 1 //是否需要拷贝字段；此参数默认会尝试去执行拷贝字段的流程，false不执行此流程
     *                  "allowExist": false //是否允许存在，默认为false，即不允许存在
     *                  "workflowId": "1"
     *                  "formIsCope": 0 // 表单是否复制 0 否 1是
     *                  }
     * @param weaUser
     * @return
     */
    Map<String, Object> copyFormFieldMapping(long formId, String strBillId, Map<String, Object> options, WeaUser weaUser);

    @Deprecated
    WfFormFieldEntity getFormFieldByFieldId(Long fieldId, WeaUser weaUser);

    /**
     * The parameter name is used as it stands. The export comes back as one HTML string.
     */
    String exportFormDataHtml(WfFormDataExportDto parsfDataExportVO, WeaUser user);

    /**
     * 增加tableName,detailTableName字段、获取formTable数据
     * @param formId 表单Id
     * @param currentUser 
     * @return List<FormTable> 表列表
     */
    List<FormTable> findAllFormTableName(Long formId, WeaUser currentUser);

    /**
     * 获取formId,dataId所关联所有附件id
     * @param formId 表单Id
     * @param dataId 表单数据Id
     * @param weaUser
     * @return Set<Long>附件id集合
     */
    Set<Long> getFileIdsByDataID(Long formId, long dataId, WeaUser weaUser);

    /**
     * 获取formId,dataId所关联所有文档id
     * @param formId 表单Id
     * @param dataId 表单数据Id
     * @param weaUser
     * @return Set<Long>文档id集合
     */
    Set<Long> getDocIdsByDataID(Long formId, long dataId, WeaUser weaUser);

    /**
    *
    * @param formId 表单id
    * @param fieldIds 字段ids
    * @param currentUser 当前操作用户
    * @return List<WfFieldOptionEntity>
    */
    List<WfFieldOptionEntity> listFormFieldIdAndIds(Long formId, List<String> fieldIds, WeaUser currentUser);

    /**
     * 是否是新表单设计器
     * @param formId
     * @param user 
     * @return boolean
     */
    boolean isNewFormDesigner(Long formId,WeaUser user);

    /**
     * This overload wraps the answer in WeaResult<Boolean>, so callers must unwrap it rather than
     * read a primitive boolean.
     */
    WeaResult<Boolean> isNewFormDesigner(Long formId, WfpRelateFormType relateFormType, WeaUser weaUser);

    /**
     * Takes no WeaUser; orgId is passed as a plain String.
     */
    boolean initFormOrgId(Long formId, String orgId);

    /***
     *
     *@Description : 通过总部和表单id  查询存在“禁用”的明细表，没有更多明细按钮的明细、必填、主次关联
     *@param headquartersId
     * @param layoutId
     *@param formId
     *@param weaUser
     *@return : java.util.List<com.zalmevel.common.form.metadata.subform.SubForm>
     *@throws
     */
    List<SubForm> listSubFormFilterByLayoutMultiple(Long headquartersId, Long layoutId, Integer formId, WeaUser weaUser);

    /**
     * The same query as the overload below, without an explicit relate-form type.
     */
    List<WfFormFieldEntity> queryFieldAndSubFieldByFormId(Long formId, FormFieldSearchEntity searchEntity, WeaUser weaUser);

    List<WfFormFieldEntity> queryFieldAndSubFieldByFormId(Long formId, WfpRelateFormType relateFormType, FormFieldSearchEntity searchEntity, WeaUser weaUser);

    /***
     *
     *@Description :
     *@param formId
     *@param weaUser
     *@return : java.util.List<com.zalmevel.common.form.dto.field.option.FieldOptionDto>
     *@throws
     */
    List<FieldOptionDto> listFieldOptionDto(Long formId, WeaUser weaUser);

    /**
     * Returns common FormField objects rather than WfFormFieldEntity, unlike the other field
     * queries in this interface.
     */
    List<FormField> getFieldListByCondition(WfFormFieldCondition condition, WeaUser weaUser);

    /**
     * 主要用于 流程那边
     * @param workflowId
     * @param currentUser
     * @return
     */
    boolean isNewFormDesignerByWorkflowId(Long workflowId, WeaUser currentUser);

    boolean checkNewFormByTenantKey(WeaUser currentUser);

    List<WfFieldValueEntity> listFormDataDetailByRowIds(WfFieldValueCondition condition, WeaUser currentUser);

    /**
     * Deprecated overload without a node id; the overload below takes nodeId explicitly.
     */
    @Deprecated
    List<WfFieldPermCopyDto> batchCopyFieldPermission(WfFieldPermCopyCondition condition, WeaUser weaUser);

    /**
     * 批量复制字段权限
     *
     * @param condition  参数
     * @return 成功 / 失败 明细列表
     */
    List<WfFieldPermCopyDto> batchCopyFieldPermission(WfFieldPermCopyCondition condition, long nodeId, WeaUser weaUser);
    /**
     * <p>描述：获取新表单独立节点的字段联动设置</p>
     * @param condition
     * @param weaUser
     * @return
     */
    Map<String, FormViewRelateConfig> getNodeFieldViewProp(NodeFieldViewPropCondition condition, WeaUser weaUser);

    /**
     * 判断节点是否编辑权限
     * @param workflowId 流程id
     * @param nodeId 节点id
     * @param fieldId 字段id
     * @param flag 是否为明细
     * @param weaUser
     * @return true/false 如果有编辑权限返回true，否则返回false
     */
    boolean judgeFieldIsEdit(long workflowId, long nodeId, long fieldId, boolean flag, WeaUser weaUser);

    /***
    *
    * @param formIds 表单ids
    * @param formStatus 更新成指定的状态
    * @param conditionStatus 当前状态（多个，逗号隔开）
    * @return void
    * @throws 
    */
    void batchUpdateFormStatusById(List<Long> formIds, FormStatus formStatus, String conditionStatus);

    /**
     * @param formId 表单Id
     * @param dataId 表单数据Id
     * @param fieldIds 字段id
     * @param tableName 表名
     * @return java.util.Map<java.lang.Long, java.util.List < com.zalmevel.common.form.dto.data.RowDataDto>>
     * @throws
     */
   Map<Long, List<RowDataDto>> listFormDataByDataIds(long formId, long dataId, List<String> fieldIds, String tableName);

    /**
     * 获取需要被匹配的字段列表
     * @param formId 表单id
     * @param fieldId 字段id
     * @param weaUser 当前用户
     * @return 需要被匹配的字段列表
     */
    List<Long> getManagerFieldIds(long formId, List<Long> fieldId, WeaUser weaUser);
    /**
     * 获取表单流程当中是否存在有电子签字段的流程(同时也是偏总部层面)
     * @param relateFormType  关联表单类型
     * @param weaUser
     * @return java.util.List<com.zalmevel.workflow.common.entity.formdef.WfFormEntity>
     */
    List<WfFormEntity> getElectSignFieldForm(WfpRelateFormType relateFormType, WeaUser weaUser);
}
