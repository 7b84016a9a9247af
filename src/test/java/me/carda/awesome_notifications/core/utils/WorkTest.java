/*
 * Checks Work's map conversion. A full record passed through toMap and back through fromMapObject
 * prints the same toString. An Integer stored under compensation makes fromMapObject throw
 * ClassCastException.
 */
package me.carda.awesome_notifications.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.Map;

public class WorkTest {
    @Test
    public void aRecordSurvivesItsMap() {
        Work work = new Work(7L, 1, "家教", "0xFF00FF00", 120.5, 1, "2026-01-01 08:00", "2026-01-01 10:00");
        assertEquals(work.toString(), Work.fromMapObject(work.toMap()).toString());
    }

    @Test
    public void anIntegerWhereADoubleBelongsThrows() {
        Map<String, Object> map = new Work(7L, 1, "家教", "red", 1.0, null, null, null).toMap();
        // The literal 120 is boxed as an Integer, not a Double like the 1.0 it replaces.
        map.put("compensation", 120);
        assertThrows(ClassCastException.class, () -> Work.fromMapObject(map));
    }
}
