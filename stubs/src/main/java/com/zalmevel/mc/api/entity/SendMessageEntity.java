// Stand-in for the platform's SendMessageEntity (com.zalmevel.mc.api.entity); not this product's code.
package com.zalmevel.mc.api.entity;

import java.io.Serializable;

public class SendMessageEntity implements Serializable {
}
