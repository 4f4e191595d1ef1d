// Stand-in for the low-code platform's import/export (packing/installer) engine; not this product's code.
package com.zalmevel.ebuilder.common.packing.dto;

import lombok.Data;

@Data
public class ToResolveDataDto {
}
