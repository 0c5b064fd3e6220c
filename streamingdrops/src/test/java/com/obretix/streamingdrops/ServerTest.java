package com.obretix.streamingdrops;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;

import standin.server.StandInServer;

/**
 * Base of the tests that run the plug-in in the stand-in server. Each test class starts its own
 * server (Surefire gives each class its own JVM and working directory).
 */
public abstract class ServerTest {

    protected static StandInServer server;

    /**
     * Deletes plugins/StreamingDrops under the working directory, writes the given files (paths
     * relative to plugins/StreamingDrops), starts the server and waits until the plug-in is enabled.
     */
    protected static StandInServer startServer(Map<String, String> files) throws IOException {
        Path folder = Paths.get(System.getProperty("user.dir"), "plugins", "StreamingDrops");
        if (Files.exists(folder)) {
            try (Stream<Path> paths = Files.walk(folder)) {
                for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator)
                    Files.delete(path);
            }
        }
        for (Map.Entry<String, String> file : files.entrySet()) {
            Path path = folder.resolve(file.getKey());
            Files.createDirectories(path.getParent());
            Files.writeString(path, file.getValue());
        }
        server = StandInServer.start(null);
        server.awaitOutput("is enabled!", 30000);
        return server;
    }

    /** Runs a console line and returns every line printed while it ran. */
    protected static List<String> printedWhile(String consoleLine) {
        int before = server.output().size();
        server.run(consoleLine);
        List<String> all = server.output();
        return all.subList(before, all.size());
    }

    /** Runs a console line and returns the messages it sent (log lines left out). */
    protected static List<String> messages(String consoleLine) {
        return printedWhile(consoleLine).stream().filter(line -> line.startsWith("[to ")).collect(Collectors.toList());
    }

    @AfterAll
    static void stopServer() {
        if (server != null)
            server.stop();
        server = null;
    }
}
