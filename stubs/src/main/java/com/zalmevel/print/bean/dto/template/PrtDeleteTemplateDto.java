// Stand-in for the print service's data objects; not this product's code.
package com.zalmevel.print.bean.dto.template;

import java.util.List;

import lombok.Data;

@Data
public class PrtDeleteTemplateDto {
    private List<Long> targetIdList;
    private String module;
}
