-- vaultchecker's own work tables, created in the vault server's schema (the search_path of the load).
CREATE TABLE VAULTCHK (
    DOCSIZE        bigint,
    DOCLOCATION    text,
    LASTUPDATEDATE timestamp
);

CREATE TABLE VAULTLINK (
    OID            text,
    TYPE           text,
    ATTR           text,
    URL            text,
    VOID           bytea,
    TAGTYPE        integer,
    DOCSIZE        bigint,
    DOCLOCATION    text,
    LASTUPDATEDATE timestamp
);
