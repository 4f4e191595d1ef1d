// Stand-in for the platform's FormLayoutMultipleCopyParam (com.zalmevel.common.form.param.layout.multiple); not this product's code.
package com.zalmevel.common.form.param.layout.multiple;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class FormLayoutMultipleCopyParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Long> layoutIds;
    private Long targetFormId;
    private Long targetRefId;
}
