// Stand-in for the platform's Pagination (com.zalmevel.teams.client.doc.domain); not this product's code.
package com.zalmevel.teams.client.doc.domain;

import lombok.Data;

@Data
public class Pagination {

    private int total;
    private int pageNo;
    private int pageSize;
}
