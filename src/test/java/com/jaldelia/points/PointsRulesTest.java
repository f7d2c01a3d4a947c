package com.jaldelia.points;

import static com.jaldelia.points.TestServer.id;
import static com.jaldelia.points.TestServer.points;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules, branches and error paths the jobs rest on, related cases side by side.
 */
class PointsRulesTest {

    @TempDir
    Path dir;

    @Test
    void amountsAreRoundedAndNeverNegative() throws Exception {
        TestServer server = new TestServer(dir);
        server.run("join Steve", "points add Steve 1.005");
        assertEquals(1.01, points("Steve"));
        String reply = server.run("points set Steve 3", "points remove Steve 5");
        assertTrue(reply.endsWith("[积分] Steve 的积分不足，当前余额：3\n"));
        assertEquals(3, points("Steve"));
        assertEquals(0, PointsPlugin.getInstance().getPointsManager().addPoints(id("Steve"), "Steve", -10));
    }

    @Test
    void listHonoursPageSizeAndEmptiness() throws Exception {
        assertEquals("[积分] 还没有任何积分账户。\n", new TestServer(dir).run("points list"));
        TestServer.store(dir.resolve("full"), "A", "1", "B", "2", "C", "3");
        String list = new TestServer(dir.resolve("full"), "list-page-size: 10", "list-page-size: 2").run("points list");
        assertEquals("===== 积分排行 =====\n1. C - 3\n2. B - 2\n====================\n", list);
    }

    @Test
    void helpShowsOnlyAllowedAndConfiguredLines() throws Exception {
        TestServer server = new TestServer(dir, "    list: \"&e/points list &7- 查看积分排行\"\n", "");
        server.run("join Alex");
        assertEquals("[Alex] ===== Points 积分帮助 =====\n[Alex] /points gui - 打开积分菜单\n[Alex] ==========================\n",
                server.run("as Alex points"));
        assertEquals(6, server.run("points").lines().filter(line -> !line.contains("/points list")).count());
    }

    @Test
    void storedAccountsSurviveARestart() throws Exception {
        new TestServer(dir).run("join Steve", "points add Steve 5", "stop");
        TestServer server = new TestServer(dir);
        assertEquals(5, points("Steve"));
        assertTrue(server.run("points add steve 1").contains("已为 steve 增加 1 积分，当前余额：6"));
        assertEquals(6, points("Steve"));
    }

    @Test
    void menuFillerFallsBackAndOtherInventoriesStayOpen() throws Exception {
        for (String material : new String[] {"NO_SUCH_THING", "minecraft:water"}) {
            TestServer server = new TestServer(dir.resolve(material.replace(':', '_')),
                    "material: GRAY_STAINED_GLASS_PANE", "material: " + material);
            String menu = server.run("join Steve", "as Steve points gui");
            assertEquals(26, menu.lines().filter(line -> line.contains("GRAY_STAINED_GLASS_PANE")).count());
        }
        TestServer server = new TestServer(dir, "material: GRAY_STAINED_GLASS_PANE", "material: black_stained_glass_pane");
        assertTrue(server.run("join Steve", "as Steve points gui").contains("0: BLACK_STAINED_GLASS_PANE"));
        Bukkit.getPlayerExact("Steve").openInventory(Bukkit.createInventory(null, 9, Component.text("箱子")));
        assertTrue(server.run("click Steve 0").endsWith("Click on slot 0 allowed\n"));
    }

    @Test
    void joinWithoutAutoCreateMakesNoAccountButTheMenuDoes() throws Exception {
        TestServer server = new TestServer(dir, "auto-create-on-join: true", "auto-create-on-join: false");
        server.run("join Steve");
        assertNull(PointsPlugin.getInstance().getPointsManager().getAccount(id("Steve")));
        server.run("as Steve points gui");
        assertNotNull(PointsPlugin.getInstance().getPointsManager().getAccount(id("Steve")));
    }

    @Test
    void autosaveOffWritesOnlyOnStop() throws Exception {
        TestServer server = new TestServer(dir, "auto-save-interval: 300", "auto-save-interval: 0");
        server.run("join Steve", "points add Steve 5");
        Thread.sleep(1500);
        assertFalse(Files.exists(server.file("points.yml")));
        server.run("stop");
        assertTrue(Files.exists(server.file("points.yml")));
    }
}
