package com.zalmevel.workflow.common.entity.list.customqueryset;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.time.LocalDateTime;

/** One condition or column item of a custom query: the item (field id) and its place. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CustomItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private long queryId;
    private Long itemId;
    private Integer showOrder;
    private LocalDateTime createTime;
    private LocalDateTime updateTime;
    private int deleteType;
    private String tenantKey;
    private Long creator;
    private int module;
}
