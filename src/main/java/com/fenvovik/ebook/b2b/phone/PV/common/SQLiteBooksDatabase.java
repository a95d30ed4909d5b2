/*
 * Keeps the reader's local library of books, bookmarks, hosts and saved logins in one private
 * SQLite database, reached through the single shared instance that getInstance returns. Opening
 * the database runs migrate, which brings an old schema up to version 4 inside a transaction
 * before any other call touches the tables. Writes go through SQLiteStatement fields that are
 * compiled on first use and then re-bound on every later call. Reads walk a Cursor by fixed column
 * index into BookInfo, HostInfo, LoginInfo or BookmarkInfo objects. Most list reads publish their
 * result into static holders such as BookInfoList.bookList, which other methods here also clear or
 * patch.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;
import android.util.Log;

import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * SQLite
 * 
 */
public class SQLiteBooksDatabase
{

	/**
	 * Values 0 to 3 select an ORDER BY clause in getBookInfos and getSoprtBookCategoryAndSort, and
	 * are matched against HandlePreference.getSorttype() in the second of these.
	 */
	private static final int SORT_BY_IMPORT_DATE = 0;

	/**
	 * Sorts by end_date, a TEXT column, so the ascending order is by string comparison rather than
	 * by a parsed date.
	 */
	private static final int SORT_BY_END_DATE = 3;

	/**
	 * Sorts alphabetically by author, ascending.
	 */
	private static final int SORT_BY_AUTHOR = 2;

	/**
	 * In getSoprtBookCategoryAndSort this mode sorts by title and then by sub_title; in
	 * getBookInfos it sorts by title only.
	 */
	private static final int SORT_BY_TITLE = 1;

	/**
	 * eBook + audioBook
	 */
	private static final int SORT_BY_BOOK_ALL = 4;

	/**
	 * eBook
	 */
	private static final int SORT_BY_BOOK_EBOOK = 5;

	/**
	 * audiobook
	 */
	private static final int SORT_BY_BOOK_AUDIOBOOK = 6;

	/**
	 * Holds the one instance that getInstance creates on first use; every later call returns this
	 * same object.
	 */
	private static SQLiteBooksDatabase instance;

	/**
	 * Every statement and query in the class runs on this one connection, which is opened in the
	 * constructor and never replaced.
	 */
	private SQLiteDatabase myDatabase;

	/**
	 * Name passed to openOrCreateDatabase, so the file lives in the application's private database
	 * directory.
	 */
	static final String DB_NAME = "books.db";

	/**
	 * Shared by both insertHost overloads; they compile identical SQL, so whichever runs first
	 * fills the field for the other.
	 */
	private SQLiteStatement myInsertHost;

	private SQLiteStatement myDeleteHost;

	private SQLiteStatement myDeleteHostByCode;

	private SQLiteStatement myDeleteHostByName;

	/**
	 * Compiled once with 30 placeholders; the bind order in insertBookInfo must stay in step with
	 * the column list in that SQL.
	 */
	private SQLiteStatement myInsertBookInfoStatement;

	/**
	 * Used only by insertBookmarkInfoPdf, which always writes chapter 0.
	 */
	private SQLiteStatement myInsertBookmarkInfoPdfStatement;


	private SQLiteStatement myInsertLoginInfoStatement;

	/**
	 * Rebuilt on every call by both udpateLoginInfo overloads and by updateBookExtendDate, which
	 * reuses this field for an UPDATE on books instead of login_info.
	 */
	private SQLiteStatement myUpdateLoginInfoStatement;

	private SQLiteStatement myDeleteLoginInfo;

	private SQLiteStatement myDeleteDownloadingInfo;

	/**
	 * Recompiled on every call to udpateHostsInfo instead of being cached.
	 */
	private SQLiteStatement myUpdateHostsStatement;

	private SQLiteStatement myUpdateBookType;

	private SQLiteStatement myUpdateBookInfoReadPositionStatement;

	private SQLiteStatement myUpdateBookInfoReadTimeStatement;

	private SQLiteStatement myUpdateBookInfoReadPercentStatement;

	/**
	 * Used by UpdateBookInfoReadPositionpageno, which stores a page number in read_position.
	 */
	private SQLiteStatement myUpdateBookInfoReadPositionPagenoPercentStatement;

	/** 책 정보 삭제에 사용되는 SQLiteStatement 캐시 */
	private SQLiteStatement myDeleteBookInfoBarcode;

	/**
	 * Used by DeleteBookInfoByBarcodeBookType, whose WHERE clause also needs book_type to match,
	 * so only one edition of a barcode is removed.
	 */
	private SQLiteStatement myDeleteBookInfoByBarcodeBookType;

	/**
	 * Used by DeleteBookInfoStatement, which also clears the cached BookInfoList.bookList before
	 * it deletes.
	 */
	private SQLiteStatement myDeleteBookInfoStatement;

	private SQLiteStatement myDeleteAllBooksStatement;


	private SQLiteStatement myDeleteBookmarkInfoStatement;

	/**
	 * Used by DeleteBookmarkInfoStatementByStartPer, which deletes a half-open range of start
	 * positions within one chapter.
	 */
	private SQLiteStatement myDeleteBookmarkInfoStatementByStartPer;

	/**
	 * Used by DeleteBookmarkInfoStatementBookmarkList, which needs an exact match on both start
	 * and end.
	 */
	private SQLiteStatement myDeleteBookmarkInfoStatementBookmarkList;

	/**
	 * Used by DeleteBookmarkInfoStatementByPageNo, which ignores the chapter column.
	 */
	private SQLiteStatement myDeleteBookmarkInfoStatementByPageNo;

	private SQLiteStatement myUpdateBookmarkInfoNameStatement;

	/**
	 * Private so that instances can only come from getInstance.
	 */
	private SQLiteBooksDatabase()
	{
		// The application Context used to open the database comes from the EpubConfiguration
		// singleton, so that must be set up before the first getInstance call.
		EpubConfiguration config=EpubConfiguration.getInstance();
		// MODE_PRIVATE keeps the database file readable only by this application;
		// openOrCreateDatabase creates the file on first launch, and its version is then 0, which
		// migrate uses to pick createTables.
		myDatabase = config.getApplication().openOrCreateDatabase(DB_NAME, android.content.Context.MODE_PRIVATE, null);
		// Asks the platform to serialise access to this connection, since the same statement
		// objects are shared by every caller.
		myDatabase.setLockingEnabled(true);

		// Runs before the constructor returns, so a fresh instance already has version 4 tables
		// when migrate succeeds.
		migrate();
	}

	/**
	 * Creates the instance on the first call and returns the same object afterwards.
	 */
	public static SQLiteBooksDatabase getInstance()
	{
		// The null test sits outside the synchronized block, so the lock is only taken on the path
		// that builds the instance.
		if (instance == null)
		{
			synchronized (SQLiteBooksDatabase.class)
			{
				instance = new SQLiteBooksDatabase();
			}
		}

		// Runs on every call; once the stored version is 4 migrate only reads the version and
		// returns, but after a failed migration each call tries again.
		instance.migrate();

		return instance;
	}

	/**
	 * Upgrades the schema step by step to version 4 and records the new version only after every
	 * step and the VACUUM have finished.
	 */
	private void migrate()
	{
		// Target schema version; raising it needs a new case in the switch below and matching
		// columns in createTables.
		final int version = 4;

		try
		{
			// getVersion reads SQLite's user_version, which is 0 for a database that has never
			// been stamped.
			int before_version = myDatabase.getVersion();

			DebugUtil.Debug("FenvovikEBook", "myDatabase.version" + before_version);

			// A database already at version 4 or later skips all work, so repeated calls from
			// getInstance cost one version read.
			if (before_version < version)
			{
				// All schema steps share one transaction, so a failure in any of them rolls back
				// every step together.
				myDatabase.beginTransaction();
				try
				{

				// Cases 1 and 2 have no break on purpose, so each upgrade also runs the later
				// ones: from 1 the steps 2, 3 and 4 run in order, from 2 the steps 3 and 4, and
				// from 3 only step 4.
				switch (before_version)
				{
				// A new database gets the full version 4 schema directly from createTables, so
				// none of the ALTER steps run and nothing falls through.
				case 0:
					createTables();
					break;

				case 1:
					migrationTablesVer2Up();

				case 2:
					migrationTablesVer3Up();

				case 3:
					migrationTablesVer4Up();
					break;

				}

				// Without this mark, endTransaction in the finally block rolls every change back;
				// any exception thrown above skips this mark.
				myDatabase.setTransactionSuccessful();
				}
				finally
				{
					myDatabase.endTransaction();
				}

				// VACUUM cannot run inside a transaction, so it comes after endTransaction; if it
				// throws, setVersion is skipped and the whole upgrade runs again on the next call.
				myDatabase.execSQL("VACUUM");

				// The version is stamped last, so a run that fails partway leaves the old version
				// and will be retried.
				myDatabase.setVersion(version);
			}
		}
		catch (Exception e)
		{
			// Errors are only logged: the caller still gets an instance, and the tables may still
			// be at the old version.
			Log.e("FenvovikEBook", "database migrate failed", e);
		}
	}

