-- Stand-in for the LCA database's tables that vaultchecker reads: the mappings and the document table.
CREATE SCHEMA LCA;

CREATE TABLE LCA.RDBENTITYMAPPING (
    SCHEMANAME text,
    ENTITYUUID bytea,
    ENTITYNAME text,
    MAPPINGW   text
);

CREATE TABLE LCA.RDBATTRMAPPING (
    SCHEMANAME    text,
    ENTITYUUID    bytea,
    ATTRIBUTENAME text,
    COLUMNNAME    text
);

CREATE TABLE LCA.VPMDOCFILE (
    V505FILESIZE     integer,
    V505LASTMODIFIED timestamp,
    V505URL          bytea
);
