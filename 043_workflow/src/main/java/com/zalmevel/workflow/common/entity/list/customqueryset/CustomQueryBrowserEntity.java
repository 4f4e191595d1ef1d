package com.zalmevel.workflow.common.entity.list.customqueryset;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/** A custom query type as a browser item: its id and its shown name. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CustomQueryBrowserEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
}
