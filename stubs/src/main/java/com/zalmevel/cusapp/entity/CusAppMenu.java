// Stand-in for the platform's custom app menu record; not this product's code.
package com.zalmevel.cusapp.entity;

import com.zalmevel.common.base.entity.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** A menu of a custom app (system menu, or a user's personal copy when creator is set). */
@Data
@EqualsAndHashCode(callSuper = true)
public class CusAppMenu extends BaseEntity {
    private static final long serialVersionUID = 1L;

    /** The menu's tabs, as JSON text. */
    private String tabs;

    private Long parentId;
    private Long sysMenuId;
    private String menuName;
    private String pageName;
    private String showName;
    private String menuType;
    private String pageType;
    private String pageId;
    private String pageExtend;
    private String searchId;
    private String searchPath;
    private String conditionId;
    private String terminalType;
    private String icon;
    private Double sort;
    private Integer searchType;
    private Integer openMode;
    private Integer hasSearch;
    private Integer showType;
    private Integer permitPerson;
    private Boolean defaultMenuSelect;
    private List<CusAppMenu> children = new ArrayList<>();
}
