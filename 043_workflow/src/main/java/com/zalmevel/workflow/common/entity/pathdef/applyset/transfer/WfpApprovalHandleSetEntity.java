/*
 * Holds one approval handling setting: whether opinions leave a trail, whether the user's last
 * manual opinion is filled in automatically, whether confirm-type nodes may process automatically,
 * and the default remark type, operator display name and operate type. Lombok generates the
 * getters and setters, and each field's ElogTransform annotation supplies its display name and
 * label.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.transfer;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Getter;
import lombok.Setter;

/**
 * @description: 审批办理设置表
 **/
@Getter
@Setter
@ElogTransform(tablename = "wfp_transfer_set", name = "流转设置表",labelId = 65943)
public class WfpApprovalHandleSetEntity implements Serializable {

    /**
     * ToStringSerializer writes the id as a JSON string so values beyond 2^53 keep precision in
     * JavaScript clients; creator below has no such annotation and goes out as a JSON number.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "主键", labelId = 11163, ignore = true)
    private long id;

    /**
     * The jsr310 serializer and deserializer pair handles LocalDateTime in both directions, so
     * both timestamps round-trip through JSON in the same form.
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * 创建人id
     */
    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    private long creator;

    /**
     * 租户key
     */
    @ElogTransform(name = "租户key", labelId = 70107)
    private String tenantKey;

    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型", labelId = 70106)
    private int deleteType = 0;

    /**
     * 意见留痕
     */
    @ElogTransform(name = "意见留痕", labelId = 107360,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int neAutoLogTrail;

    /**
     * 自动填写用户最后一次手动操作的意见
     */
    @ElogTransform(name = "自动填写用户最后一次手动操作的意见", labelId = 56211,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int neAutoLastLog;

    /**
     * 允许“确认”类型节点自动处理
     */
    @ElogTransform(name = "允许“确认”类型节点自动处理", labelId = 224569,valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int allowAutoProcess;

    /**
     * 默认意见留痕类型
     */
    @ElogTransform(name = "默认意见留痕设置", labelId = 107364,valuesKVPairs = "{\"0\":\"107362\",\"1\":\"107363\"}")
    private int rnsRemarkType;

    @ElogTransform(name = "默认操作人显示名称", labelId = 107365)
    private String rnsOperatorName;

    /**
     * The value map has keys 0, 1 and 2, so the type takes one of three values; rnsOperateTypeName
     * below is held as a separate string.
     */
    @ElogTransform(name = "默认操作类型", labelId = 107366,valuesKVPairs = "{\"0\":\"57435\",\"1\":\"1074\",\"2\":\"1075\"}")
    private int rnsOperateType;

    @ElogTransform(name = "默认操作类型自定义名称", labelId = 107367)
    private String rnsOperateTypeName;

    /**
     *  sdk模块
     */
    @ElogTransform(name = "所属模块",ignore = true)
    private int sdkModule;
}
