// Stand-in for the official-document service's receiving unit; not this product's code.
package com.zalmevel.odoc.api.entity.standard;

import java.io.Serializable;

import lombok.Data;

@Data
public class OdocReceiveUnit implements Serializable {
    private long id;
    private String receiveUnitName;
    private Long superiorUnitId;
    private Integer unitLevel;
    private String sealUp;
    private java.math.BigDecimal showOrder = java.math.BigDecimal.ZERO;
    private String comeFrom;
    private String businessType;
    private Integer deleteType;
}
