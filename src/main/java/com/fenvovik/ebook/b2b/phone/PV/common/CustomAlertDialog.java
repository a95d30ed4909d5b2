/*
 * Builds and shows Android alert dialogs, either from literal text or from integer message codes
 * that getAlertMessage turns into fixed Korean strings, with EBookDownloadMessage as a fallback
 * lookup. All methods are static and share static state: the AlertDialog.Builder, the
 * LayoutInflater and the inflated view, and the IS_LOGIN_DIALOG flag. The constructor fills that
 * state, so the code-based show methods create an instance first and then rely on the inflater or
 * builder it leaves behind. While IS_LOGIN_DIALOG is set through checkLoginDialog, the OK handlers
 * reset CheckDoubleClick.CLICK_STATUS to 0. The showAndFinishDialog variants also finish a given
 * Activity when OK is pressed.
 */
package com.fenvovik.ebook.b2b.phone.PV.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cynetix.download.common.EBookDownloadMessage;
import com.fenvovik.ebook.b2b.phone.PV.EBookCaseApplication;
import com.fenvovik.ebook.b2b.phone.PV.R;

import java.util.Locale;

public class CustomAlertDialog {


	/**
	 * Message codes passed to getAlertMessage and the show methods. Any code without its own
	 * branch there, such as RE_BUY_PROBLEM, reaches the EBookDownloadMessage lookup and yields an
	 * empty string if that lookup returns null.
	 */
	public static final int LOGIN_INFO_NULL = 0;
	public static final int LOGIN_INFO_MATCHE = 1;
	public static final int NETWORK_PROBLEM = 2;
	public static final int DOWNLOAD_PROBLEM = 3;
	public static final int RE_BUY_PROBLEM = 4;
	public static final int RE_DOWNLOAD_PROBLEM = 5;
	public static final int IS_NOT_TEXT_FILD = 6;
	public static final int CHK_USE_TERMS = 7;
	public static final int MIS_MILEAGE_TEXT_FILD = 8;
	public static final int IS_CORRECT_TEXT_FILD = 9;
	public static final int REQUEST_ERROR = 10;
	public static final int NOT_EXIST_DOCUMENT = 11;
	public static final int SERVER_ERROR = 12;
	public static final int SYSTEM_ACCOUNT_ERROR = 13;
	public static final int SDCARD_CHK_FROM_DB = 14;
	public static final int INPUT_APPROVE_NUMBER = 15;
	public static final int WRONG_APPROVE_NUMBER = 16;
	public static final int NOT_CONNECT_WIFI_AND_MOBILE = 17;
	public static final int NOT_SD_CARD = 18;
	public static final int SD_CARD_NO_SPACE = 19;
	public static final int SD_CARD_MEMORY_SPACE_LACK = 20;
	public static final int SD_CARD_ERROR = 21;
	public static final int LIMIT_PRICE_ZERO = 22;
	public static final int LIMIT_PRICE_LACK = 23;
	public static final int BILLS_MINIMUM_PAYMENT = 24;
	public static final int PAYMENT_AMOUNT_MAY_NOT_EXCEEDLACK = 25;
	public static final int BOOK_STORE_INFOMATION = 26;
	public static final int LOGIN_INFO_NOT_ASCII = 27;
	public static final int PAYMENT_AUTH_OK = 28;
	public static final int PAYMENT_AUTH_PLESE = 29;
	public static final int MEMBER_URL_ERROR = 30;
	public static final int MIS_DEPOSIT_TEXT_FILD = 31;
	
