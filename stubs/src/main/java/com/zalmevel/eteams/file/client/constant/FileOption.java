// Stand-in for the file service's file action (rename, reupload, delete, edit ...); not this product's code.
package com.zalmevel.eteams.file.client.constant;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class FileOption implements Serializable {
    private String id;
    private String name;
}
