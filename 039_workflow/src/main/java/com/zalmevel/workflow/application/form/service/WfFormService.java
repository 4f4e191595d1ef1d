package com.zalmevel.workflow.application.form.service;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.dto.formrelate.WfFormDataDto;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormEntity;
import com.zalmevel.workflow.common.entity.formdef.WfSubFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.CopyFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.CreateFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFormCondition;
import com.zalmevel.workflow.common.entity.formdef.condition.WfSubFormCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * 表单依赖数据接口
 */
public interface WfFormService {

    /**
     * 多条件获取表单
     *
     * @param condition condition
     * @param user      user
     * @return List<WfFormEntity>
     */
    List<WfFormEntity> getFormListByCondition(WfFormCondition condition,WeaUser user);


    /**
     * 获取当前租户下的表单列表
     *
     * @param user
     * @return
     */
    @Deprecated
    List<WfFormEntity> getCurrentTenantFormList(WeaUser user);



    /**
     * 根据表ID查询表单信息
     * @param formId 表单ID
     * @return 表单信息
     */
    @Deprecated
    WfFormEntity getFormByRelateFormId(long formId, WeaUser user);

    /**
     * 根据fid查询表单数据
     * @param fid
     * @param user
     * @return
     */
    @Deprecated
    WfFormEntity getFormByRelateKey(long fid, WeaUser user);

    /**
     * by fid查询表单名称
     * @param fid
     * @param user
     * @return 表单名称
     * @deprecated  废弃，使用getFormListByCondition替代
     */
    @Deprecated
    String getFormNameByRelateKey(long fid, WeaUser user);

    /**
     * 新建空表单数据
     * @param formId 表ID
     * @param user
     * @return formDataId 表单数据ID
     */
    @Deprecated
    long createDefultFormDataByFormId(long formId, WeaUser user);


    /**
     * 新建表单数据
     *
     * @param formId   表ID
     * @param formData 表单数据
     * @return formDataId
     */
    @Deprecated
    long createFormDataByFormIdAndFormData(long formId, Object formData, WeaUser user);


    /**
     * 复制表单
     *
     * @param formId
     * @param name
     * @param user
     * @return 新表单ID
     * @deprecated 废弃 请使用 copyForm(CopyFormCondition, WeaUser)
     */
    @Deprecated
    public Long copyForm(long formId, String name, WeaUser user);

    /**
     * 创建表单
     * @deprecated 废弃
     * @param name
     * @param code
     * @param defaultLayout 是否创建默认布局
     * @param belongType
     * @param user
     * @return
     */
    @Deprecated
    public Long createForm(String name, String code, boolean defaultLayout,WfpBelongType belongType, WeaUser user);

    /**
     * 创建表单 (扩展参数)
     * @deprecated 废弃
     * @param name 表单名称
     * @param code
     * @param createLayout 是否创建默认布局
     * @param belongType
     * @param extParams 扩展参数
     * @param user    操作人
     * @return 新表单ID
     */
    @Deprecated
    public Long createForm(String name, String code, boolean createLayout,WfpBelongType belongType,Map<String, Object> extParams,WeaUser user);

    /**
     * 获取附件ID
     *
     * @param formId 表ID
     * @param intArr
     * @param user
     * @return
     */
    public List<Long> getAttachmentIds(long formId, List<Long> intArr, WeaUser user);


    /**
     * 更新表单数据状态
     *
     * @param deleted
     * @param fdDeleted
     * @param user     操作人
     */
    @Deprecated
    public void updateFormDataState(long deleted, Object fdDeleted, WeaUser user);


    /**
     * 复制表单字段对映关系
     *
     * @param formId
     * @param code        复制类别
     * @param user
     * @return
     * @deprecated 废弃 请使用 copyForm(CopyFormCondition, WeaUser)
     */
    @Deprecated
    public Map<String, Object> copyFormFieldMapping(long formId, String code, WeaUser user);

