CREATE TABLE modafeaneharam (
    id INTEGER PRIMARY KEY,
    guid TEXT,
    onvan TEXT,
    sotoon03 TEXT, sotoon04 TEXT, sotoon05 TEXT, sotoon06 TEXT,
    sotoon07 TEXT, sotoon08 TEXT, sotoon09 TEXT, sotoon10 TEXT,
    sotoon11 TEXT, sotoon12 TEXT, sotoon13 TEXT, sotoon14 TEXT,
    sotoon15 TEXT, sotoon16 TEXT, sotoon17 TEXT, sotoon18 TEXT,
    zendegi_nameh TEXT,
    zendegi_nameh2 TEXT,
    zendegi_nameh3 TEXT
);
CREATE TABLE film (id INTEGER PRIMARY KEY, guid TEXT, onvan TEXT, matn TEXT, masir_file TEXT);
CREATE TABLE soat (id INTEGER PRIMARY KEY, guid TEXT, onvan TEXT, matn TEXT, masir_file TEXT);
CREATE TABLE ax (id INTEGER PRIMARY KEY, guid TEXT, onvan TEXT, matn TEXT);
CREATE TABLE ketab (id INTEGER PRIMARY KEY, guid TEXT, onvan TEXT, matn TEXT);
