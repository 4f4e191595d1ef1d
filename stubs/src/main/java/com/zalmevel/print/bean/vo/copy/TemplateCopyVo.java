// Stand-in for the print service's template copy answer; not this product's code.
package com.zalmevel.print.bean.vo.copy;

import lombok.Data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** old template id -> new template id. */
@Data
public class TemplateCopyVo implements Serializable {
    private Map<String, String> idMapping = new HashMap<>();
}
