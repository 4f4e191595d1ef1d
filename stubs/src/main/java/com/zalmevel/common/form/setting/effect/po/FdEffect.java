// Stand-in for the platform's FdEffect (com.zalmevel.common.form.setting.effect.po); not this product's code.
package com.zalmevel.common.form.setting.effect.po;

import lombok.Data;
import java.util.List;

import java.io.Serializable;

@Data
public class FdEffect implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String effectType;
    private List<FdEffectValue> optionList;
}
