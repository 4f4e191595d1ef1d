// Stand-in for the platform's FdEffectDto (com.zalmevel.common.form.setting.effect.dto); not this product's code.
package com.zalmevel.common.form.setting.effect.dto;

import com.zalmevel.common.form.setting.effect.po.FdEffect;
import java.util.Map;
import lombok.Data;

import java.io.Serializable;

@Data
public class FdEffectDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long formId;
    private String refId;
    private String module;
    private Map<String, Object> customParam;
    private FdEffect fdEffect;
}
