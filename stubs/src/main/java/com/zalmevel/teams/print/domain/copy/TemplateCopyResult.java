// Stand-in for the print service's template copy result; not this product's code.
package com.zalmevel.teams.print.domain.copy;

import lombok.Data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Whether the copy succeeded and old template id -> new template id. */
@Data
public class TemplateCopyResult implements Serializable {
    private Boolean status = Boolean.FALSE;
    private Map<String, String> idMapping = new HashMap<>();
}
