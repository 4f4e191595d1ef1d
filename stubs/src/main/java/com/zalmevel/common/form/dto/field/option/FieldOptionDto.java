// Stand-in for the platform's FieldOptionDto (com.zalmevel.common.form.dto.field.option); not this product's code.
package com.zalmevel.common.form.dto.field.option;


import java.util.List;
import lombok.Setter;
import lombok.Getter;
import java.io.Serializable;

public class FieldOptionDto implements Serializable {
    /** The option's id, its name and value key, and the document folder it files into. */
    @Getter @Setter private Long selectionId;
    @Getter @Setter private String name;
    @Getter @Setter private String valueKey;
    @Getter @Setter private String catalogueId;

    @Getter @Setter private Boolean divisionBranch;
    @Getter @Setter private List<FieldOptionSubCompanyRelateDirDto> subCompanyCatalogues;
    /** the single folder of an option without branches */
    @Getter @Setter private FieldOptionSubCompanyRelateDirDto catalogue;
}
