package com.zalmevel.common.component.menu;

import lombok.Data;

import java.util.List;

/**
 * One entry of a {@link Menu}: id, shown text (content, title), icon, the group it is shown in,
 * its parent entry and its child entries. openReload asks the page to reload the entry each time
 * it is opened.
 */
@Data
public class MenuItem implements java.io.Serializable {

    private String id;

    private String content;

    private String title;

    private String icon;

    private String groupId;

    private String parentId;

    private List<MenuItem> children;

    private boolean openReload;
}
