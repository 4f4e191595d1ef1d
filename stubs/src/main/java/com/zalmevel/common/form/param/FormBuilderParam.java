// Stand-in for the platform's form builder param; not this product's code.
package com.zalmevel.common.form.param;

import com.zalmevel.common.form.layout.FormLayoutVersion;
import lombok.Getter;
import java.util.Map;
import com.zalmevel.common.form.metadata.ModuleSource;
import lombok.Setter;
import java.io.Serializable;

public class FormBuilderParam implements Serializable {
    private static final long serialVersionUID = 1L;

    @Getter @Setter private Map<String, Object> customParams;
    @Getter @Setter private FormLayoutVersion formLayout;
    @Getter @Setter private ModuleSource module;
    @Getter @Setter private String oldMultipleLayoutId;
    /** The same custom parameters as getCustomParams(). */
    public Map<String, Object> getCustomParam() {
        return customParams;
    }
}
