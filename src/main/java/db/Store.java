package db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class Store {

    private Connection dbc;

    public Store(Connection dbc) {
        this.dbc = dbc;
    }

    /**
     * This method gets stores by name.
     *
     * Function(Name, Input, Output):
     * getStores         name:string         List<String[]>
     *
     * @param name The search term.
     * @return A list of stores matching the name.
     */
    public List<String[]> getStores(String name) {
        try (
            PreparedStatement ps = dbc.prepareStatement(
                "SELECT * FROM Store WHERE storename LIKE ?;"
            )
        ) {
            // The term is wrapped in % on both sides, so "Mart" matches any name containing it; a
            // null name becomes the text "null".
            ps.setString(1, "%" + name + "%");
            return fetchStores(ps.executeQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means the query failed, while an empty list means no store matched.
        return null;
    }

    /**
     * This method is used to get all stores based on a categoryID and zipcode.
     *
     * Function(Name, Input, Output):
     * getStores         categoryID:int          List<String[]>
     * getStores         zipcode:int             List<String[]>
     *
     * @param categoryID The category to match with
     * @param zipcode The zip code to match with
     * @return A list of stores matching the criteria.
     */

    public List<String[]> getStores(int categoryID, int zipcode) {
        try (
            // The explicit aliases give each column the plain name fetchStores reads, matching the
            // column names of SELECT * in the other search.
            PreparedStatement ps = dbc.prepareStatement(
                "SELECT Store.storeID AS storeID, "
                + "Store.storename AS storename, Store.phone AS phone, "
                + "Store.street AS street, Store.description AS description, "
                + "Store.City_zipcode AS City_zipcode FROM Store, "
                + "store_is_type WHERE store_is_type.StoreCategory_"
                + "storecategoryID = ? AND store_is_type.Store_storeID = "
                + "Store.storeID AND Store.City_zipcode = ?;")
        ) {
            ps.setInt(1, categoryID);
            ps.setInt(2, zipcode);
            return fetchStores(ps.executeQuery());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Each row becomes an array of its six store columns.
    private List<String[]> fetchStores(ResultSet resultSet) {
        List<String[]> list = new ArrayList<>();
        try {
            while (resultSet.next()) {
                // Order is fixed: ID, name, phone, street, description, zipcode; callers index by
                // position.
                String[] store = new String[6];
                store[0] = resultSet.getString("storeID");
                store[1] = resultSet.getString("storename");
                store[2] = resultSet.getString("phone");
                store[3] = resultSet.getString("street");
                store[4] = resultSet.getString("description");
                store[5] = resultSet.getString("City_zipcode");
                list.add(store);
            }
        } catch (Exception e) {
            // A read error part way through returns the rows read so far, not null.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * This method is used to delete a store.
     *
     * Function(Name, Input, Output):
     * deleteStore       storeID:int         boolean
     *
     * @param storeID The storeID to delete
     * @return True if the query was successful.
     */
    public boolean deleteStore(int storeID) {
        try (
            PreparedStatement ps = dbc.prepareStatement(
                "DELETE FROM Store WHERE storeID = ?;")
        ) {
            ps.setInt(1, storeID);
            ps.executeUpdate();
            // True only means no exception was thrown; deleting an ID that does not exist also
            // returns true.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * This method is used to add a store, or update it if it already exists.
     *
     * Function(Name, Input, Output):
     * addUpdateStore    name:string, phone:string, street:string,
     *                   description:string, zipcode:int, category:int
     *                                       boolean
     *
     * @param name The name of the store.
     * @param phone The phone of the store.
     * @param street The street address
     * @param description The description of the store.
     * @param zipcode The zipcode of the store.
     * @param category The category of the store.
     * @return True if the query was successful.
     */
    public boolean addUpdateStore(String name, String phone, String street,
                                  String description, int zipcode,
                                  int category) {
        // A store counts as existing when its name or its phone matches within the same zipcode,
        // so changing only one of the two still updates the existing row.
        int check = inDB(name, phone, zipcode);
        if (check == -2) {
            return false;
        } else if (check != -1) {
            // An update keeps the old zipcode and category; the category argument is used only
            // when a new store is inserted.
            return updateStore(name, phone, street, description, check);
        } else {
            return insertStore(name, phone, street, description,
                               zipcode, category);
        }
    }

    private boolean updateStore(String name, String phone, String street,
                                String description, int storeID) {
        try (
            PreparedStatement ps = dbc.prepareStatement(
                "UPDATE Store SET storename = ?, phone = ?, "
                + "street = ?, description = ? WHERE storeID = ?;")
        ) {
            ps.setString(1, name);
            ps.setString(2, phone);
            ps.setString(3, street);
            ps.setString(4, description);
            ps.setInt(5, storeID);
            ps.executeUpdate();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean insertStore(String name, String phone, String street,
                                String description, int zipcode, int category) {
        try (
            PreparedStatement ps = dbc.prepareStatement("INSERT INTO Store"
                + "(storename, phone, street, description, "
                + "City_zipcode) VALUES(?, ?, ?, ?, ?);");
            PreparedStatement ps2 = dbc.prepareStatement("INSERT INTO "
                + "store_is_type(StoreCategory_storecategoryID, "
                + "Store_storeID) VALUES"
                + "(?, ?);")
        ) {
            ps.setString(1, name);
            ps.setString(2, phone);
            ps.setString(3, street);
            ps.setString(4, description);
            ps.setInt(5, zipcode);
            // The store row must exist before the link row, because its ID is read back from Store
            // right after.
            ps.executeUpdate();

            ps2.setInt(1, category);
            // Looks up the ID just inserted by the same name/phone/zipcode match; if an older
            // store in that zipcode shares the name or phone, it gets this category link instead.
            ps2.setInt(2, inDB(name, phone, zipcode));
            ps2.executeUpdate();

            // If the second insert fails, the store row from the first insert stays and false is
            // returned.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // Returns the storeID of a matching store, -1 if there is none, or -2 if the query failed.
    private int inDB(String name, String phone, int zipcode) {
        try (
            PreparedStatement ps = dbc.prepareStatement(
                "SELECT storeID FROM Store WHERE (storename = ? OR phone = ?)"
                + " AND City_zipcode = ?;")
        ) {
            ps.setString(1, name);
            ps.setString(2, phone);
            ps.setInt(3, zipcode);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                return -1;
            } else {
                return rs.getInt("storeID");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A query failure yields -2, so the caller does not take it for "not found" and insert.
        return -2;
    }

}
