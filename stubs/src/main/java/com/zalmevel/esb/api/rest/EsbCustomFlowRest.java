// Stand-in for the platform ESB custom-flow RPC interface; not this product's code.
package com.zalmevel.esb.api.rest;

import com.zalmevel.esb.common.sdk.customForm.CustFieldDto;
import com.zalmevel.esb.common.sdk.customForm.actionFlow.ActionFlowQueryDto;
import java.util.List;

public interface EsbCustomFlowRest {

    /** The output parameters of the query's action flow, of its field type and ids when given, one page (pageNo from 0). */
    List<CustFieldDto> getOutCustomFields(ActionFlowQueryDto query);
}
