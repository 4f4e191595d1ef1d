// Stand-in for the platform AI service's chat result holder; not this product's code.
// No caller reads a member of it yet: it is only carried along in AIFlowPageSummaryResult.
package com.zalmevel.ai.application.entity.result;

import java.io.Serializable;

public class AIChatResult implements Serializable {
}
