// Stand-in for the platform's FdLinkageDto (com.zalmevel.common.form.setting.fdlinkage.dto); not this product's code.
package com.zalmevel.common.form.setting.fdlinkage.dto;

import lombok.Getter;
import java.util.List;
import java.util.Map;
import lombok.Setter;
import java.io.Serializable;

public class FdLinkageDto implements Serializable {

    @Getter @Setter private Long formId;
    @Getter @Setter private String refId;
    @Getter @Setter private Map<String, Object> customParam;
    @Getter @Setter private List<String> fdEffectValues;
    /** The copy to make (relate map, names) and the form module. */
    @Getter @Setter private FdLinkageCopyDto fdLinkageCopy;
    @Getter @Setter private String module;
    /** the linkage types asked for (unset: all) */
    @Getter @Setter private List<String> linkageTypeList;
}
