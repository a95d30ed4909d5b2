/*
 * Starts e-book downloads and reports their outcome in two network steps. onDownload throttles
 * repeated calls, then declines when the download controller already lists the book as downloading
 * or the local database already holds it. Otherwise it runs B2BDownloadStart with this object as
 * the listener. That step's success callback hands the parsed data to DoFileDownload, which runs
 * B2BFileDownload, and the file step's success callback shows the running-download notice or moves
 * to the Library screen. Error callbacks from both steps show the server message when present, and
 * otherwise an alert by numeric code or the generic HTTP error handler.
 */
package com.fenvovik.ebook.b2b.phone.PV.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.cynetix.download.EBookDownloadController;
import com.fenvovik.ebook.b2b.phone.PV.R;
import com.fenvovik.ebook.b2b.phone.PV.common.BookInfo;
import com.fenvovik.ebook.b2b.phone.PV.common.CustomAlertDialog;
import com.fenvovik.ebook.b2b.phone.PV.common.SQLiteBooksDatabase;
import com.fenvovik.ebook.b2b.phone.PV.common.StringUtil;
import com.fenvovik.ebook.b2b.phone.PV.model.app.B2BDownloadStart;
import com.fenvovik.ebook.b2b.phone.PV.model.app.B2BFileDownload;
import com.fenvovik.ebook.b2b.phone.PV.model.app.IB2BDownloadStart;
import com.fenvovik.ebook.b2b.phone.PV.model.app.IB2BFileDownload;
import com.fenvovik.ebook.b2b.phone.PV.parser.app.EbookHttpRequestError;
import com.fenvovik.ebook.b2b.phone.PV.parser.dto.XmlStoreParserDataSub;
import com.fenvovik.ebook.module.util.DebugUtil;

public class SchemeInterlockProcess implements IB2BDownloadStart, IB2BFileDownload {
	/**
	 * Time in milliseconds of the last accepted call; zero means no call has been accepted yet.
	 */
	private long lastClickTime;
    private Context mContext;

    public SchemeInterlockProcess(Context context) {
       mContext = context;
    }
    
    /**
     * Accepts a call when it is the first or comes more than runTime ms after the last accepted
     * one, and records its time. With runTime 500 and an accepted call at 1000, a call at 1300 or
     * at 1500 is rejected and 1501 is accepted. Rejected calls do not move the window.
     */
    public boolean duplicateRun(int runTime) {
        long clickTime = System.currentTimeMillis();
        boolean result = true;
        
        if(lastClickTime == 0 || clickTime - lastClickTime > runTime) {
            lastClickTime = clickTime;
            result = true;
        }else {
            result = false;
        }
        
        return result;
    }
    
    public void onDownload(String libraryHost, String libraryCd, String libraryDrmHost, String userID, String userPW, String barcode, String type, String seqBarcode, String borrowID, String fileSize, String education) {
        if(duplicateRun(500)) {
            // The lookup key is the type with "_downloading" appended, together with both
            // barcodes.
            boolean isDownload = EBookDownloadController.getInstance().isExist(true, barcode, seqBarcode, type + "_downloading");
            if(isDownload) {
                // 다운로드 중입니다.
                showAlertDownloadRun(true);
            }else {
                // A stored record means the book is already on the device, so alert 37 is shown
                // instead of downloading it again.
                BookInfo bi = SQLiteBooksDatabase.getInstance().selectBookInfoByBarcodeType(barcode, type, seqBarcode);
                if(bi != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage(CustomAlertDialog.getAlertMessage(37))
                            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }else {
                    // The cast requires mContext to be an Activity; any other context throws
                    // ClassCastException here.
                    B2BDownloadStart dls = new B2BDownloadStart((Activity) mContext, this, libraryHost, libraryCd, libraryDrmHost, userID, userPW, borrowID, barcode, seqBarcode, type, fileSize, education);
                    synchronized (dls) {
                        dls.ExecDownloadStart();
                    }
                }
            }   
        }
    }
    
