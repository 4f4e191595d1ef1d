package com.zalmevel.workflow.pathdef.externalform.entity;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 外部系统（外部表单分类），表 wfp_external_system
 */
@Data
@ElogTransform(tablename = "wfp_external_system", name = "外部系统表")
public class WfpExternalSystemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 主键id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    /**
     * 系统名称
     */
    private String systemName;
    /**
     * 系统简称
     */
    private String shortName;
    /**
     * PC端域名
     */
    private String domainPc;
    /**
     * 移动端域名
     */
    private String domainMobile;
    /**
     * 显示顺序
     */
    private int orderId;
    private Long creator;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private int deleteType;
    private String tenantKey;
}
