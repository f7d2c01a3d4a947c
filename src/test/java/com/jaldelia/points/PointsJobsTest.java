package com.jaldelia.points;

import static com.jaldelia.points.TestServer.id;
import static com.jaldelia.points.TestServer.points;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jaldelia.points.manager.PointsManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test for each job in JOBS.md, run through the stand-in server's console.
 */
class PointsJobsTest {

    @TempDir
    Path dir;

    @Test
    void enableWritesConfigLoadsAccountsAndLogs() throws Exception {
        TestServer server = new TestServer(dir);
        assertTrue(Files.exists(server.file("config.yml")));
        assertTrue(server.output().contains("已加载 0 个积分货币账户。"));
        assertTrue(server.output().contains("Points 积分货币插件 1.0.0 已启用。"));
    }

    @Test
    void disableSavesEveryAccount() throws Exception {
        TestServer server = new TestServer(dir);
        server.run("join Steve", "points add Steve 5", "stop");
        assertEquals(id("Steve") + ":\n  playerID: Steve\n  points: '5'\n", server.read("points.yml"));
    }

    @Test
    void autosaveWritesWhileRunning() throws Exception {
        TestServer server = new TestServer(dir, "auto-save-interval: 300", "auto-save-interval: 1");
        server.run("join Steve", "points add Steve 5");
        for (int i = 0; i < 50 && !Files.exists(server.file("points.yml")); i++) {
            Thread.sleep(100);
        }
        assertTrue(server.read("points.yml").contains("playerID: Steve"));
        server.run("stop");
    }

    @Test
    void helpListsEverySubCommandForTheConsole() throws Exception {
        String help = new TestServer(dir).run("points");
        assertEquals(7, help.lines().count());
        assertTrue(help.contains("/points gui") && help.contains("/points set"));
    }

    @Test
    void menuShowsHeadAndFiller() throws Exception {
        String menu = new TestServer(dir).run("join Steve", "points set Steve 2", "as Steve points gui");
        assertTrue(menu.contains("[Steve] opened 积分菜单"));
        assertTrue(menu.contains("13: PLAYER_HEAD \"Steve\" | 积分余额：2 (head of Steve)"));
        assertEquals(26, menu.lines().filter(line -> line.contains("GRAY_STAINED_GLASS_PANE")).count());
    }

    @Test
    void menuIsReadOnly() throws Exception {
        TestServer server = new TestServer(dir);
        assertTrue(server.run("join Steve", "as Steve points gui", "click Steve 13").endsWith("Click on slot 13 cancelled\n"));
    }

    @Test
    void listShowsAccountsHighestFirst() throws Exception {
        String list = new TestServer(dir).run("join Steve", "points add Steve 1", "join Alex", "points add Alex 3", "points list");
        assertTrue(list.endsWith("===== 积分排行 =====\n1. Alex - 3\n2. Steve - 1\n====================\n"), list);
    }

    @Test
    void addRaisesBalance() throws Exception {
        String reply = new TestServer(dir).run("join Steve", "points add Steve 5", "points add Steve 2.5");
        assertTrue(reply.contains("[积分] 已为 Steve 增加 2.5 积分，当前余额：7.5"));
        assertEquals(7.5, points("Steve"));
    }

    @Test
    void removeLowersBalance() throws Exception {
        String reply = new TestServer(dir).run("join Steve", "points add Steve 5", "points remove Steve 2");
        assertTrue(reply.contains("[积分] 已从 Steve 扣除 2 积分，当前余额：3"));
        assertEquals(3, points("Steve"));
    }

    @Test
    void setReplacesBalance() throws Exception {
        String reply = new TestServer(dir).run("join Steve", "points add Steve 5", "points set Steve 1");
        assertTrue(reply.contains("[积分] 已将 Steve 的积分设为 1，当前余额：1"));
        assertEquals(1, points("Steve"));
    }

