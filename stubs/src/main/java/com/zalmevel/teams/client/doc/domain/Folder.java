// Stand-in for the document service's folder; not this product's code.
package com.zalmevel.teams.client.doc.domain;

import lombok.Data;

@Data
public class Folder {

    private long id;
}
