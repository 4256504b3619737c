package host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.fail;

/** Runs script lines through one host example and checks what it printed. */
public final class Script {
    private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();
    private final Host mHost = new Host(new PrintStream(mOut, true));
    private int mPrinted;

    /** Lines that load the connector and connect a board over USB as the chosen type. */
    public static String usb(String board, String chosen) {
        return String.join("\n", "@load kr.co.brinoto.apps.connector.ConnectExtension", "@plug " + board,
                "initOTG", "getPermission", "connect \"OTG\" \"" + chosen + "\"");
    }

    /** What these lines printed. */
    public String run(String... lines) {
        mHost.run(String.join("\n", lines));
        String all = mOut.toString(StandardCharsets.UTF_8);
        String printed = all.substring(mPrinted);
        mPrinted = all.length();
        System.out.print(printed);
        return printed;
    }

    /** Fails unless these lines stand in the output in this order. */
    public static void assertInOrder(String out, String... lines) {
        int from = 0;
        for (String line : lines) {
            int at = out.indexOf(line + "\n", from);
            if (at < 0) fail("missing \"" + line + "\" after position " + from + " in:\n" + out);
            from = at + line.length();
        }
    }

    /** The output from the line "> after" up to the line "> before". */
    public static String between(String out, String after, String before) {
        int start = out.indexOf("> " + after + "\n");
        int end = out.indexOf("> " + before + "\n", start + 1);
        if (start < 0 || end < 0) fail("no \"" + after + "\" ... \"" + before + "\" in:\n" + out);
        return out.substring(start + after.length() + 3, end);
    }
}
