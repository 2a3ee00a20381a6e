-- The tables that db.Store reads and writes, with the names and letter case of its SQL.
CREATE TABLE Store (
    storeID INT AUTO_INCREMENT PRIMARY KEY,
    storename VARCHAR(255),
    phone VARCHAR(50),
    street VARCHAR(255),
    description TEXT,
    City_zipcode INT
);

-- Links a store to a category. Deleting the store deletes its links.
CREATE TABLE store_is_type (
    StoreCategory_storecategoryID INT NOT NULL,
    Store_storeID INT NOT NULL,
    PRIMARY KEY (StoreCategory_storecategoryID, Store_storeID),
    FOREIGN KEY (Store_storeID) REFERENCES Store (storeID) ON DELETE CASCADE
);