	/**
	 * 1 > 2
	 * 
	 * @throws Exception
	 */
	private void migrationTablesVer2Up() throws Exception
	{
		// Path of the external storage root, used below to build the directory that is removed
		// after books is rebuilt.
		String sdpath = Environment.getExternalStorageDirectory().getAbsolutePath();

		DebugUtil.printDebug("****************************** Database migrateTables start . version 1 > 2");

		// 열이 존재하지 않으면 아래 구문으로 테이블 수정

		// library_code

		List<String> data = GetColumns(myDatabase, "books");

		// Counts how many returned column names equal library_code; zero means the table predates
		// that column.
		int count = 0;

		for (int i = 0; i < data.size(); i++)
		{
			// If GetColumns returned null after a failure, data.size() above throws, and migrate's
			// catch rolls the whole upgrade back.
			if (data.get(i).equals("library_code"))
			{
				count += 1;
			}
		}

		// Only a books table without library_code is rebuilt; if the column already exists this
		// step changes nothing.
		if (count == 0)
		{
			DebugUtil.Debug("FenvovikEBook", "DROP");

			// Dropping books discards every stored book row, and bookmarks that point at those
			// oids are left as they are.
			myDatabase.execSQL("DROP TABLE IF EXISTS books");

			// The rebuilt table has no education or read_time columns; migrationTablesVer3Up and
			// migrationTablesVer4Up, which always follow this step through the switch
			// fall-through, add them.
			myDatabase.execSQL("CREATE TABLE books(oid INTEGER PRIMARY KEY AUTOINCREMENT,barcode TEXT NOT NULL,title TEXT NOT NULL,author TEXT NOT NULL,publisher TEXT NOT NULL,genre TEXT NOT NULL,totalpage INTEGER NOT NULL DEFAULT 0,category TEXT NOT NULL DEFAULT '',book_type TEXT NOT NULL DEFAULT 'epub',import_date INTEGER NOT NULL,root_path TEXT NOT NULL,access_date INTEGER NOT NULL DEFAULT 0,read_position REAL NOT NULL DEFAULT 0,read_percent REAL NOT NULL DEFAULT 0,read_chapter_position INTEGER NOT NULL DEFAULT 0,cover_url TEXT NOT NULL DEFAULT '',borrow_id TEXT NOT NULL DEFAULT '',lending_date TEXT NOT NULL DEFAULT '',return_pre_date TEXT NOT NULL DEFAULT '', extend_yn TEXT NOT NULL DEFAULT '', start_date TEXT NOT NULL DEFAULT '', end_date TEXT NOT NULL DEFAULT '', file_url TEXT NOT NULL DEFAULT '', seq_barcode TEXT NOT NULL DEFAULT '', user_id TEXT NOT NULL DEFAULT '', sub_title TEXT NOT NULL DEFAULT '', series_count TEXT NOT NULL DEFAULT '', run_time TEXT NOT NULL DEFAULT '', drm_type TEXT NOT NULL DEFAULT '', drm_host TEXT NOT NULL DEFAULT '', library_code TEXT NOT NULL DEFAULT '')");

			// 잔여파일 있을경우 삭제
			File dir = new File(sdpath + "/Kyobo/B2BTablet");
			
			// Removes the downloaded files in this fixed directory under external storage, because
			// the rows that pointed at them are gone.
			FileUtil.deleteDir(dir);
			
			DebugUtil.printDebug("****************************** Database migrateTables complete. version 1 > 2");
		}
	}

	/**
	 * 2 > 3
	 * 
	 * @throws Exception
	 */
	private void migrationTablesVer3Up() throws Exception
	{
		// Adds the columns that version 3 needs; if any of them already exists, ALTER TABLE throws
		// and migrate rolls back the whole upgrade.
		DebugUtil.printDebug("****************************** Database migrateTables start . version 2 > 3");
		
		// education 값 추가
		myDatabase.execSQL("ALTER TABLE books ADD COLUMN education TEXT NOT NULL DEFAULT 'N' ");
		// host auth_id
		myDatabase.execSQL("ALTER TABLE hosts ADD COLUMN auth_id TEXT NOT NULL DEFAULT '' ");
		// SQLite only allows ADD COLUMN with NOT NULL when a non-null default is given, so each
		// added column has one and existing rows pick it up.
		myDatabase.execSQL("ALTER TABLE hosts ADD COLUMN push_status TEXT NOT NULL DEFAULT '' ");

		DebugUtil.printDebug("****************************** Database migrateTables complete. version 2 > 3");
	}

	/**
	 * 3 > 4
	 * 
	 * @throws Exception
	 */
	private void migrationTablesVer4Up() throws Exception
	{
		// read_time 값 추가
		DebugUtil.printDebug("****************************** Database migrateTables start . version 3 > 4");
		
		// read_time is stored as TEXT, and existing rows get the string '0', which
		// selectReadTimeInfo later returns unchanged.
		myDatabase.execSQL("ALTER TABLE books ADD COLUMN read_time TEXT NOT NULL DEFAULT '0'");

		DebugUtil.printDebug("****************************** Database migrateTables complete. version 3 > 4");
	}

	/**
	 * GetColumns
	 * 
	 * @param _db
	 * @param tableName
	 * @return List<String>
	 */
	public static List<String> GetColumns(SQLiteDatabase _db, String tableName)
	{
		// Stays null if the query throws, so callers get null rather than an empty list on
		// failure.
		List<String> ar = null;
		Cursor c = null;
		try
		{
			// Only the cursor's column names are used, and SQLite reports them even when the table
			// has no rows, so LIMIT 1 keeps the read small without hiding columns; the table name
			// is joined into the SQL text as given.
			c = _db.rawQuery("select * from " + tableName + " limit 1", null);

			if (c != null)
			{
				// Copying into an ArrayList gives the caller a list that can be changed, which
				// Arrays.asList on its own would not allow.
				ar = new ArrayList<String>(Arrays.asList(c.getColumnNames()));
			}

		}
		catch (Exception e)
		{
			Log.v(tableName, e.getMessage(), e);
			e.printStackTrace();
		}
		finally
		{
			if (c != null)
			{
				// Closed in finally, so the cursor is released on both the normal path and the
				// error path.
				c.close();
			}
		}
		return ar;
	}

	/**
	 * Builds the full version 4 schema in one pass; any column added by a later migration step
	 * must also be added here, or new installs and upgraded installs will differ.
	 */
	private void createTables()
	{
		// Same columns as the table built in migrationTablesVer2Up, plus education (default 'N')
		// and read_time (default '0') from steps 3 and 4.
		myDatabase.execSQL("CREATE TABLE books(oid INTEGER PRIMARY KEY AUTOINCREMENT,barcode TEXT NOT NULL,title TEXT NOT NULL,author TEXT NOT NULL,publisher TEXT NOT NULL,genre TEXT NOT NULL,totalpage INTEGER NOT NULL DEFAULT 0,category TEXT NOT NULL DEFAULT '',book_type TEXT NOT NULL DEFAULT 'epub',import_date INTEGER NOT NULL,root_path TEXT NOT NULL,access_date INTEGER NOT NULL DEFAULT 0,read_position REAL NOT NULL DEFAULT 0,read_percent REAL NOT NULL DEFAULT 0,read_chapter_position INTEGER NOT NULL DEFAULT 0,cover_url TEXT NOT NULL DEFAULT '',borrow_id TEXT NOT NULL DEFAULT '',lending_date TEXT NOT NULL DEFAULT '',return_pre_date TEXT NOT NULL DEFAULT '', extend_yn TEXT NOT NULL DEFAULT '', start_date TEXT NOT NULL DEFAULT '', end_date TEXT NOT NULL DEFAULT '', file_url TEXT NOT NULL DEFAULT '', seq_barcode TEXT NOT NULL DEFAULT '', user_id TEXT NOT NULL DEFAULT '', sub_title TEXT NOT NULL DEFAULT '', series_count TEXT NOT NULL DEFAULT '', run_time TEXT NOT NULL DEFAULT '', drm_type TEXT NOT NULL DEFAULT '', drm_host TEXT NOT NULL DEFAULT '', library_code TEXT NOT NULL DEFAULT '', education TEXT NOT NULL DEFAULT 'N',read_time TEXT NOT NULL DEFAULT '0')");
		// bookmarks.book_oid holds a books oid, but there is no foreign key, so deleting a book
		// leaves its bookmarks in place.
		myDatabase.execSQL("CREATE TABLE bookmarks(oid INTEGER PRIMARY KEY AUTOINCREMENT,book_oid INTEGER NOT NULL,name TEXT NOT NULL,title TEXT NOT NULL,start REAL NOT NULL,end REAL NOT NULL,chapter REAL NOT NULL,import_date INTEGER NOT NULL)");
		// Includes auth_id and push_status directly, which migrationTablesVer3Up adds only on
		// upgraded databases.
		myDatabase.execSQL("CREATE TABLE hosts (oid INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT NOT NULL,name TEXT NOT NULL, url TEXT NOT NULL, drmhost TEXT NOT NULL DEFAULT '', import_date INTEGER NOT NULL DEFAULT '', auth_id TEXT NOT NULL DEFAULT '', push_status TEXT NOT NULL DEFAULT '')");
		// import_date here is declared TEXT, while insertLoginInfo binds a long millisecond value
		// into it.
		myDatabase.execSQL("CREATE TABLE login_info (oid INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL,id TEXT NOT NULL, pwd TEXT, saveid TEXT, savepwd TEXT, import_date TEXT NOT NULL)");
	}

	/**
	 * 소장처를 추가할 수 있다.
	 * 
	 * @param code 아이디
	 * @param name 이름
	 * @param url 서브 URL
	 * @param _drmhost drm url
	 * @return
	 */
	public long insertHost(String code, String name, String url, String _drmhost)
	{
		// The statement is compiled once and then re-bound; each bind overwrites the value left by
		// the previous call.
		if (myInsertHost == null)
		{
			myInsertHost = myDatabase.compileStatement("INSERT INTO hosts (code,name,url,import_date,drmhost) VALUES (?,?,?,?,?)");
		}

		// Android's bindString throws IllegalArgumentException on null, so code, name, url and
		// _drmhost must all be non-null.
		myInsertHost.bindString(1, code);
		myInsertHost.bindString(2, name);
		myInsertHost.bindString(3, url);
		// Stores the current time in milliseconds since the epoch; selectHostList orders the hosts
		// by this value.
		myInsertHost.bindLong(4, new Date(System.currentTimeMillis()).getTime());
		myInsertHost.bindString(5, _drmhost);

		// Returns the row id of the new host, or -1 if the insert failed.
		return myInsertHost.executeInsert();
	}

