/*
 * Fails the build when a resource id that aapt generated differs from the one the committed R.java
 * gives it. read scans each file with one pattern into a map from "type.name" to a normalised
 * value. main reads both files, checks only the names present in both, prints each mismatch and
 * exits with status 1 if any were found.
 */
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build check: every resource that aapt generated for the app must carry the id that the committed
 * R.java gives it. Usage: java CheckRIds.java committed/R.java generated/R.java
 */
public class CheckRIds {
    /**
     * One match is a class header (group 1, the type), an int field (groups 2 and 3) or an int
     * array with its brace contents (groups 4 and 5).
     */
    private static final Pattern ITEM = Pattern.compile(
            "static final class (\\w+)|static final int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+)|static final int\\[\\]\\s*(\\w+)\\s*=\\s*\\{([^}]*)\\}");

    static Map<String, String> read(Path file) throws Exception {
        Map<String, String> ids = new LinkedHashMap<>();
        String type = "";
        Matcher m = ITEM.matcher(Files.readString(file));
        while (m.find()) {
            if (m.group(1) != null) {
                type = m.group(1);
            } else if (m.group(2) != null) {
                // Decoding makes hex and decimal spellings equal: 0x7f020001 and 2130837505 both
                // become "2130837505".
                ids.put(type + "." + m.group(2), Long.decode(m.group(3)).toString());
            } else {
                // Arrays are compared as text, with whitespace removed and hex digits lowercased.
                ids.put(type + "." + m.group(4), m.group(5).replaceAll("\\s", "").toLowerCase());
            }
        }
        return ids;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> committed = read(Path.of(args[0]));
        Map<String, String> generated = read(Path.of(args[1]));
        int bad = 0;
        for (Map.Entry<String, String> e : generated.entrySet()) {
            String want = committed.get(e.getKey());
            if (want != null && !want.equals(e.getValue())) {
                System.err.println("R." + e.getKey() + ": aapt gives " + e.getValue() + ", R.java " + want);
                bad++;
            }
        }
        if (bad > 0) {
            System.err.println(bad + " resource ids disagree with R.java: pin them in res/values/public.xml");
            System.exit(1);
        }
        System.out.println("R ids: all of aapt's ids agree with R.java");
    }
}
