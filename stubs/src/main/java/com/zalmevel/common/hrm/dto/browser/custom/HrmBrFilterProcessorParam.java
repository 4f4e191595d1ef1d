// Stand-in for the platform's HrmBrFilterProcessorParam (com.zalmevel.common.hrm.dto.browser.custom); not this product's code.
package com.zalmevel.common.hrm.dto.browser.custom;

import lombok.Data;

@Data
public class HrmBrFilterProcessorParam {
}
