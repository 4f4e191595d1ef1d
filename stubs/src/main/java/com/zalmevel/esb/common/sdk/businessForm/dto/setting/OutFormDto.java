// Stand-in for the platform's ESB business (outer) form setting DTO; not this product's code.
package com.zalmevel.esb.common.sdk.businessForm.dto.setting;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class OutFormDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long outFormId;

    private Long customId;

    private String businessModule;

    private String formType;

    private List<OutFormTableDto> tableList;
}
