/*
 * Opens one SQLite database per login session, locale, framework version, environment and zone
 * through OrmLite, and hands out DAOs over it. A single shared helper lives in a static field:
 * getInstance creates it on first use, initInstance clears it, and resetInstance replaces it when
 * forced or when the name built from the current state differs from the one it recorded. onCreate
 * builds every table, onUpgrade adds columns step by step for older schema versions, and
 * initDatabase empties the data by dropping and recreating all tables.
 */
package com.galrolix.framework.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galrolix.framework.dao.entity.CallLogEntity;
import com.galrolix.framework.dao.entity.FunctionEntity;
import com.galrolix.framework.dao.entity.FunctionParameterEntity;
import com.galrolix.framework.dao.entity.LocationEntity;
import com.galrolix.framework.dao.entity.MediaActionEntity;
import com.galrolix.framework.dao.entity.MediaEntity;
import com.galrolix.framework.dao.entity.MessageEntity;
import com.galrolix.framework.dao.entity.ProfileEntity;
import com.galrolix.framework.dao.entity.ProfileListEntity;
import com.galrolix.framework.dao.entity.ProfileListItemEntity;
import com.galrolix.framework.dao.entity.ProfileListSectionEntity;
import com.galrolix.framework.main.GalrolixApp;
import com.galrolix.framework.model.LoginModel;
import com.galrolix.framework.utils.Crypto;
import com.galrolix.framework.utils.Resources;
import com.galrolix.framework.utils.Util;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Database file name: encoded session, locale, framework version, environment and zone id.
	 */
	private static final String DATABASE_NAME = "bee%s_%s_%s_%s_%s.db";

	/**
	 * Schema version handed to the open helper; raising it makes OrmLite call onUpgrade, which
	 * then needs a matching oldVer step for the new change.
	 */
	private static final int DATABASE_VERSION = 4;

	/**
	 * Each DAO field starts null, is filled by its getter on first call, and is reused for the
	 * life of this helper.
	 */
	private ProfileDao profileDao;

	private ProfileListDao profileListDao;

	private ProfileListSectionDao profileListSectionDao;

	private ProfileListItemDao profileListItemDao;

	private LocationDao locationDao;

	private FunctionDao functionDao;

	private FunctionParameterDao functionParameterDao;

	private MessageDao messageDao;

	private CallLogDao callLogDao;

	private MediaDao mediaDao;

	private MediaActionDao mediaActionDao;

	/**
	 * Shared helper, read and written only inside the synchronized static methods; null means the
	 * next getInstance or resetInstance builds a new one.
	 */
	private static DatabaseHelper _instance = null;

	/**
	 * Name recorded when this instance was built, which resetInstance compares with the name the
	 * current state yields.
	 */
	private String currentDatabaseName;
	
	/**
	 * Builds the file name from live login and app state, so any change of session, locale,
	 * version, environment or zone points to a different file; for example zone 5 gives a name
	 * ending "_5.db" and zone 7 one ending "_7.db".
	 */
	private static String getDatabaseHelperName() {
		// If encoding throws, the exception is dropped and sessionId stays null, which
		// String.format writes as the text "null".
		String sessionId = null;
		try {
			sessionId = Crypto.encodePassword(LoginModel.getInstance().getSessionId());
		} catch (Exception e) {
		}
		String LANG = Resources.StringResources.LOCALE();
		String frameworkVersion = GalrolixApp.getInstance().getFrameworkVersion();
		String environment = GalrolixApp.getInstance().getEnvironment().getKey();
		String zoneId = String.valueOf(LoginModel.getInstance().getZoneId());

		String databaseHelperName = String.format(DATABASE_NAME, sessionId, LANG, frameworkVersion, environment, zoneId);
		Log.d("Galrolix", "Open database : " + databaseHelperName);
		Log.d("TEST", "DatabaseHelp.getDatabaseHelperName => " + databaseHelperName);
		return databaseHelperName;
	}

	/**
	 * The name is computed once here, so this helper keeps the same file even if session or zone
	 * change later; only a new instance picks up a new name.
	 */
	public DatabaseHelper(Context context) {
		super(context, getDatabaseHelperName(), null, DATABASE_VERSION);
	}

	/**
	 * Only drops the reference; the next getInstance builds a helper for whatever name the state
	 * gives at that moment.
	 */
	public synchronized static void initInstance() {
		Log.d("Galrolix", "DatabaseHelper.initInstance");
		_instance = null;
	}

	/**
	 * Builds the shared helper on first call and records its name; later calls return the same
	 * object even after the state behind the name has changed.
	 */
	public synchronized static DatabaseHelper getInstance() {
		if (_instance == null) {
			_instance = new DatabaseHelper(Util.getAppContext());
			_instance.setCurrentDatabaseName(getDatabaseHelperName());
		}
		return _instance;
	}

	/**
	 * Builds a new helper if forceReset is true, none exists, or the recorded name no longer
	 * matches the current one; otherwise the existing helper is returned.
	 */
	public synchronized static DatabaseHelper resetInstance(boolean forceReset) {
		String title = "TEST";
		Log.d(title, "DatabaseHelper.resetInstance");
		// The profile map on ProfileDaoImpl is replaced before the check, so it is emptied even
		// when the same helper is kept.
		ProfileDaoImpl.loadedProfiles = Collections.synchronizedMap(new HashMap<Long, ProfileEntity>());
		// Example: the recorded name ends "_5.db" and the zone is now 7, so the names differ and a
		// new helper opens the zone-7 file.
		if (forceReset || _instance == null || !_instance.getCurrentDatabaseName().equals(getDatabaseHelperName())) {
			Log.d(title, "DatabaseHelper.resetInstance => new instance");
			_instance = new DatabaseHelper(Util.getAppContext());
			_instance.setCurrentDatabaseName("r " + getDatabaseHelperName());
		}
		return _instance;
	}

	/**
	 * Called by the open helper when the database file does not exist yet; the checked
	 * SQLException is wrapped because this override cannot declare it.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource) {
		try {
			createTables();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Steps are cumulative: each block runs for every oldVer at or below its number, so a
	 * version-1 database runs all three blocks and a version-3 one runs only the last before
	 * reaching version 4.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqliteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
		try {

			if (oldVer <= 1) {
				String queryString = "ALTER TABLE 'profile' ADD COLUMN ownerId LONG";
				// executeRaw on the profile DAO runs each ALTER statement on this helper's
				// connection source.
				getProfileDao().executeRaw(queryString);

				queryString = "ALTER TABLE 'profile' ADD COLUMN startDate DATE";
				getProfileDao().executeRaw(queryString);

				queryString = "ALTER TABLE 'profile' ADD COLUMN endDate DATE";
				getProfileDao().executeRaw(queryString);

				queryString = "ALTER TABLE 'profile' ADD COLUMN publicSubscribersMaybeCount INTEGER";
				getProfileDao().executeRaw(queryString);

				queryString = "ALTER TABLE 'profile' ADD COLUMN coverUrl STRING";
				getProfileDao().executeRaw(queryString);

				queryString = "ALTER TABLE 'profile' ADD COLUMN fullDay BOOLEAN";
				getProfileDao().executeRaw(queryString);

				queryString = "ALTER TABLE 'profile' ADD COLUMN gender STRING";
				getProfileDao().executeRaw(queryString);

				queryString = "ALTER TABLE 'profile' ADD COLUMN originalUrl STRING";
				getProfileDao().executeRaw(queryString);

				queryString = "ALTER TABLE 'profile' ADD COLUMN commonUserSubscriptionsCount INTEGER";
				getProfileDao().executeRaw(queryString);

				queryString = "ALTER TABLE 'profile' ADD COLUMN subscribedUsersCount INTEGER";
				getProfileDao().executeRaw(queryString);

				queryString = "ALTER TABLE 'profile' ADD COLUMN publicSubscribedIds STRING";
				getProfileDao().executeRaw(queryString);

				// The media table first appears in this step, so databases created at version 1
				// get it here rather than from onCreate.
				TableUtils.createTable(this.connectionSource, MediaEntity.class);
			}

			if (oldVer <= 2) {
				String queryString = "ALTER TABLE 'profile' ADD COLUMN zoneId LONG";
				getProfileDao().executeRaw(queryString);
			}

			if (oldVer <= 3) {
				String queryString = "ALTER TABLE 'profile' ADD COLUMN subscribedTypesCount STRING";
				getProfileDao().executeRaw(queryString);
			}			
			
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Drops every table, ignoring missing ones, then creates them all again empty; a SQLException
	 * becomes a RuntimeException.
	 */
	public void initDatabase() {
		try {
			dropTables();
			createTables();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * TableUtils.createTable fails if a table already exists, so this runs only on an empty
	 * database, as in onCreate or right after dropTables.
	 */
	private void createTables() throws SQLException {
		TableUtils.createTable(connectionSource, MessageEntity.class);

		TableUtils.createTable(connectionSource, FunctionParameterEntity.class);
		TableUtils.createTable(connectionSource, FunctionEntity.class);
		TableUtils.createTable(connectionSource, LocationEntity.class);

		TableUtils.createTable(connectionSource, ProfileEntity.class);
		TableUtils.createTable(connectionSource, ProfileListEntity.class);
		TableUtils.createTable(connectionSource, ProfileListSectionEntity.class);
		TableUtils.createTable(connectionSource, ProfileListItemEntity.class);

		TableUtils.createTable(connectionSource, CallLogEntity.class);
		
		TableUtils.createTable(connectionSource, MediaEntity.class);
		TableUtils.createTable(connectionSource, MediaActionEntity.class);		
	}
	
	/**
	 * Passing true makes TableUtils ignore errors, so tables that were never created do not stop
	 * the drop; the profile tables go from items up to profiles, the reverse of createTables.
	 */
	public void dropTables() throws SQLException {		
		TableUtils.dropTable(connectionSource, CallLogEntity.class, true);
		
		TableUtils.dropTable(connectionSource, ProfileListItemEntity.class, true);
		TableUtils.dropTable(connectionSource, ProfileListSectionEntity.class, true);
		TableUtils.dropTable(connectionSource, ProfileListEntity.class, true);
		TableUtils.dropTable(connectionSource, ProfileEntity.class, true);
		
		TableUtils.dropTable(connectionSource, LocationEntity.class, true);
		
		TableUtils.dropTable(connectionSource, FunctionEntity.class, true);
		TableUtils.dropTable(connectionSource, FunctionParameterEntity.class, true);
		
		TableUtils.dropTable(connectionSource, MessageEntity.class, true);
		
		TableUtils.dropTable(connectionSource, MediaEntity.class, true);
		TableUtils.dropTable(connectionSource, MediaActionEntity.class, true);
	}

	/**
	 * Each getter creates its DAO through DaoManager on first call and caches it; the cast to the
	 * custom interface needs DaoManager to build the matching Impl class, and a SQLException is
	 * rethrown unchecked.
	 */
	public ProfileDao getProfileDao() {
		if (profileDao == null) {
			try {
				profileDao = (ProfileDao) DaoManager.createDao(connectionSource, ProfileEntity.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		return profileDao;
	}

	public ProfileListDao getProfileListDao() {
		if (profileListDao == null) {
			try {
				profileListDao = (ProfileListDao) DaoManager.createDao(connectionSource, ProfileListEntity.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		return profileListDao;
	}

	public ProfileListSectionDao getProfileListSectionDao() {
		if (profileListSectionDao == null) {
			try {
				profileListSectionDao = (ProfileListSectionDao) DaoManager.createDao(connectionSource, ProfileListSectionEntity.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		return profileListSectionDao;
	}

	public ProfileListItemDao getProfileListItemDao() {
		if (profileListItemDao == null) {
			try {
				profileListItemDao = (ProfileListItemDao) DaoManager.createDao(connectionSource, ProfileListItemEntity.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		return profileListItemDao;
	}

	public LocationDao getLocationDao() {
		if (locationDao == null) {
			try {
				locationDao = (LocationDao) DaoManager.createDao(connectionSource, LocationEntity.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		return locationDao;
	}

	public FunctionDao getFunctionDao() {
		if (functionDao == null) {
			try {
				functionDao = (FunctionDao) DaoManager.createDao(connectionSource, FunctionEntity.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		return functionDao;
	}

	public FunctionParameterDao getFunctionParameterDao() {
		if (functionParameterDao == null) {
			try {
				functionParameterDao = (FunctionParameterDao) DaoManager.createDao(connectionSource, FunctionParameterEntity.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		return functionParameterDao;
	}

	public MessageDao getMessageDao() {
		if (messageDao == null) {
			try {
				messageDao = (MessageDao) DaoManager.createDao(connectionSource, MessageEntity.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		return messageDao;
	}
	
	public CallLogDao getCallLogDao() {
		if (callLogDao == null) {
			try {
				callLogDao = (CallLogDao) DaoManager.createDao(connectionSource, CallLogEntity.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		return callLogDao;
	}
	
	public MediaDao getMediaDao() {
		if (mediaDao == null) {
			try {
				mediaDao = (MediaDao) DaoManager.createDao(connectionSource, MediaEntity.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		return mediaDao;
	}

	public MediaActionDao getMediaActionDao() {
		if (mediaActionDao == null) {
			try {
				mediaActionDao = (MediaActionDao) DaoManager.createDao(connectionSource, MediaActionEntity.class);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		return mediaActionDao;
	}	
	
	public String getCurrentDatabaseName() {
		return currentDatabaseName;
	}
	
	public void setCurrentDatabaseName(String currentDatabaseName) {
		this.currentDatabaseName = currentDatabaseName;
	}
}
