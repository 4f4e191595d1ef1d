package com.zalmevel.workflow.mark.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.mark.entity.DeptAbbrEntity;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldMapEntity;
import com.zalmevel.workflow.mark.entity.MarkInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkRecordEntity;
import com.zalmevel.workflow.mark.entity.MarkReservedEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldOptionEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFieldValueEntityDto;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkNodeInfoEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkNodelinkEntity;
import com.zalmevel.workflow.mark.entity.MarkSeqEntity;
import com.zalmevel.workflow.mark.entity.MarkSetEntity;
import com.zalmevel.workflow.mark.entity.ShortNameSetting;
import com.zalmevel.workflow.mark.entity.SubComAbbrEntity;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * @Description 标号SDK调用接口
 */
public interface MarkSDKService {

    /**
     *  设置模块名称
     */
    ModuleType getModuleType();

    /**
     * 设置模块路由前缀值
     * @return
     */
    String getModuleUrl();


    /**
     * 根据选择的标号对象Id获取树形下级Id集合
     * @param markObjId
     * @param user
     * @return
     */
    List<Long> getIdListMarkObjIdById(Long markObjId, WeaUser user);

    /**
     * 根据用户判断标号对象是否有权限
     * @param markObjId
     * @param user
     * @return
     */
    Boolean judgeMarkObjIdRight (Long markObjId, WeaUser user);

    /**
     * Boxed Boolean return, like judgeMarkObjIdRight, so an implementation may return null.
     * Callers that unbox the result into a boolean need to handle that case.
     */
    Boolean judgeMarkObjIdFree(Long markObjId, WeaUser user);

    /**
     * Takes the same arguments as judgeMarkObjIdRight and judgeMarkObjIdFree. The boxed return
     * type has the same null caveat.
     */
    Boolean judgeMarkObjIdPersonal(Long markObjId, WeaUser user);

    /**
     * 标号设置展示标号模块类型
     * @return
     */
    List<Integer> getShowMarkSetInfo();
    /**
     * 标号流水号字段可选字段类型设置
     * @return
     */
    List<Integer> getShowMarkFieldType();

    /**
     * 是否支持字母流水号 (SERIAL_LETTER rules)
     */
    boolean isSupportLetterNumber();

    /**
     * 是否支持流水号从0开始
     */
    boolean isSupportSerialNumberZero();

    /**
     * 新增页面特殊处理
     * @param form
     * @return
     */
    WeaForm changeWeaForm(WeaForm form);

    /**
     * 标号设置保存自定义 新增时要结合功能工作流信息
     * @param params
     */
    void saveMarkSetAndDef(Map<String,Object> params);

    /**
     * 判断用户是否为分权管理员
     * @param user
     * @return
     */
    Boolean judgeUserIsDetachable(WeaUser user);

    /**
     * 对数据库查询到的列表进行多语言处理
     * @param dataList
     * @param user
     * @return
     */
    List<Map<String,Object>> dealMultiling(List<Map<String,Object>> dataList,WeaUser user);

    /**
     * 获取分权到的部门
     * @param user
     * @return
     */
    List<Long> getDetachOrgIds(WeaUser user);



    /**
     * 标号定义里引用不同数据情况拼接字段id
     *
     * @param refDataId 业务模块id
     * @return
     */
    public long getFirstMarkRelateId(long refDataId, WeaUser currentUser);

    /**
     * 获取标号首选关联类型
     * @param refDataId 业务模块id
     * @return
     */
    public int judgeFirstMarkRelateType(long refDataId, WeaUser currentUser);

    /**
     * 标号动态字段关联对象codeId 特殊处理
     * @param refDataId
     * @param relateValue
     * @param currentUser
     * @return
     */
    public long addMarkSdkContextId(long refDataId, String relateValue, WeaUser currentUser);

    /**
     * id加密
     * @param refDataId
     * @param currentUser
     * @return
     */
    public long getMarkSdkFieldId(long refDataId, WeaUser currentUser);

    /**
     * Resolves a layout id from a markRelateId. getAllRelateFieldById documents markRelateId as
     * the scene page layout ID, so both methods key on the same kind of id.
     */
    public long getLayoutIdByMarkRelateId(long markRelateId,WeaUser currentUser);

    /**
     * 获取模块标号关联对象详情
     *
     * @param markRelateId
     * @param currentUser
     * @return
     */
    MarkSdkFormFieldEntity getMarkSdkRelateFieldInfo(long markRelateId, WeaUser currentUser);

    /**
     * 获取模块标号关联对象详情列表
     *
     * @param markRelateId
     * @param markFieldList
     * @param currentUser
     * @return
     */
    Map<String, MarkSdkFormFieldEntity> getMarkSdkRelateFieldInfoList(long markRelateId, List<MarkFieldEntity> markFieldList, WeaUser currentUser);

    /**
     * 获取可以关联的字段
     * @param markRelateId 场景页面布局ID
     * @return
     */
    List<MarkSdkFormFieldEntity> getAllRelateFieldById(long markRelateId, Map<String, Object> allRelateFieldBody, WeaUser currentUser);

