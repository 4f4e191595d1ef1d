// Stand-in for the search platform's partial-update message; not this product's code.
package com.zalmevel.esearch.data.api.entity.aysnc;

import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.List;

@Data
@EqualsAndHashCode(callSuper = true)
public class PartUpdateESearchDataMessage extends ESearchDataMessage {
    private String sceneType;
    private String detail;
    private List<Long> employeeIdList;
}
