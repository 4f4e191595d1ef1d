/*
 * Holds one form field's value for a workflow: where it sits (main or detail table, row, table id)
 * and its content. The content lives in valueObj, a list of maps with "id" and "value" keys. The
 * generate methods rebuild that list from id and value strings or lists and also set realValue.
 * The read methods turn valueObj back into joined strings or id lists, so getValue and getIdValues
 * compute from valueObj rather than return the deprecated fields. clone copies field references
 * only, so a clone shares valueObj, tags and otherParams with the original.
 */
package com.zalmevel.workflow.common.entity.formdef;

import cn.hutool.core.convert.Convert;

import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.util.DataTransUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

public class WfFieldValueEntity implements Serializable, Cloneable{

    private Long id;
    /**
     * field01类似的值。可区分是否是明细
     */
    private String fieldKey;
    /**
     * 字段名称
     */
    private String name;

    /**
     * Plain string form of the value; buildShowName falls back to it when valueObj is null or
     * empty.
     */
    private String realValue;

    /**
     * 字段描述信息
     */
    private List<Map<String, String>> valueObj;
    /**
     * 是否为明细表，true表示是明细表，false表示是主表
     */
    private Boolean detail;

    /**
     * 当is_ref=1时，指的是引用关联的subform_table中的id（前端），object_id（非前端）
     * 当is_detail=1时，指的是所在的tablename所对应对象中的id
     * 其他情况直接是关联的form_layout_tree中id，和detail_table_id的区别在于，detail_table_id是以对象为组的
     */
    private long detailTableId;
    /**
     * 当is_detail=1时，指明在是第几行次记录
     */
    private Integer rowIndex;
    /**
     * 明细行数据的id，当is_detail=1时有值
     */
    private Long detailRowDataId;
    private List<WfFieldTypeTag> tags;
    private Long contextId;
    /**
     * 用户可以保存一些临时数据到这里
     */
    private Map<String, Object> otherParams;


    //----------------下面这些都是可以通过valueObj来获得的
    @Deprecated
    private String value;
    @Deprecated
    private String idValues;

    public Long getContextId() {
        return contextId;
    }

    public void setContextId(Long contextId) {
        this.contextId = contextId;
    }

    public Long getDetailRowDataId() {
        return detailRowDataId;
    }

    public void setDetailRowDataId(Long detailRowDataId) {
        this.detailRowDataId = detailRowDataId;
    }

    public long getDetailTableId() {
        return detailTableId;
    }

