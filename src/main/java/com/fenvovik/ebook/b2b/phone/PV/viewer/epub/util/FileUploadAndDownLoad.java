/*
 * Copies a caller-supplied input stream into a file and returns 0 on success or 99001 on failure.
 * The caller must first pass the source to setInputStream and then call commentFileDownload with
 * the target path. Both values are kept in fields of the one shared instance. commentFileDownload
 * records the file, makeSyncStream opens an output stream for it, and makeSyncFileStream does the
 * buffered copy, closes every stream and deletes the partial file when the copy fails.
 */
package com.fenvovik.ebook.b2b.phone.PV.viewer.epub.util;

import com.fenvovik.ebook.module.util.DebugUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class FileUploadAndDownLoad {
	private static final String TAG = FileUploadAndDownLoad.class.getSimpleName();
    public static int MAKE_FILE_OK = 0;
    public static int MAKE_FILE_ERROR = 99001;
    
    /**
     * The only mode makeSyncStream handles; any other value reaches default and returns 0, the
     * same value as MAKE_FILE_OK.
     */
    private final int MAKE_FILE_STREAM = 0;    
	private BufferedInputStream downloadInputStream;
	private File tempFile = null;
	
	private final int FILEDOWN_BUFFER_SIZE = 4096;
	
	
	private FileUploadAndDownLoad(){}
	
	/**
	 * The holder class is initialised on the first call, so the single instance is built once, at
	 * first use.
	 */
	public static FileUploadAndDownLoad getInstance(){
		return InitFileUploadAndDownLoadClassHolder.instance;
	}
	
	private static final class InitFileUploadAndDownLoadClassHolder{
		private static final FileUploadAndDownLoad instance = new FileUploadAndDownLoad();
	}
	
	public void setInputStream(BufferedInputStream _inputstream){
		this.downloadInputStream = _inputstream;
	}
	
	
	public int commentFileDownload(String tempFilePath) {
        // Kept in a field so makeSyncFileStream can delete the file when the copy fails.
        tempFile = new File(tempFilePath);
        return makeSyncStream(MAKE_FILE_STREAM);
    }
    
    private int makeSyncStream(int _mode) {
        int lzStatus = 0;

        switch (_mode) {
        case MAKE_FILE_STREAM: {
            try {
            	// Creates or truncates the target file. If it cannot be opened, for example
            	// because the folder is missing, the exception turns into MAKE_FILE_ERROR before
            	// any bytes are read.
            	BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(tempFile));
                lzStatus = makeSyncFileStream(fos);
            }catch (Exception e) {
            	DebugUtil.printError("Viewer", e);
            	lzStatus = FileUploadAndDownLoad.MAKE_FILE_ERROR;
            }
            break;
        }


        default:
            break;
        }

        return lzStatus;
    }
	
    private int makeSyncFileStream(BufferedOutputStream fos) {
    	int lzStatus = FileUploadAndDownLoad.MAKE_FILE_OK;

        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        
        try {
            // The copy moves data in chunks of up to 4096 bytes.
            byte[] buf = new byte[FILEDOWN_BUFFER_SIZE];
            ViewerDebug.error(TAG,"###makeSyncFileStream ");
            synchronized (buf) {
                try {
                	out = new BufferedOutputStream(fos,FILEDOWN_BUFFER_SIZE);
                    in = new BufferedInputStream(downloadInputStream,FILEDOWN_BUFFER_SIZE);
                    int amountRead;
                    
                    // read returns -1 at end of stream. Each chunk writes only its amountRead
                    // bytes, so a short final read of 100 bytes writes 100.
                    while((amountRead  = in.read(buf)) != -1){
                    	ViewerDebug.error(TAG,"###makeSyncFileStream amountRead "+amountRead);
                        out.write(buf,0,amountRead);
                    }
                    
                } catch (Exception _e) {
                	DebugUtil.printError("Viewer", _e);
                	// Rethrown so the outer catch deletes the partial file and sets the error
                	// status. The inner finally still closes both wrappers first.
                	throw _e;
                } finally {
                    if (in != null) {
                        try {
                            // Closing the buffered input also closes the wrapped
                            // downloadInputStream.
                            in.close();
                        } catch (Exception _e) {

                        }
                    }
                    if (out != null) {
                        try {
                            // Closing the output wrapper flushes its buffered bytes into fos
                            // before closing it.
                            out.close();
                        } catch (Exception _e) {

                        }
                    }
                }
                
            }
        } catch (Exception _e) {
        	DebugUtil.printError("Viewer", _e);
        	// Removes the partial file, so a failed copy leaves nothing at the target path.
        	if(tempFile.isFile()) tempFile.delete();
            lzStatus = FileUploadAndDownLoad.MAKE_FILE_ERROR;
        }finally{
           
            // The source stays in the field after it is closed, so each new download needs a fresh
            // setInputStream call.
            if(downloadInputStream != null){
            	try{
            		downloadInputStream.close();
            	}catch(Exception _e){
            		
            	}
            	
            }
            if(fos != null){
            	try{
            		fos.close();
            	}catch(Exception _e){
            		
            	}
            }
        	
		}

        return lzStatus;
    }    
	
}
