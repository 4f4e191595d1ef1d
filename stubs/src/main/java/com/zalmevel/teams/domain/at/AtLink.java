// Stand-in for the platform's AtLink (com.zalmevel.teams.domain.at); not this product's code.
package com.zalmevel.teams.domain.at;

import java.io.Serializable;

public class AtLink implements Serializable {
}