	/**
	 * Result codes for the file steps. They are mutable statics, not constants. The error values
	 * start at 99001, while 0000 is an octal literal for zero, so every _OK value equals
	 * LOGIN_INFO_NULL, and passing one to getAlertMessage returns the LOGIN_INFO_NULL text.
	 */
	public static int MAKE_FILE_OK = 0000; //파일 생성 성공 
	public static int MAKE_FILE_ERROR = 99001; //파일 생성 에러
	public static int MAKE_FILE_CANCEL = 99011; //파일 생성 취소
	public static int MAKE_IMG_FILE_OK = 0000; //이미지 파일 생성 성공 
	public static int MAKE_IMG_FILE_ERROR = 99002; //이미지 파일 생성 에러
	public static int PARSING_OK = 0000; //파일변환 성공
	public static int PARSING_ERROR = 99003; //파일변환 에러
	public static int INIT_UNZIP_DRM_OK = 0000; //파일변환 초기화 성공
	public static int INIT_UNZIP_DRM_ERROR = 99004; //파일변환 초기화 에러
	public static int UNZIP_DRM_OK = 0000; //다운로드 성공
	public static int UNZIP_DRM_ERROR = 99005; //다운로드 중 파일변환 에러
	public static int INSTALL_OK = 0000; //외장메모리에 카피 성공 
	public static int INSTALL_ERROR = 99006; //외장메모리에 카피 실패 
	public static int SD_CARD_ACCESS_OK = 0000; //외장메모리 접근 성공
	public static int SD_CARD_ACCESS_ERROR = 99007; //외장메모리 에러
	
	public static int SD_CARD_CHK_OK = 0000;
	/**
	 * Set by either checkLoginDialog overload and never cleared in this class. OK handlers read it
	 * at click time, not when the dialog is built, so the latest value decides whether
	 * CheckDoubleClick.CLICK_STATUS is reset.
	 */
	public static boolean IS_LOGIN_DIALOG = false;
	
	public static final int TIMEBOMB_ERROR = 35;
	/**
	 * Holds the last instance made by a show method. Its constructor's work on mInflater, context
	 * and dialog is what the static methods use.
	 */
	private static CustomAlertDialog caDialog;
	private static View insertView;
	private static LayoutInflater mInflater = null;
	public static Context context;
	/**
	 * Shared builder. Every show method replaces it, except showAndFinishDialog with a code, which
	 * uses the one the constructor has just made.
	 */
	private static AlertDialog.Builder dialog ;
	/**
	 * Like PLEASE_WAIT, each code from here down is tested in getAlertMessage only after the
	 * EBookDownloadMessage lookup, so a non-null download message for the same number wins.
	 */
	public static final int BOOKMARK_DUPLICATE = 34;
	public static final int DOWNLOAD_RUN = 36;
	public static final int DOWNLOAD_DUPLIATE = 37;
	public static final int DOWNLOAD_ING_OPEN = 38;
	public static final int DOWNLOAD_ING_DELETE = 39;
	public static final int DOWNLOAD_WAIT_OPEN = 40;
	public static final int DOWNLOAD_RUN_EDIT_DISABLE = 41;
	public static final int DOWNLOAD_RUN_SORT_DISABLE = 42;
	public static final int DOWNLOAD_RUN_LIBRARY = 44;
	public static final int DOWNLOAD_NEWTWORK_ERROR = 43;
	public static final int DRM_ERROR=45;
	public static final int LIBRARY_NETWORK_ERROR = 50;
	public static final int PLEASE_WAIT = 33;
	
	
	/**
	 * Fills the shared static state: a new builder titled with alert_txt_alert, the context, and
	 * the inflater that showAlertDialog with a code needs before it inflates its layout.
	 */
	public CustomAlertDialog(Context context){
		dialog = new AlertDialog.Builder(context);
		CustomAlertDialog.context = context;
		mInflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialog.setTitle(context.getString(R.string.alert_txt_alert));
	}
	