	/**
	 * hosts 테이블 업데이트
	 * 
	 * @param id
	 * @param push
	 * @param code
	 * @return
	 */
	public long udpateHostsInfo(String id, String push, String code)
	{
		// Sets auth_id and push_status on every host row whose code matches.
		DebugUtil.debug("FenvovikEBook", "udpateHostsInfo");

		if (myUpdateHostsStatement != null)
		{
			myUpdateHostsStatement = null;
		}

		String query = "UPDATE hosts SET auth_id=?, push_status=? WHERE code = ? ";

		// A fresh statement is compiled on every call, and the old reference is simply replaced.
		myUpdateHostsStatement = myDatabase.compileStatement(query);

		myUpdateHostsStatement.bindString(1, id);
		myUpdateHostsStatement.bindString(2, push);
		myUpdateHostsStatement.bindString(3, code);

		// executeInsert on an UPDATE does not give a row count: it returns -1 when no row changed
		// and otherwise the connection's last inserted row id, so callers can only test the result
		// against -1.
		return myUpdateHostsStatement.executeInsert() ;
	}

	/**
	 * 소장처를 추가할 수 있다.
	 * 
	 * @param hostInfo
	 * @return
	 */
	public long insertHost(HostInfo hostInfo)
	{
		if (myInsertHost == null)
		{
			myInsertHost = myDatabase.compileStatement("INSERT INTO hosts (code,name,url,import_date,drmhost) VALUES (?,?,?,?,?)");
		}

		// The HostInfo fields must be non-null, and import_date must be set before the call,
		// because getTime() is read from it here.
		myInsertHost.bindString(1, hostInfo.mCode);
		myInsertHost.bindString(2, hostInfo.mName);
		myInsertHost.bindString(3, hostInfo.mUrl);
		myInsertHost.bindLong(4, hostInfo.import_date.getTime());
		myInsertHost.bindString(5, hostInfo.mDrmHost);

		return myInsertHost.executeInsert();
	}

	/**
	 * Removes every host row; the same -1 versus not -1 rule as the other DELETEs run through
	 * executeInsert applies to the result.
	 */
	public long deleteHostAll()
	{
		if (myDeleteHost == null)
		{
			myDeleteHost = myDatabase.compileStatement("DELETE FROM hosts");
		}

		return myDeleteHost.executeInsert();
	}

	/**
	 * Deletes every host row whose code equals _code, which may be more than one row because code
	 * is not unique.
	 */
	public long deleteHostByCode(String _code)
	{
		if (myDeleteHostByCode == null)
		{
			myDeleteHostByCode = myDatabase.compileStatement("DELETE FROM hosts WHERE code = ? ");
		}

		myDeleteHostByCode.bindString(1, _code);

		return myDeleteHostByCode.executeInsert();
	}

	/**
	 * Matches on name instead of code; duplicate names are all deleted.
	 */
	public long deleteHostByName(String _name)
	{
		if (myDeleteHostByName == null)
		{
			myDeleteHostByName = myDatabase.compileStatement("DELETE FROM hosts WHERE name = ? ");
		}

		myDeleteHostByName.bindString(1, _name);

		return myDeleteHostByName.executeInsert();
	}

	/**
	 * hosts정보 조회
	 * 
	 * @return long
	 */
	public long selectHostList()
	{
		// Column order here sets the indices used below: 0 oid, 1 code, 2 name, 3 url, 4
		// import_date, 5 drmhost, 6 auth_id, 7 push_status.
		Cursor cursor = myDatabase.rawQuery("SELECT oid, code, name, url, import_date, drmhost, auth_id, push_status FROM hosts ORDER BY import_date", null);
		// Stays -1 when hosts is empty, and in that case HostInfoList.hostList keeps whatever it
		// held before.
		long result = -1;

		if (cursor.getCount() < 1)
		{
			cursor.close();
		}
		else
		{
			Vector<HostInfo> hosts = new Vector<HostInfo>();

			while (cursor.moveToNext())
			{
				// The constructor takes the text columns 1, 2, 3, 5, 6 and 7 and skips index 4;
				// oid and import_date are set on the next lines because they are numeric.
				HostInfo host = new HostInfo(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(5), cursor.getString(6), cursor.getString(7));

				host.oid = cursor.getLong(0);
				host.import_date = new Date(cursor.getLong(4));

				hosts.add((HostInfo) host);
			}

			cursor.close();
			// The whole static list is replaced by the new Vector, so every host row is reloaded
			// on each call.
			HostInfoList.hostList = hosts;

			result = cursor.getCount();
		}

		return result;
	}

	/**
	 * 책정보를 삽입한다.
	 * 
	 * @param bookInfo
	 * @return
	 */
	public long insertBookInfo(BookInfo bookInfo)
	{
		if (myInsertBookInfoStatement == null)
		{
			// The trailing 30 marks the placeholder count, which must equal both the column list
			// and the binds below; read_chapter_position and access_date are left to their
			// defaults of 0.
			myInsertBookInfoStatement = myDatabase.compileStatement("INSERT INTO books (barcode,title,author,publisher,genre,totalpage,category,book_type,import_date,root_path,cover_url,borrow_id,lending_date,return_pre_date,extend_yn,start_date,end_date,file_url, read_position, read_percent, seq_barcode, user_id, sub_title, series_count, run_time, drm_type, drm_host, library_code, education, read_time) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"); // 30
		}

		DebugUtil.Debug("FenvovikEBook", "____________________ insertBookInfo ");
		DebugUtil.Debug("FenvovikEBook", "____________________ insertBookInfo bookInfo.rootPath :: " + bookInfo.rootPath);

		// Every String field bound here must be non-null, because bindString throws on null.
		myInsertBookInfoStatement.bindString(1, bookInfo.barCode);
		myInsertBookInfoStatement.bindString(2, bookInfo.title);
		myInsertBookInfoStatement.bindString(3, bookInfo.author);
		myInsertBookInfoStatement.bindString(4, bookInfo.publisher);
		myInsertBookInfoStatement.bindString(5, bookInfo.genre);
		myInsertBookInfoStatement.bindLong(6, bookInfo.totalPage);
		myInsertBookInfoStatement.bindString(7, bookInfo.category);
		myInsertBookInfoStatement.bindString(8, bookInfo.bookType);
		// importDate must be set; its millisecond value becomes import_date, the key that the
		// default book list is sorted by.
		myInsertBookInfoStatement.bindLong(9, bookInfo.importDate.getTime());
		myInsertBookInfoStatement.bindString(10, bookInfo.rootPath);
		myInsertBookInfoStatement.bindString(11, bookInfo.cover_url);
		myInsertBookInfoStatement.bindString(12, bookInfo.borrow_id);
		myInsertBookInfoStatement.bindString(13, bookInfo.lending_date);
		myInsertBookInfoStatement.bindString(14, bookInfo.return_pre_date);
		myInsertBookInfoStatement.bindString(15, bookInfo.extend_yn);
		myInsertBookInfoStatement.bindString(16, bookInfo.start_date);
		myInsertBookInfoStatement.bindString(17, bookInfo.end_date);
		myInsertBookInfoStatement.bindString(18, bookInfo.file_url);
		// readPostion and readPercent are bound as doubles into the REAL columns read_position and
		// read_percent.
		myInsertBookInfoStatement.bindDouble(19, bookInfo.readPostion);
		myInsertBookInfoStatement.bindDouble(20, bookInfo.readPercent);
		myInsertBookInfoStatement.bindString(21, bookInfo.seqBarcode);
		myInsertBookInfoStatement.bindString(22, bookInfo.user_id);
		myInsertBookInfoStatement.bindString(23, bookInfo.subTitle);
		myInsertBookInfoStatement.bindString(24, bookInfo.seriesCount);
		myInsertBookInfoStatement.bindString(25, bookInfo.runTime);
		myInsertBookInfoStatement.bindString(26, bookInfo.drmType);
		myInsertBookInfoStatement.bindString(27, bookInfo.drmHost);
		myInsertBookInfoStatement.bindString(28, bookInfo.library_code);
		myInsertBookInfoStatement.bindString(29, bookInfo.education);
		myInsertBookInfoStatement.bindString(30, bookInfo.read_time);

		// Returns the new book's oid, which other methods here use as its bookID.
		return myInsertBookInfoStatement.executeInsert();
	}

	/**
	 * 다운로드 중인 책 정보를 삭제한다.
	 * 
	 * @return
	 */
	public long deleteDownloadingInfo()
	{
		// In LIKE the underscore matches any single character, so this removes every book whose
		// book_type contains 'downloading' with at least one character before it, for example
		// 'epub_downloading'.
		if (myDeleteDownloadingInfo == null)
		{
			myDeleteDownloadingInfo = myDatabase.compileStatement("DELETE FROM books WHERE book_type like '%_downloading%' ");
		}

		// executeInsert is used for this DELETE, so the result only tells whether any row was
		// removed (not -1) or none (-1).
		return myDeleteDownloadingInfo.executeInsert();
	}

	/***********************************************************************************************
	 * 
	 * LoginInfo
	 * 
	 **********************************************************************************************/

	/**
	 * 로긴정보를 추가할 수 있다.
	 * 
	 * @param loginInfo
	 * @return
	 */
	public long insertLoginInfo(LoginInfo loginInfo)
	{
		// Shares one cached statement with the String overload below; both compile the same SQL.
		if (myInsertLoginInfoStatement == null)
		{
			myInsertLoginInfoStatement = myDatabase.compileStatement("INSERT INTO login_info (url,id,pwd,saveid,savepwd,import_date) VALUES (?,?,?,?,?,?)");
		}

		// All LoginInfo string fields must be non-null here, unlike the String overload, which
		// turns nulls into empty strings.
		myInsertLoginInfoStatement.bindString(1, loginInfo.hostUrl);
		myInsertLoginInfoStatement.bindString(2, loginInfo.loginId);
		myInsertLoginInfoStatement.bindString(3, loginInfo.loginPwd);
		myInsertLoginInfoStatement.bindString(4, loginInfo.saveId);
		myInsertLoginInfoStatement.bindString(5, loginInfo.savePwd);
		// Stored as a millisecond value even though the login_info import_date column is declared
		// TEXT.
		myInsertLoginInfoStatement.bindLong(6, loginInfo.importDate.getTime());

		return myInsertLoginInfoStatement.executeInsert();
	}

