// Stand-in of the Paper server (stubs/), not the real API: only what the Points plug-in calls.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {

    UUID getUniqueId();

    /** Null when the server has never seen a name for this UUID. */
    String getName();
}
