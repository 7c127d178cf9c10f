package cn.melvetro.flipcard;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stub.server.StubServer;

/**
 * Runs the built plug-in jar in the stand-in server on a folder of its own, line by line, and
 * gives back what each step printed.
 */
public class StubRun {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final StubServer server;
    public final File data;

    public StubRun(File folder) {
        this(folder, new File("target/FlipCard.jar"));
    }

    public StubRun(File folder, File jar) {
        StubServer.out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        server = new StubServer(jar, folder);
        data = new File(folder, "plugins/FlipCard");
    }

    /** A started server: the first start of a new folder. */
    public static StubRun started(File folder) throws Exception {
        StubRun run = new StubRun(folder);
        run.start();
        return run;
    }

    public String start() throws Exception {
        bytes.reset();
        server.start();
        return output();
    }

    public String run(String... lines) {
        bytes.reset();
        for (String line : lines) server.line(line);
        return output();
    }

    public String stop() {
        bytes.reset();
        server.stop();
        return output();
    }

    public void write(String path, String text) throws IOException {
        File file = new File(data, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    public String read(String path) throws IOException {
        return Files.readString(new File(data, path).toPath());
    }

    private String output() {
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
