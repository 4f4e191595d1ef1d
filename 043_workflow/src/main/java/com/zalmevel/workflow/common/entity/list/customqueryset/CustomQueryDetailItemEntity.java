package com.zalmevel.workflow.common.entity.list.customqueryset;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * One selectable custom-query column: its key, shown name and the group it belongs to.
 */
@Data
@NoArgsConstructor
public class CustomQueryDetailItemEntity implements Serializable {

    private String id;
    private String name;
    private String groupName;
    /** whether the field (column) has been deleted */
    private boolean delete;

    public CustomQueryDetailItemEntity(String id, String name, String groupName) {
        this.id = id;
        this.name = name;
        this.groupName = groupName;
    }

    /** An item of a form field, with its deleted mark. */
    public CustomQueryDetailItemEntity(Long id, String name, String groupName, boolean delete) {
        this(String.valueOf(id), name, groupName);
        this.delete = delete;
    }

    /** An item of a numeric key (a system column). */
    public CustomQueryDetailItemEntity(int id, String name, String groupName) {
        this(String.valueOf(id), name, groupName);
    }
}
