package com.zalmevel.workflow.common.dto.addaction;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * Result of a status search of add-actions: success and the status of each action found.
 */
@Data
public class AddActionSearchResultDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean success;

    private List<AddActionStatusDto> datas;

    public AddActionSearchResultDto() {
    }

    public AddActionSearchResultDto(boolean success) {
        this.success = success;
    }
}
