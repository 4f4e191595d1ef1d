// Stand-in for the platform's TemplateTypeEnum (com.zalmevel.teams.print.domain.template); not this product's code.
package com.zalmevel.teams.print.domain.template;

public enum TemplateTypeEnum {
    word;
}
