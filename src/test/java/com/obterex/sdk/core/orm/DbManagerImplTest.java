/*
 * Exercises DbManager on a fresh database file for each test. It checks several rules:
 * saveOrUpdate writes the generated id back into the object, findLast returns the newest rows
 * oldest first, and a UNIQUE column makes a save replace the stored row. Values in where clauses
 * match only as literal text, and a column name the table does not have is refused. ReportEvent
 * and the nested Order class are the mapped tables.
 */
package com.obterex.sdk.core.orm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obterex.sdk.bi.bean.ReportEvent;
import com.obterex.sdk.core.orm.annotation.Column;
import com.obterex.sdk.core.orm.annotation.Table;
import com.obterex.sdk.core.orm.config.DaoConfig;
import com.obterex.sdk.core.orm.sqlite.WhereBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class DbManagerImplTest {

    /** Shaped like the order table: a generated id and a UNIQUE order id. */
    @Table(name = "order_history")
    public static class Order {
        /**
         * UNIQUE on orderId is what makes a second save with "o-1" replace the row instead of
         * adding one.
         */
        @Column(name = "orderId", property = "UNIQUE")
        public String orderId;
        @Column(name = "amount_fen")
        public long amountFen;
        /**
         * The test reads this private generated id directly to compare the saved object with the
         * found row.
         */
        @Column(name = "id", autoGen = true, isId = true, property = "NOT NULL")
        private int id;
    }

    private DbManager db;

    @Before
    public void setUp() {
        // initDB must run before getInstance. The random file name stops rows from one test from
        // showing up in another.
        DbManagerImpl.initDB(RuntimeEnvironment.getApplication());
        db = DbManagerImpl.getInstance(new DaoConfig("orm_" + UUID.randomUUID() + ".db", 1));
    }

    private static ReportEvent event(String name, boolean immediately) {
        ReportEvent e = new ReportEvent();
        e.setEventName(name);
        e.setEventData("{\"event\":\"" + name + "\"}");
        e.setImmediately(immediately);
        return e;
    }

    private static List<String> names(List<ReportEvent> events) {
        List<String> out = new ArrayList<>();
        for (ReportEvent e : events) {
            out.add(e.getEventName());
        }
        return out;
    }

    @Test
    public void saveWritesGeneratedIdBackSoTheSameObjectCanBeUpdatedAndDeleted() {
        ReportEvent a = event("a", true);
        ReportEvent b = event("b", false);
        // After each save, the object carries its new row id, which later saves and the delete
        // rely on.
        db.saveOrUpdate(a);
        db.saveOrUpdate(b);

        // saved again with its written-back id: replaced, not duplicated
        a.setEventData("{\"event\":\"a2\"}");
        // Same object, same id: the row is updated in place, so there are still two rows.
        db.saveOrUpdate(a);
        List<ReportEvent> all = db.findAll(ReportEvent.class);
        assertEquals(2, all.size());
        // The test expects findAll to list rows in insertion order, so index 0 is a, with the new
        // data.
        assertEquals("{\"event\":\"a2\"}", all.get(0).getEventData());
        assertTrue(all.get(0).isImmediately());

        // deleting the inserted object removes its row only
        db.delete(a);
        assertEquals(List.of("b"), names(db.findAll(ReportEvent.class)));
        assertTrue(!db.findAll(ReportEvent.class).get(0).isImmediately());
    }

    @Test
    public void findLastGivesTheNewestRowsOldestFirst() {
        for (int i = 1; i <= 5; i++) {
            db.saveOrUpdate(event("e" + i, false));
        }
        // Five rows e1 to e5 ordered by id, limit 3: the newest three come back ascending, e3, e4,
        // e5.
        assertEquals(List.of("e3", "e4", "e5"), names(db.findLast(ReportEvent.class, "id", 3)));
        // A limit of 50, above the row count, returns all 5 rows.
        assertEquals(5, db.findLast(ReportEvent.class, "id", 50).size());
    }

    @Test
    public void uniqueColumnReplacesAndWhereFindsAndDeletes() {
        Order first = new Order();
        first.orderId = "o-1";
        first.amountFen = 100;
        db.saveOrUpdate(first);
        Order other = new Order();
        other.orderId = "o-2";
        db.saveOrUpdate(other);

        // a new object with the same order id replaces the stored row
        Order again = new Order();
        again.orderId = "o-1";
        again.amountFen = 250;
        // again is a new object with id 0. Saving it replaces the "o-1" row, and the row's id is
        // written back into it.
        db.saveOrUpdate(again);
        assertNotEquals(0, again.id);
        assertEquals(2, db.findAll(Order.class).size());
        Order found = db.selector(Order.class).where("orderId", "=", "o-1").findFirst();
        assertEquals(250, found.amountFen);
        // The found row has again's id and its amount of 250, so the replaced row is the one that
        // was read.
        assertEquals(again.id, found.id);

        // a value with SQL in it is only a value
        assertNull(db.selector(Order.class).where("orderId", "=", "o-1' OR '1'='1").findFirst());

        // Only rows matching the where clause go, so "o-2" is left as the single row.
        db.delete(Order.class, WhereBuilder.b("orderId", "=", "o-1"));
        assertNull(db.selector(Order.class).where("orderId", "=", "o-1").findFirst());
        assertEquals(1, db.findAll(Order.class).size());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownColumnIsRefused() {
        // A column name the table lacks, here one carrying SQL, throws IllegalArgumentException
        // before any query runs.
        db.findLast(ReportEvent.class, "id; DROP TABLE report_event", 1);
    }
}
