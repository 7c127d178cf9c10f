package cn.melvetro.flipcard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * Player data in the table flipcard of a MariaDB on 127.0.0.1 (.ci/mariadb.sh makes it ready).
 * Each run uses player names of its own; queries are asynchronous, so the test polls. A
 * connection never given back to the pool holds stop for minutes, past the timeout.
 */
@Timeout(60)
class MySqlIT {
    private static final String URL = "jdbc:mysql://127.0.0.1:3306/flipcard_test?useSSL=true&allowPublicKeyRetrieval=true";
    private static final String NAME = "m" + Long.toString(System.nanoTime(), 36);

    @TempDir
    File folder;

    /** A second start of the folder, with config.yml's mysql section pointed at the test database. */
    private StubRun mysqlServer(boolean useUuid, String user) throws Exception {
        StubRun first = StubRun.started(folder);
        first.stop();
        String config = first.read("config.yml").replace("use-uuid-save-data: true", "use-uuid-save-data: " + useUuid);
        first.write("config.yml", config.replaceFirst("(?s)mysql:.*?pass: ''\n", """
                mysql:
                  enabled: true
                  host: 127.0.0.1
                  port: 3306
                  database: flipcard_test
                  user: '%s'
                  pass: flipcard
                """.formatted(user)));
        return new StubRun(folder);
    }

    private static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** The rows of a player and example, as their times joined by commas. */
    private static String rows(String player) throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "flipcard", "flipcard");
             PreparedStatement s = c.prepareStatement(
                     "SELECT times FROM flipcard WHERE player = ? AND config_id = 'example' ORDER BY id")) {
            s.setString(1, player);
            StringBuilder times = new StringBuilder();
            try (ResultSet r = s.executeQuery()) {
                while (r.next()) times.append(times.length() == 0 ? "" : ",").append(r.getInt(1));
            }
            return times.toString();
        }
    }

    /** Waits up to five seconds for the rows to read as expected, and gives what they last read. */
    private static String awaitRows(String player, String expected) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        String last = rows(player);
        while (!last.equals(expected) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            last = rows(player);
        }
        return last;
    }

    @AfterEach
    void clear() throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "flipcard", "flipcard")) {
            // The table is made by FlipCard's first start with a working connection, on a new machine not before.
            if (!c.getMetaData().getTables(c.getCatalog(), null, "flipcard", null).next()) return;
            try (PreparedStatement s = c.prepareStatement("DELETE FROM flipcard WHERE player IN (?, ?)")) {
                s.setString(1, NAME);
                s.setString(2, uuid(NAME));
                s.executeUpdate();
            }
        }
    }

    @Test
    void openCountsLiveInTheTableAcrossARestart() throws Exception {
        StubRun run = mysqlServer(true, "flipcard");
        run.start();
        run.run("join " + NAME);
        // No row yet: the join's query inserts one with times 0.
        assertEquals("0", awaitRows(uuid(NAME), "0"));
        run.run("/flipcard givetimes " + NAME + " example 3");
        assertEquals("3", awaitRows(uuid(NAME), "3"));
        String out = run.run("as " + NAME + " /fcopen example", "gui " + NAME, "close " + NAME, "quit " + NAME);
        assertTrue(out.contains("gui \"Flip Card\""), out);
        assertEquals("2", awaitRows(uuid(NAME), "2"));
        run.stop();
        assertFalse(new File(run.data, "data").exists());

        StubRun again = new StubRun(folder);
        again.start();
        again.run("join " + NAME);
        long deadline = System.currentTimeMillis() + 5000;
        String get = again.run("/flipcard gettimes " + NAME + " example");
        while (!get.contains("has 2 opens") && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            get = again.run("/flipcard gettimes " + NAME + " example");
        }
        assertTrue(get.contains(NAME + " has 2 opens of example."), get);
        // The row found is read, not joined by a second one; settimes changes it.
        again.run("/flipcard settimes " + NAME + " example 7");
        assertEquals("7", awaitRows(uuid(NAME), "7"));
        again.stop();
        assertFalse(new File(again.data, "data").exists());
    }

    @Test
    void playerColumnHoldsTheNameWithoutUseUuid() throws Exception {
        StubRun run = mysqlServer(false, "flipcard");
        run.start();
        run.run("join " + NAME);
        assertEquals("0", awaitRows(NAME, "0"));
        run.run("/flipcard settimes " + NAME + " example 5");
        assertEquals("5", awaitRows(NAME, "5"));
        run.stop();
        assertEquals("", rows(uuid(NAME)));
    }

    @Test
    void blankUserPrintsTheFailedConnection() throws Exception {
        StubRun run = mysqlServer(true, "");
        String out = run.start();
        assertTrue(out.contains("[FlipCard] Failed connect to MySQL database!"), out);
        run.stop();
    }
}
