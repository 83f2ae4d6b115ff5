/*
 * Maps SearchHistory objects to rows of the SEARCH_HISTORY table and back. Three orderings must
 * match: the Property ordinals, the column order in createTable, and the cursor offsets and
 * binding positions used below. On insert, bindValues binds the fields to the statement. The base
 * class then passes the new row id to updateKeyAfterInsert, which stores it in the entity.
 * readEntity rebuilds entities from cursor columns, keeping SQL NULL as Java null.
 */
package com.tordatia.greendao.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;

import com.tordatia.greendao.bean.SearchHistory;

/**
 * DAO for table "SEARCH_HISTORY" (greenDAO 生成的形式).
 */
public class SearchHistoryDao extends AbstractDao<SearchHistory, Long> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /**
     * Properties of entity SearchHistory.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal; it equals the offset that readEntity reads, so
         * column _id is at offset 0 and TRADING_AREA_ID is at offset 8.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Address = new Property(1, String.class, "address", false, "ADDRESS");
        public final static Property City = new Property(2, String.class, "city", false, "CITY");
        public final static Property Longitude = new Property(3, String.class, "longitude", false, "LONGITUDE");
        public final static Property Latitude = new Property(4, String.class, "latitude", false, "LATITUDE");
        public final static Property Province = new Property(5, String.class, "province", false, "PROVINCE");
        public final static Property TradingAreaName = new Property(6, String.class, "tradingAreaName", false, "TRADING_AREA_NAME");
        public final static Property Region = new Property(7, String.class, "region", false, "REGION");
        public final static Property TradingAreaId = new Property(8, String.class, "tradingAreaId", false, "TRADING_AREA_ID");
    }

    public SearchHistoryDao(DaoConfig config) {
        super(config);
    }

    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here fixes the cursor offsets that readEntity uses and the parameter
        // positions that bindValues uses.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ADDRESS\" TEXT," + // 1: address
                "\"CITY\" TEXT," + // 2: city
                "\"LONGITUDE\" TEXT," + // 3: longitude
                "\"LATITUDE\" TEXT," + // 4: latitude
                "\"PROVINCE\" TEXT," + // 5: province
                "\"TRADING_AREA_NAME\" TEXT," + // 6: tradingAreaName
                "\"REGION\" TEXT," + // 7: region
                "\"TRADING_AREA_ID\" TEXT);"); // 8: tradingAreaId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SEARCH_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SearchHistory entity) {
        // Clears the values left over from the previous entity; a parameter that is not bound
        // afterwards is inserted as NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite's AUTOINCREMENT picks the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The order of this array must follow the columns after _id; index 0 is ADDRESS and index
        // 7 is TRADING_AREA_ID.
        String[] values = {entity.getAddress(), entity.getCity(), entity.getLongitude(), entity.getLatitude(),
                entity.getProvince(), entity.getTradingAreaName(), entity.getRegion(), entity.getTradingAreaId()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                // SQLite parameters start at 1 and position 1 is the id, so array index i goes to
                // position i + 2; for example, address (0) binds to 2 and tradingAreaId (7) binds
                // to 9.
                stmt.bindString(i + 2, values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        // Wraps the raw SQLiteStatement so that both overloads share a single binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets entity columns begin partway along a cursor row; the key is always the
        // first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        SearchHistory entity = new SearchHistory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        // Every column is tested for NULL first, so a missing value stays null and is not read as
        // 0 or an empty string.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAddress(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCity(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLongitude(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLatitude(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProvince(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTradingAreaName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRegion(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTradingAreaId(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // The inserted row id is written into the entity, so a later call to hasKey on the same
        // object returns true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchHistory entity) {
        // Returns null for a null entity rather than failing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SearchHistory entity) {
        // Unlike getKey, this calls getId directly, so the entity passed in must not be null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run UPDATE statements for this entity.
        return true;
    }
}
