// Stand-in for the platform form-report's id-list search item; not this product's code.
package com.zalmevel.teams.formreport.advSearch;

import lombok.Data;

import java.io.Serializable;

@Data
public class AdvSearchArrayItem implements Serializable {
    private String id;
    private String name;
    private String content;
}
