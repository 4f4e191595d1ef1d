// Stand-in for the print service's print log record (also its search entity); not this product's code.
package com.zalmevel.teams.print.domain.log;

import com.zalmevel.common.form.metadata.ModuleSource;
import lombok.Data;

import java.io.Serializable;

/** One print of a target (e.g. a request); as a search entity the set fields filter the log. */
@Data
public class PrintConversionLog implements Serializable {
    private Long id;
    private ModuleSource module;
    private Long targetId;
    private Long dataId;
    private Long templateId;
    private Long creator;
    private String tenantKey;
}
