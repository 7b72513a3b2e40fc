/*
 * Writes an EnergyPlus-style SQLite result file whose ComponentSizes table has two rows for one
 * coil. It then checks that the size variable picks the row by type, name and description, and
 * takes that row's value and units into its text form. A lookup matching no row leaves the earlier
 * value in place.
 */
package allavio.data;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.sqlite.SQLiteDataSource;

class EPVariableCompSizeTest {

    @Test
    void readsComponentSizeFromResultDatabase(@TempDir Path dir) throws Exception {
        SQLiteDataSource ds = new SQLiteDataSource();
        // SQLite creates the file at this path on the first connection.
        ds.setUrl("jdbc:sqlite:" + dir.resolve("eplusout.sql"));
        // The try-with-resources block closes the connection once the rows are written, before the
        // variable opens its own.
        try (Connection c = ds.getConnection(); Statement st = c.createStatement()) {
            st.execute("CREATE TABLE ComponentSizes (ComponentSizesIndex INTEGER PRIMARY KEY, CompType TEXT, CompName TEXT, Description TEXT, Value REAL, Units TEXT)");
            st.execute("INSERT INTO ComponentSizes VALUES (1, 'Coil:Cooling:DX', 'Main Coil', 'Rated Air Flow Rate', 1.25, 'm3/s')");
            st.execute("INSERT INTO ComponentSizes VALUES (2, 'Coil:Cooling:DX', 'Main Coil', 'Capacity', 1200.0, 'W')");
        }
        EPVariableCompSize var = new EPVariableCompSize();
        // Only the row described as "Capacity" matches, so 1200.0 W is read rather than the air
        // flow row.
        var.getRecord(ds, "Coil:Cooling:DX", "Main Coil", "Capacity");
        assertEquals(1200.0, var.getValue());
        assertEquals("W", var.getUnits());
        assertEquals("ComponentSizes->Coil:Cooling:DX, Main Coil, Capacity, 1200.0 W;", var.toString());

        // no matching row leaves the values as they were
        var.getRecord(ds, "Fan", "Main Fan", "Capacity");
        assertEquals(1200.0, var.getValue());
    }
}
