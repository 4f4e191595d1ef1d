/*
 * Carries the approval table-sharding settings: whether sharding is on, the sharding and cache
 * times, the dropdown options with the chosen option value, and a migration time of day. It is a
 * plain serializable bean with no logic. Every field is read and written through its getter and
 * setter, and toString prints all six fields.
 */
package com.zalmevel.workflow.common.dto.sharding;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.zalmevel.common.component.form.item.WeaFormOption;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.time.LocalTime;
import java.util.List;

@ApiModel(description = "审批分表设置信息")
public class RequestShardingTableInfoDto implements Serializable {

    /**
     * A fixed serial version, so serialized forms stay compatible while the field set is
     * unchanged.
     */
    private static final long serialVersionUID = -5335459920983968854L;
    /**
     * 分表时间
     */
    private double shardingTime;

    /**
     * 分表缓存时间
     */
    private double shardingCacheTime;

    /**
     * 是否开启表分表 0-不开启 1-开启
     */
    private int enableShardingTable;

    /**
     * 选项下拉值集合
     */
    private List<WeaFormOption> shardingTimeOptions;

    /**
     * 分表下拉值
     */
    private String shardingOptionValue;

    /**
     * 迁移时间
     */
    @JsonFormat(pattern = "HH:mm")
    private LocalTime shardingMigrationTime;

    /**
     * Kept as a double, so fractional time values are preserved; this class does not fix the unit.
     */
    public double getShardingTime() {
        return shardingTime;
    }

    public void setShardingTime(double shardingTime) {
        this.shardingTime = shardingTime;
    }

    public double getShardingCacheTime() {
        return shardingCacheTime;
    }

    public void setShardingCacheTime(double shardingCacheTime) {
        this.shardingCacheTime = shardingCacheTime;
    }

    /**
     * Read as an int flag, where 0 means off and 1 means on per the field note; other values are
     * stored without a check.
     */
    public int getEnableShardingTable() {
        return enableShardingTable;
    }

    public void setEnableShardingTable(int enableShardingTable) {
        this.enableShardingTable = enableShardingTable;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<WeaFormOption> getShardingTimeOptions() {
        return shardingTimeOptions;
    }

    public void setShardingTimeOptions(List<WeaFormOption> shardingTimeOptions) {
        this.shardingTimeOptions = shardingTimeOptions;
    }

    public String getShardingOptionValue() {
        return shardingOptionValue;
    }

    public void setShardingOptionValue(String shardingOptionValue) {
        this.shardingOptionValue = shardingOptionValue;
    }

    /**
     * Holds only a time of day. Jackson writes and reads it with the pattern HH:mm, for example
     * 02:30, so any seconds are dropped in JSON output.
     */
    public LocalTime getShardingMigrationTime() {
        return shardingMigrationTime;
    }

    public void setShardingMigrationTime(LocalTime shardingMigrationTime) {
        this.shardingMigrationTime = shardingMigrationTime;
    }

    @Override
    public String toString() {
        // shardingOptionValue is the only field wrapped in quotes, so a null value prints as
        // 'null'.
        return "RequestShardingTableInfoDto{" +
                "shardingTime=" + shardingTime +
                ", shardingCacheTime=" + shardingCacheTime +
                ", enableShardingTable=" + enableShardingTable +
                ", shardingTimeOptions=" + shardingTimeOptions +
                ", shardingOptionValue='" + shardingOptionValue + '\'' +
                ", shardingMigrationTime=" + shardingMigrationTime +
                '}';
    }
}
