/*
 * Result row returned for an efficiency-report indicator: the person or department/subsidiary it
 * belongs to, the tenant, and the figures that fill the placeholders of the indicator description.
 * It is a plain bean. Every figure is carried as text, so any numeric formatting or parsing is
 * left to the producer and the consumer.
 */
package com.zalmevel.workflow.common.dto.report.ebuilder;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(description = "效率报表以接口对接数据源指标的返回对象")
public class WfrReportEBuilderResultDto implements Serializable {

    /**
     * Primitive long, so a row without a person id deserializes to 0 rather than null, unlike
     * targetId.
     */
    @ApiModelProperty(value = "人员id")
    private long userid;

    @ApiModelProperty(value = "部门或分部id，只返回一种类型，所以不增加字段区分")
    private Long targetId;

    @ApiModelProperty(value = "租户key")
    private String tenantKey;

    /**
     * Held as a String, so a value such as a formatted percentage passes through unchanged;
     * nothing here checks that it is numeric.
     */
    @ApiModelProperty(value = "指标描述里的percent")
    private String percent;

    @ApiModelProperty(value = "指标描述里的amount")
    private String amount;

    @ApiModelProperty(value = "指标描述里面的compare")
    private String compare;

    @ApiModelProperty(value = "指标描述里面的amountAve")
    private String amountAve;

    @ApiModelProperty(value = "指标里面的count或者total")
    private String total;

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCompare() {
        return compare;
    }

    public void setCompare(String compare) {
        this.compare = compare;
    }

    public String getAmountAve() {
        return amountAve;
    }

    public void setAmountAve(String amountAve) {
        this.amountAve = amountAve;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
