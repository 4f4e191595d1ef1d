// Stand-in for the message center's i18n entity; not this product's code.
package com.zalmevel.mc.api.entity;

import java.util.Map;

import lombok.Data;

@Data
public class I18nEntity {

    private String i18nKey;

    private Map<String,String> i18nParams;
}
