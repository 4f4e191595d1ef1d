// Stand-in for the platform's PrintFieldType (com.zalmevel.teams.print.domain.field); not this product's code.
package com.zalmevel.teams.print.domain.field;

public enum PrintFieldType {
    Text, Date;
}
