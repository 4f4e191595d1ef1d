// Stand-in for the message center's business-data part of a message (e.g. the to-do it stands for); not this product's code.
package com.zalmevel.mc.api.entity;

import java.io.Serializable;

public class Entity implements Serializable {
}
