// Stand-in of the Paper server (stubs/), not the real API: only what the Points plug-in calls.
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
