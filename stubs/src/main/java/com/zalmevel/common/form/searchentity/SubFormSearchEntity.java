// Stand-in for the platform's SubFormSearchEntity (com.zalmevel.common.form.searchentity); not this product's code.
package com.zalmevel.common.form.searchentity;

import lombok.Data;

import java.io.Serializable;

@Data
public class SubFormSearchEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long formId;
    @lombok.Getter @lombok.Setter private Long multipleLayoutId;
    @lombok.Getter @lombok.Setter private Integer isDelete;
}
