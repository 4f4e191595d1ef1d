// Stand-in for the platform's WeaDSFormOption (com.zalmevel.datasecurity.entity); not this product's code.
package com.zalmevel.datasecurity.entity;

import java.io.Serializable;

public class WeaDSFormOption implements Serializable {
}
