// Stand-in for the platform's FileSignUtils (com.zalmevel.signcenter.util); not this product's code.
package com.zalmevel.signcenter.util;

public class FileSignUtils {
}