    public void setDetailTableId(long detailTableId) {
        this.detailTableId = detailTableId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRealValue() {
        return realValue;
    }

    public void setValueObj(List<Map<String, String>> valueObj) {
        this.valueObj = valueObj;
    }

    public void setRealValue(String realValue) {
        this.realValue = realValue;
        // Also keeps the deprecated value field in step with realValue.
        this.value = realValue;
    }

    public List<Map<String, String>> getValueObj() {
        return valueObj;
    }

    public Boolean getDetail() {
        return detail;
    }

    public void setDetail(Boolean detail) {
        this.detail = detail;
    }

    public Integer getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(Integer rowIndex) {
        this.rowIndex = rowIndex;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public List<WfFieldTypeTag> getTags() {
        return tags;
    }

    public void setTags(List<WfFieldTypeTag> tags) {
        this.tags = tags;
    }

    /**
     * Ignores the idValues field and joins the non-empty ids of valueObj with commas.
     */
    public String getIdValues() {
        return this.buildIdValueStr(",");
    }

    /**
     * Ignores the value field and joins the non-empty values of valueObj with commas, or returns
     * realValue when valueObj is null or empty.
     */
    public String getValue(){
        return this.buildShowName(",");
    }

    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(String fieldKey) {
        this.fieldKey = fieldKey;
    }

    /**
     * 返回valueObj中各项的value值List，null按""处理
     *
     * @param containEmpty 是否包含空值
     */
    public List<String> getShowNameList(boolean containEmpty) {
        List<String> res = new ArrayList<>();
        // A null or empty valueObj gives a new empty list, never null.
        if(this.valueObj == null || this.valueObj.isEmpty()){
            return res;
        }
        for(Map<String, String> entry : valueObj){
            String value = DataTransUtil.null2String(entry.get("value"));
            if(!containEmpty && "".equals(value)){
                continue;
            }
            res.add(value);
        }
        return res;
    }

    /**
     * 通过逗号分隔的id字符串构建valueobj，每项只设置id，不设置value
     *
     * @param ids
     */
    public void generateValueObjByIdStr(String ids) {
        // Null becomes "", and splitting "" gives one element, so the result is a single entry
        // with an empty id, which buildIdValueStr and getIdValuesAsList skip.
        ids = Convert.toStr(ids, "");
        this.valueObj = new ArrayList<>();
        String[] idArr = ids.split(",");
        for (String id : idArr) {
            Map<String, String> map = new HashMap<>();
            map.put("id", id);
            this.valueObj.add(map);
        }
        // Both fields hold the raw input, e.g. "3,7" for entries with ids 3 and 7; no value keys
        // are set.
        this.realValue = ids;
        this.idValues = ids;
    }

    public void generateValueObjByList(String ids, String values){
        ids = Convert.toStr(ids, "");
        values = Convert.toStr(values, "");
        // Empty strings map to zero-length arrays here, unlike generateValueObjByIdStr, so null or
        // "" ids and values produce an empty valueObj.
        String[] idArr = "".equals(ids) ? new String[0] : ids.split(",");
        String[] valueArr = "".equals(values) ? new String[0] : values.split(",");
        this.generateValueObjByList(Arrays.asList(idArr), Arrays.asList(valueArr));

    }

    /**
     * 通过id和value来构建valueobj。构建后的id数量和value数量以最多的一个为准，即少的一个需要被补充""
     * @param ids
     * @param values
     */
    public void generateValueObjByList(List<String> ids, List<String> values) {
        ids = ids == null ? new ArrayList<>() : ids;
        values = values == null ? new ArrayList<>() : values;
        // Pads the shorter list with "": ids ["1","2"] and values ["a"] give {id 1, value a} and
        // {id 2, value ""}.
        int standard = Math.max(ids.size(), values.size());
        this.valueObj = new ArrayList<>();
        for (int i = 0; i < standard; i++) {
            Map<String, String> map = new HashMap<>();
            if (i < ids.size()) {
                map.put("id", Convert.toStr(ids.get(i)));
            } else {
                map.put("id", "");
            }
            if (i < values.size()) {
                map.put("value", Convert.toStr(values.get(i)));
            } else {
                map.put("value", "");
            }
            this.valueObj.add(map);
        }
        // realValue comes from ids unless there are none, and then from values. List.toString
        // gives "[1, 2]"; dropping the brackets and every space leaves "1,2", so spaces inside
        // elements are removed too.
        if (ids.isEmpty()) {
            String valueStr = values.toString();
            this.realValue = valueStr.substring(1, valueStr.length() - 1).replaceAll(" ", "");
            // Stores the bracketed form, e.g. "[a, b]"; getValue does not read this field.
            this.value = valueStr;

        } else {
            String idsStr = ids.toString();
            this.realValue = idsStr.substring(1, idsStr.length() - 1).replaceAll(" ", "");
            // Stores the bracketed form, e.g. "[1, 2]"; getIdValues does not read this field.
            this.idValues = idsStr;
        }
    }


    public String buildShowName(String tag) {
        if(this.valueObj == null || this.valueObj.isEmpty()){
            return this.realValue;
        }
        // A null or empty separator falls back to a comma.
        if (tag == null || "".equals(tag)) {
            tag = ",";
        }
        StringBuilder sb = new StringBuilder("");
        for(Map<String, String> item : this.valueObj){
            String value = item.get("value");
            // Skips null and empty values: values "a", "" and "b" with separator "; " give "a; b".
            if(value == null || "".equals(value)){
                continue;
            }
            sb.append(item.get("value")).append(tag);
        }
        String res = sb.toString();
        if(res.isEmpty()){
            return "";
        }else{
            // Drops the whole trailing separator.
            return res.substring(0, res.length() - tag.length());
        }
    }

    public String buildIdValueStr(String tag){
        if(this.valueObj == null || this.valueObj.isEmpty()){
            return "";
        }
        if (tag == null || "".equals(tag)) {
            tag = ",";
        }
        StringBuilder builder = new StringBuilder();
        for(Map<String, String> item : this.valueObj){
            // Only entries whose id is exactly "" are skipped.
            if("".equals(item.get("id"))){
                continue;
            }
            builder.append(item.get("id")).append(tag);
        }
        String res = builder.toString();
        if(res.isEmpty()){
            return "";
        }else{
            return res.substring(0, res.length() - tag.length());
        }
    }

    public List<Long> getIdValuesAsList(){
        if(this.valueObj == null || this.valueObj.isEmpty()){
            return new ArrayList<>();
        }
        // Filters a copy so removeIf leaves valueObj's own list unchanged.
        List<Map<String, String>> copyValueObj = new ArrayList<>(this.valueObj);
        copyValueObj.removeIf(elem -> "".equals(elem.get("id")));
        // Convert.toLong returns null for an id it cannot parse, and such ids are then dropped:
        // ids "5", "x" and "" give [5].
        return copyValueObj.stream().map(i->Convert.toLong(i.get("id"), null))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }


    @Override
    public WfFieldValueEntity clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so lists and maps are shared; since the class
        // implements Cloneable, super.clone does not throw the declared exception here.
        return (WfFieldValueEntity) super.clone();
    }

    @Deprecated
    public List<Map<String, Object>> getNameList() {
        // Always returns null, and setNameList discards its argument.
        return null;
    }

    @Deprecated
    public void setNameList(List<Map<String, Object>> nameList) {
    }

    @Deprecated
    public List<Long> getContextIdList() {
        // Returns a new empty list on each call, as getVariableIdList does; setContextIdList and
        // setVariableIdList discard their arguments.
        return new ArrayList<>();
    }

    @Deprecated
    public void setContextIdList(List<Long> contextIdList) {
    }

    @Deprecated
    public List<Long> getVariableIdList() {
        return new ArrayList<>();
    }

    @Deprecated
    public void setVariableIdList(List<Long> variableIdList) {
    }

    @Deprecated
    public void setIdValues(String idValues) {
        // Writes the field directly; getIdValues still rebuilds from valueObj and never returns
        // it.
        this.idValues = idValues;
    }

    @Deprecated
    public void setValue(String value) {
        this.value = value;
    }

}
