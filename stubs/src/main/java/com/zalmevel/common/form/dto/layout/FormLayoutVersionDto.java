// Stand-in for the platform's FormLayoutVersionDto (com.zalmevel.common.form.dto.layout); not this product's code.
package com.zalmevel.common.form.dto.layout;

import lombok.Data;

import java.io.Serializable;

@Data
public class FormLayoutVersionDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