	/**
	 * 로긴정보를 추가할 수 있다.
	 * 
	 * @param _hosturl
	 * @param _loginid
	 * @param _loginpwd
	 * @param _saveid
	 * @param _savepwd
	 * @return
	 */
	public long insertLoginInfo(String _hosturl, String _loginid, String _loginpwd, String _saveid, String _savepwd)
	{
		if (myInsertLoginInfoStatement == null)
		{
			myInsertLoginInfoStatement = myDatabase.compileStatement("INSERT INTO login_info (url,id,pwd,saveid,savepwd,import_date) VALUES (?,?,?,?,?,?)");
		}

		// Each null argument is bound as an empty string, so a partly filled login can be stored
		// without bindString throwing.
		myInsertLoginInfoStatement.bindString(1, _hosturl != null ? _hosturl : "");
		myInsertLoginInfoStatement.bindString(2, _loginid != null ? _loginid : "");
		myInsertLoginInfoStatement.bindString(3, _loginpwd != null ? _loginpwd : "");
		myInsertLoginInfoStatement.bindString(4, _saveid != null ? _saveid : "");
		myInsertLoginInfoStatement.bindString(5, _savepwd != null ? _savepwd : "");
		// The row is stamped with the current time, not a time taken from the caller.
		myInsertLoginInfoStatement.bindLong(6, new Date(System.currentTimeMillis()).getTime());

		return myInsertLoginInfoStatement.executeInsert();
	}

	/**
	 * loginInfo 테이블 업데이트
	 * 
	 * @param loginInfo
	 * @return
	 */
	public long udpateLoginInfo(LoginInfo loginInfo)
	{
		// Updates the single login row keyed by hostUrl; url is used as the key and is never
		// changed.
		if (myUpdateLoginInfoStatement != null)
		{
			myUpdateLoginInfoStatement = null;
		}

		// Recompiled on every call; the field is shared with the String overload and with
		// updateBookExtendDate.
		myUpdateLoginInfoStatement = myDatabase.compileStatement("UPDATE login_info SET id=?, pwd=?, saveid=?, savepwd=?, import_date=? WHERE url = ? ");

		myUpdateLoginInfoStatement.bindString(1, loginInfo.loginId);
		myUpdateLoginInfoStatement.bindString(2, loginInfo.loginPwd);
		myUpdateLoginInfoStatement.bindString(3, loginInfo.saveId);
		myUpdateLoginInfoStatement.bindString(4, loginInfo.savePwd);
		myUpdateLoginInfoStatement.bindLong(5, loginInfo.importDate.getTime());
		// hostUrl is bound last because it fills the WHERE placeholder, which comes after the five
		// SET values.
		myUpdateLoginInfoStatement.bindString(6, loginInfo.hostUrl);

		return myUpdateLoginInfoStatement.executeInsert();
	}

	/**
	 * 로그인정보를 삭제한다.
	 * 
	 * @param _hosturl
	 * @return
	 */
	public long deleteLoginInfo(String _hosturl)
	{
		// Deletes every login row for this url; _hosturl must be non-null.
		if (myDeleteLoginInfo == null)
		{
			myDeleteLoginInfo = myDatabase.compileStatement("DELETE FROM login_info WHERE url = ? ");
		}

		myDeleteLoginInfo.bindString(1, _hosturl);

		return myDeleteLoginInfo.executeInsert();
	}

	/**
	 * loginInfo 테이블 업데이트
	 * 
	 * @param _hosturl
	 * @param _loginid
	 * @param _loginpwd
	 * @param _saveid
	 * @param _savepwd
	 * @return
	 */
	public long udpateLoginInfo(String _hosturl, String _loginid, String _loginpwd, String _saveid, String _savepwd)
	{
		// Like the other overload, but null credentials become empty strings and import_date is
		// set to the current time.
		if (myUpdateLoginInfoStatement != null)
		{
			myUpdateLoginInfoStatement = null;
		}

		myUpdateLoginInfoStatement = myDatabase.compileStatement("UPDATE login_info SET id=?, pwd=?, saveid=?, savepwd=?, import_date=? WHERE url = ? ");

		myUpdateLoginInfoStatement.bindString(1, _loginid != null ? _loginid : "");
		myUpdateLoginInfoStatement.bindString(2, _loginpwd != null ? _loginpwd : "");
		myUpdateLoginInfoStatement.bindString(3, _saveid != null ? _saveid : "");
		myUpdateLoginInfoStatement.bindString(4, _savepwd != null ? _savepwd : "");
		myUpdateLoginInfoStatement.bindLong(5, new Date(System.currentTimeMillis()).getTime());
		// _hosturl is not null-checked, unlike the other arguments, so a null value throws from
		// bindString.
		myUpdateLoginInfoStatement.bindString(6, _hosturl);

		return myUpdateLoginInfoStatement.executeInsert();
	}

	/**
	 * url에 해당하는 로그인 정보를 조회하여 LoginInfoList에 저장한다.
	 * 
	 * @param _hosturl
	 * @return 개수
	 */
	public long selectLoginInfo(String _hosturl)
	{
		// The static list is reset before the query, so a url with no saved login leaves an empty
		// list and returns 0.
		LoginInfoList.LoginList = new Vector<LoginInfo>();

		Vector<LoginInfo> loginInfos = new Vector<LoginInfo>();
		
		// Concatenating with an empty string turns a null _hosturl into the text "null", which
		// then matches no row unless a row stores that text.
		Cursor cursor = myDatabase.rawQuery("SELECT url, id, pwd, saveid, savepwd FROM login_info where url = ?", new String[] { "" + _hosturl });
		long result = 0;

		if (cursor.getCount() < 1)
		{
			cursor.close();
		}
		else
		{
			while (cursor.moveToNext())
			{
				// Arguments follow the select order url, id, pwd, saveid, savepwd; import_date is
				// not read back.
				LoginInfo loginInfo = new LoginInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));

				loginInfos.add((LoginInfo) loginInfo);
			}

			cursor.close();

			LoginInfoList.LoginList = loginInfos;

