// Stand-in for the print service's template RPC interface; not this product's code.
package com.zalmevel.print.api.remote;

import com.zalmevel.common.form.metadata.ModuleSource;
import com.zalmevel.print.api.bean.CopyTemplateConfig;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface RemotePrtTemplateService {

    /** The "save as" copy settings of the print templates of a workflow (null when it has none). */
    CopyTemplateConfig findTemplateSaveAsConfig(Long workflowId, ModuleSource moduleSource, SimpleEmployee employee);
}
