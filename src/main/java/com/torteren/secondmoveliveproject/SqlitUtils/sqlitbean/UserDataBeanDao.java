/*
 * Maps UserDataEntity to its SQLite table through reflection instead of per-column code.
 * Properties lists the columns with their ordinals, and createTable turns them into DDL. The
 * constructor resolves the entity field behind each configured property into fields, and
 * bindValues and readEntity walk that array, so ordinal i is both field i and statement or cursor
 * column i. Adding a column therefore takes a Property with the next ordinal plus a public entity
 * field of that name. The id is the Long primary key: SQLite assigns it on insert and
 * updateKeyAfterInsert writes it back.
 */
package com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.lang.reflect.Field;

/**
 * greenDAO DAO for UserDataEntity (table USER_DATA_BEAN). Each column is the entity's public field
 * named by its Property; int fields are NOT NULL INTEGER columns, String fields TEXT.
 */
public class UserDataBeanDao extends AbstractDao<UserDataEntity, Long> {

    /**
     * Table name that createTable uses.
     */
    public static final String TABLENAME = "USER_DATA_BEAN";

    /** The columns, in column order (greenDAO reads them by ordinal). */
    public static class Properties {
        /**
         * Ordinal 0 is the Long primary key stored in column _id; the ordinals must run 0..n-1
         * without gaps, because they index the arrays built below.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Token = new Property(1, String.class, "token", false, "TOKEN");
        public static final Property States = new Property(2, int.class, "states", false, "STATES");
        public static final Property Status = new Property(3, int.class, "status", false, "STATUS");
        public static final Property UserId = new Property(4, int.class, "userId", false, "USER_ID");
        public static final Property Iswanshan = new Property(5, int.class, "iswanshan", false, "ISWANSHAN");
        public static final Property Issendimg = new Property(6, int.class, "issendimg", false, "ISSENDIMG");
        public static final Property Tengxuncode = new Property(7, String.class, "tengxuncode", false, "TENGXUNCODE");
        public static final Property Usercode = new Property(8, String.class, "usercode", false, "USERCODE");
        public static final Property Nick = new Property(9, String.class, "nick", false, "NICK");
        public static final Property Pic = new Property(10, String.class, "pic", false, "PIC");
        public static final Property Sex = new Property(11, String.class, "sex", false, "SEX");
        public static final Property IsVip = new Property(12, String.class, "isVip", false, "IS_VIP");
        public static final Property Charmvalue = new Property(13, String.class, "charmvalue", false, "CHARMVALUE");
        public static final Property Code = new Property(14, String.class, "code", false, "CODE");
        public static final Property Createtime = new Property(15, String.class, "createtime", false, "CREATETIME");
        public static final Property Diamonds = new Property(16, String.class, "diamonds", false, "DIAMONDS");
        public static final Property Dongtai = new Property(17, String.class, "dongtai", false, "DONGTAI");
        public static final Property Dongtaiall = new Property(18, String.class, "dongtaiall", false, "DONGTAIALL");
        public static final Property Endonlinetime = new Property(19, String.class, "endonlinetime", false, "ENDONLINETIME");
        public static final Property Fansnum = new Property(20, String.class, "fansnum", false, "FANSNUM");
        public static final Property Fansnumall = new Property(21, String.class, "fansnumall", false, "FANSNUMALL");
        public static final Property Giftfunction = new Property(22, String.class, "giftfunction", false, "GIFTFUNCTION");
        public static final Property Guanzhu = new Property(23, String.class, "guanzhu", false, "GUANZHU");
        public static final Property Invitationcode = new Property(24, String.class, "invitationcode", false, "INVITATIONCODE");
        public static final Property Jinbi = new Property(25, String.class, "jinbi", false, "JINBI");
        public static final Property Loginname = new Property(26, String.class, "loginname", false, "LOGINNAME");
        public static final Property Messagealert = new Property(27, String.class, "messagealert", false, "MESSAGEALERT");
        public static final Property Mi = new Property(28, String.class, "mi", false, "MI");
        public static final Property Nearfunction = new Property(29, String.class, "nearfunction", false, "NEARFUNCTION");
        public static final Property Onlinestatus = new Property(30, String.class, "onlinestatus", false, "ONLINESTATUS");
        public static final Property Shipinstate = new Property(31, String.class, "shipinstate", false, "SHIPINSTATE");
        public static final Property Shipinzb = new Property(32, String.class, "shipinzb", false, "SHIPINZB");
        public static final Property Teenagers = new Property(33, String.class, "teenagers", false, "TEENAGERS");
        public static final Property Yinpinzb = new Property(34, String.class, "yinpinzb", false, "YINPINZB");
        public static final Property Address = new Property(35, String.class, "address", false, "ADDRESS");
        public static final Property Xingxiang = new Property(36, String.class, "xingxiang", false, "XINGXIANG");
        public static final Property Birthday = new Property(37, String.class, "birthday", false, "BIRTHDAY");
        public static final Property Mysign = new Property(38, String.class, "mysign", false, "MYSIGN");
        public static final Property Lat = new Property(39, String.class, "lat", false, "LAT");
        public static final Property Lon = new Property(40, String.class, "lon", false, "LON");
        public static final Property Biaoqianname = new Property(41, String.class, "biaoqianname", false, "BIAOQIANNAME");
        public static final Property Nianshouru = new Property(42, String.class, "nianshouru", false, "NIANSHOURU");
        public static final Property Shengao = new Property(43, String.class, "shengao", false, "SHENGAO");
        public static final Property Zhiyename = new Property(44, String.class, "zhiyename", false, "ZHIYENAME");
        public static final Property Tizhong = new Property(45, String.class, "tizhong", false, "TIZHONG");
        public static final Property Isguizu = new Property(46, String.class, "isguizu", false, "ISGUIZU");
        public static final Property Medal = new Property(47, String.class, "medal", false, "MEDAL");
        public static final Property Guizutime = new Property(48, String.class, "guizutime", false, "GUIZUTIME");
        public static final Property Nobleid = new Property(49, String.class, "nobleid", false, "NOBLEID");
        public static final Property HeadWear = new Property(50, String.class, "headWear", false, "HEAD_WEAR");
        public static final Property Roomcollectnum = new Property(51, String.class, "roomcollectnum", false, "ROOMCOLLECTNUM");
        public static final Property Minimgmoney = new Property(52, String.class, "minimgmoney", false, "MINIMGMONEY");
        public static final Property ToushiSvga = new Property(53, String.class, "toushiSvga", false, "TOUSHI_SVGA");
        public static final Property Goodusercode = new Property(54, String.class, "goodusercode", false, "GOODUSERCODE");
    }

    /** The entity field behind each property, indexed by ordinal. */
    private final Field[] fields;

