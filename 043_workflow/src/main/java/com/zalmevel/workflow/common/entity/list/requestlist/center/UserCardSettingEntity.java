package com.zalmevel.workflow.common.entity.list.requestlist.center;

import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

/** A user's flow center card display setting (userSetting holds its JSON). */
@Data
@TableName("wfl_center_card_setting")
public class UserCardSettingEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private LocalDateTime createTime;
    private Long creator;
    private boolean deleteType;
    private Long id;
    private String tenantKey;
    private Long userId;
    private String userSetting;
}
