// Stand-in for the platform's FormViewAttrParam (com.zalmevel.common.form.param); not this product's code.
package com.zalmevel.common.form.param;

import lombok.Getter;
import java.util.Map;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import lombok.Setter;
import java.io.Serializable;

public class FormViewAttrParam implements Serializable {

    @Getter @Setter private Long permissionId;
    @Getter @Setter private Map<String, Object> customParam;
    @Getter @Setter private ModuleSource module;
    @Getter @Setter private PageLayoutEntity pageLayout;
}
