// Stand-in for the platform's PrintField (com.zalmevel.teams.print.domain.field); not this product's code.
package com.zalmevel.teams.print.domain.field;

import lombok.Data;

@Data
public class PrintField {

    private String name;
    private String description;
    private PrintFieldType type;

    public PrintField() {
    }

    /** A field offered to print templates: its key, its shown label and its value type. */
    public PrintField(String name, String description, PrintFieldType type) {
        this.name = name;
        this.description = description;
        this.type = type;
    }
}
