/*
 * Connects to the database named by the first argument or the built-in URL, adds three stores,
 * calls addUpdateStore again for MegaMart with a new phone, and prints two searches. It then
 * deletes Book Nook by the id read from a name search and searches again to show the result.
 */
import db.Store;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

// Uses db.Store as a caller would. The JDBC URL is the first argument, by default the README's
// local database.
public class StoreExample {

    public static void main(String[] args) throws Exception {
        // Any arguments after the first are ignored.
        String url = args.length > 0 ? args[0]
            : "jdbc:mariadb://localhost:3306/storedb?user=store&password=store";
        // try-with-resources closes the connection even when a call below throws.
        try (Connection dbc = DriverManager.getConnection(url)) {
            Store store = new Store(dbc);
            System.out.println("add MegaMart: "
                + store.addUpdateStore("MegaMart", "555-0101", "1 Main St", "Groceries", 12345, 1));
            System.out.println("add Book Nook: "
                + store.addUpdateStore("Book Nook", "555-0102", "2 Main St", "Books", 12345, 2));
            System.out.println("add MiniMart: "
                + store.addUpdateStore("MiniMart", "555-0103", "3 Side Rd", "Groceries", 54321, 1));
            System.out.println("update MegaMart: "
                + store.addUpdateStore("MegaMart", "555-0199", "1 Main St", "Groceries", 12345, 1));
            print("name contains 'Mart'", store.getStores("Mart"));
            print("category 1 in 12345", store.getStores(1, 12345));
            // The id is parsed from column 0 of the first match; if nothing matched, get(0) throws
            // IndexOutOfBoundsException and main ends with the connection closed.
            List<String[]> books = store.getStores("Book Nook");
            System.out.println("delete Book Nook: "
                + store.deleteStore(Integer.parseInt(books.get(0)[0])));
            print("name contains 'Book'", store.getStores("Book"));
        }
    }

    /**
     * Each row's columns are joined with " | " under the title; an empty list prints only the
     * title.
     */
    static void print(String title, List<String[]> stores) {
        System.out.println(title + ":");
        for (String[] s : stores) {
            System.out.println("  " + String.join(" | ", s));
        }
    }
}
