// Stand-in for the platform's e-builder export context; not this product's code.
package com.zalmevel.ebuilder.common.handler.export;

import com.zalmevel.ebuilder.common.module.designer.entity.PageLayoutEntity;
import com.zalmevel.common.form.data.FormData;
import lombok.Data;

import java.util.HashMap;
import java.util.Map;

/** What an export run knows: who exports, in which tenant, the form data and extra parameters. */
@Data
public class ExporterContext {
    private String tenantKey;
    private Long employeeId;
    private FormData formData;
    private Map<String, Object> extParams = new HashMap<>();

    private PageLayoutEntity pageLayoutEntity;
}
