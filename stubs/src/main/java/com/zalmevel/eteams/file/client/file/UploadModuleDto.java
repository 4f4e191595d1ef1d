// Stand-in for the file service client's uploaded-file description; not this product's code.
package com.zalmevel.eteams.file.client.file;

import lombok.Data;

import java.io.Serializable;

@Data
public class UploadModuleDto implements Serializable {
    private Long fileid;
    private String name;
    private String extName;
}
