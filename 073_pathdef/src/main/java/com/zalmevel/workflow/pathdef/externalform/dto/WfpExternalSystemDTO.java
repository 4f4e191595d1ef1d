/*
 * Request body for the add and edit endpoints of ExternalSystemAction, holding a classification's
 * id, its name with a per-language name map, PC and mobile domains, a short name and a sort order.
 */
package com.zalmevel.workflow.pathdef.externalform.dto;

import java.io.Serializable;
import java.util.Map;

/**
 * 外部系统分类实体DTO
 */
public class WfpExternalSystemDTO implements Serializable {

    /**
     * Primitive long. The edit endpoint passes it to a permission check that refuses 0, so an edit
     * request must set a positive id.
     */
    private long id;
    private String systemName;
    /**
     * Values are typed Object, so entries need a type check before use.
     */
    private Map<String, Object> systemNameMultiLang;
    private String domainPc;
    private String domainMobile;
    private String shortName;
    /**
     * Primitive int, so an omitted order reads as 0.
     */
    private int orderId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public Map<String, Object> getSystemNameMultiLang() {
        return systemNameMultiLang;
    }

    public void setSystemNameMultiLang(Map<String, Object> systemNameMultiLang) {
        this.systemNameMultiLang = systemNameMultiLang;
    }

    public String getDomainPc() {
        return domainPc;
    }

    public void setDomainPc(String domainPc) {
        this.domainPc = domainPc;
    }

    public String getDomainMobile() {
        return domainMobile;
    }

    public void setDomainMobile(String domainMobile) {
        this.domainMobile = domainMobile;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
