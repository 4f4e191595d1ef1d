/*
 * Represents a meeting venue as a mutable bean holding its id, creator, tenant, name, convener and
 * recorder. Objects are built either empty, with the id preset to -1, or fully through the
 * six-argument constructor; setters then change single fields.
 */
package com.zalmevel.workflow.common.entity.org;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

/**
 * @description 会场实体类
 */
public class WeaMeeting implements Serializable {

    /**
     * Jackson writes the id as a JSON string rather than a number.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long mettingId;
    private Long creator; //创建人id
    private String tenantKey; //租户key
    private String name; //会场名称
    private Long convener; //主持人id
    private Long contacter; //记录人id

    /**
     * Starts the id at -1 instead of Java's default 0; every other field stays null.
     */
    public WeaMeeting() {
        this.mettingId = -1L;
    }

    /**
     * Assigns each argument as given without checks, so the wrapper ids and strings may be null.
     */
    public WeaMeeting(long mettingId, Long creator, String tenantKey, String name, Long convener, Long contacter) {
        this.mettingId = mettingId;
        this.creator = creator;
        this.tenantKey = tenantKey;
        this.name = name;
        this.convener = convener;
        this.contacter = contacter;
    }

    public long getMettingId() {
        return mettingId;
    }

    public void setMettingId(long mettingId) {
        this.mettingId = mettingId;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getConvener() {
        return convener;
    }

    public void setConvener(Long convener) {
        this.convener = convener;
    }

    public Long getContacter() {
        return contacter;
    }

    public void setContacter(Long contacter) {
        this.contacter = contacter;
    }
}
