package com.zalmevel.common.component.menu;

import lombok.Data;

import java.util.List;

/**
 * A menu sent to the page: its items, the id of the selected item (value) and how it is shown
 * (type, e.g. select or card).
 */
@Data
public class Menu implements java.io.Serializable {

    private List<MenuItem> data;

    private String value;

    private MenuType type;
}
