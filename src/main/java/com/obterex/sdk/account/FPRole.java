package com.obterex.sdk.account;

import java.io.Serializable;

/**
 * The game role of a signed-in user; kept with FPUser, which is serialized.
 */
public class FPRole implements Serializable {
    private static final long serialVersionUID = 1L;
}
