/* Stand-in for a framework that cannot be had: its look-up of the persistence service. */
package com.adventnet.client.util;

import com.adventnet.persistence.Persistence;

public final class LookUpUtil {
    private static final Persistence PERSISTENCE = new Persistence();

    private LookUpUtil() {
    }

    public static Persistence getPersistence() {
        return PERSISTENCE;
    }
}