    /**
     * fields is built from the config's properties, so each session's DAO resolves its array once,
     * at construction.
     */
    public UserDataBeanDao(DaoConfig config, UserDataDaoMaster.Session daoSession) {
        super(config, daoSession);
        fields = entityFields(config.properties);
    }

    /**
     * Looks up each property's public entity field by name and stores it at the property's
     * ordinal; a missing field makes DAO construction fail with a DaoException.
     */
    private static Field[] entityFields(Property[] properties) {
        Field[] result = new Field[properties.length];
        try {
            for (Property p : properties) result[p.ordinal] = UserDataEntity.class.getField(p.name);
        } catch (NoSuchFieldException e) {
            throw new DaoException(e);
        }
        return result;
    }

    /**
     * Reads the Property constants from Properties reflectively; getFields gives them in no
     * guaranteed order, so each is placed by its ordinal, and every public field of Properties
     * must be a Property or the cast fails.
     */
    private static Property[] columns() {
        Field[] declared = Properties.class.getFields();
        Property[] result = new Property[declared.length];
        try {
            for (Field f : declared) {
                Property p = (Property) f.get(null);
                result[p.ordinal] = p;
            }
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
        return result;
    }

    /**
     * Builds CREATE TABLE from columns() in ordinal order: the primary key gets INTEGER PRIMARY
     * KEY AUTOINCREMENT, int columns get INTEGER NOT NULL and all others TEXT, e.g. CREATE TABLE
     * "USER_DATA_BEAN" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT,"TOKEN" TEXT,"STATES" INTEGER NOT
     * NULL,...);
     */
    public static void createTable(Database db, boolean ifNotExists) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(ifNotExists ? "IF NOT EXISTS " : "")
                .append('"').append(TABLENAME).append("\" (");
        for (Property p : columns()) {
            sql.append(p.ordinal == 0 ? "" : ",").append('"').append(p.columnName).append("\" ")
                    .append(p.primaryKey ? "INTEGER PRIMARY KEY AUTOINCREMENT" : p.type == int.class ? "INTEGER NOT NULL" : "TEXT");
        }
        db.execSQL(sql.append(");").toString());
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, UserDataEntity entity) {
        // Because bindings are cleared first, a null field leaves its parameter unbound, which
        // SQLite treats as NULL; for a new entity the null id lets SQLite assign the rowid.
        stmt.clearBindings();
        try {
            // Statement parameters are 1-based, so field i binds at position i + 1.
            for (int i = 0; i < fields.length; i++) {
                Object value = fields[i].get(entity);
                if (value instanceof String) {
                    stmt.bindString(i + 1, (String) value);
                } else if (value != null) {
                    // int and Long values both bind as long.
                    stmt.bindLong(i + 1, ((Number) value).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, UserDataEntity entity) {
        // Wraps the platform statement so that both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's range; a NULL column gives a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public UserDataEntity readEntity(Cursor cursor, int offset) {
        UserDataEntity entity = new UserDataEntity();
        // offset is where this entity's columns start in the cursor row.
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserDataEntity entity, int offset) {
        try {
            for (int i = 0; i < fields.length; i++) {
                // Column offset + i follows the same ordinal order used when binding.
                int column = offset + i;
                Class<?> type = fields[i].getType();
                // A primitive int field cannot hold null, so it takes getInt directly; the other
                // types are set to null for a NULL column.
                if (type == int.class) {
                    fields[i].setInt(entity, cursor.getInt(column));
                } else if (cursor.isNull(column)) {
                    fields[i].set(entity, null);
                } else {
                    // Among these properties, Long is used only by the id; every other field that
                    // is not an int is read as a String.
                    fields[i].set(entity, type == Long.class ? (Object) cursor.getLong(column) : cursor.getString(column));
                }
            }
        } catch (IllegalAccessException e) {
            throw new DaoException(e);
        }
    }

    @Override
    protected final Long updateKeyAfterInsert(UserDataEntity entity, long rowId) {
        // Copies the new rowid into the entity so getKey and later updates see it.
        entity.id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(UserDataEntity entity) {
        // A null entity gives a null key.
        return entity != null ? entity.id : null;
    }

    @Override
    public boolean hasKey(UserDataEntity entity) {
        return entity.id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows update calls on this DAO.
        return true;
    }
}
