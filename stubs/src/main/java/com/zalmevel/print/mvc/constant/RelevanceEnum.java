// Stand-in for the platform's RelevanceEnum (com.zalmevel.print.mvc.constant); not this product's code.
package com.zalmevel.print.mvc.constant;

public enum RelevanceEnum {
    ;
}
