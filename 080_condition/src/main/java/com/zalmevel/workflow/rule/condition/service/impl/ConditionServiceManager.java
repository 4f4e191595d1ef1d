/*
 * Supplies a base implementation of eight condition service interfaces, which concrete services
 * extend and override method by method. Nearly every method returns a fixed permissive or empty
 * answer. Checks, verifications, syncs and log writes report success, and permission calls grant
 * every right. Lookups return null or a new empty map or list. Value conversions hand back their
 * input (a ValueBaseEntity's text or value, a field id, a domkey type, a map). The params-based
 * hasRuleRight delegates to the source-based one with LINK, and the class declares no fields of
 * its own.
 */
package com.zalmevel.workflow.rule.condition.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.formdef.WfFieldOptionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionFieldEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionRightEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionSetEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.RuleDesignEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.common.entity.WeaFormConditionItem;
import com.zalmevel.workflow.rule.common.service.SpecialFieldService;
import com.zalmevel.workflow.rule.condition.service.ConditionCustomItemService;
import com.zalmevel.workflow.rule.condition.service.ConditionForECService;
import com.zalmevel.workflow.rule.condition.service.ConditionForETService;
import com.zalmevel.workflow.rule.condition.service.ConditionLogService;
import com.zalmevel.workflow.rule.condition.service.ConditionPermissionService;
import com.zalmevel.workflow.rule.condition.service.ConditionSetService;
import com.zalmevel.workflow.rule.condition.service.ConditionSourceTrans;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ConditionServiceManager extends WeaService implements ConditionForETService, ConditionLogService,
        ConditionPermissionService, ConditionSetService, ConditionSourceTrans, ConditionCustomItemService, SpecialFieldService, ConditionForECService {

    /**
     * 条件检测 具体客户接口服务类需实现
     *
     * @param conditionKey
     * @param source
     * @param sourceId
     * @param user
     * @return
     */
    @Override
    public boolean conditionCheck(long conditionKey, ConditionSource source, long sourceId, WeaUser user) {
        // Default check passes every condition regardless of key, source or user, so without an
        // override no condition ever blocks.
        return true;
    }

    /**
     * 条件检测 具体客户接口服务类需实现 - 给联动使用
     * 要素:
     * 1.客户是否需要
     * 2.返回类型为Long,检测不通过时返回检测点id
     *
     * @param conditionKey
     * @param source
     * @param sourceId
     * @param dataSrc
     * @param user
     * @return
     */
    @Override
    public long conditionCheck4Link(long conditionKey, ConditionSource source, long sourceId, int dataSrc, WeaUser user) {
        // Zero is returned for every input, so callers see no failing check point unless a
        // subclass overrides this.
        return 0;
    }

    /*
     * 记录日志
     * */
    @Override
    public boolean doRecordConditionLog(ConditionBaseEntity oldObject, ConditionBaseEntity newObject, WfLogOperateType type, WeaUser user) {
        // Log hooks report success without writing anything; the map-base and map-list variants
        // below behave the same way.
        return true;
    }

    @Override
    public boolean doRecordMapBaseLog(MapBaseEntity oldObject, MapBaseEntity newObject, WfLogOperateType type, WeaUser user) {
        return true;
    }

    @Override
    public boolean doRecordMapListLog(MapEntity oldObject, MapEntity newObject, WfLogOperateType type, Map<String, Object> params, WeaUser user) {
        return true;
    }

    /*
     * 校验
     * */

    @Override
    public boolean verifyCondition(Map<String, Object> params, WeaUser user) {
        // Verification accepts any params map and any user.
        return true;
    }

    /**
     * 自定义错误提示
     *
     * @param user
     * @return
     */
    @Override
    public String getNoRightInfo(WeaUser user) {
        // Null means no custom no-right message is supplied.
        return null;
    }

    /*
     * 定制类
     * */
    /**
     * 条件字段 - 关联条件默认条件字段
     *
     * @return
     */
    @Override
    public List<ConditionFieldEntity> getConditionFieldList(ConditionSource source, long sourceId) {
        // Both overloads return null, not an empty list, when no subclass supplies condition
        // fields.
        return null;
    }

    @Override
    public List<ConditionFieldEntity> getConditionFieldList(Map<String, Object> params, WeaUser user) {
        return null;
    }

    /**
     * 页面组件需要的数据
     *
     * @return key - 取对应客户化属性(表单信息等)
     */
    @Override
    public Map<String, WeaFormConditionItem> formParamMap(ConditionSource source, Map<String, Object> params, WeaUser user) {
        // A fresh empty map on each call, so a caller can add entries without affecting other
        // calls.
        return new HashMap<>();
    }

    /**
     * 返回自定义筛选字段的树形结构
     * JsonArray格式
     *
     * @return JsonArray
     */
    @Override
    public JSONArray getConditionFieldOptionLayout(long fieldId, WeaUser user) {
        // Null here and in getComboselectFieldChildContentList means no custom tree layout or
        // child content is offered.
        return null;
    }

    /**
     * 获取树形下拉框自定义字段children 内容
     *
     * @return List<String>
     * 正常格式 [{"id":"1","label":"2","children":[]}...]
     */
    @Override
    public List<String> getComboselectFieldChildContentList(long workflowId, String fieldId, boolean needTrans, WeaUser user) {
        return null;
    }

    /**
     * 条件字段 - valueBase转字段信息
     *
     * @return
     */
    @Override
    public String getFieldName(ValueBaseEntity valueEntity, WeaUser user) {
        // Field name defaults to the display text stored on the value entity; the params overload
        // below gives the same result and ignores params.
        return  valueEntity.getValueText();
    }

    @Override
    public String getFieldName(ValueBaseEntity valueEntity, WeaUser user, Map<String, Object> params) {
        return  valueEntity.getValueText();
    }

    /**
     * 返回条件的文本格式具体内容
     * 范围、运算符、数值等
     *
     * @param targetValue
     * @param valueEntity
     * @param user
     * @return
     */
    @Override
    public String getConditionTextValue(ValueBaseEntity targetValue, ValueBaseEntity valueEntity, WeaUser user) {
        // Only valueEntity's text is used; targetValue and user are ignored, so a value whose text
        // is "100" renders as "100".
        return valueEntity.getValueText();
    }

    /**
     * 获取每个字段下拉框范围内的值
     *
     * @param fieldId
     * @param user
     * @return key-选项value:value-选项名称
     */
    @Override
    public Map<String, String> getOptions(long fieldId, WeaUser user) {
        // Option lookups, in map and list form and with or without params, all return null by
        // default.
        return null;
    }

    @Override
    public Map<String, String> getOptions(long fieldId, WeaUser user, Map<String, Object> params) {
        return null;
    }

    /**
     * 获取每个字段下拉框范围内的值
     *
     * @param fieldId
     * @param user
     * @return
     */
    @Override
    public List<WfFieldOptionEntity> getOptionList(long fieldId, WeaUser user) {
        return null;
    }


    @Override
    public List<WfFieldOptionEntity> getOptionList(long fieldId, WeaUser user, Map<String, Object> params) {
        return null;
    }

    /**
     * 获取每个字段的详细信息
     *
     * @param fieldId
     * @param formId
     * @param user
     * @return
     */
    @Override
    public ConditionFieldEntity getConditionFieldById(long fieldId, long formId, WeaUser user) {
        // Null for the id-based lookup and the params-free value-based lookup; only the params
        // overload below builds an entity.
        return null;
    }

    /**
     * 获取每个字段的详细信息
     *
     * @param dataValue
     * @param formId
     * @param user
     * @return
     */
    @Override
    public ConditionFieldEntity getConditionFieldByValueId(ValueBaseEntity dataValue, long formId, WeaUser user) {
        return null;
    }

    @Override
    public ConditionFieldEntity getConditionFieldByValueId(ValueBaseEntity dataValue, long formId, WeaUser user, Map<String, Object> params) {
        // Builds a field entity from the value, its display text and its browser type, so a value
        // maps to a field even without any form lookup.
        return new ConditionFieldEntity(dataValue.getValue(), dataValue.getValueText(), dataValue.getBrowserType());
    }

    /**
     * 获取前端字段数据应当对应数据的ID
     *
     * @param fieldId    单行文本/日期 - 字符串化字段ID,明细表字段(字段id_明细表序号
     * @param workflowId
     * @param user
     * @return
     */
    @Override
    public String getContextId(String fieldId, long workflowId, WeaUser user) {
        // Context id is the field id unchanged; workflowId and user are not read.
        return fieldId;
    }

    /**
     * 批量获取值域字段
     * 获取后需掌握数据
     *
     * @param valueBaseEntity
     * @param user
     * @return
     */
    @Override
    public String getTransData(ValueBaseEntity valueBaseEntity, Map<String, Object> params, WeaUser user) {
        // Translation returns the raw value string; params and user are not read.
        return valueBaseEntity.getValue();
    }

    /**
     * 批量获取原生数据
     *
     * @param dataId
     * @param user
     * @return
     */
    @Override
    public Object getOriginData(String dataId, Map<String, Object> params, WeaUser user) {
        // The data id itself is returned as the origin data.
        return dataId;
    }

    /**
     * 根据值域获取字段
     *
     * @param valueBase
     * @param user
     * @return
     */
    @Override
    public ConditionFieldEntity getFieldByValueBase(String contextId, ValueBaseEntity valueBase, WeaUser user) {
        // Null, so no field is resolved from a value base by default.
        return null;
    }

    /**
     * 获取表单基础信息
     * formId
     *
     * @param source
     * @param sourceId
     * @return
     */
    @Override
    public Map<String, Object> getWorkflowInfo(ConditionSource source, long sourceId, WeaUser user) {
        // Empty map, so no form information is present; getWorkflowId below returns -1 for every
        // source.
        return new HashMap<>();
    }

    @Override
    public long getWorkflowId(ConditionSource source, long sourceId, WeaUser user) {
        return -1;
    }

    /**
     * 获取条件key值：
     * 1、sqlWhere使用conditionKey代替;
     * 2、根据conditionKey值获取该条件引用的值域值、字段值回写到条件中;
     *
     * @param source
     * @param sourceId
     * @return
     */
    @Override
    public Long getConditionKey(ConditionSource source, long sourceId) {
        // Null key for every source by default.
        return null;
    }

    /**
     * Both parameter builders return a new empty map for any position.
     */
    @Override
    public Map<String, Object> getValueParams(Map<String, Object> params, int position) {
        return new HashMap<>();
    }

    @Override
    public Map<String, Object> getOriginParams(ValueBaseEntity valueBase, int position) {
        return new HashMap<>();
    }

    /**
     * Both overloads pass the given domkey type through unchanged; value and params are not
     * consulted.
     */
    @Override
    public String getDomkeyType(String domkeyType, String value, Map<String, Object> params) {
        return domkeyType;
    }

    @Override
    public String getDomkeyType(String domkeyType, String value) {
        return domkeyType;
    }

    /**
     * 自定义服务源,根据前端标识引用到具体的源
     *
     * @return
     */
    public ConditionSource[] getSources() {
        // Default source list holds just LINK.
        return new ConditionSource[]{ConditionSource.LINK};
    }

    /**
     * 客户化流程判断用
     *
     * @return
     */
    public boolean isPathdef() {
        // False by default.
        return false;
    }

    public RuleDesignEntity getRuleDesignCondition(RuleDesignEntity ruleDesignEntity, Map<String, Object> params, WeaUser user) {
        // Returns the given design entity unchanged.
        return ruleDesignEntity;
    }

    public boolean getShowDetailOption(ConditionSource source, long conditionKey, WeaUser user) {
        // Detail options are shown for every source and key.
        return true;
    }

    /**
     * 联动参数信息
     * @param mapBaseInfo 联动基础数据(参数信息等
     * @param params      请求参数
     * @param user
     * @return
     */
    public Map<String, Object> getConditionSet(Map<String, Object> mapBaseInfo, Map<String, Object> params, WeaUser user) {
        // Returns mapBaseInfo itself, so later changes through the result also show in the passed
        // map.
        return mapBaseInfo;
    }

    /*
     * 权限公共部分
     * */
    @Override
    public boolean verifyPubSet(WeaUser user) {
        // Each public-permission check (set, add, edit, delete) grants access to any user.
        return true;
    }

    @Override
    public boolean verifyPubAdd(WeaUser user) {
        return true;
    }

    @Override
    public boolean verifyPubEdit(WeaUser user) {
        return true;
    }

    @Override
    public boolean verifyPubDelete(WeaUser user) {
        return true;
    }

    @Override
    public ConditionRightEntity hasRuleRight(Map<String, Object> params, WeaUser user) {
        // Ignores params and delegates with LINK as the source, so both overloads give the same
        // all-true result.
        return this.hasRuleRight(ConditionSource.LINK, user);
    }

    @Override
    public ConditionRightEntity hasRuleRight(ConditionSource source, WeaUser user) {
        // A new entity on each call with add, delete, edit and view all set true; source and user
        // are not consulted.
        ConditionRightEntity rightEntity = new ConditionRightEntity();
        rightEntity.setAddRight(true);
        rightEntity.setDeleteRight(true);
        rightEntity.setEditRight(true);
        rightEntity.setViewRight(true);
        return rightEntity;
    }

    /**
     * 当前源是否支持联动的功能
     *
     * @param source
     * @param tenantKey
     * @return
     */
    @Override
    public boolean isSupportFunction(ConditionSource source, String tenantKey) {
        // Defers to the source constant's own flag; tenantKey is not used.
        return source.isSupportFunction();
    }

    /**
     * 功能联动编辑权限
     *
     * @param functionSet
     * @param tenantKey
     * @return
     */
    @Override
    public boolean haveFunctionRight(FunctionSetEntity functionSet, String tenantKey) {
        // Every function counts as editable; ConditionFunctionBrowserService filters its list
        // through this check, so with this default it drops nothing on rights.
        return true;
    }

    @Override
    public List<Map<String, String>> getPubOtherItem(String tenantKey) {
        // Empty list: no extra public items.
        return new ArrayList<>();
    }

    @Override
    public String[] appendMappingGroupItem(Map<String, WeaFormItem> items, Map<String, Object> datas, String itemKey, ConditionValueType valueType, ConditionBrowserType browserType, Map<String, List<String>> valueBaseMap, Map<String, Object> params, WeaUser user) {
        // Returns a one-element array holding itemKey; items, datas and the other arguments are
        // left untouched.
        return new String[]{itemKey};
    }

    public Object getMobileInteractData(Map<String, Object> valueParams) {
        // Empty list regardless of valueParams.
        return new ArrayList<>();
    }


    /**
     * 条件集合式,子条件比较结果信息
     **/
    @Override
    public List<String> getCompareResultInfo(List<MapEntity> mapEntityList, Map<String, Object> valueParams,
                                             ConditionSource source) {
        // Collects the display text of each map entry's condition in list order, skipping entries
        // whose condition is null; three entries with one null condition yield two strings.
        // valueParams and source are unused.
        List<String> resultInfo = new ArrayList<String>();
        for (MapEntity mapEntity: mapEntityList) {
            ConditionBaseEntity conditionBaseEntity = mapEntity.getConditionBaseEntity();
            if (conditionBaseEntity != null) {
                resultInfo.add(conditionBaseEntity.getConditionCn());
            }
        }
        return resultInfo;
    }

    /**
     * Sync reports success without doing anything.
     */
    public boolean syncCondition(Map<String, Object> params, WeaUser user) {
        return true;
    }

    @Override
    public boolean compareBySqlWhere(String sqlWhere, Map<String, Object> params) {
        // False for every sqlWhere, so by default no SQL-based comparison matches.
        return false;
    }

    /**
     * Nothing to release, as no fields are declared here.
     */
    public void clear(){
    }
}
