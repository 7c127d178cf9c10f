/*
 * Checks that the built jar enables in a new server folder, and that "/flipcard help" lists both
 * the givetimes subcommand and /fcopen.
 */
package cn.melvetro.flipcard;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerIT {
    @TempDir
    File folder;

    @Test
    void enablesFromPluginYmlAndAnswersHelp() throws Exception {
        StubRun run = new StubRun(folder);
        assertTrue(run.start().contains("FlipCard is enabled"));
        String help = run.run("/flipcard help");
        assertTrue(help.contains("/flipcard givetimes"), help);
        assertTrue(help.contains("/fcopen"), help);
        run.stop();
    }
}
