/*
 * Records sub-workflow field-mapping changes in an audit log, maps a target form field's component
 * tag to a mapping field type, and turns stored custom values into readable text. addLogData
 * compares the old and new mapping lists by target field id, renders each side as a string map and
 * fills the supplied log entity with those maps, a label and the workflow name from the base-info
 * DAO. getFieldType fetches the field through the remote form service and switches on its tag.
 * transCustomValue rewrites each mapping's customValue in place through getCustomValueByObject,
 * which tries a JSON object, then a JSON array, then plain text, using getDataOptionsContent to
 * join option contents with commas.
 */
package com.zalmevel.workflow.pathdef.pathnode.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.WeaFieldTag;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.api.rest.form.WfcFormRest;
import com.zalmevel.workflow.pathdef.constant.FieldMappingFieldType;
import com.zalmevel.workflow.pathdef.entity.FieldMappingEntity;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 子流程规则日志相关
 */
@Component
public class SubWfRuleDataLogUtil {

    /**
     * Used by addLogData only, to fetch the workflow name that becomes the log's target name.
     */
    @Autowired
    BaseInfoDao wfpBaseInfoDao;

    /**
     * Remote form service in the workflow_engine group; getFieldType makes one call to it per
     * invocation.
     */
    @RpcReference(group = "workflow_engine")
    WfcFormRest wfcFormRest;


