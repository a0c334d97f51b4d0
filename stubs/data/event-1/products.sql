-- Products of the sample event; BoothID is the id of the exhibitor that shows the product.
CREATE TABLE Product (_id INTEGER PRIMARY KEY, ProductID INTEGER NOT NULL, BoothID INTEGER NOT NULL, Name TEXT NOT NULL, Description TEXT);
INSERT INTO Product VALUES (1, 201, 101, 'Arm Kit', 'A six-axis robot arm for the workshop.');
INSERT INTO Product VALUES (2, 202, 103, 'Cloud Console', 'Runs your fleet from one screen.');
INSERT INTO Product VALUES (3, 203, 103, 'Battery Pack', NULL);
INSERT INTO Product VALUES (4, 204, 105, 'Design Studio', 'Drawing software for makers.');
