package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 节点菜单（按钮）自定义名称：每个菜单每种语言一行
 */
@Data
public class WfpNodeMenuLanguageEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /** 菜单id */
    @JsonSerialize(using = ToStringSerializer.class)
    private long menuId;
    /** 语言id */
    private int languageId;
    /** 自定义名称 */
    private String title;
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private int deleteType;
    private String tenantKey;
}
