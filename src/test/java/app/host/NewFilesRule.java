/*
 * Tells the test which top-level names appeared in the working folder during the test.
 */
package app.host;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Deletes the files that a test leaves in the working folder.
public final class NewFilesRule extends ExternalResource {
    /**
     * The listing is taken when the rule is constructed, which is when JUnit creates the test
     * instance, before the test runs.
     */
    private final List<String> before = Arrays.asList(new File(".").list());

    /**
     * Returns only names present now that were absent from the snapshot. Files that already
     * existed and were changed are not included.
     */
    public List<String> added() {
        List<String> added = new ArrayList<>(Arrays.asList(new File(".").list()));
        added.removeAll(before);
        return added;
    }

    @Override
    protected void after() {
        for (String name : added()) {
            new File(name).delete();
        }
    }
}
