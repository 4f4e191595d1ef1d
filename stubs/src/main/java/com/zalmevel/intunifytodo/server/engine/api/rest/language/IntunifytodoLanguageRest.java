// Stand-in for the platform's integrated to-do service (names in the user's language); not this product's code.
package com.zalmevel.intunifytodo.server.engine.api.rest.language;

import com.zalmevel.intunifytodo.server.engine.api.rest.language.dto.WorkFlowMultiLanguageDTO;
import java.util.List;

public interface IntunifytodoLanguageRest {
    /** The system names (full and short) of the asked system codes. */
    List<WorkFlowMultiLanguageDTO> getMultiLanguageBySysCode(List<WorkFlowMultiLanguageDTO> query);

    /** The flow names of the asked flows. */
    List<WorkFlowMultiLanguageDTO> getMultiLanguageByWorkFlow(List<WorkFlowMultiLanguageDTO> query);

    /** The node names of the asked requests. */
    List<WorkFlowMultiLanguageDTO> getMultiLanguageByRequestId(List<WorkFlowMultiLanguageDTO> query);
}
