// Stand-in for the print service's template copy settings; not this product's code.
package com.zalmevel.print.api.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import lombok.Data;

/** The print templates to copy with a workflow (old template id to new one) and the form layouts they use. */
@Data
public class CopyTemplateConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    private Map<String, String> templateIdMap;
    private List<String> formLayoutMultiIdList;
}
