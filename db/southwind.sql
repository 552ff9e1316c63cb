-- The southwind sample database: its tables and a few linked rows.
CREATE TABLE categories (
  CATEGORYID INTEGER PRIMARY KEY,
  CATEGORYNAME VARCHAR(15) NOT NULL,
  DESCRIPTION VARCHAR(100),
  PICTURE VARBINARY(1000)
);
CREATE TABLE suppliers (
  SUPPLIERID INTEGER PRIMARY KEY,
  COMPANYNAME VARCHAR(40) NOT NULL,
  CONTACTNAME VARCHAR(30),
  CONTACTTITLE VARCHAR(30),
  ADDRESS VARCHAR(60),
  CITY VARCHAR(15),
  REGION VARCHAR(15),
  POSTALCODE VARCHAR(10),
  COUNTRY VARCHAR(15),
  PHONE VARCHAR(24),
  FAX VARCHAR(24),
  HOMEPAGE VARCHAR(100)
);
CREATE TABLE products (
  PRODUCTID INTEGER PRIMARY KEY,
  PRODUCTNAME VARCHAR(40) NOT NULL,
  SUPPLIERID INTEGER REFERENCES suppliers(SUPPLIERID),
  CATEGORYID INTEGER REFERENCES categories(CATEGORYID),
  QUANTITYPE VARCHAR(20),
  UNITPRICE DECIMAL(10,2) DEFAULT 0,
  UNITSINSTOCK INTEGER DEFAULT 0,
  UNITSONORDER INTEGER DEFAULT 0,
  REORDERLEVEL INTEGER DEFAULT 0,
  DISCONTINUED BOOLEAN DEFAULT FALSE
);
CREATE INDEX products_name ON products(PRODUCTNAME);
CREATE TABLE customers (
  CUSTOMERID CHAR(5) PRIMARY KEY,
  COMPANYNAME VARCHAR(40) NOT NULL,
  CONTACTNAME VARCHAR(30),
  ADDRESS VARCHAR(60),
  CITY VARCHAR(15),
  REGION VARCHAR(15),
  POSTALCODE VARCHAR(10),
  COUNTRY VARCHAR(15),
  PHONE VARCHAR(24)
);
CREATE TABLE employees (
  EMPLOYEEID INTEGER PRIMARY KEY,
  LASTNAME VARCHAR(20) NOT NULL,
  FIRSTNAME VARCHAR(10) NOT NULL,
  TITLE VARCHAR(30),
  HIREDATE DATE
);
CREATE TABLE orders (
  ORDERID INTEGER PRIMARY KEY,
  CUSTOMERID CHAR(5) REFERENCES customers(CUSTOMERID),
  EMPLOYEEID INTEGER REFERENCES employees(EMPLOYEEID),
  ORDERDATE DATE,
  REQUIREDDATE DATE,
  SHIPPEDDATE DATE,
  SHIPVIA INTEGER,
  FREIGHT DECIMAL(10,2) DEFAULT 0,
  SHIPNAME VARCHAR(40),
  SHIPADDRESS VARCHAR(60),
  SHIPCITY VARCHAR(15),
  SHIPREGION VARCHAR(15),
  SHIPPOSTALCODE VARCHAR(10),
  SHIPCOUNTRY VARCHAR(15)
);
CREATE TABLE order_details (
  ORDERID INTEGER REFERENCES orders(ORDERID),
  PRODUCTID INTEGER REFERENCES products(PRODUCTID),
  UNITPRICE DECIMAL(10,2) NOT NULL,
  QUANTITY INTEGER NOT NULL,
  DISCOUNT DECIMAL(4,2) DEFAULT 0,
  PRIMARY KEY (ORDERID, PRODUCTID)
);

INSERT INTO categories VALUES
 (1, 'Beverages', 'Soft drinks, coffees, teas, beers, and ales', NULL),
 (2, 'Condiments', 'Sweet and savory sauces, relishes, spreads, and seasonings', NULL),
 (3, 'Confections', 'Desserts, candies, and sweet breads', NULL);
