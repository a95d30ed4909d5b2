/*
 * Moves an EPUB book's bookmark and read-position data from an older per-book folder under the SD
 * card user-data directory into ".flk" files in the book's own root path. Each nested class has a
 * run entry that handles only bookType "epub" and returns false for a null book or any other type.
 * The old folder is named by makeBookKey. After a successful move the old ".ebf" file is deleted,
 * and the folder is removed only when the other migration's ".ebf" file is gone, so the two
 * migrations can run in either order and the second one to succeed clears the folder.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.manager.SyncDataManager;
import com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util.ViewerDefine;
import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MigrationUtil {
	public static class ViewerBookmarkVer1ToVer2{
		public static boolean run(BookInfo bookinfo){
			if(bookinfo != null){
				String ext = bookinfo.bookType;
				
				// bookType must be non-null here; the match is exact and case-sensitive, so "EPUB"
				// returns false.
				if(ext.equals("epub")){
					return chkEpub(bookinfo);
				}
			}
			return false;
		}
		
		private static boolean chkEpub(BookInfo bookinfo) {
			try {
				String bookrootpath = bookinfo.rootPath;
				String savefilename = bookrootpath + File.separator + "bookmark.flk";
				
				// An existing bookmark.flk means the migration already happened, so the method
				// returns true and leaves any old data alone; it also returns true when no old
				// file exists.
				if(!new File(savefilename).exists()){
					String rootdir = ViewerDefine.SDCARD + USERDATA_DIRECTORY_NAME;
					String userdatadir = rootdir + File.separator + makeBookKey(bookinfo);
					String oldcompname = userdatadir + "/bookmark.ebf";
					
					if(new File(oldcompname).exists()){
						
						JSONObject jsonobj = SyncDataManager.getInstance().checkSyncData(oldcompname);
						// A null result from checkSyncData makes the save return false, so the old
						// file is kept for a later attempt.
						boolean bsave = saveBookmarkFileToRootPath(jsonobj, savefilename);
						
						String readpositionname = userdatadir + "/readposition.ebf";
						if(bsave){
							File f = new File(oldcompname);
							f.delete();
						
							// remove the old directory once no old data file is left in it
							if(!new File(readpositionname).exists()){
								f = new File(userdatadir);
								if(f.exists()){
									RemoveDir.DeleteDir(f);
								}
							}
						}
						return bsave;
					}
				}
				return true;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		
		private static boolean saveBookmarkFileToRootPath(JSONObject jsonobj, String serverfilename){
			FileOutputStream out = null;
			boolean boolresult = false;
			
			// With no JSON nothing is written and no file is created; out is still null at this
			// point.
			if(jsonobj == null)
			{
				try {
					if (out != null) { out.close(); }
				} catch (Exception e) { /* silent */ }
				
				return boolresult;
			}
			
			try {
				out = new FileOutputStream(serverfilename);
				
				String strin = jsonobj.toString(0);
				// getBytes uses the platform default charset.
				out.write(strin.getBytes());
				
				boolresult = true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e){
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (Exception e) {
					// silent
				}
			}
			
			return boolresult;
		}
	}
	
	public static class ViewerReadPositionVer1ToVer2{
		public static boolean run(BookInfo bookinfo){
			if(bookinfo != null){
				String ext = bookinfo.bookType;
				if(ext.equals("epub")){
					return chkEpub(bookinfo);
				}	
			}
		
			return false;
		}
		
		private static boolean chkEpub(BookInfo bookinfo) {
			boolean boolresult = false;
			
			try {
				String bookrootpath = bookinfo.rootPath;
				
				String savefilename = bookrootpath + File.separator + "readposition.flk";
				
				String rootdir = ViewerDefine.SDCARD + USERDATA_DIRECTORY_NAME;
				String userdatadir = rootdir + File.separator + makeBookKey(bookinfo);
				String compname = userdatadir + File.separator + "readposition.ebf";
				
				// Only a true result here leads to deleting the old read-position file and
				// possibly the folder.
				boolresult = SyncDataManager.getInstance().mergeReadPosition(null, savefilename, compname);
				
				String bookmarkname = userdatadir + "/bookmark.ebf";
				if(boolresult){
					File f = new File(compname);
					f.delete();
				
					// remove the old directory once no old data file is left in it
					if(!new File(bookmarkname).exists()){
						f = new File(userdatadir);
						if(f.exists()){
							RemoveDir.DeleteDir(f);
						}
					}
				}
				
			} catch (Exception e) {
				DebugUtil.printError("Migration", e);
				boolresult = false;
			}
		
			return boolresult;
		}
	}
	
	public static final String USERDATA_DIRECTORY_NAME = "B2BPhonetUserData";
	
	/**
	 * Builds the old folder name by joining barCode, seqBarcode and bookType, then trimming, e.g.
	 * "123" + "01" + "epub" gives "12301epub". If bookinfo is null the concatenation throws and
	 * "bookkeyerror" is returned.
	 */
	private static String makeBookKey(BookInfo bookinfo){
		String bookkey = "bookkeyerror";
		try {
			bookkey = bookinfo.barCode + bookinfo.seqBarcode + bookinfo.bookType;
			bookkey = bookkey.trim();
			
		} catch(Exception e) {
			DebugUtil.printError("Migration", e);
		}
		return bookkey;
	}
	
}
