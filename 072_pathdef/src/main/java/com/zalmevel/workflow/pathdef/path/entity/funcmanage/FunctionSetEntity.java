/*
 * Holds a workflow's function-management settings, which control when forwarded or circulated
 * items may be recalled. Lombok's Getter and Setter generate plain accessors for every field, and
 * the class-level ElogTransform ties it to the wfp_function_set table name. The six recall flags
 * are ints with declared defaults: forward and circulate recall before viewing and after viewing
 * start at 1, and recall after the receiver annotates starts at 0. A new instance therefore
 * carries these values until a setter or deserialization replaces them. Long ids go to JSON as
 * strings through ToStringSerializer, and the timestamps use the JsonFormat pattern yyyy-MM-dd
 * HH:mm:ss.
 */
package com.zalmevel.workflow.pathdef.path.entity.funcmanage;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * <p>
 * 工作流功能管理设置表
 * </p>
 *
 */
@Getter
@Setter
@ElogTransform(tablename = "wfp_function_set", name = "工作流功能管理设置表")
public class FunctionSetEntity implements Serializable {

    /**
     * id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键id", labelId = 72639, ignore = true)
    private long id;

    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;

    /**
     * 更新时间
     */
    @ElogTransform(name = "修改时间", labelId = 70117, ignore = true)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;

    /**
     * 创建人id
     */
    @ElogTransform(name = "创建人id", labelId = 79585, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型", labelId = 70106, ignore = true)
    private int deleteType;

    /**
     * 租户key
     */
    @ElogTransform(name = "租户key", labelId = 70107, ignore = true)
    private String tenantKey;

    /**
     * 工作流id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "工作流id", labelId = -1, ignore = true)
    private long workflowId;

    /**
     * 转发-查看前收回
     */
    @ElogTransform(name = "转发-查看前收回", labelId = 268029, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int forwardBeforeBack = 1;

    /**
     * 转发-查看后收回
     */
    @ElogTransform(name = "转发-查看后收回", labelId = 268030, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int forwardAfterBack = 1;

    /**
     * 转发接收人批注后允许转发收回
     */
    @ElogTransform(name = "转发接收人批注后允许转发收回", labelId = 268031, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int forwardAllowBack = 0;

    /**
     * 传阅-查看前收回
     */
    @ElogTransform(name = "传阅-查看前收回", labelId = 268033, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int circulateBeforeBack = 1;

    /**
     * 传阅-查看后收回
     */
    @ElogTransform(name = "传阅-查看后收回", labelId = 268034, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int circulateAfterBack = 1;

    /**
     * 传阅接收人批示后允许传阅收回
     */
    @ElogTransform(name = "传阅接收人批示后允许传阅收回", labelId = 270029, valuesKVPairs = "{\"0\":\"56887\",\"1\":\"107\"}")
    private int circulateAllowBack = 0;

    /**
     * Written out by hand because the class only uses Lombok's Getter and Setter; a field added to
     * the class will not appear here unless it is added to this method too.
     */
    @Override
    public String toString() {
        // Covers all thirteen declared fields in declaration order, quoting only tenantKey, so a
        // new instance ends with the default flags 1, 1, 0, 1, 1, 0.
        return "FunctionSetEntity{" +
                "id=" + id +
                ", createTime=" + createTime +
                ", updateTime=" + updateTime +
                ", creator=" + creator +
                ", deleteType=" + deleteType +
                ", tenantKey='" + tenantKey + '\'' +
                ", workflowId=" + workflowId +
                ", forwardBeforeBack=" + forwardBeforeBack +
                ", forwardAfterBack=" + forwardAfterBack +
                ", forwardAllowBack=" + forwardAllowBack +
                ", circulateBeforeBack=" + circulateBeforeBack +
                ", circulateAfterBack=" + circulateAfterBack +
                ", circulateAllowBack=" + circulateAllowBack +
                '}';
    }
}
