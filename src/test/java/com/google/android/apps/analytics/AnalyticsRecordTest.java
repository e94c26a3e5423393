/*
 * Checks that the builders g.a and j.a pass their constructor and setter values through to the
 * records their final a() builds. It also checks that a null or blank id is refused.
 */
package com.google.android.apps.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class AnalyticsRecordTest {
    @Test
    public void buildersMakeTheirRecords() {
        g item = new g.a("o1", "sku1", 2.5, 3).a("name").b("category").a();
        assertEquals("o1", item.a());
        assertEquals("sku1", item.b());
        assertEquals("name", item.c());
        assertEquals("category", item.d());
        assertEquals(2.5, item.e(), 0);
        assertEquals(3, item.f());

        // Here a(double) and b(double) set the values read back through d() and e().
        j order = new j.a("o2", 9.5).a("store").a(1.5).b(0.5).a();
        assertEquals("o2", order.a());
        assertEquals("store", order.b());
        assertEquals(9.5, order.c(), 0);
        assertEquals(1.5, order.d(), 0);
        assertEquals(0.5, order.e(), 0);
    }

    @Test
    public void nullOrBlankIdsAreRefused() {
        // A whitespace-only string counts as blank, as null does, for each of the three id
        // parameters.
        for (String id : new String[] {null, "  "}) {
            assertThrows(IllegalArgumentException.class, () -> new g.a(id, "sku", 1, 1));
            assertThrows(IllegalArgumentException.class, () -> new g.a("o", id, 1, 1));
            assertThrows(IllegalArgumentException.class, () -> new j.a(id, 1));
        }
    }
}
