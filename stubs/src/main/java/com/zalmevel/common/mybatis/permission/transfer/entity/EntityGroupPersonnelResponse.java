// Stand-in for the platform's EntityGroupPersonnelResponse (com.zalmevel.common.mybatis.permission.transfer.entity); not this product's code.
package com.zalmevel.common.mybatis.permission.transfer.entity;

import java.io.Serializable;

public class EntityGroupPersonnelResponse implements Serializable {
}
