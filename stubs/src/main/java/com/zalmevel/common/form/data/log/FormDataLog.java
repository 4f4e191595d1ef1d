// Stand-in for the platform's FormDataLog (com.zalmevel.common.form.data.log); not this product's code.
package com.zalmevel.common.form.data.log;

import com.zalmevel.common.form.metadata.field.FormField;
import lombok.Getter;
import lombok.Setter;
import java.io.Serializable;

public class FormDataLog implements Serializable {

    @Getter @Setter private FormField formField;
    @Getter @Setter private String fieldName;
    @Getter @Setter private String content;
    @Getter @Setter private String newContent;
}
