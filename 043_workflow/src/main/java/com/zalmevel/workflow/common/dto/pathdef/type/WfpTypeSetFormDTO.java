/*
 * Carries the form values for one type record: a numeric id and parent id, a display name and
 * description with per-language maps, an icon, an ownership code, a sub-company scope and a sort
 * value. Callers fill it through the setters and read it back through the getters, and Jackson
 * writes the two long ids as strings. Nothing checks the values, so a field never set stays null
 * for objects and zero for numbers.
 */
package com.zalmevel.workflow.common.dto.pathdef.type;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WfpTypeSetFormDTO implements Serializable {

    /**
     * ToStringSerializer makes Jackson write the id as a JSON string. A value such as
     * 9007199254740993, which is above 2^53, therefore reaches JavaScript clients with every digit
     * instead of being rounded.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    private String typeName;

    private String typeDesc;

    /**
     * Written as a string for the same reason as id; an unset pid stays 0.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long pid;

    private int iconId;

    private int belongType;

    /**
     * Values are typed Object, so each language entry may hold any JSON value; the setter stores
     * the map passed in, not a copy.
     */
    private Map<String, Object> typeNameMultiLang;

    private Map<String, Object> typeDescMultiLang;

    private int subCompanyType;

    /**
     * Despite the singular name this is a list of maps, one map per sub-company entry.
     */
    private List<Map<String, Object>> subCompanyId;

    /**
     * A float, so a fractional position such as 1.5 fits between 1 and 2.
     */
    private float orderId;

    public int getBelongType() {
        return belongType;
    }

    public void setBelongType(int belongType) {
        this.belongType = belongType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public float getOrderId() {
        return orderId;
    }

    public void setOrderId(float orderId) {
        this.orderId = orderId;
    }

    public Map<String, Object> getTypeNameMultiLang() {
        return typeNameMultiLang;
    }

    public void setTypeNameMultiLang(Map<String, Object> typeNameMultiLang) {
        this.typeNameMultiLang = typeNameMultiLang;
    }

    public Map<String, Object> getTypeDescMultiLang() {
        return typeDescMultiLang;
    }

    public void setTypeDescMultiLang(Map<String, Object> typeDescMultiLang) {
        this.typeDescMultiLang = typeDescMultiLang;
    }

    public int getSubCompanyType() {
        return subCompanyType;
    }

    public void setSubCompanyType(int subCompanyType) {
        this.subCompanyType = subCompanyType;
    }

    public List<Map<String, Object>> getSubCompanyId() {
        return subCompanyId;
    }

    public void setSubCompanyId(List<Map<String, Object>> subCompanyId) {
        this.subCompanyId = subCompanyId;
    }

    @Override
    public String toString() {
        // The two multi-language maps are left out of this text, so logs show only the plain
        // typeName and typeDesc.
        return "WfpTypeSetFormDTO{" +
                "id=" + id +
                ", typeName='" + typeName + '\'' +
                ", typeDesc='" + typeDesc + '\'' +
                ", pid=" + pid +
                ", iconId=" + iconId +
                ", belongType=" + belongType +
                ", orderId=" + orderId +
                ", subCompanyType=" + subCompanyType +
                ", subCompanyId=" + subCompanyId +
                '}';
    }
}
