// Stand-in for the file service client's file object; not this product's code.
package com.zalmevel.eteams.file.client.file;

import lombok.Data;

import java.io.Serializable;

@Data
public class FileObj implements Serializable {
    private Long id;
    private Long fileid;
    private String name;
    private String type;
    private Long size;
    private String module;
    private String tenantKey;
}
