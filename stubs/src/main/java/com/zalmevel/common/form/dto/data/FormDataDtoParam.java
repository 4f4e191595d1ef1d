// Stand-in for the platform's form engine data query param; not this product's code.
package com.zalmevel.common.form.dto.data;

import lombok.Getter;
import java.util.List;
import lombok.Setter;
import java.io.Serializable;

public class FormDataDtoParam implements Serializable {
    private static final long serialVersionUID = 1L;

    @Getter @Setter private List<FormDataDto> formDatas;

    @Getter @Setter private List<FormDataDto> formDataDtos;
    @Getter @Setter private Long formId;
    @Getter @Setter private String module;
    @Getter @Setter private long layoutMultiId;
}
