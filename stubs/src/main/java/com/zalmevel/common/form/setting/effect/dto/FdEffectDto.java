// Stand-in for the platform's FdEffectDto (com.zalmevel.common.form.setting.effect.dto); not this product's code.
package com.zalmevel.common.form.setting.effect.dto;

import lombok.Data;

import java.io.Serializable;

@Data
public class FdEffectDto implements Serializable {
    private static final long serialVersionUID = 1L;
}
