// Stand-in for the platform's e-builder export node; not this product's code.
package com.zalmevel.ebuilder.common.handler.export;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** The HTML and the style that one exported layout component gives. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ComponentNode {
    private String html;
    private String style;
}