    @Test
    void commandErrorsAreReported() throws Exception {
        TestServer server = new TestServer(dir);
        server.run("join Alex");
        assertEquals("[Alex] [积分] 你没有权限执行此命令。\n", server.run("as Alex points add Alex 1"));
        assertEquals("[积分] 只有玩家才能使用此命令。\n", server.run("points gui"));
        assertEquals("[积分] 用法：/points add <玩家> <数量>\n", server.run("points add Alex"));
        for (String amount : new String[] {"-1", "abc", "NaN"}) {
            assertEquals("[积分] 请输入有效的非负数字。\n", server.run("points add Alex " + amount));
        }
        assertEquals("[积分] 找不到玩家 Nobody。\n", server.run("points add Nobody 1"));
        assertTrue(server.run("points bogus").startsWith("[积分] 未知的子命令。\n===== Points 积分帮助"));
        assertEquals(0, points("Alex"));
    }

    @Test
    void tabCompletesSubCommandsAndNames() throws Exception {
        TestServer.store(dir, "Stored", "1");
        TestServer server = new TestServer(dir);
        server.run("join Steve", "join Alex");
        assertEquals("[add]\n", server.run("tab console points a"));
        assertEquals("[Steve, Alex, Stored]\n", server.run("tab console points add "));
        assertEquals("[Steve, Stored]\n", server.run("tab console points set s"));
        assertEquals("[gui]\n[]\n", server.run("tab Alex points ", "tab Alex points add "));
    }

    @Test
    void chatPlaceholdersAreReplaced() throws Exception {
        String chat = new TestServer(dir).run("join Steve", "points add Steve 5", "chat Steve 我有 %points_access% 积分，%points_player%");
        assertTrue(chat.endsWith("<Steve> 我有 5 积分，Steve\n"));
    }

    @Test
    void joinCreatesAccountAndRefreshesName() throws Exception {
        // Steve's UUID stored under an old name, as after a rename.
        TestServer.store(dir, "OldName", "4");
        Path file = dir.resolve("plugins/Points/points.yml");
        Files.writeString(file, Files.readString(file).replace(id("OldName").toString(), id("Steve").toString()));
        TestServer server = new TestServer(dir, "starting-points: 0", "starting-points: 3");
        server.run("join Alex", "join Steve");
        PointsManager manager = PointsPlugin.getInstance().getPointsManager();
        assertEquals(3, manager.getPoints(id("Alex")));
        assertEquals("Steve", manager.getAccount(id("Steve")).getPlayerId());
        assertNull(manager.getAccountByName("OldName"));
    }

    @Test
    void storageLoadsWhatItCan() throws Exception {
        TestServer.store(dir, "A", "[7");
        String original = Files.readString(dir.resolve("plugins/Points/points.yml"));
        TestServer broken = new TestServer(dir);
        broken.run("stop");
        String backup = broken.output().replaceAll("(?s).*备份为：(\\S+).*", "$1");
        assertEquals(original, Files.readString(Path.of(backup)));
        TestServer.store(dir, "A", "many", "B", "-4", "C", "1.239");
        Files.writeString(dir.resolve("plugins/Points/points.yml"), "not-a-uuid:\n  points: 9\n", StandardOpenOption.APPEND);
        TestServer server = new TestServer(dir);
        assertTrue(server.output().contains("已加载 3 个积分货币账户。"));
        assertEquals(0, points("A"));
        assertEquals(0, points("B"));
        assertEquals(1.24, points("C"));
    }

    @Test
    void apiChangesBalancesLikeTheCommands() throws Exception {
        new TestServer(dir).run("join Steve");
        PointsPlugin plugin = PointsPlugin.getInstance();
        PointsManager manager = plugin.getPointsManager();
        assertEquals(5, manager.addPoints(id("Steve"), "Steve", 5));
        assertTrue(manager.removePoints(id("Steve"), 2));
        assertFalse(manager.removePoints(id("Steve"), 4));
        assertEquals(3, manager.getPoints(id("Steve")));
        assertEquals(8, manager.setPoints(id("Steve"), "Steve", 8));
        assertNotNull(manager.getAccountByName("steve"));
        assertEquals(1, manager.getAllAccounts().size());
        assertEquals("Steve: 8", plugin.replacePlaceholders(Bukkit.getPlayerExact("Steve"), "%points_player%: %points_access%"));
        assertNotNull(plugin.getPlaceholderService());
    }
}
