package com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup;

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

/**
 * @description 意见分组列表字段设置表 【WfpSigngroupColDt】
 */
@Getter
@Setter
@ApiModel(value = "意见分组列表字段设置表")
public class WfpSigngroupColDt implements Serializable {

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
     * 列表模版id
     */
    @ElogTransform(name = "列表模版id", labelId = 0, ignore = true)
    @ApiModelProperty(value = "列表模版id")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long signGroupid;

    /**
     * 自定义名称
     */
    @ElogTransform(name = "自定义名称", labelId = 83862)
    @ApiModelProperty(value = "自定义名称")
    private String fieldName;

    /**
     * 列字段名称
     */
    @ElogTransform(name = "列字段名称", labelId = 0, ignore = true)
    @ApiModelProperty(value = "列字段名称")
    private String fieldKey;

    /**
     * 排序
     */
    @ElogTransform(name = "排序", labelId = 58002)
    @ApiModelProperty(value = "排序")
    private int fieldOrder;

    /**
     * 显示
     */
    @ElogTransform(name = "显示", labelId = 124629,valuesKVPairs="{\"0\":\"58950\",\"1\":\"58951\"}")
    @ApiModelProperty(value = "显示")
    private int isShow;

    /**
     * 列宽(单位：%)
     */
    @ElogTransform(name = "列宽(单位：%)", labelId = 102413)
    @ApiModelProperty(value = "列宽(单位：%)")
    private int colWidth;

    /**
     * 字段排序优先级
     */
    @ElogTransform(name = "字段排序优先级", labelId = 124632)
    @ApiModelProperty(value = "字段排序优先级")
    private int orderNum;

    /**
     * 字段排序类型
     */
    @ElogTransform(name = "字段排序类型", labelId = 124633,valuesKVPairs = "{\"0\":\"12035\",\"1\":\"63568\",\"2\":\"63571\"}")
    @ApiModelProperty(value = "字段排序类型")
    private int sqlordertype;

}
