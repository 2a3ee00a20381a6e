/*
 * Integration tests for Store against a live MariaDB. Before each test, a fresh connection drops
 * both tables and recreates them from schema.sql, so every test starts empty and the first store
 * added gets id 1, as the assertions expect. After each test, that connection is closed. The tests
 * add stores through addUpdateStore, then check both getStores searches, deletion, when an add
 * becomes an update, empty results, and what each call returns once the connection is closed.
 */
package db;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Runs against the MariaDB that STORE_DB_URL names, the README's local database by default.
class StoreTest {

    /**
     * The environment variable overrides the default URL, so the same tests can run against
     * another server.
     */
    static final String URL = System.getenv().getOrDefault("STORE_DB_URL",
        "jdbc:mariadb://localhost:3306/storedb?user=store&password=store");

    Connection dbc;
    Store store;

    @BeforeEach
    void emptyTables() throws Exception {
        dbc = DriverManager.getConnection(URL);
        String schema;
        // If /schema.sql is not on the test classpath, in is null and readAllBytes throws
        // NullPointerException.
        try (InputStream in = getClass().getResourceAsStream("/schema.sql")) {
            schema = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        try (Statement st = dbc.createStatement()) {
            // IF EXISTS lets the first run succeed on an empty database.
            st.execute("DROP TABLE IF EXISTS store_is_type, Store");
            // The script is split at every semicolon, so schema.sql must not contain a semicolon
            // inside a statement or literal; blank pieces, such as text after the last semicolon,
            // are skipped.
            for (String sql : schema.split(";")) {
                if (!sql.isBlank()) {
                    st.execute(sql);
                }
            }
        }
        store = new Store(dbc);
    }

    @AfterEach
    void close() throws Exception {
        dbc.close();
    }

    @Test
    void findsStoresByName() {
        assertTrue(store.addUpdateStore("MegaMart", "555-1", "Main St 1", "Food", 1000, 1));
        assertTrue(store.addUpdateStore("Books", "555-2", "Main St 2", "Reading", 1000, 2));
        // Only MegaMart contains "Mart". Row columns come back as strings: id, name, phone,
        // address, category text, zipcode.
        List<String[]> found = store.getStores("Mart");
        assertEquals(1, found.size());
        assertArrayEquals(new String[] {"1", "MegaMart", "555-1", "Main St 1", "Food", "1000"},
            found.get(0));
    }

    @Test
    void findsStoresByCategoryAndZipcode() {
        store.addUpdateStore("MegaMart", "555-1", "Main St 1", "Food", 1000, 1);
        store.addUpdateStore("Books", "555-2", "Main St 2", "Reading", 1000, 2);
        store.addUpdateStore("MiniMart", "555-3", "Side St 3", "Food", 2000, 1);
        // Only MegaMart matches: Books has category 2 and MiniMart is in zipcode 2000.
        List<String[]> found = store.getStores(1, 1000);
        assertEquals(1, found.size());
        assertEquals("MegaMart", found.get(0)[1]);
    }

    @Test
    void addsStoreWithItsCategory() {
        assertTrue(store.addUpdateStore("MegaMart", "555-1", "Main St 1", "Food", 1000, 3));
        assertEquals("MegaMart", store.getStores(3, 1000).get(0)[1]);
    }

    @Test
    void deletesStoreAndItsCategoryLink() {
        store.addUpdateStore("MegaMart", "555-1", "Main St 1", "Food", 1000, 1);
        assertTrue(store.deleteStore(1));
        assertEquals(0, store.getStores("MegaMart").size());
        // The empty category search shows the store_is_type link went with the store.
        assertEquals(0, store.getStores(1, 1000).size());
    }

    @Test
    void sameNameOrPhoneInZipcodeUpdatesWhileOtherZipcodeAdds() {
        store.addUpdateStore("MegaMart", "555-1", "Main St 1", "Food", 1000, 1);
        // The same name in zipcode 1000 updates row 1 rather than adding. Phone, address and text
        // change, but the category stays 1, since category 2 finds nothing.
        assertTrue(store.addUpdateStore("MegaMart", "555-9", "Main St 9", "New", 1000, 2));
        assertArrayEquals(new String[] {"1", "MegaMart", "555-9", "Main St 9", "New", "1000"},
            store.getStores(1, 1000).get(0));
        assertTrue(store.getStores(2, 1000).isEmpty());

        // The same phone 555-9 in zipcode 1000 renames row 1 instead of adding.
        assertTrue(store.addUpdateStore("HyperMart", "555-9", "Main St 9", "New", 1000, 1));
        assertArrayEquals(new String[] {"1", "HyperMart", "555-9", "Main St 9", "New", "1000"},
            store.getStores(1, 1000).get(0));

        // A different zipcode adds row 2 despite the same name and phone, giving two HyperMart
        // rows.
        assertTrue(store.addUpdateStore("HyperMart", "555-9", "Far Rd 1", "Other", 2000, 1));
        assertEquals(2, store.getStores("HyperMart").size());
        assertEquals("2", store.getStores(1, 2000).get(0)[0]);
    }

    @Test
    void searchMatchingNothingGivesEmptyList() {
        // No match gives an empty list, not null; null is reserved for failure.
        assertEquals(List.of(), store.getStores("Nothing"));
        assertEquals(List.of(), store.getStores(1, 1000));
    }

    @Test
    void failedQueryGivesNullOrFalse() throws Exception {
        // With the connection closed, each call fails and reports it as null for searches and
        // false for writes, without throwing.
        dbc.close();
        assertNull(store.getStores("Mart"));
        assertNull(store.getStores(1, 1000));
        assertFalse(store.addUpdateStore("MegaMart", "555-1", "Main St 1", "Food", 1000, 1));
        assertFalse(store.deleteStore(1));
    }
}
