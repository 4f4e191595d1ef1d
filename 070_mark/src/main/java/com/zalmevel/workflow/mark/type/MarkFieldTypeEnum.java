/*
 * Catalogs the field kinds a mark can be built from. Each constant holds an integer code, a label
 * id, a default display name and the fully qualified name of a value class, kept as a string so
 * this enum itself does not load that class. Several kinds share a value class: SERIAL_NUMBER and
 * NUMBER both name IntMarkFieldValueImpl, and FORM_FIELD and ET_FORM_FIELD differ only by the sign
 * of their code. getEntityByCode turns a stored code back into a constant. The mutable
 * commonParamsMap lets callers attach extra front-end parameters to a kind.
 */
package com.zalmevel.workflow.mark.type;

import java.util.Map;

/**
 * @Description: 当前编号支持的字段类型
 */
public enum MarkFieldTypeEnum {
    /**
     * Constants are not in code order (FIX_CONTEXT, code 17, comes second), so ordinal() never
     * matches code; stored values must go through getCode and getEntityByCode.
     */
    SERIAL_NUMBER(1, 65927, "流水号位数", "com.zalmevel.workflow.mark.cfg.impl.IntMarkFieldValueImpl"),
    FIX_CONTEXT(17, 57934, "固定内容", "com.zalmevel.workflow.mark.cfg.impl.FixContentMarkFieldValueImpl"),
    INPUT(2, 65928, "文本框", "com.zalmevel.workflow.mark.cfg.impl.StringMarkFieldValueImpl"),
    STRING(3, 58884, "字符串", "com.zalmevel.workflow.mark.cfg.impl.StringMarkFieldValueImpl"),
    DATE_YEAR(4, 58954, "年", "com.zalmevel.workflow.mark.cfg.impl.DateMarkFieldValueImpl"),
    DATE_MONTH(5, 58955, "月", "com.zalmevel.workflow.mark.cfg.impl.DateMarkFieldValueImpl"),
    DATE_DAY(6, 57973, "日", "com.zalmevel.workflow.mark.cfg.impl.DateMarkFieldValueImpl"),
    SELECT(7, 65929, "下拉框", "com.zalmevel.workflow.mark.cfg.impl.SelectMarkFieldValueImpl"),
    KV_DEP(8, 58719, "部门", "com.zalmevel.workflow.mark.cfg.impl.DepMarkFieldValueImpl"),
    KV_PARENT_DEP(9, 65228, "上级部门", "com.zalmevel.workflow.mark.cfg.impl.DepMarkFieldValueImpl"),
    KV_SUB(10, 58721, "分部", "com.zalmevel.workflow.mark.cfg.impl.SubMarkFieldValueImpl"),
    KV_PARENT_SUB(11, 58758, "上级分部", "com.zalmevel.workflow.mark.cfg.impl.SubMarkFieldValueImpl"),
    KV_CUSTOMIZE(12, 65931, "其他浏览按钮", "com.zalmevel.workflow.mark.cfg.impl.OtherMarkFieldValueImpl"),
    NUMBER(13, 65932, "数字", "com.zalmevel.workflow.mark.cfg.impl.IntMarkFieldValueImpl"),
    ATTACHMENT(14, 57428, "附件", "com.zalmevel.workflow.mark.cfg.impl.AttacheMarkFieldValueImpl"),
    CREATOR(15, 61483, "审批提交人", "com.zalmevel.workflow.mark.cfg.impl.CreatorMarkFieldValueImpl"),
    CREATOR_DEPARTMENT(16, 65933, "提交人所属部门", "com.zalmevel.workflow.mark.cfg.impl.CreatorDepMarkFieldValueImpl"),
    FORM_FIELD(18, 57960, "表单字段", "com.zalmevel.workflow.mark.cfg.impl.FixContentMarkFieldValueImpl"),
    /**
     * Code -18 lets getEntityByCode tell this kind apart from FORM_FIELD (18), even though both
     * share label 57960, the same name and the same value class.
     */
    ET_FORM_FIELD(-18, 57960, "表单字段", "com.zalmevel.workflow.mark.cfg.impl.FixContentMarkFieldValueImpl"),
    SYSTEM_FIELD(19, 57963, "系统字段", "com.zalmevel.workflow.mark.cfg.impl.FixContentMarkFieldValueImpl"),
    FIELD_VARIABLE(20, 58851, "变量", "com.zalmevel.workflow.mark.cfg.impl.VariabletMarkFieldValueImpl"),
    /**
     * 字母格式的流水号 (A, B ... Z, AA ...), offered by modules whose MarkSDKService supports letter serials.
     */
    SERIAL_LETTER(21, 266984, "字母格式", "com.zalmevel.workflow.mark.cfg.impl.LetterMarkFieldValueImpl"),
    ;

    /**
     * Package-private and non-final, so other classes in this package can read or reassign these
     * fields directly on the shared constants.
     */
    int code;
    long labelid;
    String showName;
    String valueClass;

    /**
     * Parameters sent on to the front end with a type's widgets (e.g. isSupportSerialNumberZero for
     * SERIAL_NUMBER). Kept on the shared constant: the latest setting is what every caller sees.
     */
    Map<String, String> commonParamsMap;

    /**
     * Returns the stored map itself, not a copy, or null before any call to setCommonParamsMap.
     */
    public Map<String, String> getCommonParamsMap() {
        return commonParamsMap;
    }

    public void setCommonParamsMap(Map<String, String> commonParamsMap) {
        this.commonParamsMap = commonParamsMap;
    }

    public int getCode() {
        return code;
    }

    public String getShowName() {
        return showName;
    }

    public long getLabelid() {
        return labelid;
    }

    public String getValueClass() {
        return valueClass;
    }

    MarkFieldTypeEnum(int code, String showName, String valueClass) {
        this.valueClass = valueClass;
        this.showName = showName;
        this.code = code;
    }

    MarkFieldTypeEnum(int code, long labelid, String showName, String valueClass) {
        this.code = code;
        this.labelid = labelid;
        this.showName = showName;
        this.valueClass = valueClass;
    }

    /**
     * All codes are distinct, so the linear scan finds at most one match; unknown codes such as 0
     * or 22 return null.
     */
    public static MarkFieldTypeEnum getEntityByCode(int code) {
        for (MarkFieldTypeEnum entity : MarkFieldTypeEnum.values()) {
            if (entity.getCode() == code) {
                return entity;
            }
        }
        return null;
    }

}
