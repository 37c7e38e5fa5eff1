/* Stand-in for a framework that cannot be had: its web client's look-up of the persistence service. */
package com.adventnet.client.util.web;

import com.adventnet.client.util.LookUpUtil;
import com.adventnet.persistence.Persistence;

public final class ACClientUtil {
    private ACClientUtil() {
    }

    public static Persistence getPersistence() {
        return LookUpUtil.getPersistence();
    }
}
