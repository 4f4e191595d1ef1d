// Stand-in for the platform's FormLayoutManageDto (com.zalmevel.common.form.layout.manage.dto); not this product's code.
package com.zalmevel.common.form.layout.manage.dto;

import com.zalmevel.common.form.dto.layout.multiple.FormLayoutMultipleDto;
import lombok.Data;

import java.io.Serializable;

@Data
public class FormLayoutManageDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private FormLayoutMultipleDto formLayoutMultiple;
}
