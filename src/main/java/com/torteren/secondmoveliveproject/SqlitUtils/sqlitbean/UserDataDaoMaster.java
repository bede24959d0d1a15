/*
 * Opens the local user database and hands out one cached greenDAO Session per database name.
 * getInstance builds the OpenHelper, which creates the user table on first open. It wraps the
 * helper's writable database in a master that registers UserDataBeanDao, then keeps the session it
 * makes. Later calls with the same name and application context get that same session, and the
 * static synchronized method serializes all access to the cache.
 */
package com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * greenDAO master of the local user database. The app reaches it one way:
 * {@code UserDataDaoMaster.getInstance(context, "USER_DATA_BEAN").userDataBeanDao}, one shared
 * session per database name for the running application.
 */
public class UserDataDaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    private static final Map<String, Session> sessions = new HashMap<>();
    private static Context sessionsContext;

    public static synchronized Session getInstance(Context context, String name) {
        Context app = context.getApplicationContext();
        // A different application context discards every cached session, so no session is handed
        // out for a context other than the one it was opened with.
        if (app != sessionsContext) {
            sessions.clear();
            sessionsContext = app;
        }
        Session session = sessions.get(name);
        if (session == null) {
            // getWritableDb opens the database file, and OpenHelper.onCreate builds the table the
            // first time.
            session = new UserDataDaoMaster(new OpenHelper(app, name).getWritableDb()).newSession();
            sessions.put(name, session);
        }
        return session;
    }

    public UserDataDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserDataBeanDao.class);
    }

    @Override
    public Session newSession() {
        return new Session(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public Session newSession(IdentityScopeType type) {
        return new Session(db, type, daoConfigMap);
    }

    /** The session: holds the DAO of the user table. */
    public static class Session extends AbstractDaoSession {
        public final UserDataBeanDao userDataBeanDao;

        Session(Database db, IdentityScopeType type, Map<Class<? extends org.greenrobot.greendao.AbstractDao<?, ?>>, DaoConfig> configs) {
            super(db);
            // The config is cloned so each session gets its own identity scope and leaves the
            // master's template untouched.
            DaoConfig config = configs.get(UserDataBeanDao.class).clone();
            config.initIdentityScope(type);
            userDataBeanDao = new UserDataBeanDao(config, this);
            registerDao(UserDataEntity.class, userDataBeanDao);
        }
    }

    /** Creates the table on first open. */
    static class OpenHelper extends DatabaseOpenHelper {
        OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            UserDataBeanDao.createTable(db, false);
        }
    }
}