    /**
     * Logs the parsed fields, then starts the file transfer with the user id and password from the
     * parsed data, with this object as the listener.
     */
    private void DoFileDownload(XmlStoreParserDataSub downInfo) {
        DebugUtil.debug("FenvovikEBook", "@****************************************");
        DebugUtil.debug("FenvovikEBook", "@ DOWNLOAD START READY!");
        DebugUtil.debug("FenvovikEBook", "requestData barcode : "+downInfo.mXi.getBarCode());
        DebugUtil.debug("FenvovikEBook", "requestData userId : "+downInfo.mXi.getUserId());
        DebugUtil.debug("FenvovikEBook", "requestData title : "+downInfo.mXi.getTitle());
        DebugUtil.debug("FenvovikEBook", "requestData coverUrl : "+downInfo.mXi.getCoverUrl());
        DebugUtil.debug("FenvovikEBook", "requestData startDate : "+downInfo.mXi.getDownStartDate());
        DebugUtil.debug("FenvovikEBook", "requestData endDate : "+downInfo.mXi.getDownEndDate());
        DebugUtil.debug("FenvovikEBook", "requestData fileUrl : "+downInfo.mXi.getFileUrl());
        DebugUtil.debug("FenvovikEBook", "requestData author : "+downInfo.mXi.getAuthor());
        DebugUtil.debug("FenvovikEBook", "requestData publisher : "+downInfo.mXi.getPublisher());
        DebugUtil.debug("FenvovikEBook", "requestData className : "+downInfo.mXi.getClassName());
        DebugUtil.debug("FenvovikEBook", "requestData publishDate : "+downInfo.mXi.getPublish_date());
        DebugUtil.debug("FenvovikEBook", "requestData fileType : "+downInfo.mXi.getDownFileType());
        DebugUtil.debug("FenvovikEBook", "requestData drmType : "+downInfo.mXi.getDrmType());
        DebugUtil.debug("FenvovikEBook", "requestData productCd : "+downInfo.mXi.getProductCd());
        DebugUtil.debug("FenvovikEBook", "requestData seqBarcode : "+downInfo.mXi.getSeqBarcode());
        DebugUtil.debug("FenvovikEBook", "requestData - BorrowID : "+downInfo.mXi.getBorrowId());
        DebugUtil.debug("FenvovikEBook", "requestData - libraryHost : "+downInfo.mXi.getLibraryHost());
        DebugUtil.debug("FenvovikEBook", "requestData - libraryCd : "+downInfo.mXi.getLibraryCode());
        DebugUtil.debug("FenvovikEBook", "requestData - libraryDrmHost : "+downInfo.mXi.getDrmHost());
        DebugUtil.debug("FenvovikEBook", "@****************************************");
        
        B2BFileDownload fd = new B2BFileDownload((Activity)mContext, this, downInfo, downInfo.mXi.getUserId(), downInfo.mXi.getUserPw());
        fd.ExecFileDownload();
    }
    
    private void goLibrary() {
        Intent intent = new Intent(mContext, com.fenvovik.ebook.b2b.phone.PV.main.Library.class);
        // REORDER_TO_FRONT brings an existing Library instance forward instead of stacking a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(intent);
    }
    
    /**
     * With the flag false and a Library context, it goes straight to Library. With the flag true
     * and a Library context, it shows alert 44, and both OK and cancel go to Library. Any other
     * context starts an activity for the ACTION_START_ALERT action. Exceptions are printed and
     * swallowed.
     */
    private void showAlertDownloadRun(boolean useLibraryPopupOpen) {
        try {
            if(!useLibraryPopupOpen && mContext instanceof Library) {
                goLibrary();
            }else if(mContext instanceof Library) {
                AlertDialog.Builder alert = new AlertDialog.Builder(mContext);

                alert.setPositiveButton(mContext.getResources().getString(R.string.common_alertdialog_btn_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        goLibrary();
                    }
                });
                
                DebugUtil.debug("FenvovikEBook", "Context eq Library");
                String message = CustomAlertDialog.getAlertMessage(44);

                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        goLibrary();
                    }
                });
                alert.setMessage(message);
                AlertDialog alert_01 = alert.create();

                alert_01.show();
            }else {
                Intent intent = new Intent();
                intent.setAction("com.fenvovik.ebook.b2b.phone.PV.ACTION_START_ALERT");
                mContext.startActivity(intent);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    /*-------------------- 파일 다운로드 리스너 --------------------*/
    public void requestSuccess4FileDownload() {
        // The false flag skips the alert when the context is Library and switches straight to that
        // screen.
        showAlertDownloadRun(false);
    }

    public void requestError4FileDownload(String _errorCode, String _returnMsg) {
        // An OVER_SIZE code shows no alert from this listener.
        if(_errorCode != null && _errorCode.equals("OVER_SIZE")) {

        }else {
            DebugUtil.Debug("FenvovikEBook", "____________________________ requestError4FileDownload");
            // When the server message passes StringUtil.getStringCheck, it is shown as is and the
            // code is ignored.
            if(StringUtil.getStringCheck(_returnMsg)) {
                CustomAlertDialog.showAlertDialog(mContext, "알림", _returnMsg);
            }else {
                // Codes not starting with "00" are used as numeric alert ids. A non-numeric code
                // goes to the generic HTTP error handler.
                if(StringUtil.getStringCheck(_errorCode) && !_errorCode.startsWith("00")) {
                    // For example, "12" shows alert 12, "0012" goes to the generic handler, and
                    // "E01" fails to parse and falls back to it.
                    try {
                        CustomAlertDialog.showAlertDialog(mContext, Integer.valueOf(_errorCode).intValue());
                    }catch(NumberFormatException e) {
                        EbookHttpRequestError.ebookHttpRequestError(_errorCode, mContext);
                    }
                }else {
                    EbookHttpRequestError.ebookHttpRequestError(_errorCode, mContext);
                }
            }
        }
    }
    
    /**
     * Chains the first step's result into the file-download step.
     */
    public void requestSuccess4DownloadStart(XmlStoreParserDataSub requestData) {
        DoFileDownload(requestData);
    }

    public void requestCancelDownloadStart() {
    }

    public void requestError4DownloadStart(String _errorCode, String _returnMsg) {
        if(StringUtil.getStringCheck(_returnMsg)) {
            CustomAlertDialog.showAlertDialog(mContext, "알림", _returnMsg);
        }else {
            // Same code rule as the file-download errors: a code not starting with "00" is parsed
            // and shown as an alert id.
            if(StringUtil.getStringCheck(_errorCode) && !_errorCode.startsWith("00")) {
                CustomAlertDialog.showAlertDialog(mContext, Integer.valueOf(_errorCode).intValue());
            }else {
                EbookHttpRequestError.ebookHttpRequestError(_errorCode, mContext);
            }
        }
    }
    
}