INSERT INTO suppliers VALUES
 (1, 'Exotic Liquids', 'Charlotte Cooper', 'Purchasing Manager', '49 Gilbert St.', 'London', NULL, 'EC1 4SD', 'UK', '(171) 555-2222', NULL, NULL),
 (2, 'New Orleans Cajun Delights', 'Shelley Burke', 'Order Administrator', 'P.O. Box 78934', 'New Orleans', 'LA', '70117', 'USA', '(100) 555-4822', NULL, NULL),
 (3, 'Grandma Kelly''s Homestead', 'Regina Murphy', 'Sales Representative', '707 Oxford Rd.', 'Ann Arbor', 'MI', '48104', 'USA', '(313) 555-5735', '(313) 555-3349', NULL);
INSERT INTO products VALUES
 (1, 'Chai', 1, 1, '10 boxes x 20 bags', 18.00, 39, 0, 10, FALSE),
 (2, 'Chang', 1, 1, '24 - 12 oz bottles', 19.00, 17, 40, 25, FALSE),
 (3, 'Aniseed Syrup', 1, 2, '12 - 550 ml bottles', 10.00, 13, 70, 25, FALSE),
 (4, 'Chef Anton''s Cajun Seasoning', 2, 2, '48 - 6 oz jars', 22.00, 53, 0, 0, FALSE),
 (5, 'Chef Anton''s Gumbo Mix', 2, 2, '36 boxes', 21.35, 0, 0, 0, TRUE),
 (6, 'Grandma''s Boysenberry Spread', 3, 2, '12 - 8 oz jars', 25.00, 120, 0, 25, FALSE),
 (7, 'Teatime Chocolate Biscuits', 3, 3, '10 boxes x 12 pieces', 9.20, 25, 0, 5, FALSE),
 (8, 'Sir Rodney''s Marmalade', 3, 3, '30 gift boxes', 81.00, 40, 0, 0, FALSE);
INSERT INTO customers VALUES
 ('ALFKI', 'Alfreds Futterkiste', 'Maria Anders', 'Obere Str. 57', 'Berlin', NULL, '12209', 'Germany', '030-0074321'),
 ('ANATR', 'Ana Trujillo Emparedados y helados', 'Ana Trujillo', 'Avda. de la Constitucion 2222', 'Mexico D.F.', NULL, '05021', 'Mexico', '(5) 555-4729'),
 ('BONAP', 'Bon app''', 'Laurence Lebihan', '12, rue des Bouchers', 'Marseille', NULL, '13008', 'France', '91.24.45.40');
INSERT INTO employees VALUES
 (1, 'Davolio', 'Nancy', 'Sales Representative', DATE '1992-05-01'),
 (2, 'Fuller', 'Andrew', 'Vice President, Sales', DATE '1992-08-14'),
 (3, 'Leverling', 'Janet', 'Sales Representative', DATE '1992-04-01');
INSERT INTO orders VALUES
 (10248, 'ALFKI', 1, DATE '1996-07-04', DATE '1996-08-01', DATE '1996-07-16', 3, 32.38, 'Alfreds Futterkiste', 'Obere Str. 57', 'Berlin', NULL, '12209', 'Germany'),
 (10249, 'ANATR', 2, DATE '1996-07-05', DATE '1996-08-16', DATE '1996-07-10', 1, 11.61, 'Ana Trujillo Emparedados y helados', 'Avda. de la Constitucion 2222', 'Mexico D.F.', NULL, '05021', 'Mexico'),
 (10250, 'BONAP', 3, DATE '1996-07-08', DATE '1996-08-05', DATE '1996-07-12', 2, 65.83, 'Bon app''', '12, rue des Bouchers', 'Marseille', NULL, '13008', 'France');
INSERT INTO order_details VALUES
 (10248, 1, 14.00, 12, 0.15),
 (10248, 3, 9.80, 10, 0),
 (10248, 7, 34.80, 5, 0),
 (10249, 2, 18.60, 9, 0),
 (10249, 8, 42.40, 40, 0.05),
 (10250, 4, 7.70, 10, 0),
 (10250, 5, 42.40, 35, 0.15),
 (10250, 6, 16.80, 15, 0.15);

-- A server procedure: the total of an order's lines.
CREATE ALIAS ORDERTOTAL AS $$
java.math.BigDecimal orderTotal(java.sql.Connection conn, int orderId) throws java.sql.SQLException {
    java.sql.PreparedStatement ps = conn.prepareStatement(
        "SELECT SUM(UNITPRICE * QUANTITY * (1 - DISCOUNT)) FROM order_details WHERE ORDERID = ?");
    ps.setInt(1, orderId);
    java.sql.ResultSet rs = ps.executeQuery();
    rs.next();
    return rs.getBigDecimal(1);
}
$$;
