// Stand-in for the platform's short HR user record; not this product's code.
package com.zalmevel.teams.domain.hr;

public class SimpleUserInfo {
}