	/**
	 * @param context 
	 * @param title - 창 제목
	 * @param message - 받을 메세지. 문자열로
	 */
	public static void showAlertDialog(Context context, String title, String message){
		// A null message throws at length(). Text of up to 50 characters goes into the
		// alert_dialog_layout view with the resource OK label. Longer text uses the builder's own
		// message area with a fixed Korean OK label; for example, a 51-character message takes the
		// else branch.
		dialog = new AlertDialog.Builder(context);
		if(message.length()<=50){
			mInflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			insertView = mInflater.inflate(R.layout.alert_dialog_layout, null);
			TextView alertText = (TextView)insertView.findViewById(R.id.alertText);
			alertText.setText(message);
			dialog.setView(insertView);
			dialog.setTitle(title);
			dialog.setPositiveButton(context.getString(R.string.alert_txt_ok),    //확인 버튼
	                new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int id) {
	                               dialog.cancel();                 //팝업창 닫기
	                    }
	                }).create().show();
		}else{
			dialog.setTitle(title);
			dialog.setMessage(message).setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                           dialog.cancel();                 //팝업창 닫기
                }
            }).create().show();
		}

	}
	
	public static void checkLoginDialog(Context context,String title, String message, boolean dialog_type){
		// The flag stays set after this dialog closes. Later dialogs from showAlertDialog with a
		// code, or from showAndFinishDialog, also reset CLICK_STATUS until a call sets the flag
		// false.
		IS_LOGIN_DIALOG = dialog_type;
		dialog = new AlertDialog.Builder(context);
		mInflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		insertView = mInflater.inflate(R.layout.alert_dialog_layout, null);
		TextView alertText = (TextView)insertView.findViewById(R.id.alertText);
		alertText.setText(message);
		dialog.setView(insertView);
		dialog.setTitle(title);
		dialog.setPositiveButton(context.getString(R.string.alert_txt_ok),    //확인 버튼
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    	if(IS_LOGIN_DIALOG){
                    		CheckDoubleClick.CLICK_STATUS = 0;
                    	}
                               dialog.cancel();                 //팝업창 닫기
                    }
                }).create().show();
		
	}
	
	/**
	 * The flag must be set before delegating, because the OK handler built in showAlertDialog
	 * reads it.
	 */
	public static void checkLoginDialog(Context context, int customAlertDialog_type, boolean dialog_type){
		IS_LOGIN_DIALOG = dialog_type;
		showAlertDialog(context, customAlertDialog_type);
	}
	
	
	/**
	 * @param customAlertDialog_type  - 표시될 메세지 int 형
	 */
	public static String getAlertMessage(int customAlertDialog_type){
		// Returns an empty string when no branch matches and EBookDownloadMessage gives null. The
		// locale is read for every code, but only PLEASE_WAIT uses it.
		String dlgMessage="";
		EBookCaseApplication app = EBookCaseApplication.Instance();
		Locale locale = app.getResources().getConfiguration().locale;
		String lan = locale.getLanguage();
		if(customAlertDialog_type == LOGIN_INFO_NULL){
			dlgMessage="계정 정보를 입력하지 않았습니다.";
		}else if(customAlertDialog_type == LOGIN_INFO_MATCHE){
			dlgMessage="ID와 비밀번호가 일치하지 않습니다.\n다시 입력해주세요";
		}else if(customAlertDialog_type == NETWORK_PROBLEM){
			dlgMessage="네트워크 연결을 확인 하세요.";
		}else if(customAlertDialog_type == DOWNLOAD_PROBLEM){
			dlgMessage="재 다운로드 횟수를 초과 하였거나 다운로드 기간이 만료 되었습니다.";
		}else if(customAlertDialog_type == RE_DOWNLOAD_PROBLEM){
			dlgMessage="이미 보관함에 책이 있습니다.";
		}else if(customAlertDialog_type == IS_NOT_TEXT_FILD){
			dlgMessage="입력하지 않은 항목이 있습니다.";
		}else if(customAlertDialog_type == CHK_USE_TERMS){
			dlgMessage="이용약관 동의에 체크해 주세요.";
		}else if(customAlertDialog_type == MIS_MILEAGE_TEXT_FILD){
			dlgMessage="마일리지 정보를 잘못 입력 하였습니다.";			
		}else if(customAlertDialog_type == MIS_DEPOSIT_TEXT_FILD){
			dlgMessage="예치금 정보를 잘못 입력 하였습니다.";			
		}else if(customAlertDialog_type == IS_CORRECT_TEXT_FILD){
			dlgMessage="입력 값이 올바르지 않습니다.";
		}else if(customAlertDialog_type == REQUEST_ERROR){
			dlgMessage="Server 요청 오류 입니다.";			
		}else if(customAlertDialog_type == NOT_EXIST_DOCUMENT){
			dlgMessage="조회할 상품정보가 존재하지 않습니다.";			
		}else if(customAlertDialog_type == SERVER_ERROR){
			dlgMessage="서버 오류 입니다.";			
		}else if(customAlertDialog_type == SYSTEM_ACCOUNT_ERROR){
			dlgMessage="계정설정 확인 바랍니다.";			
		}else if(customAlertDialog_type == SDCARD_CHK_FROM_DB){
			dlgMessage="외장메모리카드 데이터가 올바르지 않습니다.\n삭제 후, 재 다운로드 받으세요.";			
		}else if(customAlertDialog_type == INPUT_APPROVE_NUMBER){
			dlgMessage="승인번호를 입력 하세요.";			
		}else if(customAlertDialog_type == WRONG_APPROVE_NUMBER){
			dlgMessage="승인번호를 잘 못 입력 하였습니다.";						
		}else if(customAlertDialog_type == NOT_CONNECT_WIFI_AND_MOBILE){
			dlgMessage="현재 네트워크에 연결되어 있지 않습니다. 네트워크 연결 상태를 확인해주십시오.";						
		}else if(customAlertDialog_type == NOT_SD_CARD){
			dlgMessage="외장메모리 오류 입니다.\n확인요청 바랍니다.";						
		}else if(customAlertDialog_type == SD_CARD_NO_SPACE){
			dlgMessage="외장메모리 사용 공간이 부족 합니다.\n사용 공간 크기를 확인 하십시오.";						
		}else if(customAlertDialog_type == SD_CARD_MEMORY_SPACE_LACK){
			dlgMessage="외장메모리 사용 공간이 부족 합니다.\n사용 공간 크기를 확인 하십시오.";						
		}else if(customAlertDialog_type == SD_CARD_ERROR){
			dlgMessage="외장메모리 오류가 발생 하였습니다.\n외장메모리 확인 & 외장메모리 사용공간을 확인하여 주십시오.";					
		}else if(customAlertDialog_type == LIMIT_PRICE_ZERO){
			dlgMessage="귀하의 휴대폰 잔여 한도가 0 원입니다.\n휴대폰 결제를 할 수 없습니다.";					
		}else if(customAlertDialog_type == LIMIT_PRICE_LACK){
			dlgMessage="귀하의 휴대폰 잔여 한도가 결재 금액을 초과 하였습니다.\n휴대폰 결제를 할 수 없습니다.";					
		}else if(customAlertDialog_type == BILLS_MINIMUM_PAYMENT){
			dlgMessage="소액 결재 최소 금액은 310 원 입니다.";					
		}else if(customAlertDialog_type == PAYMENT_AMOUNT_MAY_NOT_EXCEEDLACK){
			dlgMessage="결재 금액을 초과 할 수 없습니다.";					
		}else if(customAlertDialog_type == MAKE_FILE_ERROR){
			dlgMessage="다운로드를 완료하지 못하였습니다. 다시 다운로드 하시겠습니까?";					
		}else if(customAlertDialog_type == MAKE_IMG_FILE_ERROR){
			dlgMessage="이미지를 다운받지 못하였습니다.";					
		}else if(customAlertDialog_type == PARSING_ERROR){
			dlgMessage="파일변환 중 오류가 발생되었습니다.";	
			// Side effect: resolving PARSING_ERROR, for example getAlertMessage(99003), also sets
			// the application's error code to -1 and its description to null. Merely fetching this
			// text therefore discards the stored error. UNZIP_DRM_ERROR below does the same.
			EBookCaseApplication.Instance().setErrorCode(-1);
			EBookCaseApplication.Instance().setErrorDescription(null);
		}else if(customAlertDialog_type == INIT_UNZIP_DRM_ERROR){
			dlgMessage="파일변환 초기화 오류 입니다.";					
		}else if(customAlertDialog_type == UNZIP_DRM_ERROR){
			dlgMessage="다운로드 중 파일변환 오류가 발생하였습니다. 다시 다운로드하시겠습니까? ";		
			EBookCaseApplication.Instance().setErrorCode(-1);
			EBookCaseApplication.Instance().setErrorDescription(null);
		}else if(customAlertDialog_type == INSTALL_ERROR){
			dlgMessage="외장메모리에 복사하지 못하였습니다.";					
		}else if(customAlertDialog_type == SD_CARD_ACCESS_ERROR){
			dlgMessage="외장메모리 접근 오류 입니다.";					
		}else if(customAlertDialog_type == BOOK_STORE_INFOMATION){
			dlgMessage="책이 없습니다. Book Store 에 가서 다운로드 받으세요.";
		}else if(customAlertDialog_type == LOGIN_INFO_NOT_ASCII){
			dlgMessage="정확한 영문 ID와 PW를 입력하십시오.";					
		}else if(customAlertDialog_type == PAYMENT_AUTH_OK){
			dlgMessage="인증이 성공였습니다.";					
		}else if(customAlertDialog_type == PAYMENT_AUTH_PLESE){
			dlgMessage="인증이 필요 합니다.";					
		}else if(customAlertDialog_type == MEMBER_URL_ERROR){
			dlgMessage="회원가입 URL을 가져오지 못하였습니다.";					
		}else if(customAlertDialog_type == TIMEBOMB_ERROR){
			dlgMessage="기간이 만료된 책입니다.";					
		}else if(EBookDownloadMessage.getMessage(customAlertDialog_type) != null){

			// Fallback for codes not matched above; getMessage is called twice on a hit. For
			// getAlertMessage(33), a non-null download message for 33 is returned, and only
			// otherwise does the PLEASE_WAIT branch give its text.
			dlgMessage=EBookDownloadMessage.getMessage(customAlertDialog_type);	
			
		}else if(customAlertDialog_type == PLEASE_WAIT){
			// lan is the language code of the application's current configuration locale. Any
			// language other than "ko" gets the English text.
			if(lan.equals("ko"))
				dlgMessage=  "잠시만 기다려 주세요."; //ko
			else
				dlgMessage=  "Loading ... "; //en
		}else if(customAlertDialog_type == BOOKMARK_DUPLICATE){
			dlgMessage="이미 북마크에 등록된 페이지 입니다.";
		}else if(customAlertDialog_type == DOWNLOAD_RUN){
			dlgMessage="다운로드를 진행 중입니다.\nLibrary에서 확인하시겠습니까?";
		}else if(customAlertDialog_type == DOWNLOAD_DUPLIATE){
			dlgMessage="Library에 동일한 도서가 존재합니다.";
		}else if(customAlertDialog_type == DOWNLOAD_ING_OPEN){			
			dlgMessage="다운로드 완료 후에 뷰어로 이동할 수 있습니다.";		
		}else if(customAlertDialog_type == DOWNLOAD_WAIT_OPEN){			
			dlgMessage="다운로드 진행 대기중입니다.";		
		}else if(customAlertDialog_type == DOWNLOAD_ING_DELETE){			
			dlgMessage="다운로드 진행중에는 삭제할 수 없습니다.";						
		}else if(customAlertDialog_type == DOWNLOAD_RUN_EDIT_DISABLE){			
			dlgMessage="다운로드 진행중인 컨텐츠가 있습니다. \n다운로드 완료 후 편집 해주세요.";						
		}else if(customAlertDialog_type == DOWNLOAD_RUN_SORT_DISABLE){			
			dlgMessage="다운로드 진행중인 컨텐츠가 있습니다.\n다운로드 완료 후\n도서 정렬이 가능합니다.";						
		}else if(customAlertDialog_type == DOWNLOAD_RUN_LIBRARY){			
			dlgMessage="다운로드를 진행 중입니다.";						
		}else if(customAlertDialog_type == DOWNLOAD_NEWTWORK_ERROR){
			dlgMessage="네트워크 문제가 발생하여 다운로드 실패하였습니다. 다시 다운로드 하시겠습니까?";		
		}else if(customAlertDialog_type == DRM_ERROR){
			dlgMessage="다운로드 실패한 상품이 있습니다.\n미다운로드된 상품은 재 다운로드 요청해주세요.";	
		}else if(customAlertDialog_type == LIBRARY_NETWORK_ERROR){
			dlgMessage="서버와 통신 중 오류가 발생하였습니다.\n잠시 후, 이용해주세요.\n사용에 불편을 드려 죄송합니다.";	
		}
		
		return dlgMessage;
	}

	public static void showAlertDialog(Context context, int customAlertDialog_type){

		// The instance must be created, because its constructor sets mInflater, which the inflate
		// call below uses. The builder it made is then replaced, so the title is set again on the
		// new one.
		caDialog = new CustomAlertDialog(context);
		String dlgMessage=getAlertMessage(customAlertDialog_type);	
		// Logs the resolved text at info level under the tag "TAG".
		Log.i("TAG", "showAlertDialog "+dlgMessage);
		dialog = new AlertDialog.Builder(context);
		// Inflated with no parent, since the dialog hosts the view through setView.
		insertView = mInflater.inflate(R.layout.alert_dialog_layout, null);
		TextView alertText = (TextView)insertView.findViewById(R.id.alertText);
		alertText.setText(dlgMessage);
		
		dialog.setView(insertView);
		dialog.setTitle(context.getString(R.string.alert_txt_alert));
		dialog.setPositiveButton(context.getString(R.string.alert_txt_ok),    //확인 버튼
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    	// IS_LOGIN_DIALOG may have been set by checkLoginDialog or left over from
                    	// an earlier call.
                    	if(IS_LOGIN_DIALOG){
                    		CheckDoubleClick.CLICK_STATUS = 0;
                    	}
                        dialog.cancel();                 //팝업창 닫기
                    }
                }).create().show();

	}
	
	public static void showAndFinishDialog(Context context, int customAlertDialog_type, final Activity parent){

		// The OK label depends only on whether the locale language is "ko"; every other language
		// gets "Close".
		EBookCaseApplication app = EBookCaseApplication.Instance();
		Locale locale = app.getResources().getConfiguration().locale;
		String ok;
		String lan = locale.getLanguage();
		if(lan.equals("ko"))
			ok =  "확인"; //ko
		else
			ok = "Close"; //en
		// The constructor's builder, titled with alert_txt_alert, is the one used below, so this
		// dialog gets that title.
		caDialog = new CustomAlertDialog(context);
		String dlgMessage=getAlertMessage(customAlertDialog_type);
		// Unlike the other handlers, this one does not call cancel; pressing OK finishes parent.
		dialog.setMessage(dlgMessage).setPositiveButton(ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                	if(IS_LOGIN_DIALOG){
                		CheckDoubleClick.CLICK_STATUS = 0;
                	}
                	// parent is declared final so that the anonymous listener can capture it.
                	parent.finish();
                	
                }
            }).create().show();
	
	}
	
	public static void showAndFinishDialog(Context context, String title,String message , final Activity parent){

		EBookCaseApplication app = EBookCaseApplication.Instance();
		Locale locale = app.getResources().getConfiguration().locale;
		String tit;
		String ok;
		String lan = locale.getLanguage();
		// In a Korean locale the caller's title is shown. Otherwise the title argument is ignored
		// and "Attention" is shown with a "Close" button. The message is shown as given in both
		// cases.
		if(lan.equals("ko")){
			tit =  title; //ko
			ok =  "확인"; //ko
		}else{
			tit = "Attention";
			ok = "Close"; //en
		}
		// A fresh builder is made directly, so no constructor runs here, and mInflater and context
		// keep whatever values they last had.
		dialog = new AlertDialog.Builder(context);
		dialog.setTitle(tit);
		dialog.setMessage(message).setPositiveButton(ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                	if(IS_LOGIN_DIALOG){
                		CheckDoubleClick.CLICK_STATUS = 0;
                	}
                	parent.finish();
                	
                }
            }).create().show();
	
	}
	
}
