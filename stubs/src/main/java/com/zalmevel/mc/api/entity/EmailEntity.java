// Stand-in for the message center's e-mail part of a message; not this product's code.
package com.zalmevel.mc.api.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class EmailEntity implements Serializable {
    private String emailSubject;
    private String emailContent;

    private String fileIds;

    private String templeteId;
}
