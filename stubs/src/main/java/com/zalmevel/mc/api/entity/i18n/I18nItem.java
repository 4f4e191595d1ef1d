// Stand-in for the message center's one translation (language + value); not this product's code.
package com.zalmevel.mc.api.entity.i18n;

import java.io.Serializable;

import lombok.Data;

@Data
public class I18nItem implements Serializable {
    private int langType;
    private String value;
}