    /**
     * Fills logEntity in place; flag true sets the path-level small type and false the node-level
     * one. The comparison is keyed by target field id. For example, old targets {1,2} and new
     * targets {2,3} make 3 an addition, 2 an update and 1 a deletion. Every id in either list ends
     * up as a key in both result maps.
     */
    public void addLogData(WfpLogEntity logEntity, List<FieldMappingEntity> oldList, List<FieldMappingEntity> newList,
                           long targetId, String tenantKey, boolean flag) {

        // If either list is null the method returns before touching logEntity, so no type, target
        // or values are set.
        if (oldList == null || newList == null) {
            return;
        }
        //新增字段
        List<FieldMappingEntity> addList = new ArrayList<>();
        //删除字段
        List<FieldMappingEntity> deleteList = new ArrayList<>();
        //更新的字段
        List<FieldMappingEntity> updateList = new ArrayList<>();
        //循环检查是否是有更新或新增的字段
        List<Long> oldFieldList = oldList.stream().map(FieldMappingEntity::getTargetField).collect(Collectors.toList());

        // Collects the new target ids so the deletion pass below can test old ids against them.
        List<Long> newFieldList = new ArrayList<>();

        for (FieldMappingEntity newEntity : newList) {
            Long newFieldId = newEntity.getTargetField();
            newFieldList.add(newFieldId);
            // List.contains compares boxed Longs with equals, so ids match by value. If two new
            // entries share a target id, the later one overwrites the earlier one in the result
            // maps.
            if (!oldFieldList.contains(newFieldId)) {
                addList.add(newEntity);
            } else {
                updateList.add(newEntity);
            }
        }

        //循环查目标流程的字段是否有被删除的
        for (FieldMappingEntity oldEntity : oldList) {
            Long oldFieldId = oldEntity.getTargetField();
            // A deletion is an old target id that no longer appears among the new ids.
            if (!newFieldList.contains(oldFieldId)) {
                deleteList.add(oldEntity);
            }
        }

        // Both maps hold one string map per target field, so a reader can pair the before and
        // after values under the same key.
        Map<Long, Map<String, String>> oldResult = new HashMap<>();
        Map<Long, Map<String, String>> newResult = new HashMap<>();
        for (FieldMappingEntity entity : addList) {
            Long targetField = entity.getTargetField();

            Map<String, String> map = new HashMap<>();
            Long firstField = entity.getFirstField();
            // operateType is "0" when a source field is set, and only then is firstField written;
            // otherwise it is "1" and firstField is absent.
            if (entity.getFirstField() != null) {
                map.put("operateType", "0");
                map.put("firstField", DataTransUtil.null2String(firstField));
            } else {
                map.put("operateType", "1");
            }
            map.put("targetField", DataTransUtil.null2String(entity.getTargetField()));
            map.put("operate", DataTransUtil.null2String(entity.getOperation()));
            // A null customValue becomes an empty string and a null merge flag becomes "false", so
            // every rendered map carries both keys.
            map.put("customValue", entity.getCustomValue() == null ? "" : DataTransUtil.null2String(entity.getCustomValue()));
            map.put("showMerge", entity.getMerge() == null ? "false" : DataTransUtil.null2String(entity.getMerge()));
            newResult.put(targetField, map);
            // An added field gets an empty old map, which marks that it did not exist before.
            oldResult.put(targetField, new HashMap<>());

        }

        for (FieldMappingEntity entity : deleteList) {
            Long targetField = entity.getTargetField();

            Map<String, String> map = new HashMap<>();
            Long firstField = entity.getFirstField();
            if (entity.getFirstField() != null) {
                map.put("operateType", "0");
                map.put("firstField", DataTransUtil.null2String(firstField));
            } else {
                map.put("operateType", "1");
            }
            map.put("targetField", DataTransUtil.null2String(entity.getTargetField()));
            map.put("operate", DataTransUtil.null2String(entity.getOperation()));
            map.put("customValue", entity.getCustomValue() == null ? "" : DataTransUtil.null2String(entity.getCustomValue()));
            map.put("showMerge", entity.getMerge() == null ? "false" : DataTransUtil.null2String(entity.getMerge()));
            oldResult.put(targetField, map);
            // A deleted field gets an empty new map, which marks that it no longer exists.
            newResult.put(targetField, new HashMap<>());

        }

        // Updated fields are logged even when nothing in the mapping changed, because membership
        // alone decides the update list.
        for (FieldMappingEntity entity : updateList) {
            Long targetField = entity.getTargetField();
            Long firstField = entity.getFirstField();
            FieldMappingEntity oldEntity = null;
            // The scan has no break, so the last old entry with a matching target id is used.
            for (FieldMappingEntity old : oldList) {
                if (old.getTargetField().equals(targetField)) {
                    oldEntity = old;
                }
            }


            Map<String, String> map = new HashMap<>();
            if (entity.getFirstField() != null) {
                map.put("operateType", "0");
                map.put("firstField", DataTransUtil.null2String(firstField));
            } else {
                map.put("operateType", "1");
            }
            map.put("targetField", DataTransUtil.null2String(entity.getTargetField()));
            map.put("operate", DataTransUtil.null2String(entity.getOperation()));
            map.put("customValue", entity.getCustomValue() == null ? "" : DataTransUtil.null2String(entity.getCustomValue()));
            map.put("showMerge", entity.getMerge() == null ? "false" : DataTransUtil.null2String(entity.getMerge()));


            Map<String, String> oldmap = new HashMap<>();
            // Without a matching old entry the old map stays empty. A match means the ids are
            // equal, so getTargetField below cannot be null.
            if (oldEntity != null) {
                if (oldEntity.getFirstField() != null) {
                    oldmap.put("operateType", "0");
                    // toString is called directly here; the null check above covers firstField.
                    oldmap.put("firstField", oldEntity.getFirstField().toString());
                } else {
                    oldmap.put("operateType", "1");
                }
                oldmap.put("targetField", oldEntity.getTargetField().toString());
                oldmap.put("operate", DataTransUtil.null2String(oldEntity.getOperation()));
                oldmap.put("customValue", oldEntity.getCustomValue() == null ? "" : DataTransUtil.null2String(oldEntity.getCustomValue()));
                oldmap.put("showMerge", oldEntity.getMerge() == null ? "false" : DataTransUtil.null2String(oldEntity.getMerge()));
            }
            newResult.put(targetField, map);
            oldResult.put(targetField, oldmap);

        }

        if (flag) {
            logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_SUBWF_FIELDMAPPING);
        } else {
            logEntity.setSmallType(WfpLogSmallType.NODE_ADVANCED_SUBWF_FIELDMAPPING);
        }