    /**
     * 获取模块标号关联字段,对应的选项
     *
     * @param markRelateFieldId
     * @param relateFieldValue
     * @param currentUser
     * @return
     */
    List<MarkSdkFieldOptionEntity> getMarkSdkFieldOption(long markRelateFieldId, String relateFieldValue, WeaUser currentUser, int limit);

    /**
     * 标号规则设置 认可的操作赋权id操作
     *
     * @param markObjId
     * @param currentUser
     * @return
     */

    List<MarkSdkNodelinkEntity> getAllNodeLinkByMarkObjId(long markObjId, WeaUser currentUser);

    /**
     * 获取流程节点信息
     *
     * @param currentNodeId
     * @param currentUser
     * @return
     */
    List<MarkSdkNodeInfoEntity> getAllNodeInfoByMarkObjId(long currentNodeId, WeaUser currentUser);

    /* *************************************** 标号设置、标号规则相关日志记录 ********************************************** */

    // 标号设置相关
    /**
     * 记录标号设置日志
     * @param oldMarkSet
     * @param newMarkSet
     */
    void writeMarkSetLog(MarkSetEntity oldMarkSet, MarkSetEntity newMarkSet);

    // 标号规则相关
    /**
     * 记录标号规则日志
     * @param oldMarkDef
     * @param newMarkDef
     */
    void writeMarkDefLog(MarkDefEntity oldMarkDef, MarkDefEntity newMarkDef);

    /*************************** 规则定义相关 start *********************************/
    /**
     * 记录标号字段日志
     * @param oldMarkField
     * @param newMarkField
     */
    void writeMarkFieldLog(MarkFieldEntity oldMarkField, MarkFieldEntity newMarkField);

    /**
     * 记录标号流水号日志
     * @param oldMarkSeq
     * @param newMarkSeq
     */
    void writeMarkSeqLog(MarkSeqEntity oldMarkSeq, MarkSeqEntity newMarkSeq);

    /**
     * 记录保留号日志
     * @param oldMarkReserved
     * @param newMarkReserved
     */
    void writeMarkReservedLog(MarkReservedEntity oldMarkReserved, MarkReservedEntity newMarkReserved);

    /**
     * 记录短名别称设置日志
     * @param oldShortNameSetting
     * @param newShortNameSetting
     */
    void writeMarkShortNameSettingLog(ShortNameSetting oldShortNameSetting, ShortNameSetting newShortNameSetting);

    /**
     * 记录部门简称日志
     * @param oldDeptAbbr
     * @param newDeptAbbr
     */
    void writeDeptAbbrLog(DeptAbbrEntity oldDeptAbbr, DeptAbbrEntity newDeptAbbr);

    /**
     * 记录分部简称日志
     * @param oldSubcomabbr
     * @param newSubcomabbr
     */
    void writeSubComabbrLog(SubComAbbrEntity oldSubcomabbr, SubComAbbrEntity newSubcomabbr);

    /**
     * 记录标号字段关联日志
     * @param oldMarkFieldMap
     * @param newMarkFieldMap
     */
    void writeMarkFieldMapEntityLog(MarkFieldMapEntity oldMarkFieldMap, MarkFieldMapEntity newMarkFieldMap);

    /**
     * 重新组装标号规则中流水号参数，组装时会有通过重新获取分类型处理后的标号RelateId
     * @param markInfoEntity
     * @param currentUser
     * @param markDefId 保留号业务对应
     * @return
     */
    MarkDefEntity doComposeMarkDef(MarkInfoEntity markInfoEntity, WeaUser currentUser, long markDefId);

    /**
     * 获取流水号最终声明对象情况，包括流水号可识别以外的关联类型处理
     *
     * @param markInfoEntity
     * @param markDefEntity
     * @param fieldValueMap
     * @param markSDKService
     * @return
     */
    MarkSeqEntity getMarkSeqInfo(MarkInfoEntity markInfoEntity, MarkDefEntity markDefEntity, Map<String, MarkSdkFieldValueEntityDto> fieldValueMap, MarkSDKService markSDKService);

    /**
     * 对规则设计中需要计算的一些流水号/字段参数/保留/日期规则/流水号规则进行计算,保证保存标号记录日志时参数的一致性
     * 需根据算号结果 刷新新流水号，新保留号、上次使用流水号
     * 1.计算流水号, 算流水号后要保存流水号记录
     * 2.计算字段参数，抛出的方法有获取流水号，需后端自己注入。
     * 3.计算保留号
     * 4.计算日期规则，
     * 根据算号结果 刷新新流水号，新保留号、上次使用流水号
     *
     * @param markInfoEntity
     * @param markDefEntity
     * @param markSeqEntity
     * @param fieldValueList
     * @return
     */
    MarkDefEntity calculateFieldValue(MarkInfoEntity markInfoEntity, MarkDefEntity markDefEntity, MarkSeqEntity markSeqEntity, Map<String, MarkSdkFieldValueEntityDto> fieldValueList);


