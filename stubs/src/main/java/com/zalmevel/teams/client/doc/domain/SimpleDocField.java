// Stand-in for the document service's document property (field) of a folder; not this product's code.
package com.zalmevel.teams.client.doc.domain;

import java.io.Serializable;

import lombok.Data;

@Data
public class SimpleDocField implements Serializable {
    private Long id;
    private String name;
    private String componentKey;
    private int type;
}
