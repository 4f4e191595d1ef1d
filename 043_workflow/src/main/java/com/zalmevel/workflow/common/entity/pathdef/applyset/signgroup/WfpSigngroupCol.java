/*
 * Holds one opinion-group list row with the same audit, tenant and JSON rules as the template
 * type. Its name lives in groupName, which shares the template-name label and labelId with
 * WfpSigngroup.mouldName. Two lists marked exist=false hang off it and are never mapped to
 * columns: the linked WfpSigngroup templates and the WfpSigngroupColDt column settings. Each
 * column setting carries its own signGroupid field. Nothing here loads either list, so both are
 * null until a caller assigns them.
 */
package com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup;

import com.baomidou.mybatisplus.annotation.TableField;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * @description 意见分组列表 【WfpSigngroupCol】
 */
@Getter
@Setter
@ApiModel(value = "意见分组列表")
public class WfpSigngroupCol implements Serializable {

    /**
     * 主键id
     */
    @ElogTransform(name = "主键id", labelId = 72639, ignore = true)
    @ApiModelProperty(value = "主键id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     * 创建时间
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @ApiModelProperty(value = "创建时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    /**
     * 修改时间
     */
    @ElogTransform(name = "修改时间", labelId = 70117, ignore = true)
    @ApiModelProperty(value = "修改时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * 创建人id
     */
    @ElogTransform(name = "创建人id", labelId = 79585, ignore = true)
    @ApiModelProperty(value = "创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    /**
     * 删除类型
     */
    @ElogTransform(name = "删除类型", labelId = 70106, ignore = true)
    @ApiModelProperty("删除类型")
    private int deleteType;

    /**
     * 租户key
     */
    @ElogTransform(name = "租户key", labelId = 70107, ignore = true)
    @ApiModelProperty(value = "租户key")
    private String tenantKey;

    /**
     * 模版名称
     */
    @ApiModelProperty(value = "模版名称")
    @ElogTransform(name = "模版名称", labelId = 53211)
    private String groupName;
    /**
     * sdkModule takes labelId 0 with ignore set and has no exist=false marker, so it stays a
     * mapped column. The class has no init method, so this field and deleteType start at 0.
     */
    @ElogTransform(name = "sdk_module", labelId = 0, ignore = true)
    @ApiModelProperty(value = "sdk_module")
    private int sdkModule;
    /**
     * 关联意见分组模板
     */
    @TableField(exist = false)
    private List<WfpSigngroup> wfpSigngroups;
    /**
     * 关联意见分组列表字段设置
     */
    @TableField(exist = false)
    private List<WfpSigngroupColDt> wfpSigngroupColDts;

}
