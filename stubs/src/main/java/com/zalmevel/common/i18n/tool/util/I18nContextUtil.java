// Stand-in for the platform's I18nContextUtil; not this product's code.
package com.zalmevel.common.i18n.tool.util;

import lombok.Data;

import java.io.Serializable;

@Data
public class I18nContextUtil implements Serializable {

    /** The program's bean of the type. */
    public static <T> T getBean(Class<T> type) {
        return com.zalmevel.common.form.physical.util.SpringBeanUtils.getBean(type);
    }
}