    /**
     * 复制表单字段对映关系
     *
     * @param formId
     * @param code     复制类别
     * @param belongType
     * @param user
     * @return
     * @deprecated 废弃 请使用 copyForm(CopyFormCondition, WeaUser)
     */
    @Deprecated
    public Map<String, Object> copyFormFieldMapping(long formId, String code,WfpBelongType belongType, WeaUser user);

    /**
     * 复制表单字段对映关系,返回的字段映射Id为Long类型
     * @param formId
     * @param code     复制类别
     * @param user
     * @return
     * @deprecated 废弃 请使用 copyForm(CopyFormCondition, WeaUser)
     */
    @Deprecated
    public Map<String, Object> copyFormFieldMappingLong(long formId, String code,WeaUser user);


    /**
     * 向表单中插入数据
     *
     * @param formData
     * @param user
     * @return 插入数据成功的id（主表数据id）
     */
    public Long createFormData(WfFormDataDto formData, WeaUser user);

    /**
     * 修改表单（主表或明细）数据
     * @param formData
     * @param user
     * @return
     */
    public Boolean changeFormData(WfFormDataDto formData, WeaUser user);


    /**
     * 复制表单
     *
     * @param formId       源表单ID
     * @param name         新表单名称后缀
     * @param belongType
     * @param source
     * @param user         操作人
     * @param targetSource
     * @param paramMap     参数
     * @return
     * @deprecated 废弃 请使用 copyForm(CopyFormCondition, WeaUser)
     */
    @Deprecated
    public Map<String, Object> copyForm(Long formId, String name, WfpBelongType belongType,ModuleSource source, WeaUser user, ModuleSource targetSource, Map<String, Object> paramMap);

    /**
     * 复制表单，推荐使用该方法复制表单
     * @param copyFormCondition 条件对象
     * @param user 用户
     * @return Map<String,Object>
     */
    Map<String,Object> copyForm(CopyFormCondition copyFormCondition, WeaUser user);

    /**
     * 按字段值条件获取字段值
     * @param condition
     * @param user
     * @return
     */
    List<WfFieldValueEntity> getFieldValueByValueCondition(WfFieldValueCondition condition,WeaUser user);

    /**
     * 获取明细表数据最大行号
     *
     * @param condition WfFieldValueCondition
     * @param user      登入人信息
     * @return
     */
    long getDetailDataMaxIndex(WfFieldValueCondition condition, WeaUser user);

    /**
     * 获取含签章字段的表单
     *
     * @param formType 布局/表单
     * @param user
     * @return
     */
    @Deprecated
    public List<WfFormEntity> getElectSignFieldForm(WfpRelateFormType formType, WeaUser user);


    /**
     * 表单删除，主要改变表单is_delete的状态
     *
     * @param condition WfFormCondition
     * @param user
     * @return
     */
    public boolean updateFormDelType(WfFormCondition condition, WeaUser user);

    /**
     * @param formId 表单ID
     * @param user   用户
     * @return
     * @deprecated 废弃
     */
    @Deprecated
    public List<WfFormEntity> getFormListByWorkflowId(long formId, WeaUser user);

    /**
     * 获取表单字段值列表
     *
     * @param condition WfFieldValueCondition
     * @param user      用户
     * @return 字段值集合
     */
    public Map<Long, List<WfFieldValueEntity>> getFieldValueListWithGroup(WfFieldValueCondition condition, WeaUser user);


    /**
     * 新增表单
     * @param condition CreateFormCondition 新增表单对应的属性
     * @param user user
     * @return 表单Id
     */
    long createForm(CreateFormCondition condition, WeaUser user);

    /**
     * 子表表单查询
     *
     * @param condition 查询条件
     * @param user      user
     * @return List<WfSubFormEntity>
     */
    List<WfSubFormEntity> getSubFormByCondition(WfSubFormCondition condition,WeaUser user);
}
