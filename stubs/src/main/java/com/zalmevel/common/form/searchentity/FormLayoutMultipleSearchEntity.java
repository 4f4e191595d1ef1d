// Stand-in for the platform's FormLayoutMultipleSearchEntity (com.zalmevel.common.form.searchentity); not this product's code.
package com.zalmevel.common.form.searchentity;

import com.zalmevel.ebuilder.common.module.page.enums.LayoutType;
import java.util.Map;
import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import lombok.Getter;
import lombok.Setter;
import java.util.List;

import java.io.Serializable;

public class FormLayoutMultipleSearchEntity implements Serializable {
    @Getter @Setter private Long formId;
    @Getter @Setter private List<Long> layoutIds;

    @Getter @Setter private String customSql;
    @Getter @Setter private Boolean enablePage;
    @Getter @Setter private Boolean isDefaultOrRefNull;
    @Getter @Setter private Boolean isCopy;
    @Getter @Setter private Long refId;
    @Getter @Setter private Integer isDelete;
    @Getter @Setter private Integer isDefault;
    @Getter @Setter private String name;
    @Getter @Setter private List<Long> operators;
    @Getter @Setter private TerminalType terminalType;
    @Getter @Setter private String beginTime;
    @Getter @Setter private String endTime;
    @Getter @Setter private LayoutType layoutType;
    @Getter @Setter private String customOrder;
    @Getter @Setter private Boolean needI18N;
    @Getter @Setter private Map<String, Object> customParam;
    @Getter @Setter private ModuleSource module;
    @Getter @Setter private List<Long> refLayoutIds;
    /** the form-state versions asked for, and the current version */
    @Getter @Setter private List<Long> versionTypes;
    @Getter @Setter private Integer currentVersion;
}
