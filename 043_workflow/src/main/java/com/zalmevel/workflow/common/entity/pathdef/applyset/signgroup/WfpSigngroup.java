/*
 * Holds one opinion-group template row: audit fields, a tenant key, the template name and the
 * display options for opinions, with Lombok generating every getter and setter. Long ids and the
 * creator are written to JSON as strings through ToStringSerializer, and the two timestamps use
 * the "yyyy-MM-dd HH:mm:ss" pattern in both directions. The layoutSignConfig list has no column
 * behind it and is carried only in memory, so callers must fill it themselves. The static init
 * method gives a starting instance whose option fields are set.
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
import com.zalmevel.workflow.common.entity.pathdef.signshow.WfpLayoutSignShowConfigEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * @description 意见分组模板 【WfpSigngroup】
 */
@Getter
@Setter
@ApiModel(value = "意见分组模版")
public class WfpSigngroup implements Serializable {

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
    @ElogTransform(name = "模版名称", labelId = 53211)
    @ApiModelProperty(value = "模版名称")
    private String mouldName;

    /**
     * Unlike the documented fields, sdkModule has no Javadoc and carries labelId 0 with ignore
     * set. It has no exist=false marker, so MyBatis-Plus still treats it as a column.
     */
    @ElogTransform(name = "sdk_module", labelId = 0, ignore = true)
    @ApiModelProperty(value = "sdk_module")
    private int sdkModule;
    /**
     * 意见显示类型选择框
     */
    @ElogTransform(name = "意见显示类型选择框", labelId = 222995,valuesKVPairs="{\"0\":\"212\",\"1\":\"28716\",\"2\":\"58121\"}")
    @ApiModelProperty(value = "view_type_select")
    private int viewTypeSelect;
    /**
     * 意见类型
     */
    @ElogTransform(name = "意见类型", labelId = 177771, ignore = true)
    @ApiModelProperty(value = "view_type")
    private String viewType;
    /**
     * 意见类型名称
     */
    @TableField(exist = false)
    @ElogTransform(name = "意见类型", labelId = 177771)
    private String viewTypeLogName;
    /**
     * 不显示空的意见
     */
    @ElogTransform(name = "不显示空的意见", labelId = 103550,valuesKVPairs="{\"0\":\"58950\",\"1\":\"58951\"}")
    @ApiModelProperty(value = "not_show_empty")
    private int notShowEmpty;


    /**
     * exist=false keeps MyBatis-Plus from reading or writing this list as a column. It stays null
     * on a new or loaded instance until code sets it, and init leaves it unset as well.
     */
    @TableField(exist = false)
    @ElogTransform(name = "关联工作流信息", labelId = 0, ignore = true)
    private List<WfpLayoutSignShowConfigEntity> layoutSignConfig;

    /**
     * Sets viewTypeSelect and notShowEmpty to 0, which the int defaults already give. viewType
     * gets an empty string so it is never null on this path. Every other field keeps its Java
     * default: ids and creator 0, and tenantKey, mouldName, viewTypeLogName, the timestamps and
     * layoutSignConfig null.
     */
    public static WfpSigngroup init() {
        WfpSigngroup entity = new WfpSigngroup();
        entity.setViewTypeSelect(0);
        entity.setViewType("");
        entity.setNotShowEmpty(0);
        return entity;

    }
}
