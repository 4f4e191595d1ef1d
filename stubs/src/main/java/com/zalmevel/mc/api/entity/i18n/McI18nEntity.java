// Stand-in for the message center's translated-name holder; not this product's code.
package com.zalmevel.mc.api.entity.i18n;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class McI18nEntity implements Serializable {
    private long targetId;
    private String tableField;
    private String defaultValue;
    private List<I18nItem> items;
}
