-- Stand-in for the vault server's own table: VAULTDOCUMENT, as vaultchecker reads and writes it.
CREATE SCHEMA VLT;

CREATE TABLE VLT.VAULTDOCUMENT (
    OID            bytea PRIMARY KEY,
    LOCKSESSION    bytea,
    LOCKDATE       timestamp,
    LOCKSTATUS     integer,
    DOCSIZE        bigint,
    NAME           text,
    DESCRIPTION    text,
    MIMETYPE       text,
    DOCLOCATION    text,
    ORIGINALHOST   text,
    ORIGINALPATH   text,
    ORIGINALNAME   text,
    CREATIONDATE   timestamp,
    LASTUPDATEDATE timestamp,
    EXTOID         bytea
);
