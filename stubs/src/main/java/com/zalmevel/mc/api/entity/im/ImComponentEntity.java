// Stand-in for the message center's IM card button; not this product's code.
package com.zalmevel.mc.api.entity.im;

import lombok.Data;

import java.io.Serializable;

@Data
public class ImComponentEntity implements Serializable {
    private Integer type;
    private String buttonFlag;
    private String name;
    private Integer i18nId;
    private java.util.Map<String, String> param;
}
