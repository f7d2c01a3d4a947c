/*
 * Handles the /points command and its tab completion. onCommand lowercases the first argument and
 * sends it to help, GUI opening, a ranked balance listing, or an add/remove/set change. All three
 * changes go through handleModify, which checks admin permission, argument count, amount and
 * target player before calling the points manager. It reports results through message keys built
 * from the ModifyAction key. onCommand returns true on every path, so mistakes are reported
 * through configured messages, never Bukkit's usage text.
 */
package com.jaldelia.points.command;

import com.jaldelia.points.PointsPlugin;
import com.jaldelia.points.data.PointsAccount;
import com.jaldelia.points.util.AmountUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

/**
 * Handles the /points command tree.
 */
public class PointsCommand implements CommandExecutor, TabCompleter {

    /**
     * Admin permission also grants every player-level check in help, GUI and tab completion, so
     * admins do not need both nodes.
     */
    private static final String PERM_PLAYER = "points_player";
    private static final String PERM_ADMIN = "points_admin";

    /**
     * These lists feed only tab completion; the switch in onCommand must be kept in step with them
     * by hand.
     */
    private static final List<String> SUB_PLAYER = List.of("gui");
    private static final List<String> SUB_ADMIN = List.of("list", "add", "remove", "set");

    private final PointsPlugin plugin;

    public PointsCommand(PointsPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        if (args.length == 0) {
            handleHelp(sender);
            return true;
        }

        // Locale.ROOT makes the match independent of the server's default locale, so "ADD" and
        // "add" both reach the same branch.
        String sub = args[0].toLowerCase(Locale.ROOT);
        switch (sub) {
            case "gui" -> handleGui(sender);
            case "list" -> handleList(sender);
            case "add" -> handleModify(sender, args, ModifyAction.ADD);
            case "remove" -> handleModify(sender, args, ModifyAction.REMOVE);
            case "set" -> handleModify(sender, args, ModifyAction.SET);
            // Unknown subcommands get an error message followed by the help the sender is allowed
            // to see.
            default -> {
                plugin.getMessages().send(sender, "messages.unknown-command");
                handleHelp(sender);
            }
        }
        return true;
    }

    private void handleHelp(CommandSender sender) {
        sendHelpLine(sender, "messages.help.header");
        if (sender.hasPermission(PERM_PLAYER) || sender.hasPermission(PERM_ADMIN)) {
            sendHelpLine(sender, "messages.help.gui");
        }
        if (sender.hasPermission(PERM_ADMIN)) {
            sendHelpLine(sender, "messages.help.list");
            sendHelpLine(sender, "messages.help.add");
            sendHelpLine(sender, "messages.help.remove");
            sendHelpLine(sender, "messages.help.set");
        }
        sendHelpLine(sender, "messages.help.footer");
    }

    /**
     * Help entries missing from the config are skipped silently, so lines can be removed from the
     * help output by deleting their keys.
     */
    private void sendHelpLine(CommandSender sender, String path) {
        if (plugin.getConfig().isSet(path)) {
            plugin.getMessages().sendRaw(sender, path);
        }
    }

    /**
     * Only players can open the GUI; other senders get the player-only message, and their
     * permissions are not checked at all.
     */
    private void handleGui(CommandSender sender) {
        if (sender instanceof Player player) {
            if (!player.hasPermission(PERM_PLAYER) && !player.hasPermission(PERM_ADMIN)) {
                plugin.getMessages().send(sender, "messages.no-permission");
                return;
            }
            plugin.getGui().open(player);
        } else {
            plugin.getMessages().send(sender, "messages.player-only");
        }
    }

    private void handleList(CommandSender sender) {
        if (!requireAdmin(sender)) {
            return;
        }
        Collection<PointsAccount> accounts = plugin.getPointsManager().getAllAccounts();
        if (accounts.isEmpty()) {
            plugin.getMessages().send(sender, "messages.list-empty");
            return;
        }
        List<PointsAccount> sorted = new ArrayList<>(accounts);
        // Highest balance first; List.sort is stable, so tied accounts keep the order in which the
        // manager returned them.
        sorted.sort(Comparator.comparingDouble(PointsAccount::getPoints).reversed());

        int pageSize = plugin.getListPageSize();
        // Zero or a negative size shows every account; otherwise the list is cut to the top
        // entries, e.g. size 10 with 4 accounts shows 4. Only this first page is ever shown.
        int limit = pageSize <= 0 ? sorted.size() : Math.min(pageSize, sorted.size());

        plugin.getMessages().sendRaw(sender, "messages.list-header");
        for (int i = 0; i < limit; i++) {
            PointsAccount account = sorted.get(i);
            Map<String, String> placeholders = new HashMap<>();
            // Ranks are 1-based, so the top account prints as 1.
            placeholders.put("%index%", String.valueOf(i + 1));
            placeholders.put("%player%", account.getPlayerId());
            placeholders.put("%points%", AmountUtil.format(account.getPoints()));
            plugin.getMessages().sendRaw(sender, "messages.list-entry", placeholders);
        }
        plugin.getMessages().sendRaw(sender, "messages.list-footer");
    }

