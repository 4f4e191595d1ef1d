package com.zalmevel.workflow.core.entity.flow.flowpage;

import java.io.Serializable;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One tab of the request page frame: key (id) and shown name (content).
 */
@Data
@NoArgsConstructor
public class FrameTabEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String content;
    private String showName;
    private boolean defOpen;

    public FrameTabEntity(String id, String content) {
        this.id = id;
        this.content = content;
    }
}
