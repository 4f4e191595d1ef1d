// Stand-in for the platform's FdEffectValue (com.zalmevel.common.form.setting.effect.po); not this product's code.
package com.zalmevel.common.form.setting.effect.po;

import lombok.Data;
import java.util.Date;

import java.io.Serializable;

@Data
public class FdEffectValue implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private Long effectId;
    private String effectName;
    private String effectType;
    private String effectValue;
    private Long creator;
    private String tenantKey;
    private Date createTime;
    private Date updateTime;
}