    private void handleModify(CommandSender sender, String[] args, ModifyAction action) {
        if (!requireAdmin(sender)) {
            return;
        }
        // All of subcommand, name and amount are required, e.g. "/points add Steve" produces the
        // messages.usage.add reply.
        if (args.length < 3) {
            plugin.getMessages().send(sender, "messages.usage." + action.getKey());
            return;
        }
        String targetName = args[1];
        // The amount is checked before the player lookup, so a bad number is reported even when
        // the name is also wrong.
        Double amount = parseAmount(args[2]);
        if (amount == null) {
            plugin.getMessages().send(sender, "messages.invalid-number");
            return;
        }
        OfflinePlayer target = resolvePlayer(targetName);
        if (target == null) {
            plugin.getMessages().send(sender, "messages.player-not-found", Map.of("%player%", targetName));
            return;
        }
        UUID uuid = target.getUniqueId();
        // An offline player may have no known name, in which case the name as typed is used in
        // messages and passed to the manager.
        String resolvedName = target.getName() != null ? target.getName() : targetName;

        double balance;
        // removePoints reports success only as a boolean. On false, nothing is changed here and
        // the current balance is shown with the insufficient message. On true, the balance is read
        // again for the success message.
        if (action == ModifyAction.REMOVE) {
            if (!plugin.getPointsManager().removePoints(uuid, amount)) {
                Map<String, String> placeholders = new HashMap<>();
                placeholders.put("%player%", resolvedName);
                placeholders.put("%balance%", AmountUtil.format(plugin.getPointsManager().getPoints(uuid)));
                plugin.getMessages().send(sender, "messages.remove-insufficient", placeholders);
                return;
            }
            balance = plugin.getPointsManager().getPoints(uuid);
        } else if (action == ModifyAction.ADD) {
            // Add and set return the new balance directly and also receive the resolved name along
            // with the UUID.
            balance = plugin.getPointsManager().addPoints(uuid, resolvedName, amount);
        } else {
            balance = plugin.getPointsManager().setPoints(uuid, resolvedName, amount);
        }
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("%player%", resolvedName);
        placeholders.put("%amount%", AmountUtil.format(amount));
        placeholders.put("%balance%", AmountUtil.format(balance));
        // The success key is built from the action, e.g. messages.add-success or
        // messages.set-success.
        plugin.getMessages().send(sender, "messages." + action.getKey() + "-success", placeholders);
    }

    private boolean requireAdmin(CommandSender sender) {
        if (sender.hasPermission(PERM_ADMIN)) {
            return true;
        }
        plugin.getMessages().send(sender, "messages.no-permission");
        return false;
    }

    /**
     * Returns null for text that does not parse, NaN, infinities and negatives. Zero is accepted,
     * and "1e3" parses to 1000.
     */
    private Double parseAmount(String raw) {
        try {
            double value = Double.parseDouble(raw.trim());
            if (!Double.isFinite(value) || value < 0) {
                return null;
            }
            return value;
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * Lookup order: exact online name, then an account stored under that name, then the server's
     * cached offline player. Null when none match.
     */
    private OfflinePlayer resolvePlayer(String name) {
        Player online = Bukkit.getPlayerExact(name);
        if (online != null) {
            return online;
        }
        PointsAccount account = plugin.getPointsManager().getAccountByName(name);
        if (account != null) {
            return Bukkit.getOfflinePlayer(account.getUuid());
        }
        return Bukkit.getOfflinePlayerIfCached(name);
    }

    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String alias,
                                      @NotNull String[] args) {
        if (args.length == 1) {
            List<String> suggestions = new ArrayList<>();
            if (sender.hasPermission(PERM_PLAYER) || sender.hasPermission(PERM_ADMIN)) {
                suggestions.addAll(SUB_PLAYER);
            }
            if (sender.hasPermission(PERM_ADMIN)) {
                suggestions.addAll(SUB_ADMIN);
            }
            return filter(suggestions, args[0]);
        }
        // Name suggestions are given only for the second argument of add, remove or set, and only
        // to admins.
        if (args.length == 2 && sender.hasPermission(PERM_ADMIN)) {
            String sub = args[0].toLowerCase(Locale.ROOT);
            if (sub.equals("add") || sub.equals("remove") || sub.equals("set")) {
                List<String> names = new ArrayList<>();
                for (Player online : Bukkit.getOnlinePlayers()) {
                    names.add(online.getName());
                }
                for (PointsAccount account : plugin.getPointsManager().getAllAccounts()) {
                    String playerId = account.getPlayerId();
                    // Stored names already offered as online names are skipped; this comparison is
                    // case-sensitive, and blank or missing ids are left out.
                    if (playerId != null && !playerId.isBlank() && !names.contains(playerId)) {
                        names.add(playerId);
                    }
                }
                return filter(names, args[1]);
            }
        }
        return Collections.emptyList();
    }

    /**
     * Prefix matching ignores case but returns options in their original spelling; an empty
     * partial keeps every option.
     */
    private List<String> filter(List<String> options, String partial) {
        String lower = partial.toLowerCase(Locale.ROOT);
        List<String> result = new ArrayList<>();
        for (String option : options) {
            if (option.toLowerCase(Locale.ROOT).startsWith(lower)) {
                result.add(option);
            }
        }
        return result;
    }

    /**
     * Each key is used in two message paths: messages.usage.<key> and messages.<key>-success.
     */
    private enum ModifyAction {
        ADD("add"), REMOVE("remove"), SET("set");

        private final String key;

        ModifyAction(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }
}