    /**
     * 处理标号规则中的一些计算字段、带值字段
     *
     * @param markInfoEntity
     * @param markDefEntity
     * @param fieldValueList
     * @return
     */
    Map<String, MarkSdkFieldValueEntity> dealMarkSdkFieldValue(MarkInfoEntity markInfoEntity, MarkDefEntity markDefEntity, Map<String, MarkSdkFieldValueEntityDto> fieldValueList);

    /**
     * 页面代码结束执行，操作接口
     *
     * @param markInfoEntity
     * @param markDefEntity
     * @param markRecordEntity
     * @param markInfoExtParams
     */
    void otherOperation(MarkInfoEntity markInfoEntity, MarkDefEntity markDefEntity, MarkRecordEntity markRecordEntity, Map<String, String> markInfoExtParams);

    /**
     * Single-id counterpart of getDepCodesByIdList, which takes the department ids packed into one
     * String rather than a list.
     */
    String getDepCodeById(Long departmentId, WeaUser weaUser);

    /**
     * 部门id转部门code
     *
     * @param departmentIdList
     * @param weaUser
     * @return
     */
    String getDepCodesByIdList(String departmentIdList, WeaUser weaUser);


    /**
     * 新增标号操作记录
     * 如果需要添加动态属性，请重写markInfoEntity对象的extParams属性
     * extParams[key=保留号主键ID，value=保留号流水号序号]
     *
     * @param markRecordEntity
     */
    void addWfcMarkRecord(MarkRecordEntity markRecordEntity);

    /**
     * 调整标记信息
     *
     * @param id
     * @param markDefId
     * @param markCode
     * @param markName
     * @param latestRecordDate
     * @param latestRecordUserId
     */
    void updateWfcMarkRecord(Long id, Long markDefId, String markCode, String markName, LocalDateTime latestRecordDate, String latestRecordUserId);

    /**
     * 查询公共标号,根据公共标号定义来源规则获取公共标号名称
     * @param publicMarkDefId
     * @param currentUser
     * @return
     */
    String getPublicMarkDefName(String publicMarkDefId, WeaUser currentUser, Long markRequestId, Map<String, Object> commonMarkInfoEntityExtParams);

    /**
     * 标号字段设置编辑表格特殊处理
     *
     * @param requestMap
     * @param customerData
     * @param params
     * @param currentUser
     * @return
     */

    Map<String, Object> getSdkMarkFieldEditTable(Map<String, Object> requestMap, List<MarkFieldEntity> customerData, Map<String, Object> params, WeaUser currentUser);

    /**
     * 自定义处理标号字段新增数据
     * @param requestMap
     * @param data
     * @return
     */
    List<Map<String,Object>> dealAddMarkFieldData(Map<String, Object> requestMap, List<Map<String,Object>> data);

    /**
     * 流水号范围增加的自定义操作
     *
     * @param requestMap
     * @param customerEditList
     * @param currentUser
     * @return
     */
    Map<String, Object> getSdkMarkStartSeqParams(Map<String, Object> requestMap, List<MarkFieldEntity> customerEditList, WeaUser currentUser);

    /**
     * 流水号范围的自定义操作
     *
     * @param weaTable
     * @param customerEditList
     * @param currentUser
     * @return
     */
    EditTableEntity<Map<String, Object>> getSdkMarkStartSeqList(EditTableEntity<Map<String, Object>> weaTable, List<MarkFieldEntity> customerEditList, WeaUser currentUser);

    /**
     * 标号字段设置弹层处理
     *
     * @param workflowId
     * @param weaForm
     * @param currentUser
     * @return
     */
    WeaForm getSdkMarkFieldAddForm(long workflowId, WeaForm weaForm, WeaUser currentUser);

    /**
     * 标号规则表格数据处理
     * @param workflowId
     * @param editTableEntity
     * @return
     */
    EditTableEntity<Map<String, Object>> changeMarkDefEditTable(long workflowId, EditTableEntity<Map<String, Object>> editTableEntity);

    /**
     * Deprecated overload without requestMap; the newer variant above takes requestMap first. Both
     * are abstract interface methods, so every implementation must still provide this one until it
     * is removed.
     */
    @Deprecated()
    Map<String, Object> getSdkMarkFieldEditTable(Map<String, Object> params, List<MarkFieldEntity> markFieldEntities, WeaUser user);
    /**
     * Deprecated overload of getMarkSeqInfo that lacks the MarkSDKService argument. It is still
     * abstract, so implementations must keep providing it alongside the newer signature.
     */
    @Deprecated()
    MarkSeqEntity getMarkSeqInfo(MarkInfoEntity markInfoEntity, MarkDefEntity markDefEntity, Map<String, MarkSdkFieldValueEntityDto> fieldValueList);
    /**
     * Deprecated overload of updateWfcMarkRecord that lacks markDefId. It is still abstract, so
     * every implementation must keep defining it. The public modifier adds nothing in an
     * interface.
     */
    @Deprecated()
    public void updateWfcMarkRecord(Long id, String markCode, String markName, LocalDateTime latestRecordDate, String latestRecordUserId);

}
