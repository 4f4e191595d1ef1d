// Stand-in for the form engine's "field values with display content" query parameter; not this product's code.
package com.zalmevel.common.form.param;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class FormDataShowContentParam implements Serializable {
    private List<Long> dataIds;
    private List<Long> fieldIds;
    private boolean needShowContent;
}
