// Stand-in for the platform's FormDataSearchEntity (com.zalmevel.common.form.searchentity); not this product's code.
package com.zalmevel.common.form.searchentity;

import lombok.Getter;
import java.util.List;
import lombok.Setter;
import java.io.Serializable;

public class FormDataSearchEntity implements Serializable {

    @Getter @Setter private List<Integer> deleteTypes;

    @Getter @Setter private Long dataId;
    @Getter @Setter private List<Long> rowIds;
    @lombok.Getter @lombok.Setter private Long formId;
    @lombok.Getter @lombok.Setter private List<Long> dataIds;
    @lombok.Getter @lombok.Setter private List<String> fieldTypes;

    @lombok.Getter @lombok.Setter private Boolean containsDataDetails;
    @lombok.Getter @lombok.Setter private Boolean containsOptionContent;
    @lombok.Getter @lombok.Setter private List<Long> fieldIds;
    @lombok.Getter @lombok.Setter private Integer fieldIsDelete;
}
