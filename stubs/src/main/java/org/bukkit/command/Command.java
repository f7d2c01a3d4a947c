// Stand-in of the Paper server (stubs/), not the real API: only what the Points plug-in calls.
package org.bukkit.command;

public abstract class Command {
}