        // targetId is passed to null2String as a long and stored on the entity as a string.
        logEntity.setTargetId(DataTransUtil.null2String(targetId));
        logEntity.setOperateType(WfLogOperateType.UPDATE);
        // The description is a localised label that falls back to the given default text.
        String desc = SystemEnv.getHtmlLabelName(158171L, "子流程字段映射");
        logEntity.setOperatedesc(desc);
        // The lookup is scoped by tenant and by the module that ModuleUtil reports. It runs once
        // per call, after the maps are built.
        WfpBaseInfoEntity wfpBaseInfoEntity = wfpBaseInfoDao.getBaseInfo(targetId, tenantKey, ModuleUtil.getModule());
        logEntity.setTargetName(wfpBaseInfoEntity.getWorkflowName());
        // The maps are handed to the entity directly instead of being copied.
        logEntity.setOldValues(oldResult);
        logEntity.setNewValues(newResult);
    }


    /**
     * 转成日志用的customValue
     */
    public void transCustomValue(List<FieldMappingEntity> fieldMapping) {
        // Mutates the given entities; entries whose customValue is null keep it null.
        for (FieldMappingEntity entity : fieldMapping) {
            if (entity.getCustomValue() != null) {
                entity.setCustomValue(getCustomValueByObject(entity.getCustomValue()));
            }
        }
    }


    /**
     * 将原本的字段类型转为子流程需要的类型
     */
    public FieldMappingFieldType getFieldType(FieldMappingEntity entity, WeaUser currentUser) {
        // Returns null when the form service finds no field or the field's type maps to no known
        // tag.
        WfFormFieldEntity fieldEntity = wfcFormRest.getField(entity.getTargetField(), currentUser);
        if (fieldEntity == null) {
            return null;
        }
        WeaFieldTag weaFieldTag = WeaFieldTag.getWeaFieldTag(fieldEntity.getFieldType());
        if (weaFieldTag == null) {
            return null;
        }
        // Several tags collapse to one mapping type. Mobile and Phone become INTEGER; Number,
        // Money and Monitor become DECIMAL; File and Image become ANNEX. Tags not listed fall to
        // the default and give null.
        switch (weaFieldTag) {
            case Text:
                return FieldMappingFieldType.SINGLE_TEXT;
            case TextArea:
                return FieldMappingFieldType.TEXT_AREA;
            case NumberComponent:
                return FieldMappingFieldType.DECIMAL;
            case Money:
                return FieldMappingFieldType.DECIMAL;
            case Email:
                return FieldMappingFieldType.SINGLE_TEXT;
            case Mobile:
                return FieldMappingFieldType.INTEGER;
            case Phone:
                return FieldMappingFieldType.INTEGER;
            case Raty:
                return FieldMappingFieldType.SLIDER;
            case PositionComponent:
                return FieldMappingFieldType.SPECIAL;
            case DateComponent:
                return FieldMappingFieldType.DATE_TIME;
            case TimeComponent:
                return FieldMappingFieldType.TIME;
            case IDCard:
                return FieldMappingFieldType.SINGLE_TEXT;
            case Monitor:
                return FieldMappingFieldType.DECIMAL;
            case SerialNumber:
                return FieldMappingFieldType.SINGLE_TEXT;
            case ProgressBar:
                return FieldMappingFieldType.SLIDER;
            case FileComponent:
                return FieldMappingFieldType.ANNEX;
            case ImageComponent:
                return FieldMappingFieldType.ANNEX;
            case RadioBox:
                return FieldMappingFieldType.RADIO;
            case CheckBox:
                return FieldMappingFieldType.CHECKBOX;
            case Select:
                return FieldMappingFieldType.SELECT;
            case ComboSelect:
                return FieldMappingFieldType.COMBO_SELECT;
            case ImageCheckBox:
                return FieldMappingFieldType.IMAGE_CHECKBOX;
            case ImageRadioBox:
                return FieldMappingFieldType.IMAGE_RADIOBOX;
            case TreeSelect:
                return FieldMappingFieldType.BROWSER;
            case MatrixComponent:
                return FieldMappingFieldType.CHECKBOX;
            //抛转浏览框
            case Department:
            case Employee:
            case Mainline:
            case Task:
            case Document:
            case Workflow:
            case AgendaComponent:
            case FormComponent:
            case CustomerComponent:
            case ClueComponent:
            case OrderComponent:
            case ContactComponent:
            case ChanceComponent:
            case ProductionComponent:
            case ContractComponent:
            case ActivityComponent:
            case WorkreportComponent:
            case CompetitorComponent:
            case KpiFlowComponent:
            case DataSource:
            case Ebuilder:
            case QuoteComponent:
            case AttendComponent:
                // Department through AttendComponent are grouped here and all become BROWSER, as
                // do TreeSelect, ODocReceiveComponent and Subcompany.
                return FieldMappingFieldType.BROWSER;
            case EinvoiceComponent:
                return FieldMappingFieldType.ELECTRONIC_INVOICE;
            case SignatureComponent:
                return FieldMappingFieldType.SIGNATURE;
            case ODocReceiveComponent:
                return FieldMappingFieldType.BROWSER;
            case Subcompany:
                return FieldMappingFieldType.BROWSER;
            case RelateBrowser:
                return FieldMappingFieldType.RELATE_BROWSER;
            case Switch:
                return FieldMappingFieldType.SWITCH;
            default:
                return null;
        }
    }


    /**
     * 将对象转为customValue
     */
    public String getCustomValueByObject(Object srcField) {
        // Null input returns null, so transCustomValue's null guard and this one agree.
        if (srcField == null) {
            return null;
        }
        JSONObject jsonObject = null;
        JSONObject dataText = null;
        JSONArray dataOptions = null;
        String jsonContent = null;
        try {
            try {
                // A Map is serialised to JSON and parsed back, so it takes the same object path as
                // a JSON string. Any other value is parsed from its toString.
                if (srcField instanceof Map) {
                    jsonObject = JSONObject.parseObject(JSONObject.toJSONString(srcField));
                } else {
                    jsonObject = JSONObject.parseObject(srcField.toString());
                }
            } catch (Exception e) {
                // When the text is not a JSON object it is tried as an array. An element with
                // dataOptions contributes their joined contents; otherwise it contributes content,
                // or name if content is null. For example [{"content":"A"},{"name":"B"}] gives
                // "A,B".
                try {
                    JSONArray array = JSONObject.parseArray(srcField.toString());
                    StringBuffer sb = new StringBuffer();
                    for (Object object : array) {
                        JSONObject optionObject = (JSONObject) object;
                        JSONArray selectDataOptions = optionObject.getJSONArray("dataOptions");
                        if (selectDataOptions != null) {
                            sb.append(getDataOptionsContent(selectDataOptions));
                            sb.append(",");
                        } else {
                            Object content = optionObject.get("content");
                            // If both content and name are missing, StringBuffer.append(Object)
                            // writes the text "null".
                            if (content == null){
                                content = optionObject.get("name");
                            }
                            sb.append(content);
                            sb.append(",");
                        }
                    }
                    // This drops the trailing comma. For an empty array the buffer is empty, so
                    // this throws and the catch below returns the raw text.
                    sb.deleteCharAt(sb.length() - 1);
                    return sb.toString();
                } catch (Exception exception) {
                    // Input that is neither a JSON object nor a usable array of objects is
                    // returned unchanged as text.
                    return srcField.toString();
                }
            }
            // A failure while reading these keys is caught by the outer handler, which returns the
            // raw text.
            dataText = jsonObject.getJSONObject("dataText");
            dataOptions = jsonObject.getJSONArray("dataOptions");
            jsonContent = jsonObject.getString("content");
        } catch (Exception e) {
            return srcField.toString();
        }
        // Precedence is dataText.content first, then joined dataOptions, then top-level content,
        // else the raw text. For example {"dataText":{"content":"X"},"content":"Y"} gives "X".
        if (dataText == null && dataOptions == null) {
            if (jsonContent != null) {
                return jsonContent;
            } else {
                return srcField.toString();
            }
        } else {
            if (dataText != null) {
                return dataText.getString("content");
            } else if (dataOptions != null) {
                return getDataOptionsContent(dataOptions);
            } else {
                return srcField.toString();
            }
        }
    }

    /**
     * Joins each option's content with commas, so [{"content":"a"},{"content":"b"}] gives "a,b". A
     * missing content appends "null", and a null array returns null. Each element is cast to
     * JSONObject, so any other element type throws.
     */
    public String getDataOptionsContent(JSONArray dataOptions) {
        if (dataOptions != null) {
            StringBuffer sb = new StringBuffer();
            for (Object object : dataOptions) {
                JSONObject optionObject = (JSONObject) object;
                sb.append(optionObject.get("content"));
                sb.append(",");
            }
            // 去掉末尾的逗号
            if (sb.length() > 0) {
                // The length check makes an empty array give "" instead of failing when the
                // trailing comma is removed.
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.toString();
        }
        return null;
    }
}
