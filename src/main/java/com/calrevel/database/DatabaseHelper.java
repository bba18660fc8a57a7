/*
 * Opens the local SQLite database through ORMLite, creates one table per model class on first
 * open, and adds columns when an older schema is found. Each DAO getter builds its DAO on first
 * use and caches it in a field, so later calls share one instance per helper. onUpgrade reaches
 * its tables through these same getters. Its upgrade steps are keyed to the schema version passed
 * to the superclass.
 */
package com.calrevel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.calrevel.model.Artist;
import com.calrevel.model.ChordPreview;
import com.calrevel.model.Score;
import com.calrevel.model.Songbook;
import com.calrevel.model.Track;
import com.calrevel.model.TrackPreview;
import com.calrevel.model.User;
import com.calrevel.rest.response.TopResponse;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Cached DAOs, null until the matching getter first succeeds.
     */
    Dao<Songbook, String> songbookDao;
    Dao<Score, String> scoreDao;
    Dao<TrackPreview, String> trackPreviewDao;
    Dao<Track, String> trackDao;
    Dao<User, String> userDao;
    Dao<Artist, String> artistDao;
    Dao<TopResponse, String> topResponseDao;
    Dao<ChordPreview, String> chordPreviewDao;

    public DatabaseHelper(Context context) {
        // Schema version 3; raising it makes onUpgrade run with the old number, so each raise
        // needs a matching oldVersion branch there.
        super(context, "scores.db", null, 3);
    }

    /**
     * Unlike the other getters, this one passes a failed lookup to the caller as SQLException
     * instead of returning null.
     */
    public Dao<TrackPreview, String> getTrackPreviewDao() throws SQLException {
        if (this.trackPreviewDao == null) {
            this.trackPreviewDao = getDao(TrackPreview.class);
        }
        return trackPreviewDao;
    }

    public Dao<Track, String> getTrackDao() {
        if (this.trackDao == null) {
            // If getDao throws, the field stays null, this call returns null, and the next call
            // tries again; the getters below follow the same pattern.
            try {
                this.trackDao = getDao(Track.class);
            }
            catch (SQLException e) {

            }
        }
        return trackDao;
    }

    public Dao<Score, String> getScoreDao() {
        if (this.scoreDao == null) {
            try {
                this.scoreDao = getDao(Score.class);
            }
            catch (SQLException e) {


            }
        }
        return scoreDao;
    }

    public Dao<Songbook, String> getSongbookDao() {
        if (this.songbookDao == null) {
            try {
                this.songbookDao = getDao(Songbook.class);
            }
            catch (SQLException e) {

            }
        }
        return songbookDao;
    }

    public Dao<Artist, String> getArtistDao() {
        if (this.artistDao == null) {
            try {
                this.artistDao = getDao(Artist.class);
            }
            catch (SQLException e) {

            }
        }
        return this.artistDao;
    }

    public Dao<User, String> getUserDao() {
        if (this.userDao == null) {
            try {
                this.userDao = getDao(User.class);
            }
            catch (SQLException e) {

            }
        }
        return this.userDao;
    }

    public Dao<TopResponse, String> getTopResponseDao() {
        if (this.topResponseDao == null) {
            try {
                this.topResponseDao = getDao(TopResponse.class);
            }
            catch (SQLException e) {

            }
        }
        return this.topResponseDao;
    }

    public Dao<ChordPreview, String> getChordPreviewDao() {
        if (this.chordPreviewDao == null) {
            try {
                this.chordPreviewDao = getDao(ChordPreview.class);
            }
            catch (SQLException e) {

            }
        }
        return chordPreviewDao;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {

        // Tables are created in list order inside one try, so if one createTable throws, the
        // classes after it get no table.
        try {
            TableUtils.createTable(connectionSource, Songbook.class);
            TableUtils.createTable(connectionSource, Score.class);
            TableUtils.createTable(connectionSource, Track.class);
            TableUtils.createTable(connectionSource, TrackPreview.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, Artist.class);
            TableUtils.createTable(connectionSource, TopResponse.class);
            TableUtils.createTable(connectionSource, ChordPreview.class);
        }
        catch (SQLException e) {

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Steps are cumulative: a database at version 1 runs both blocks, one at version 2 runs
        // only the user block, and one at 3 runs neither.
        if (oldVersion < 2) {
            Dao<Score, String> scoreDao = getScoreDao();
            try {
                // The quoted name must be the table that Score maps to; existing rows get null in
                // the new column.
                scoreDao.executeRaw("ALTER TABLE 'scores' ADD COLUMN isDmcaKiller INTEGER;");
            } catch (SQLException e) {

            }
        }
        if (oldVersion < 3) {
            Dao<User, String> userDao = getUserDao();
            try {
                // Both columns share one try, so if the first ALTER fails the second is not
                // attempted.
                userDao.executeRaw("ALTER TABLE 'user' ADD COLUMN firstName TEXT;");
                userDao.executeRaw("ALTER TABLE 'user' ADD COLUMN lastName TEXT;");
            } catch (SQLException e) {

            }
        }
    }
}
