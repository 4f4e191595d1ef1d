// Stand-in for the official-document service's unit-member kind (receiving side / sending side); not this product's code.
package com.zalmevel.odoc.api.enums;

public enum OdocReceiveUnitApiEnum {
    odocReceiver, odocSender
}
