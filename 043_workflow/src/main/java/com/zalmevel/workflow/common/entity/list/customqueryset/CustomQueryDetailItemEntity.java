package com.zalmevel.workflow.common.entity.list.customqueryset;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * One selectable custom-query column: its key, shown name and the group it belongs to.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CustomQueryDetailItemEntity implements Serializable {

    private String id;
    private String name;
    private String groupName;
}
