// Stand-in for the document service's document record; not this product's code.
package com.zalmevel.teams.client.doc.domain;

import java.io.Serializable;

import lombok.Data;

@Data
public class Document implements Serializable {
    private long id;
    private String name;
    private com.zalmevel.teams.domain.user.SimpleEmployee author;
    private com.zalmevel.teams.domain.user.SimpleEmployee creator;
    /** whether the document is a normal (published, not deleted) one */
    private boolean normal = true;
}
