// Stand-in for the platform's FormLayoutMultipleDto (com.zalmevel.common.form.dto.layout.multiple); not this product's code.
package com.zalmevel.common.form.dto.layout.multiple;

import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import lombok.Data;

import java.io.Serializable;

@Data
public class FormLayoutMultipleDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private TerminalType terminalType;
}
