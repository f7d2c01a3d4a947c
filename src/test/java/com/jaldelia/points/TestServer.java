package com.jaldelia.points;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.jaldelia.standin.StandInServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;

/**
 * Starts the stand-in server in a folder with the plug-in from target/classes, as its console
 * does, and runs typed console lines.
 */
final class TestServer {

    private final Path folder;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final StandInServer server;

    /**
     * @param edits pairs of text and its replacement in the bundled config.yml, written before
     *              the start
     */
    TestServer(Path folder, String... edits) throws Exception {
        this.folder = folder;
        if (edits.length > 0) {
            String config = Files.readString(Path.of("target/classes/config.yml"));
            for (int i = 0; i < edits.length; i += 2) {
                if (!config.contains(edits[i])) {
                    throw new IllegalArgumentException("not in config.yml: " + edits[i]);
                }
                config = config.replace(edits[i], edits[i + 1]);
            }
            Files.createDirectories(file("config.yml").getParent());
            Files.writeString(file("config.yml"), config);
        }
        server = new StandInServer(folder.toFile(), new PrintStream(bytes, true, UTF_8));
        server.load(new File("target/classes"));
    }

    /** Returns what the lines printed. */
    String run(String... lines) {
        int start = bytes.size();
        for (String line : lines) {
            server.handle(line);
        }
        byte[] all = bytes.toByteArray();
        return new String(Arrays.copyOfRange(all, start, all.length), UTF_8);
    }

    String output() {
        return bytes.toString(UTF_8);
    }

    Path file(String name) {
        return folder.resolve("plugins/Points/" + name);
    }

    String read(String name) throws IOException {
        return Files.readString(file(name));
    }

    /** Writes points.yml before the start: an account for each name with its points. */
    static void store(Path folder, String... namesAndPoints) throws IOException {
        StringBuilder yaml = new StringBuilder();
        for (int i = 0; i < namesAndPoints.length; i += 2) {
            yaml.append(id(namesAndPoints[i])).append(":\n  playerID: ").append(namesAndPoints[i])
                    .append("\n  points: ").append(namesAndPoints[i + 1]).append('\n');
        }
        Files.createDirectories(folder.resolve("plugins/Points"));
        Files.writeString(folder.resolve("plugins/Points/points.yml"), yaml);
    }

    /** The offline-mode UUID the server gives a joining player. */
    static UUID id(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(UTF_8));
    }

    static double points(String name) {
        return PointsPlugin.getInstance().getPointsManager().getPoints(id(name));
    }
}