			result = cursor.getCount();
		}

		return result;
	}

	/**
	 * 책의 전체 목록 중 가장 큰 oid를 의미한다..
	 * 
	 * @return oid
	 */
	public long selectLastBookOid()
	{
		// With rows sorted by oid descending, the first row holds the largest oid; an empty table
		// gives 0.
		Cursor cursor = myDatabase.rawQuery("SELECT oid FROM books order by oid desc", null);
		long result = 0;

		if (cursor.getCount() > 0 && cursor.moveToNext())
		{
			result = cursor.getLong(0);
			cursor.close();
		}
		else
		{
			cursor.close();
		}
		return result;
	}

	/**
	 * 책 정보 리스트를 import_date desc 순으로 업데이트 한다.
	 * 
	 * @return
	 */
	public long selctBookInfoByImportDate()
	{
		// This select list omits cover_url, the loan columns, file_url, book_type and education,
		// so those BookInfo fields stay at whatever the constructor sets.
		Cursor cursor = myDatabase.rawQuery("SELECT oid,barcode,title,author,publisher,genre,totalpage,category,import_date,root_path,access_date,read_position,read_percent,seq_barcode, user_id, sub_title, series_count, run_time, drm_type, drm_host, library_code FROM books ORDER BY import_date DESC", null);
		// Stays -1 when there are no books; in that case BookInfoList.bookList is left untouched.
		long result = -1;

		if (cursor.getCount() < 1)
		{
			cursor.close();
		}
		else
		{
			Vector<BookInfo> bookList = new Vector<BookInfo>();

			if (BookInfoList.bookList.size() > 0)
			{
				BookInfoList.bookList.clear();
			}

			while (cursor.moveToNext())
			{
				// Constructor arguments are barcode, title, author and root_path, taken from
				// indices 1, 2, 3 and 9.
				BookInfo book = new BookInfo(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(9));

				book.bookID = cursor.getLong(0);

				book.genre = cursor.getString(5);

				book.category = cursor.getString(7);

				book.importDate = new Date(cursor.getLong(8));
				book.accessDate = new Date(cursor.getLong(10));

				book.readPostion = cursor.getDouble(11);

				book.publisher = cursor.getString(4);

				book.totalPage = cursor.getLong(6);

				book.readPercent = cursor.getDouble(12);

				book.seqBarcode = cursor.getString(13);

				book.user_id = cursor.getString(14);

				book.subTitle = cursor.getString(15);

				book.seriesCount = cursor.getString(16);
				
				book.runTime = cursor.getString(17);
				
				book.drmType = cursor.getString(18);
				
				book.drmHost = cursor.getString(19);
				
				book.library_code = cursor.getString(20);

				bookList.add(book);
			}

			cursor.close();

			BookInfoList.bookList = bookList;

			// On success the returned value comes from getColumnCount, which is 21 for this select
			// list whatever the number of books, so callers should only compare it with -1.
			result = cursor.getColumnCount();
		}

		return result;
	}

	/**
	 * 책정보 전부 가져오기
	 * 
	 * @return 개수
	 */
	public long selectBookInfoList()
	{
		// Same as selectBookInfoByImportDate: newest import first.
		return getBookInfos(SORT_BY_IMPORT_DATE);
	}

	public long selectBookInfoByAuthor()
	{
		return getBookInfos(SORT_BY_AUTHOR);
	}

	public long selectBookInfoByTitle()
	{
		return getBookInfos(SORT_BY_TITLE);
	}

	/**
	 * 책 정보 리스트를 엡데이트한다.
	 */
	public long selectBookInfoByImportDate()
	{
		return getBookInfos(SORT_BY_IMPORT_DATE);
	}

	/**
	 * 책정보를 엡데이트한다.
	 */
	public long selectBookInfoByReturnDate()
	{
		// Orders by the end_date text, so loan end dates sort correctly only if they are written
		// in a fixed-width, most-significant-first form.
		return getBookInfos(SORT_BY_END_DATE);
	}

	/**
	 * 현재 저장된 책목록을 가져온다.
	 * 
	 * @param sorting 정렬방식
	 * @return 개수
	 */
	private long getBookInfos(int sorting)
	{
		// Builds the SQL text from the fixed column list plus at most one ORDER BY clause chosen
		// by sorting.
		StringBuffer sb = new StringBuffer();

		sb.append("SELECT oid,barcode,title,author,publisher,genre,totalpage,category,");
		sb.append("import_date,root_path,access_date,read_position,read_percent,");
		sb.append("cover_url,borrow_id,lending_date,return_pre_date,extend_yn,");
		// Column order fixes the indices read below: 21 is book_type and 29 is library_code;
		// read_chapter_position and education are not selected.
		sb.append("start_date,end_date,file_url,book_type,seq_barcode,user_id,sub_title, series_count, run_time, drm_type, drm_host , library_code ");
		sb.append("FROM books ");

		// A sorting value outside 0 to 3 adds no ORDER BY, so rows come back in whatever order
		// SQLite returns them.
		if (sorting == SORT_BY_IMPORT_DATE)
			sb.append("ORDER BY import_date DESC");
		else if (sorting == SORT_BY_AUTHOR)
			sb.append("ORDER BY author ASC");
		else if (sorting == SORT_BY_TITLE)
			sb.append("ORDER BY title ASC");
		else if (sorting == SORT_BY_END_DATE)
			sb.append("ORDER BY end_date ASC");

		Vector<BookInfo> books = new Vector<BookInfo>();

		Cursor cursor = myDatabase.rawQuery(sb.toString(), null);
		long result = -1;

		if (cursor.getCount() < 1)
		{
			// Unlike selectHostList, an empty result still replaces the static list with an empty
			// Vector, so the screen shows no books.
			cursor.close();
			BookInfoList.bookList = books;
		}
		else
		{
			while (cursor.moveToNext())
			{
				// The same mapping as the other book readers: barcode, title, author and root_path
				// go to the constructor, and oid is stored as bookID.
				BookInfo book = new BookInfo(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(9));

				book.bookID = cursor.getLong(0);

				book.genre = cursor.getString(5);

				book.category = cursor.getString(7);

				// import_date and access_date hold milliseconds, so they turn straight into Date
				// values; a book never opened has access_date 0, the epoch.
				book.importDate = new Date(cursor.getLong(8));
				book.accessDate = new Date(cursor.getLong(10));

				book.readPostion = cursor.getDouble(11);

				book.publisher = cursor.getString(4);

				book.totalPage = cursor.getLong(6);

				book.readPercent = cursor.getDouble(12);

				book.cover_url = cursor.getString(13);

				book.borrow_id = cursor.getString(14);

				book.lending_date = cursor.getString(15);

				book.return_pre_date = cursor.getString(16);

				book.extend_yn = cursor.getString(17);

				book.start_date = cursor.getString(18);

				book.end_date = cursor.getString(19);

				book.file_url = cursor.getString(20);

				book.bookType = cursor.getString(21);

				book.seqBarcode = cursor.getString(22);

				book.user_id = cursor.getString(23);
				
				book.subTitle = cursor.getString(24);

				book.seriesCount = cursor.getString(25);
				
				book.runTime = cursor.getString(26);
				
				book.drmType = cursor.getString(27);
				
				book.drmHost = cursor.getString(28);
				
				book.library_code = cursor.getString(29);

				books.add(book);
			}

			cursor.close();

			// The finished Vector replaces the static list in one assignment, so readers never see
			// a half-filled list.
			BookInfoList.bookList = books;

			result = cursor.getCount();
		}

		return result;
	}

	/**
	 * 하나의 책 정보를 리턴한다.
	 * 
	 * @param _id
	 * @return
	 */
	public BookInfo selectBookInfoByOid(long _id)
	{
		// Stays null when no row has this oid.
		BookInfo book = null;
		// This is the only single-book read that also returns read_chapter_position (index 30) and
		// education (index 31).
		Cursor cursor = myDatabase
				.rawQuery(
						"SELECT oid,barcode,title,author,publisher,genre,totalpage,category,import_date,root_path,access_date,read_position,read_percent, cover_url,borrow_id,lending_date,return_pre_date,extend_yn, start_date,end_date,file_url, book_type, seq_barcode, user_id, sub_title, series_count, run_time, drm_type, drm_host, library_code,read_chapter_position, education FROM books where oid= ?",
						new String[] { _id + "" });

		if (cursor.getCount() < 1)
		{
			cursor.close();
		}
		else
		{
			// oid is the primary key, so at most one row matches, and the break after the first
			// row simply ends the loop.
			while (cursor.moveToNext())
			{
				book = new BookInfo(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(9));

				book.bookID = cursor.getLong(0);

				book.genre = cursor.getString(5);

				book.category = cursor.getString(7);

				book.importDate = new Date(cursor.getLong(8));
				book.accessDate = new Date(cursor.getLong(10));

				book.readPostion = cursor.getDouble(11);

				book.publisher = cursor.getString(4);

				book.totalPage = cursor.getLong(6);

				book.readPercent = cursor.getDouble(12);

				book.cover_url = cursor.getString(13);

				book.borrow_id = cursor.getString(14);

				book.lending_date = cursor.getString(15);

				book.return_pre_date = cursor.getString(16);

				book.extend_yn = cursor.getString(17);

				book.start_date = cursor.getString(18);

				book.end_date = cursor.getString(19);

				book.file_url = cursor.getString(20);

				book.bookType = cursor.getString(21);

				book.seqBarcode = cursor.getString(22);

				book.user_id = cursor.getString(23);

				book.subTitle = cursor.getString(24);

				book.seriesCount = cursor.getString(25);
				
				book.runTime = cursor.getString(26);
				
				book.drmType = cursor.getString(27);
				
				book.drmHost = cursor.getString(28);

				book.library_code = cursor.getString(29);

				// read_chapter_position is the chapter index written by
				// UpdateBookInfoReadPositionPercent.
				book.readChapterIndex = cursor.getLong(30);

				book.education = cursor.getString(31);
				
				break;
			}

			cursor.close();
		}
		return book;
	}

	/**
	 * 하나의 책 정보를 리턴한다.
	 * 
	 * @return
	 */
	public ArrayList<BookInfo> selectBookInfoByBarcode(String _value, String _seqbarcode)
	{
		// Collects every row that shares this barcode and seq_barcode, since the same pair can be
		// stored once for each book_type.
		ArrayList<BookInfo> resultInfo = new ArrayList<BookInfo>();

		Cursor cursor = myDatabase
				.rawQuery(
						"SELECT oid,barcode,title,author,publisher,genre,totalpage,category,import_date,root_path,access_date,read_position,read_percent, cover_url,borrow_id,lending_date,return_pre_date,extend_yn, start_date,end_date,file_url,seq_barcode, user_id, sub_title, series_count, run_time, drm_type, drm_host, library_code,book_type FROM books where barcode= ? and seq_barcode= ? ",
						new String[] { _value + "", _seqbarcode + "" });
		
		// When nothing matches, the method returns null, not an empty list, so callers must check
		// for null.
		if (cursor.getCount() < 1)
		{
			cursor.close();
			// Replaces the empty list created above with null.
			resultInfo = null;
		}
		else
		{
			while (cursor.moveToNext())
			{
				BookInfo book = new BookInfo(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(9));

				book.bookID = cursor.getLong(0);

				book.genre = cursor.getString(5);

				book.category = cursor.getString(7);

				book.importDate = new Date(cursor.getLong(8));
				book.accessDate = new Date(cursor.getLong(10));

				book.readPostion = cursor.getDouble(11);

				book.publisher = cursor.getString(4);

				book.totalPage = cursor.getLong(6);

				book.readPercent = cursor.getDouble(12);

				book.cover_url = cursor.getString(13);
				// borrow_id,lending_date,return_pre_date
				book.borrow_id = cursor.getString(14);

				book.lending_date = cursor.getString(15);

				book.return_pre_date = cursor.getString(16);

				book.extend_yn = cursor.getString(17);

				book.start_date = cursor.getString(18);

				book.end_date = cursor.getString(19);

				book.file_url = cursor.getString(20);

				book.seqBarcode = cursor.getString(21);

				book.user_id = cursor.getString(22);

				book.subTitle = cursor.getString(23);

				book.seriesCount = cursor.getString(24);
				
				book.runTime = cursor.getString(25);
				
				book.drmType = cursor.getString(26);
				
				book.drmHost = cursor.getString(27);

				book.library_code = cursor.getString(28);

				// book_type sits last in this select list, at index 29, unlike getBookInfos where
				// it is at 21.
				book.bookType = cursor.getString(29);
				// 리스트에 추가

				resultInfo.add(book);
			}

			cursor.close();
		}

		return resultInfo;
	}

	/**
	 * 하나의 책 정보를 리턴한다 대여, 구매 구분용.
	 * 
	 * @return
	 */
	public BookInfo selectBookInfoByBarcodeType(String _bookid, String _type, String _seqbarcode)
	{
		// Adding book_type to the WHERE clause picks one edition of the barcode; null is returned
		// when no row matches.
		BookInfo book = null;
		// Each argument is joined to an empty string, so a null argument becomes the text "null"
		// instead of throwing.
		Cursor cursor = myDatabase.rawQuery("SELECT oid,barcode,title,author,publisher,genre,totalpage,category,import_date,root_path,access_date,read_position,read_percent, cover_url,borrow_id,lending_date,return_pre_date,extend_yn, start_date,end_date,file_url,seq_barcode,user_id,sub_title, series_count, run_time, drm_type, drm_host, library_code,book_type FROM books where barcode= ? and book_type= ? and seq_barcode = ?", new String[] { "" + _bookid, "" + _type, "" + _seqbarcode });
		
		if (cursor.getCount() < 1)
		{
			cursor.close();
		}
		else
		{
			while (cursor.moveToNext())
			{
				book = new BookInfo(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(9));

				book.bookID = cursor.getLong(0);

				book.genre = cursor.getString(5);

				book.category = cursor.getString(7);

				book.importDate = new Date(cursor.getLong(8));
				book.accessDate = new Date(cursor.getLong(10));

				book.readPostion = cursor.getDouble(11);

				book.publisher = cursor.getString(4);

				book.totalPage = cursor.getLong(6);

				book.readPercent = cursor.getDouble(12);

				book.cover_url = cursor.getString(13);
				// borrow_id,lending_date,return_pre_date
				book.borrow_id = cursor.getString(14);

				book.lending_date = cursor.getString(15);

				book.return_pre_date = cursor.getString(16);

				book.extend_yn = cursor.getString(17);

				book.start_date = cursor.getString(18);

				book.end_date = cursor.getString(19);

				book.file_url = cursor.getString(20);

				book.seqBarcode = cursor.getString(21);

				book.user_id = cursor.getString(22);
				
				book.subTitle = cursor.getString(23);

				book.seriesCount = cursor.getString(24);
				
				book.runTime = cursor.getString(25);
				
				book.drmType = cursor.getString(26);
				
				book.drmHost = cursor.getString(27);

				book.library_code = cursor.getString(28);

				book.bookType = cursor.getString(29);

				// Only the first matching row is used; any further rows with the same barcode,
				// type and sequence are ignored.
				break;
			}
			cursor.close();
		}

		return book;
	}

	/**
	 * 대여책 end_date 변경
	 * 
	 * @param oid
	 * @return
	 */
	public long updateBookExtendDate(long oid, String _date)
	{

		// Updates a books row through the myUpdateLoginInfoStatement field, which the
		// udpateLoginInfo methods recompile on every call, so neither path relies on the statement
		// the other left behind.
		if (myUpdateLoginInfoStatement != null)
		{
			myUpdateLoginInfoStatement = null;
		}

		myUpdateLoginInfoStatement = myDatabase.compileStatement("UPDATE books SET end_date=? WHERE oid = ? ");

		// _date is stored as given in the TEXT column end_date, which the end-date sort orders by
		// string comparison.
		myUpdateLoginInfoStatement.bindString(1, _date);
		myUpdateLoginInfoStatement.bindLong(2, oid);

		// As with the other UPDATEs run through executeInsert, -1 means no book had this oid.
		return myUpdateLoginInfoStatement.executeInsert();
	}


	/**
	 * oid에 해당하는 책 정보를 다시 읽어 BookInfoList의 항목을 교체한다.
	 * 
	 * @param oid
	 */
	public void updateBookInfoByOid(long oid)
	{
		// This select list has no book_type, read_chapter_position or education, so the
		// replacement BookInfo lacks those fields.
		Cursor cursor = myDatabase
				.rawQuery(
						"SELECT oid,barcode,title,author,publisher,genre,totalpage,category,import_date,root_path,access_date,read_position,read_percent, cover_url,borrow_id,lending_date,return_pre_date,extend_yn,start_date,end_date,file_url,seq_barcode,user_id,sub_title, series_count, run_time, drm_type, drm_host, library_code FROM books where oid= ?",
						new String[] { oid + "" });

		// A missing oid leaves both the database and BookInfoList.bookList untouched.
		if (cursor.getCount() < 1)
		{
			cursor.close();
		}
		else
		{
			while (cursor.moveToNext())
			{
				BookInfo book = new BookInfo(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(9));

				book.bookID = cursor.getLong(0);

				book.genre = cursor.getString(5);

				book.category = cursor.getString(7);

				book.importDate = new Date(cursor.getLong(8));
				book.accessDate = new Date(cursor.getLong(10));

				book.readPostion = cursor.getDouble(11);

				book.publisher = cursor.getString(4);

				book.totalPage = cursor.getLong(6);

				book.readPercent = cursor.getDouble(12);

				book.cover_url = cursor.getString(13);

				book.borrow_id = cursor.getString(14);

				book.lending_date = cursor.getString(15);

				book.return_pre_date = cursor.getString(16);

				book.extend_yn = cursor.getString(17);

				book.start_date = cursor.getString(18);

				book.end_date = cursor.getString(19);

				book.file_url = cursor.getString(20);

				book.seqBarcode = cursor.getString(21);

				book.user_id = cursor.getString(22);

				book.subTitle = cursor.getString(23);

				book.seriesCount = cursor.getString(24);

				book.runTime = cursor.getString(25);

				book.drmType = cursor.getString(26);

				book.drmHost = cursor.getString(27);

				book.library_code = cursor.getString(28);

				// Swaps in the fresh object at every position whose bookID equals oid; if the book
				// is not in the cached list, nothing is added.
				for (int i = 0; i < BookInfoList.bookList.size(); i++)
				{
					BookInfo binfo = (BookInfo) BookInfoList.bookList.get(i);

					if (binfo.bookID == oid)
					{
						BookInfoList.bookList.set(i, book);
					}
				}

			}

			cursor.close();
		}
	}

	/**
	 * 해당 위치의 북마크 개수를 구한다.
	 * 
	 * @return
	 */
	public int selectBookmarkInfoName(long _id, double _percent)
	{
		// The numbers are written straight into the SQL and start is compared with = on a REAL
		// column, so only an exact double match counts: for _id 12 and _percent 0.5 the clause
		// reads book_oid = 12 and start = 0.5.
		Cursor cursor = myDatabase.rawQuery("SELECT count(*) FROM bookmarks where book_oid = " + _id + " and start = " + _percent, null);;
		
		int result = 0;

		// count(*) always returns one row, so this branch always runs and the first column holds
		// the count, which is 0 when nothing matches.
		if (cursor.getCount() > 0)
		{
			Vector<BookmarkInfo> binfo = new Vector<BookmarkInfo>();
			
			while (cursor.moveToNext())
			{
				result = cursor.getInt(0);

				break;
			}

			cursor.close();
		}
		return result;
	}

	/**
	 * 책의 북마크 목록을 BookmarkInfoList에 저장하고 개수를 리턴한다.
	 * 
	 * @return
	 */
	public long getBookmarkListCount(long _id)
	{
		// Newest bookmarks come first because oid grows with each insert; the chapter column is
		// not selected.
		Cursor cursor = myDatabase.rawQuery("SELECT oid,book_oid,name,title,start,end,import_date FROM bookmarks where book_oid = " + _id + " order by oid desc", null);

		// Stays 0 when the book has no bookmarks, and then BookmarkInfoList.bookmarkList keeps its
		// previous contents.
		long result = 0;

		if (cursor.getCount() < 1)
		{
			cursor.close();
		}
		else
		{
			Vector<BookmarkInfo> binfo = new Vector<BookmarkInfo>();

			while (cursor.moveToNext())
			{
				// Constructor arguments are book_oid, name, title, start and end, from indices 1
				// to 5.
				BookmarkInfo book = new BookmarkInfo(cursor.getLong(1), cursor.getString(2), cursor.getString(3), cursor.getDouble(4), cursor.getDouble(5));

				book.bookmarkID = cursor.getLong(0);

				book.importDate = new Date(cursor.getLong(6));

				binfo.add(book);
			}

			cursor.close();

			// The static list is replaced only when at least one bookmark was found.
			BookmarkInfoList.bookmarkList = binfo;

			result = cursor.getCount();
		}

		return result;
	}

	/**
	 * 현재 책의 위치 퍼센트.
	 * 
	 * @return
	 */
	public void UpdateBookInfoReadPositionPercent(long bookID, double readPosition, double readPercent, long chapterIndex)
	{
		// Saves the reading position, percent and chapter index, and stamps access_date with the
		// current time.
		if (myUpdateBookInfoReadPositionStatement == null)
		{
			myUpdateBookInfoReadPositionStatement = myDatabase.compileStatement("UPDATE books SET access_date=?, read_position=?, read_percent=?, read_chapter_position=? WHERE oid = ? ");
		}

		myUpdateBookInfoReadPositionStatement.bindLong(1, System.currentTimeMillis());
		myUpdateBookInfoReadPositionStatement.bindDouble(2, readPosition);
		myUpdateBookInfoReadPositionStatement.bindDouble(3, readPercent);
		// chapterIndex is read back later as readChapterIndex by selectBookInfoByOid.
		myUpdateBookInfoReadPositionStatement.bindLong(4, chapterIndex);
		myUpdateBookInfoReadPositionStatement.bindLong(5, bookID);

		DebugUtil.debug("KYB_EB_READER", "UpdateBookInfoReadPositionPercent 1");
		// execute() returns nothing, so a bookID that matches no row fails without any signal.
		myUpdateBookInfoReadPositionStatement.execute();
		DebugUtil.debug("KYB_EB_READER", "UpdateBookInfoReadPositionPercent 2");

	}

	/**
	 * 1과 2. 호출 구분 필요. 마지막 접속일 및 읽은 퍼센트 수정한다.
	 * 
	 * @return
	 */
	public void UpdateBookInfoReadnPercent(long bookID, double readPercent)
	{
		if (myUpdateBookInfoReadPercentStatement == null)
		{
			// Changes only access_date and read_percent; read_position and the chapter index keep
			// their stored values.
			myUpdateBookInfoReadPercentStatement = myDatabase.compileStatement("UPDATE books SET access_date=?, read_percent=? WHERE oid = ? ");
		}

		myUpdateBookInfoReadPercentStatement.bindLong(1, System.currentTimeMillis());
		myUpdateBookInfoReadPercentStatement.bindDouble(2, readPercent);
		myUpdateBookInfoReadPercentStatement.bindLong(3, bookID);

		myUpdateBookInfoReadPercentStatement.execute();
	}

	/**
	 * update book_type
	 * 
	 * @return
	 */
	public long updateBookTypeStatement(long _id, String _type)
	{
		// Rewrites book_type for one book, for example to move a row out of the downloading state
		// that deleteDownloadingInfo clears.
		if (myUpdateBookType == null)
		{
			myUpdateBookType = myDatabase.compileStatement("UPDATE books SET book_type=? WHERE oid = ? ");
		}

		myUpdateBookType.bindString(1, _type);
		myUpdateBookType.bindLong(2, _id);

		// Returns -1 when no book had this oid, otherwise a value that is not -1.
		return myUpdateBookType.executeInsert();
	}

	/**
	 * 읽은 시간(read_time) 수정
	 * 
	 * @param bookID
	 * @param readTime 
	 */
	public void UpdateBookInfo(long bookID, String readTime)
	{
		// Overwrites read_time with the string supplied; nothing here adds to the stored value, so
		// callers pass the full total.
		if (myUpdateBookInfoReadTimeStatement == null)
		{
			myUpdateBookInfoReadTimeStatement = myDatabase.compileStatement("UPDATE books SET read_time=? WHERE oid = ? ");
		}

		myUpdateBookInfoReadTimeStatement.bindString(1, readTime);
		myUpdateBookInfoReadTimeStatement.bindLong(2, bookID);

		DebugUtil.debug("KYB_EB_READER", "myUpdateBookInfoReadTime 1");
		myUpdateBookInfoReadTimeStatement.execute();
		DebugUtil.debug("KYB_EB_READER", "myUpdateBookInfoReadTime 2");
	}


	/**
	 * 북마크명 변경.
	 * 
	 * @return
	 */
	public long UpdateBookmarkInfoNameStatement(long bookmarkID, String name)
	{
		// Renames one bookmark by its own oid, not by its book's oid.
		if (myUpdateBookmarkInfoNameStatement == null)
		{
			myUpdateBookmarkInfoNameStatement = myDatabase.compileStatement("UPDATE bookmarks SET name=? WHERE oid = ? ");
		}

		myUpdateBookmarkInfoNameStatement.bindString(1, name);
		myUpdateBookmarkInfoNameStatement.bindLong(2, bookmarkID);

		return myUpdateBookmarkInfoNameStatement.executeInsert();
	}

	/**
	 * Barcode로 책을 삭제한다. 같은 번호에 여러권의 책 존재하기 때문에 bookID 사용 불가. <br>
	 * 실행 후 SQL 컬럼이 0 이상 받으면 성공
	 * 
	 * @param barcode
	 * @param seqBarcode
	 * @return 삭제된 책의 색인번호 삭제된 Row수, 에러
	 */
	public long DeleteBookInfoByBarcode(String barcode, String seqBarcode)
	{
		// The statement is compiled once; the debug line inside this block therefore only logs the
		// barcode of the first call.
		if (myDeleteBookInfoBarcode == null)
		{
			DebugUtil.debug("FenvovikEBook", "DeleeteBookInfoByBarcode>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + barcode);
			myDeleteBookInfoBarcode = myDatabase.compileStatement("DELETE FROM books WHERE barcode = ? and seq_barcode = ?");
		}

		myDeleteBookInfoBarcode.bindString(1, barcode);
		myDeleteBookInfoBarcode.bindString(2, seqBarcode);
		// Deletes every row for this barcode and sequence, whatever its book_type; the result is
		// -1 when none matched.
		return myDeleteBookInfoBarcode.executeInsert();
	}

	/**
	 * Barcode로 책을 삭제한다. 같은 번호에 여러권의 책 존재하기 때문에 bookID 사용 불가. <br>
	 * 실행 후 SQL 컬럼이 0 이상 받으면 성공
	 * 
	 * @param barCode/booktype/
	 * 
	 * @return 삭제된 책의 색인번호 삭제된 Row수, 에러
	 */
	public long DeleteBookInfoByBarcodeBookType(String barcode, String bookType, String seqBarcode)
	{
		// Like DeleteBookInfoByBarcode, but the book_type match limits the delete to one edition.
		if (myDeleteBookInfoByBarcodeBookType == null)
		{
			DebugUtil.debug("FenvovikEBook", "myDeleteBookInfoByBarcodeBookType>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + barcode + " , " + bookType);
			myDeleteBookInfoByBarcodeBookType = myDatabase.compileStatement("DELETE FROM books WHERE barcode = ?  AND book_type = ?  AND seq_barcode = ?");
		}

		myDeleteBookInfoByBarcodeBookType.bindString(1, barcode);
		myDeleteBookInfoByBarcodeBookType.bindString(2, bookType);
		myDeleteBookInfoByBarcodeBookType.bindString(3, seqBarcode);
		return myDeleteBookInfoByBarcodeBookType.executeInsert();
	}

	/**
	 * oid로 책을 삭제한다. <br>
	 * 실행 후 SQL 컬럼이 0 이상 받으면 성공
	 * 
	 * @param bookID
	 * @return 삭제된 책의 색인번호 삭제된 Row수, 에러
	 */
	public long DeleteBookInfoStatement(long bookID)
	{
		if (myDeleteBookInfoStatement == null)
		{
			myDeleteBookInfoStatement = myDatabase.compileStatement("DELETE FROM books WHERE oid = ? ");
		}

		// The cached list is cleared before the delete, so callers must reload it through one of
		// the select methods afterwards or they will show an empty library.
		if (BookInfoList.bookList.size() > 0)
		{
			BookInfoList.bookList.clear();
		}

		myDeleteBookInfoStatement.bindLong(1, bookID);
		// Only the books row is deleted; bookmarks with this book_oid stay in their table.
		return myDeleteBookInfoStatement.executeInsert();
	}

	/**
	 * 책을 전부 삭제한다.
	 * 
	 * @return
	 */
	public long DeleteAllBooksStatement()
	{
		// Empties books but leaves bookmarks, hosts and login_info as they are.
		if (myDeleteAllBooksStatement == null)
		{
			myDeleteAllBooksStatement = myDatabase.compileStatement("DELETE FROM books");
		}

		return myDeleteAllBooksStatement.executeInsert();
	}

	/**
	 * Deletes one bookmark by its primary key.
	 */
	public long DeleteBookmarkInfoStatement(long primaryKey)
	{
		if (myDeleteBookmarkInfoStatement == null)
		{
			myDeleteBookmarkInfoStatement = myDatabase.compileStatement("DELETE FROM bookmarks WHERE oid = ? ");
		}

		myDeleteBookmarkInfoStatement.bindLong(1, primaryKey);
		return myDeleteBookmarkInfoStatement.executeInsert();
	}

	/**
	 * Every bookmark written here gets chapter 0, so the chapter-matching deletes only reach these
	 * rows when chapter 0 is passed.
	 */
	public long insertBookmarkInfoPdf(BookmarkInfo bookmarkInfo)
	{
		if (myInsertBookmarkInfoPdfStatement == null)
			myInsertBookmarkInfoPdfStatement = myDatabase.compileStatement("INSERT INTO bookmarks (book_oid,name,title,start,end, import_date, chapter) VALUES (?,?,?,?,?,?,?)");

		DebugUtil.debug("FenvovikEBook", "SQLiteBooksDatabase.insertBookmarkInfo() bookmarkInfo.start:" + bookmarkInfo.start);

		myInsertBookmarkInfoPdfStatement.bindLong(1, bookmarkInfo.bookID);
		myInsertBookmarkInfoPdfStatement.bindString(2, bookmarkInfo.name);
		myInsertBookmarkInfoPdfStatement.bindString(3, bookmarkInfo.title);
		myInsertBookmarkInfoPdfStatement.bindDouble(4, bookmarkInfo.start);
		myInsertBookmarkInfoPdfStatement.bindDouble(5, bookmarkInfo.end);
		myInsertBookmarkInfoPdfStatement.bindLong(6, bookmarkInfo.importDate.getTime());
		// Fixed chapter value for PDF bookmarks; start and end carry the position instead.
		myInsertBookmarkInfoPdfStatement.bindLong(7, 0);

		return myInsertBookmarkInfoPdfStatement.executeInsert();
	}

	/**
	 * 1과 2. 호출 구분 필요. 마지막 접속일 및 읽은 퍼센트 수정한다. pdfRender
	 * 
	 * @return
	 */
	public void UpdateBookInfoReadPositionpageno(long bookID, int pageno, double readPercent)
	{
		if (myUpdateBookInfoReadPositionPagenoPercentStatement == null)
		{
			// Unlike UpdateBookInfoReadPositionPercent, read_chapter_position is not touched here.
			myUpdateBookInfoReadPositionPagenoPercentStatement = myDatabase.compileStatement("UPDATE books SET access_date=?, read_position=?, read_percent=? WHERE oid = ?");
		}

		myUpdateBookInfoReadPositionPagenoPercentStatement.bindLong(1, System.currentTimeMillis());
		// The page number is stored as a REAL in read_position, so page 37 is saved as 37.0.
		myUpdateBookInfoReadPositionPagenoPercentStatement.bindDouble(2, pageno);
		myUpdateBookInfoReadPositionPagenoPercentStatement.bindDouble(3, readPercent);
		myUpdateBookInfoReadPositionPagenoPercentStatement.bindLong(4, bookID);

		myUpdateBookInfoReadPositionPagenoPercentStatement.execute();
	}


	/**
	 * DeleteBookmarkInfoStatementByStartPer
	 * 
	 */
	public long DeleteBookmarkInfoStatementByStartPer(long _bookID, double _startPer, double _endPer, int chapter)
	{
		if (myDeleteBookmarkInfoStatementByStartPer == null)
		{
			// Deletes bookmarks whose start lies in the half-open range from _startPer up to but
			// not including _endPer within one chapter: with 0.25 and 0.30, starts 0.25 and 0.29
			// go while 0.30 stays.
			myDeleteBookmarkInfoStatementByStartPer = myDatabase.compileStatement("DELETE FROM bookmarks WHERE book_oid = ? AND chapter = ? AND( start >= ? AND start < ? )");
		}

		DebugUtil.Debug("KYB_EB_READER", "SQLiteBooksDatabase.DeleteBookmarkInfoStatementByStartPer() _startPer:" + _startPer);
		DebugUtil.Debug("KYB_EB_READER", "SQLiteBooksDatabase.DeleteBookmarkInfoStatementByStartPer() _endPer" + _endPer);

		myDeleteBookmarkInfoStatementByStartPer.bindLong(1, _bookID);
		// The int chapter is bound as a long and compared with the REAL chapter column, where
		// SQLite compares by numeric value, so 3 matches 3.0.
		myDeleteBookmarkInfoStatementByStartPer.bindLong(2, chapter);
		myDeleteBookmarkInfoStatementByStartPer.bindDouble(3, _startPer);
		myDeleteBookmarkInfoStatementByStartPer.bindDouble(4, _endPer);

		return myDeleteBookmarkInfoStatementByStartPer.executeInsert();
	}

	/**
	 * DeleteBookmarkInfoStatementBookmarkList
	 * 
	 */
	public long DeleteBookmarkInfoStatementBookmarkList(long _bookID, double _startPer, double _endPer, long chapter)
	{
		if (myDeleteBookmarkInfoStatementBookmarkList == null)
		{
			// Needs an exact match on both start and end, so the doubles passed in must equal the
			// stored ones bit for bit.
			myDeleteBookmarkInfoStatementBookmarkList = myDatabase.compileStatement("DELETE FROM bookmarks WHERE book_oid = ? AND chapter = ? AND( start = ? AND end = ? )");
		}

		DebugUtil.Debug("KYB_EB_READER", "SQLiteBooksDatabase.DeleteBookmarkInfoStatementByStartPer() _startPer:" + _startPer);
		DebugUtil.Debug("KYB_EB_READER", "SQLiteBooksDatabase.DeleteBookmarkInfoStatementByStartPer() _endPer" + _endPer);

		myDeleteBookmarkInfoStatementBookmarkList.bindLong(1, _bookID);
		myDeleteBookmarkInfoStatementBookmarkList.bindLong(2, chapter);
		myDeleteBookmarkInfoStatementBookmarkList.bindDouble(3, _startPer);
		myDeleteBookmarkInfoStatementBookmarkList.bindDouble(4, _endPer);

		return myDeleteBookmarkInfoStatementBookmarkList.executeInsert();
	}

	/**
	 * DeleteBookmarkInfoStatementByPageNo pdf
	 * 
	 */
	public long DeleteBookmarkInfoStatementByPageNo(long _bookID, int pageno)
	{

		if (myDeleteBookmarkInfoStatementByPageNo == null)
		{
			// Matches on book and start only, without the chapter, so any bookmark of that book
			// whose start equals the page number is removed.
			myDeleteBookmarkInfoStatementByPageNo = myDatabase.compileStatement("DELETE FROM bookmarks WHERE book_oid = ? AND start = ?");
		}

		DebugUtil.debug("KYB_EB_READER", "SQLiteBooksDatabase.DeleteBookmarkInfoStatementByPageNo() bookID:" + _bookID);
		DebugUtil.debug("KYB_EB_READER", "SQLiteBooksDatabase.DeleteBookmarkInfoStatementByPageNo() pageno" + pageno);

		myDeleteBookmarkInfoStatementByPageNo.bindLong(1, _bookID);
		// The page is bound as an integer; SQLite compares it numerically with the REAL start, so
		// 37 matches a stored 37.0.
		myDeleteBookmarkInfoStatementByPageNo.bindLong(2, pageno);

		return myDeleteBookmarkInfoStatementByPageNo.executeInsert();
	}

	/**
	 * 책 타입별 개수를 구한다.
	 * 
	 * @return
	 */
	public int selectBookTypeNumber(String _type)
	{
		int result = 0;

		// The trailing % makes this a prefix match, and SQLite's LIKE ignores ASCII case, so "wma"
		// counts every book_type that starts with wma in any case; a null _type becomes the
		// pattern "null%".
		Cursor cursor = myDatabase.rawQuery("SELECT count(*) FROM books where book_type like ?", new String[] { _type + "%" });

		// count(*) always yields one row; the else branch only closes the cursor and leaves the
		// result at 0.
		if (cursor.getCount() > 0 && cursor.moveToNext())
		{
			result = cursor.getInt(0);
			cursor.close();
		}
		else
		{
			cursor.close();

		}

		return result;
	}

	/**
	 * 책 정보 리스트를 selectBookInfoList 순서 by import_date desc / 정렬기능, 필터 적용 후. 순으로 업데이트 한다.
	 * 
	 * @return
	 */
	public long selectBookInfoByCategoryAndSort()
	{
		// Reads both the filter and the sort order from HandlePreference, so the list follows the
		// user's saved settings.
		return getSoprtBookCategoryAndSort();
	}

	/**
	 * 책 정렬기능, 필터 적용후 정보를 가져온다
	 * 
	 * @return 개수
	 */
	private long getSoprtBookCategoryAndSort()
	{
		StringBuffer sb = new StringBuffer();

		sb.append("SELECT oid,barcode,title,author,publisher,genre,totalpage,category,");
		sb.append("import_date,root_path,access_date,read_position,read_percent,");
		sb.append("cover_url,borrow_id,lending_date,return_pre_date,extend_yn,");
		// Also selects education (index 30), which getBookInfos leaves out; each appended fragment
		// ends with a space so the next clause joins cleanly.
		sb.append("start_date,end_date,file_url,book_type,seq_barcode,user_id,sub_title, series_count, run_time, drm_type, drm_host, library_code, education ");
		sb.append("FROM books ");
		// Category 4 adds no WHERE clause; category values other than 4, 5 and 6 also leave the
		// list unfiltered.
		if (HandlePreference.getSortCategory() == SORT_BY_BOOK_ALL)
		{
			// 전체: 필터 없음

		}
		else if (HandlePreference.getSortCategory() == SORT_BY_BOOK_EBOOK)
		{
			// ebook
			sb.append("Where not book_type like 'wma%' ");

		}
		else if (HandlePreference.getSortCategory() == SORT_BY_BOOK_AUDIOBOOK)
		{
			// audiobook
			sb.append("Where book_type like 'wma%' ");
		}


		// With category 6 and sort type 2 the final SQL ends in "FROM books Where book_type like
		// 'wma%' ORDER BY author ASC".
		if (HandlePreference.getSorttype() == SORT_BY_IMPORT_DATE)
			sb.append("ORDER BY import_date DESC");
		else if (HandlePreference.getSorttype() == SORT_BY_AUTHOR)
			sb.append("ORDER BY author ASC");
		else if (HandlePreference.getSorttype() == SORT_BY_TITLE)
			sb.append("ORDER BY title, sub_title ASC");
		else if (HandlePreference.getSorttype() == SORT_BY_END_DATE)
			sb.append("ORDER BY end_date ASC");

		Vector<BookInfo> books = new Vector<BookInfo>();

		// 쿼리 실행하고 결과값 리턴
		Cursor cursor = myDatabase.rawQuery(sb.toString(), null);
		long result = -1;

		if (cursor.getCount() < 1)
		{
			// An empty result still replaces the static list with an empty Vector and returns -1.
			cursor.close();
			BookInfoList.bookList = books;
		}
		else
		{
			while (cursor.moveToNext())
			{
				BookInfo book = new BookInfo(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(9));

				book.bookID = cursor.getLong(0);

				book.genre = cursor.getString(5);

				book.category = cursor.getString(7);

				book.importDate = new Date(cursor.getLong(8));
				book.accessDate = new Date(cursor.getLong(10));

				book.readPostion = cursor.getDouble(11);

				book.publisher = cursor.getString(4);

				book.totalPage = cursor.getLong(6);

				book.readPercent = cursor.getDouble(12);

				book.cover_url = cursor.getString(13);

				book.borrow_id = cursor.getString(14);

				book.lending_date = cursor.getString(15);

				book.return_pre_date = cursor.getString(16);

				book.extend_yn = cursor.getString(17);

				book.start_date = cursor.getString(18);

				book.end_date = cursor.getString(19);

				book.file_url = cursor.getString(20);

				book.bookType = cursor.getString(21);

				book.seqBarcode = cursor.getString(22);

				book.user_id = cursor.getString(23);

				book.subTitle = cursor.getString(24);

				book.seriesCount = cursor.getString(25);
				
				book.runTime = cursor.getString(26);
				
				book.drmType = cursor.getString(27);
				
				book.drmHost = cursor.getString(28);

				book.library_code = cursor.getString(29);

				// education holds the 'N' default for rows that never set it.
				book.education = cursor.getString(30);


				books.add(book);
			}

			cursor.close();

			// Replaces the static list that the other book readers also write, so whichever select
			// ran last decides what the library shows.
			BookInfoList.bookList = books;

			result = cursor.getCount();
		}

		return result;
	}
	
	/**
	 * 책의 읽은 시간 정보를 리턴한다.
	 * 
	 * @return
	 */
	public ReadTimeInfo selectReadTimeInfo(long _id)
	{
		// Stays null when the book does not exist, which callers must tell apart from a stored
		// read time of '0'.
		ReadTimeInfo resultInfo = null;
		
		Cursor cursor = myDatabase.rawQuery("SELECT read_time FROM books where oid= ?", new String[] { _id + "" });

		if (cursor.getCount() < 1)
		{
			cursor.close();
		}
		else
		{
			while (cursor.moveToNext())
			{
				resultInfo = new ReadTimeInfo();
				
				// read_time is kept as the TEXT it was stored as; rows created before it was set
				// hold the default '0'.
				resultInfo.time = cursor.getString(0);

				// oid is unique, so the first row is the only one.
				break;
			}

			cursor.close();
		}
		
		return resultInfo;
	}
	
}
