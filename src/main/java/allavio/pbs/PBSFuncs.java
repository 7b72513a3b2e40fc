package allavio.pbs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the cluster commands (qsub, qstat, qdel, pbsnodes, tracejob) found on the PATH.
 */
public class PBSFuncs {
    final static Logger logger = LoggerFactory.getLogger(PBSFuncs.class);

    /** Runs a command (its words separated by spaces) and returns what it prints */
    public static String execCommand(String command) {
        try {
            // The words are split on whitespace, so no argument can contain a space. Error output
            // is merged into the returned text.
            Process p = new ProcessBuilder(command.trim().split("\\s+")).redirectErrorStream(true).start();
            // All output is read before waitFor, so a command cannot stall on a full pipe.
            String out = new String(p.getInputStream().readAllBytes());
            p.waitFor();
            return out;
        } catch (IOException ex) {
            return "Cannot run " + command + ": " + ex.getMessage();
        } catch (InterruptedException ex) {
            // The interrupt flag is restored so the caller's own wait or sleep sees it.
            Thread.currentThread().interrupt();
            return "";
        }
    }

    /** The queue ids of the user's jobs that qstat lists */
    public static List<String> listJobsOfUser(String user, String options) {
        ArrayList<String> ids = new ArrayList<>();
        for (String line : execCommand("qstat " + options + " -u " + user).split("\n")) {
            String[] words = line.trim().split("\\s+");
            // Keeps lines of more than two words that name the user and start with an id such as
            // "123" or "123.host". Header lines fail these tests.
            if (words.length > 2 && List.of(words).contains(user) && words[0].matches("\\d+(\\..*)?")) ids.add(words[0]);
        }
        return ids;
    }

    /** Deletes every job of the user from the queue */
    public static void deleteAllJobsOfUser(String user) {
        for (String id : listJobsOfUser(user, "")) execCommand("qdel " + id);
    }
}
