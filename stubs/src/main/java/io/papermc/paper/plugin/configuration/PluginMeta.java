// Stand-in of the Paper server (stubs/), not the real API: only what the Points plug-in calls.
package io.papermc.paper.plugin.configuration;

/** What plugin.yml declares about a plug-in. */
public interface PluginMeta {

    String getVersion();
}
