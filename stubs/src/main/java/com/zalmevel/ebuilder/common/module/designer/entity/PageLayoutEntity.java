// Stand-in for the platform's e-builder page layout; not this product's code.
package com.zalmevel.ebuilder.common.module.designer.entity;

import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/** One designed page: the terminal it is for and the components placed on it. */
@Data
public class PageLayoutEntity {
    private String id;
    private TerminalType terminalType;
    private List<LayoutComponentEntity> comps = new ArrayList<>();

    private LayoutType layoutType;
}
