/*
 * Maps AudioBean objects to rows of the AUDIO_BEAN table for greenDAO. Properties lists the eight
 * columns, createTable and dropTable manage the table, bindValues writes an entity into an insert
 * or update statement, and readEntity and readKey read a cursor row back. All of these share one
 * column order: column n of Properties is bind position n + 1 and cursor column offset + n. The id
 * is the key, and after an insert the new row id is written back into the entity.
 */
package cj.recorder.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AUDIO_BEAN".
 */
public class AudioBeanDao extends AbstractDao<AudioBean, Long> {

    /**
     * The same name is written literally in the SQL below; both must agree.
     */
    public static final String TABLENAME = "AUDIO_BEAN";

    /**
     * Properties of entity AudioBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * key column is named _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Duration = new Property(2, String.class, "duration", false, "DURATION");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property RecordTime = new Property(4, Long.class, "recordTime", false, "RECORD_TIME");
        /**
         * A Date property, kept in an INTEGER column as milliseconds.
         */
        public final static Property RecentEdit = new Property(5, java.util.Date.class, "recentEdit", false, "RECENT_EDIT");
        /**
         * Primitive types here match the NOT NULL columns, so these two are never read as null.
         */
        public final static Property CategoryId = new Property(6, long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property IsEncrypt = new Property(7, boolean.class, "isEncrypt", false, "IS_ENCRYPT");
    }


    public AudioBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table is already there; without it,
        // creating an existing table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DURATION\" TEXT," + // 2: duration
                "\"PATH\" TEXT," + // 3: path
                "\"RECORD_TIME\" INTEGER," + // 4: recordTime
                "\"RECENT_EDIT\" INTEGER," + // 5: recentEdit
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 6: categoryId
                "\"IS_ENCRYPT\" INTEGER NOT NULL );"); // 7: isEncrypt
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AudioBean entity) {
        // Clearing first matters because statements are reused: a null field below is simply not
        // bound, and must read as NULL rather than the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id unbound, so SQLite assigns the next row id on insert.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(3, duration);
        }
 
        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
 
        Long recordTime = entity.getRecordTime();
        if (recordTime != null) {
            stmt.bindLong(5, recordTime);
        }
 
        java.util.Date recentEdit = entity.getRecentEdit();
        if (recentEdit != null) {
            // Stored as milliseconds since the epoch; readEntity turns the number back into a
            // Date.
            stmt.bindLong(6, recentEdit.getTime());
        }
        stmt.bindLong(7, entity.getCategoryId());
        // The boolean is stored as 1 or 0 and read back as getShort != 0.
        stmt.bindLong(8, entity.getIsEncrypt() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AudioBean entity) {
        // Wraps the platform statement so both overloads share one binding routine.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, so the key is the first of
        // them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AudioBean readEntity(Cursor cursor, int offset) {
        // Arguments follow column order 0 to 7; nullable columns read as null, while categoryId
        // and isEncrypt are read directly since their columns are NOT NULL.
        AudioBean entity = new AudioBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // duration
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // recordTime
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // recentEdit
            cursor.getLong(offset + 6), // categoryId
            cursor.getShort(offset + 7) != 0 // isEncrypt
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AudioBean entity, int offset) {
        // Fills an existing entity from the row instead of creating one, keeping the same object
        // for anyone who holds it.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDuration(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRecordTime(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setRecentEdit(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setCategoryId(cursor.getLong(offset + 6));
        entity.setIsEncrypt(cursor.getShort(offset + 7) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AudioBean entity, long rowId) {
        // The row id from SQLite becomes the entity's id, so a later update or delete finds the
        // same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AudioBean entity) {
        // A null entity gives a null key instead of failing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AudioBean entity) {
        // True only when the id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO write changes to existing rows and refresh entities from them.
        return true;
    }
    
}
