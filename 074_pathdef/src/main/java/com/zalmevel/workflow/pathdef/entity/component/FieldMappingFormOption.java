/*
 * Form option for field mapping that adds three things to the id and content passed up to
 * WeaFormOption: a list of comparison-operator options, the field component the option stands for,
 * and a detail table id. The class-level NON_NULL rule leaves null fields out of the JSON output.
 */
package com.zalmevel.workflow.pathdef.entity.component;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormOption;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class FieldMappingFormOption extends WeaFormOption {

    /**
     * 比较运算符
     */
    private List<WeaFormOption> operatorOptions;

    /**
     * 来源/目标字段组件
     */
    private WeaFormItem item;

    /**
     * 明细表的明细表id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long detailTableId;

    /**
     * Full constructor. detailTableId is written through ToStringSerializer, so a value of 123
     * appears in the JSON as the string "123" rather than as a number.
     */
    public FieldMappingFormOption(String id, String content, List<WeaFormOption> operatorOptions, WeaFormItem item, Long detailTableId) {
        super(id, content);
        this.operatorOptions = operatorOptions;
        this.item = item;
        this.detailTableId = detailTableId;
    }

    /**
     * Leaves detailTableId null. The class-level NON_NULL rule then drops that key from the
     * serialized option entirely, so an option built this way carries only the id, content,
     * operator options and item.
     */
    public FieldMappingFormOption(String id, String content, List<WeaFormOption> operatorOptions, WeaFormItem item) {
        super(id, content);
        this.operatorOptions = operatorOptions;
        this.item = item;
    }

    public List<WeaFormOption> getOperatorOptions() {
        return operatorOptions;
    }

    public void setOperatorOptions(List<WeaFormOption> operatorOptions) {
        this.operatorOptions = operatorOptions;
    }

    public WeaFormItem getItem() {
        return item;
    }

    public void setItem(WeaFormItem item) {
        this.item = item;
    }

    public Long getDetailTableId() {
        return detailTableId;
    }

    public void setDetailTableId(Long detailTableId) {
        this.detailTableId = detailTableId;
    }
}
