package in.galvador.android.atroveran.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import in.galvador.android.atroveran.data.models.Event;

import java.sql.SQLException;

/**
 * Opens the app's database, whose one table holds the Event rows. Every instance, whether built
 * here or by OpenHelperManager, works on the same file.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "atroveran.db";
    private static final int DATABASE_VERSION = 1;

    private Dao<Event, Long> mEventDao;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, Event.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Version 1 is the only schema so far, so there is nothing to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public Dao<Event, Long> getEventDao() {
        if (mEventDao == null) {
            try {
                mEventDao = getDao(Event.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        return mEventDao;
    }
}
