package com.zalmevel.workflow.common.entity.pathdef.applyset.level;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.pathdef.applyset.CustomLevelBelongTypeEnum;
import java.io.Serializable;
import java.time.LocalDateTime;
import lombok.Data;

/**
 * List title style of one custom (urgency) level: for the application settings (APPLY_SET, by
 * level) or for one workflow (PATH_SET, by workflow and level). The switches are stored as 0/1.
 */
@Data
public class WfpCustomLevelListTitleEntity implements Serializable {

    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    @JsonSerialize(using = ToStringSerializer.class)
    private long levelId;
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    private CustomLevelBelongTypeEnum belongType;
    private int isCustom;
    private int enableSpecialSet;
    private String specialFontColor;
    private String specialBgColor;
    private int showPrefixImg;
    @JsonSerialize(using = ToStringSerializer.class)
    private long prefixImg;
    private int prefixImgHeight;
    private int showPrefixTxt;
    private String prefixTxt;
    private String prefixTxtColor;
    private String prefixTxtBgcolor;
    private int modifyTitleColor;
    private String titleColor;
    private String titleBgcolor;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;
    private String creatorName;
    private int deleteType;
    private String tenantKey;
}
