package com.zalmevel.workflow.common.entity.list.requestlist.center;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

/** A user's flow center setting of one dimension and page component (userSetting holds its JSON). */
@Data
@TableName("wfl_center_user_setting")
public class UserSettingEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private LocalDateTime createTime;
    private Long creator;
    private boolean deleteType;
    private String dimension;
    private String ebCompId;
    private Long id;
    private Integer module;
    private String tenantKey;
    private LocalDateTime updateTime;
    private Long userId;
    private String userSetting;
}
