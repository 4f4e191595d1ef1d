// Stand-in for the platform's FolderDto (com.zalmevel.ecode.api.dto); not this product's code.
package com.zalmevel.ecode.api.dto;

import lombok.Data;

@Data
public class FolderDto {
}
