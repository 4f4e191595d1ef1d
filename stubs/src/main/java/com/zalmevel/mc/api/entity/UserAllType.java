// Stand-in for the message center's receiver selection (users, and other kinds of receivers); not this product's code.
package com.zalmevel.mc.api.entity;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/** The receivers of a message given as users. */
@Data
public class UserAllType implements Serializable {
    private List<UserEntity> users;
}
