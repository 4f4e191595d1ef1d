package com.zalmevel.workflow.common.entity.list.menu;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 菜单同步日志: one row per personal flow menu that was copied into the custom app menu service.
 */
@Data
public class FlowMenuSyncLog implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;

    /** The FlowMenu's menu id. */
    private String menuId;

    /** The employee whose menu was synced. */
    private Long userId;

    private Long creator;

    private LocalDateTime createTime;

    private Integer deleteType;

    private String tenantKey;
}
