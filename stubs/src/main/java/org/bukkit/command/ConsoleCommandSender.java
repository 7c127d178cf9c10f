// Stand-in for the Bukkit API: the console, which holds every permission.
package org.bukkit.command;

import stub.server.StubServer;

public class ConsoleCommandSender implements CommandSender {
    @Override
    public void sendMessage(String message) {
        StubServer.print("[console] " + message);
    }

    @Override
    public boolean hasPermission(String node) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
