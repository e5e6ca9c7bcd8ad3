/*
 * Checks the pure helpers directly. splitCsv keeps empty fields, parseIntArray rejects text, and
 * Trig gives exact scaled values at 0, 90 and 180 degrees.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HelpersTest {
    @Test
    public void splitCsvKeepsEmptyFieldsAndParseIntArrayRejectsText() {
        assertArrayEquals(new String[] {"a", "", "b"}, GameCanvas.splitCsv("a,,b"));
        assertArrayEquals(new String[] {""}, GameCanvas.splitCsv(""));
        assertArrayEquals(new int[] {3, -1, 0}, SheepGameCanvas.parseIntArray(GameCanvas.splitCsv("3,-1,0")));
        try {
            SheepGameCanvas.parseIntArray(new String[] {"1", "x"});
            throw new AssertionError("text parsed");
        } catch (NumberFormatException expected) {
            // loadRecord turns this into a missing record
        }
    }

    @Test
    public void trigAtZeroNinetyAndOneEighty() {
        assertEquals(0, Trig.sin(0));
        assertEquals(10000, Trig.cos(0));
        assertEquals(10000, Trig.sin(90));
        assertEquals(0, Trig.cos(90));
        // Math.sin of pi in double is about 1.2e-16, which floor(x * 10000 + 0.5) turns into
        // exactly 0.
        assertEquals(0, Trig.sin(180));
        assertEquals(-10000, Trig.cos(180));
    }
}
