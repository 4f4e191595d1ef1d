// Stand-in for the platform's employee account status; not this product's code.
package com.zalmevel.teams.api.user;

/** invited: account sent, not yet active; normal: working; unavailable: resigned or disabled. */
public enum UserStatus {
    invited,
    normal,
    unavailable
}
