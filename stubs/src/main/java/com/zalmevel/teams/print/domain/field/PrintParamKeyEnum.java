// Stand-in for the platform's PrintParamKeyEnum (com.zalmevel.teams.print.domain.field); not this product's code.
package com.zalmevel.teams.print.domain.field;

public enum PrintParamKeyEnum {
    FlowOperationNode;
}
