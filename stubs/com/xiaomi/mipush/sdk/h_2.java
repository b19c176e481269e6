// Stand-in for the Xiaomi MiPush SDK (a push service, not served here): a command's result (register, set-alias, ...) with its arguments.
package com.xiaomi.mipush.sdk;

import java.util.List;

public class h_2 {
    String command;
    List<String> arguments;
    long resultCode;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return arguments;
    }

    @Override
    public String toString() {
        return "command={" + command + "}, resultCode={" + resultCode + "}, commandArguments={" + arguments + "}";
    }
}
