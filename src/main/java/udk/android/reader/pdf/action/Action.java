/*
 * Wraps one native action handle from the PDF engine and exposes the data of each action kind:
 * go-to targets, URIs, JavaScript, file attachments, rendition window and screen settings,
 * subtitles and embedded media. Every getter passes procHandle and hAction to a matching native
 * method, so an object only gives sound results while isValid holds. That check ties it to the
 * PDF's current engine handle and to the uid the PDF had when the action was made. Embedded media
 * goes through getMediaContentUri, which writes the stream to a temp file with
 * writeContentToStream and, for zip-html content, unzips it. getNextActions wraps chained actions
 * as new Action objects, and dispose releases the native handle once.
 */
package udk.android.reader.pdf.action;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import udk.android.code.KeepName;
import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.PDF;
import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.pdf.annotation.AnnotationService;
import udk.android.reader.pdf.selection.QuadrangleSelection;
import udk.android.reader.res.Message;
import udk.android.util.AndroidFileUtil;
import udk.android.util.AssignChecker;
import udk.android.util.CloseUtil;
import udk.android.util.LogUtil;
import udk.android.util.PDFUtil;
import udk.android.util.ZipUtil;

@KeepName
public class Action {

    /**
     * Kind used when the engine's type has no specific constant; it is positive, so isValid
     * accepts it.
     */
    public static final int KIND_UNKNOWN = 100;

    /**
     * Kind codes compared with the value actionGetType returns once in the constructor; isValid
     * rejects any kind that is zero or negative.
     */
    public static final int KIND_GOTO = 1;
    public static final int KIND_GOTO_R = 2;
    public static final int KIND_LAUNCH = 3;
    public static final int KIND_URI = 4;
    public static final int KIND_NAMED = 5;
    public static final int KIND_MOVIE = 6;
    public static final int KIND_RENDITION = 7;
    public static final int KIND_SOUND = 8;
    public static final int KIND_SIGN = 9;
    public static final int KIND_ARTICLE = 10;
    public static final int KIND_SLIDEIMAGES = 11;
    public static final int KIND_MEDIAEXECUTE = 12;
    public static final int KIND_JAVASCRIPT = 13;
    public static final int KIND_HIDE = 14;
    public static final int KIND_SUBMITFORM = 15;
    public static final int KIND_RESETFORM = 16;
    public static final int KIND_FILEATTACHMENT = 17;
    public static final int KIND_SETOCGSTATE = 18;

    /**
     * Leading part of every temp file name that getMediaContentUri builds for extracted media,
     * followed by the PDF uid, an underscore, a reference number and the extension.
     */
    public static final String MEDIAFILE_SAVE_PREFIX = "ezm_";

    /**
     * Standard PDF named-action names for page navigation, to be matched against a named action's
     * name.
     */
    public static final String ACTION_NAME_FIRST_PAGE = "FirstPage";
    public static final String ACTION_NAME_LAST_PAGE = "LastPage";
    public static final String ACTION_NAME_PREV_PAGE = "PrevPage";
    public static final String ACTION_NAME_NEXT_PAGE = "NextPage";

    public static final String ACTION_COMMAND_MULTIMEDIA_PLAY = "multimedia_play";
    public static final String ACTION_COMMAND_MULTIMEDIA_PAUSE = "multimedia_pause";
    public static final String ACTION_COMMAND_MULTIMEDIA_CLOSE = "multimedia_close";

    /**
     * Operation codes that getRenditionOP can return for a rendition action.
     */
    public static final int RENDITION_OP_DEFAULT = 0;
    public static final int RENDITION_OP_STOP = 1;
    public static final int RENDITION_OP_PAUSE = 2;
    public static final int RENDITION_OP_RESUME = 3;
    public static final int RENDITION_OP_PLAY = 4;

    /**
     * Keys of the PDF additional-actions dictionary (mouse up/down, focus, blur, page open/close,
     * page visible/invisible); one of them, or null for the main action, picks which action
     * fromAnnotation asks the engine for.
     */
    public static final String ADDITIONAL_ACTION_UP = "U";
    public static final String ADDITIONAL_ACTION_DOWN = "D";
    public static final String ADDITIONAL_ACTION_FOCUS = "Fo";
    public static final String ADDITIONAL_ACTION_BLUR = "Bl";
    public static final String ADDITIONAL_ACTION_PAGE_OPEN = "PO";
    public static final String ADDITIONAL_ACTION_PAGE_CLOSE = "PC";
    public static final String ADDITIONAL_ACTION_PAGE_VISIBLE = "PV";
    public static final String ADDITIONAL_ACTION_PAGE_INVISIBLE = "PI";

    /**
     * Annotation에 연결된 Action 객체를 만든다.
     *
     * @param pdf 대상 PDF
     * @param annot 액션 유발 Annotation
     * @param additionalAction 부가 액션명, ADDITIONAL_ACTION_ 상수 중 하나
     * @return 연결된 액션이 없으면 null
     */
    public static Action fromAnnotation(final PDF pdf, final Annotation annot, final String additionalAction) {
        // The page's annotations are locked while the reference number is turned into an engine
        // index, because that index is only meaningful while the lock is held; the lock is
        // released before returning in every branch.
        Action retVal = null;
        pdf.annotLockAnnotsInPageSL(annot.getPage());
        final int annotIndex = pdf.annotFindAnnot(annot.getRefNo());
        // A negative index means the engine has no annotation with this reference number, so null
        // is returned without asking for an action.
        if (annotIndex >= 0) {
            final int procHandle = pdf.getProcHandle();
            final int hAction = Action.actionGetAnnotationActionHandle(procHandle, annotIndex, additionalAction);
            // A handle of zero or less means no action is attached for this trigger; the
            // annotation itself becomes the caller, so getScreen and getScreenRect can fall back
            // to it.
            if (hAction > 0)
                retVal = new Action(procHandle, hAction, pdf, annot, additionalAction);
        }
        pdf.annotUnlockAnnotsInPageSL();

        return retVal;
    }

    /**
     * Annotation에 연결된 Action 객체를 만든다.
     *
     * @param annotIndex native 쪽 annot index, lock 상태에서만 호출 가능하다.
     * @return 연결된 액션이 없으면 null
     */
    public static Action fromAnnotationWithLockState(final PDF pdf, final int annotIndex) {
        // Caller and additionalAction are left null, so getMediaExecuteDestAnnotation always
        // returns null for objects made here, and getScreen falls back to null when no screen is
        // referenced.
        final int procHandle = pdf.getProcHandle();
        final int hAction = Action.actionGetAnnotationActionHandle(procHandle, annotIndex, null);
        if (hAction > 0)
            return new Action(procHandle, hAction, pdf, null, null);
        else
            return null;
    }

    /**
     * Engine handle captured at creation and zeroed by dispose; isValid compares it with the PDF's
     * current handle to detect a closed or reopened engine.
     */
    private int procHandle;
    /**
     * Read once from the engine in the constructor and never refreshed, so getKind still answers
     * after dispose.
     */
    private int kind;
    private int hAction;
    private PDF pdf;
    /**
     * Snapshot of the PDF's open-time uid; isValid compares it with the current uid, and dispose
     * sets it to null.
     */
    private String actionFor;
    /**
     * Object that triggered the action, or null; used to pick the page for
     * getMediaExecuteDestAnnotation and as the fallback screen annotation.
     */
    private ActionCaller caller;
    private String additionalAction;
    /**
     * Per-instance monitor that keeps two threads from extracting or unzipping this action's media
     * file at the same time in getMediaContentUri.
     */
    private Object lockForContentStreamAccess;

    /**
     * Set only through setInvokedFromUserTap; the constructor leaves it false.
     */
    private boolean invokedFromUserTap;

    private Action(final int procHandle, final int hAction, final PDF pdf, final ActionCaller caller, final String additionalAction) {
        this.procHandle = procHandle;
        this.hAction = hAction;
        // The kind is fetched after procHandle and hAction are assigned, since the native call
        // needs both.
        this.kind = this.actionGetType(this.procHandle, this.hAction);
        this.pdf = pdf;
        // Recording the uid here lets isValid notice later if the same PDF object has been closed
        // and reopened with another document.
        this.actionFor = pdf.getUnsafeUidForOpenTime();
        this.caller = caller;
        this.additionalAction = additionalAction;
        this.lockForContentStreamAccess = new Object();
    }

    private int getActionRef() {
        return this.actionGetActionRefNo(this.procHandle, this.hAction);
    }

    /**
     * Clip reference as reported by the engine, read through the native accessor with the current
     * handles.
     */
    private int getMediaClipRef() {
        return this.actionGetMediaClipRef(this.procHandle, this.hAction);
    }

    /**
     * Used by getMediaContentUri; a value of zero or less makes it use the action's own reference
     * number in the temp file name.
     */
    private int getMediaFileRef() {
        return this.actionGetMediaFileRef(this.procHandle, this.hAction);
    }

    private int getScreenRef() {
        return this.actionGetScreenRef(this.procHandle, this.hAction);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * 이 동작이 유발된 경우의 부가 액션명을 객체생성시의 값을 반환한다.
     *
     * @return a value of one of ADDITIONAL_ACTION_ consts
     */
    public String getAdditionalAction() {
        return this.additionalAction;
    }

    /**
     * 이 액션의 caller 객체를 반환한다.
     *
     * @return 이 액션의 caller 객체를 반환한다.
     */
    public ActionCaller getCaller() {
        return this.caller;
    }

    /**
     * 이 동작에 대해 연결된 Stream의 Content-Type 값을 돌려준다.
     *
     * @return Content-Type 값
     */
    public String getContentType() {
        return this.actionGetContentType(this.procHandle, this.hAction);
    }

    /**
     * {@link #KIND_GOTO}, {@link #KIND_GOTO_R}일 경우 이동 대상 page를 돌려준다.
     *
     * @return {@link #KIND_GOTO}, {@link #KIND_GOTO_R}일 경우 이동 대상 page
     */
    public int getDestPage() {
        return this.actionGetDestPage(this.procHandle, this.hAction);
    }

    /**
     * {@link #KIND_URI}일 경우 이동 해야 하는 대상 URI를 돌려준다.
     *
     * @return {@link #KIND_URI}일 경우 이동 해야 하는 대상 URI
     */
    public String getDestURI() {
        return this.actionGetDestURI(this.procHandle, this.hAction);
    }

    /**
     * 첨부파일의 생성일을 돌려준다.
     *
     * @return 첨부파일의 생성일.
     */
    public Date getFileCreationDate() {
        // The engine returns the date as a string; any parse or conversion failure is logged and
        // null is returned rather than thrown.
        Date retVal = null;
        try {
            retVal = PDFUtil.toDate(this.actionGetFileCreationDate(this.procHandle, this.hAction));
        } catch (final Exception e) {
            LogUtil.e(e);
        }

        return retVal;
    }

    /**
     * 첨부파일에 대한 설명 문자열을 돌려준다.
     *
     * @return 첨부파일에 대한 설명 문자열.
     */
    public String getFileDesc() {
        return this.actionGetFileDesc(this.procHandle, this.hAction);
    }

    /**
     * 첨부파일의 마지막 수정일을 돌려준다.
     *
     * @return 첨부파일의 마지막 수정일.
     */
    public Date getFileModDate() {
        // Same conversion as getFileCreationDate: a failure is logged and the result stays null.
        Date retVal = null;
        try {
            retVal = PDFUtil.toDate(this.actionGetFileModDate(this.procHandle, this.hAction));
        } catch (final Exception e) {
            LogUtil.e(e);
        }

        return retVal;
    }

    /**
     * 첨부파일 크기를 돌려준다.
     *
     * @return 첨부파일 크기.
     */
    public long getFileSize() {
        return this.actionGetFileSize(this.procHandle, this.hAction);
    }

    /**
     * {@link #KIND_JAVASCRIPT}일 경우 Javascript 문자열을 돌려준다.
     *
     * @return {@link #KIND_JAVASCRIPT}일 경우 Javascript 문자열
     */
    public String getJavaScript() {
        return this.actionGetJavaScript(this.procHandle, this.hAction);
    }

    /**
     * 이 동작에 대한 분류 값을 돌려준다.
     *
     * @return 이 동작에 대한 분류 값. 예를 들어 {@link #KIND_GOTO}, {@link #KIND_GOTO_R} 등
     */
    public int getKind() {
        return this.kind;
    }

    /**
     * 멀티미디어 개체명을 돌려준다.
     *
     * @see #getMediaContentUri(Context, boolean)
     *
     * @return 멀티미디어 개체명
     */
    public String getMediaClipName() {
        return this.actionGetMediaClipName(this.procHandle, this.hAction);
    }

    /**
     * 이 동작에서 사용 가능한 개체명 또는, Stream의 Content-URI를 돌려준다.
     *
     * <br/><br/>
     * Stream이 있는 경우 그 내용을 임시 파일에 저장하고 그 File URI를 돌려준다.
     * 임시 파일명은 '{@link #MEDIAFILE_SAVE_PREFIX}(PDF uid)_(reference no).'+확장자가 된다.
     *
     * @see #getMediaClipName()
     *
     * @param context 내부 폴더에 임시 파일을 저장할 때 쓰는 Context 객체, null 일 수 있다.
     * @param extractFile 임시 파일이 없을 때 Stream 내용을 파일로 추출할지 여부
     */
    public Uri getMediaContentUri(final Context context, final boolean extractFile) {
        // Returns a file Uri for an embedded stream, a Uri for an external or relative target, or
        // null when neither applies or extraction fails.
        Uri retVal = null;
        File contentFile = null;
        synchronized (this.lockForContentStreamAccess) {
            // The destination URI is read inside the lock because both branches use it: for the
            // extension when there is a stream, and as the target when there is none.
            final String destURI = this.getDestURI();
            // 이것은 Content
            if (this.hasContentStream()) {
                String ext = "unknown";
                // The text after the last dot is taken only when that dot follows the last slash
                // or backslash and is not the final character. For "media/clip.mp4" the dot at 10
                // follows the slash at 5, giving "mp4". For "dir.v2/clip" the dot at 3 comes
                // before the slash at 6, so the default is kept.
                if (AssignChecker.isAssigned(destURI) && destURI.indexOf('.') >= 0 && !destURI.endsWith(".")
                        && destURI.lastIndexOf('.') > Math.max(destURI.lastIndexOf('/'), destURI.lastIndexOf('\\'))) {
                    ext = destURI.substring(destURI.lastIndexOf('.') + 1);
                }
                else if (AssignChecker.in(this.kind, new int[] {KIND_RENDITION, KIND_MOVIE}))
                    ext = "avi";

                final int mediaFileRef = this.getMediaFileRef();
                // The media file's own reference is preferred so that actions pointing at the same
                // media share one temp file; the action's reference is used when there is none.
                final int refNo = mediaFileRef <= 0 ? this.getActionRef() : mediaFileRef;
                // The name is tied to the document's open-time uid, so for uid U, ref 42 and ext
                // mp4 it is the prefix followed by "U_42.mp4"; a later call for the same action
                // finds and reuses the file.
                final String mediaTempFileName = Action.MEDIAFILE_SAVE_PREFIX + this.pdf.getUnsafeUidForOpenTime() + "_" + refNo + "." + ext;
                boolean useInnerFileDir = false;
                // The app's internal files folder is used only when the library flag is set and a
                // Context was given; otherwise the PDF's media temp path is used and created if
                // missing.
                if (LibConfiguration.USE_INNER_FILEDIR_FOR_PROGRAM_DATA_ROOT && context != null)
                    useInnerFileDir = true;

                final String mediaTempFilePath;
                if (useInnerFileDir)
                    // 내부 쓰기영역에 미디어 임시 파일 저장.
                    mediaTempFilePath = context.getFilesDir().getAbsolutePath() + File.separator + mediaTempFileName;
                else {
                    final File mediaFile = new File(this.pdf.getMediaTempPath());
                    if (!mediaFile.exists())
                        mediaFile.mkdirs();

                    mediaTempFilePath = mediaFile.getAbsolutePath() + "/" + mediaTempFileName;
                }

                contentFile = new File(mediaTempFilePath);
                // An existing file is never overwritten. If extractFile is false and the file is
                // absent, the branch is skipped but contentFile still points at the missing path,
                // and its Uri is returned.
                if (extractFile && !contentFile.exists()) {
                    FileOutputStream fileOutputStream = null;
                    try {
                        if (useInnerFileDir)
                            fileOutputStream = context.openFileOutput(mediaTempFileName, Context.MODE_PRIVATE);
                        else
                            fileOutputStream = new FileOutputStream(contentFile);

                        this.writeContentToStream(fileOutputStream);

                    } catch (final IOException e) {
                        LogUtil.e(e);
                        // Clearing contentFile on a write failure makes the method return null
                        // instead of a Uri for a partial file.
                        contentFile = null;
                    } finally {
                        CloseUtil.close(fileOutputStream);
                    }

                    // The file is synced to storage before it is handed out, so a reader in
                    // another process sees the full content.
                    if (contentFile != null && contentFile.exists())
                        // Sync 를 맞추도록 한다.
                        AndroidFileUtil.sync(contentFile.getAbsolutePath());

                    // For the zip-html content type the archive is unpacked into a sibling folder
                    // named path plus ".ext", and that folder's Uri is returned. If unzipping
                    // throws, the zip file itself is returned.
                    if (contentFile != null && contentFile.exists() && "application/vnd.ezpdf.zip-html".equals(this.getContentType())){
                        try {
                            final File zipDestDir = new File(contentFile.getAbsolutePath() + ".ext");
                            ZipUtil.unzip(contentFile, zipDestDir);
                            contentFile = zipDestDir;
                        }catch(final Exception e) {
                            LogUtil.e(e);
                        }
                    }
                }
                // 압축된 파일 접근.
                else if(contentFile !=null && contentFile.exists() && "application/vnd.ezpdf.zip-html".equals(this.getContentType())){
                    final File extFile = new File(contentFile.getAbsolutePath() + ".ext");
                    if (extFile.exists())
                        contentFile = extFile;
                }
            }
            else if (!AssignChecker.isEmpty(destURI)) {
                // A target not starting with the path separator is first resolved against the
                // PDF's folder: for /sdcard/docs/a.pdf and "movies/b.mp4" it tries
                // /sdcard/docs/movies/b.mp4, and uses it only if that file exists.
                if (!destURI.startsWith(File.separator) && this.pdf.getFilePath() != null) {
                    final File relativeFile = new File(new File(this.pdf.getFilePath()).getParentFile() + File.separator + destURI);
                    if (relativeFile.exists())
                        retVal = Uri.parse(relativeFile.getAbsolutePath());
                }

                // When no relative file is found, the raw string is parsed as is, whatever its
                // scheme.
                if (retVal == null)
                    retVal = Uri.parse(destURI);
            }

            // A resolved content file or folder always wins over the URI chosen above.
            if (contentFile != null)
                retVal = Uri.fromFile(contentFile);
        }

        return retVal;
    }

    /**
     * {@link #KIND_MEDIAEXECUTE}일 때 사용하는 실행 명령을 돌려준다.
     *
     * @return 실행 명령 문자열.
     */
    public String getMediaExecuteCommand() {
        return this.actionGetActionScript(this.procHandle, this.hAction);
    }

    /**
     * {@link #KIND_MEDIAEXECUTE}일 때
     * 대상파일이 대상 Annotation으로 참조되었다면 그 Annotation 객체를 돌려준다.
     *
     * @return {@link #KIND_MEDIAEXECUTE}일 때
     *         대상파일이 대상 Annotation으로 참조되었다면 그 Annotation 객체, 아니면 null
     */
    public Annotation getMediaExecuteDestAnnotation() {
        // The engine gives the reference number of the target annotation; it is looked up only
        // among annotations already looked up on the caller's page, so with no caller, or a ref of
        // zero or less, the result is null.
        final int refNo = this.actionGetActionScriptDestRef(this.procHandle, this.hAction);
        return refNo > 0 && this.caller != null ? this.pdf.getAnnotationService().findFromLookuped(this.caller.getPage(), refNo) : null;
    }

    /**
     * 미디어 구간 정보를 돌려준다.
     *
     * @return 미디어 구간 값 배열
     */
    public double[] getMediaSection() {
        return this.actionGetMediaSection(this.procHandle, this.hAction);
    }

    /**
     * {@link #KIND_RENDITION}의 subtitle Info 정보를 돌려주고, 없다면 null 을 돌려준다.
     *
     * @return subtitle Info 정보.
     */
    public List<MediaSubtitleInfo> getMediaSubtitleInfos() {
        List<MediaSubtitleInfo> retVal = null;
        // The result is null, not an empty list, when there are no subtitles; entries with a
        // negative page or no media range are skipped, so the list can be shorter than
        // numSubtitles.
        final int numSubtitles = this.actionGetNumRenditionSubtitles(this.procHandle, this.hAction);
        if (numSubtitles > 0) {
            retVal = new ArrayList<MediaSubtitleInfo>();
            for (int ix = 0; ix < numSubtitles; ix++) {
                final int[] mediaRange = this.actionGetRenditionSubtitleMediaRange(this.procHandle, this.hAction, ix);
                final int page = this.actionGetRenditionSubtitlePage(this.procHandle, this.hAction, ix);
                final double[] quardPointArray = this.actionGetRenditionSubtitlePathPoints(this.procHandle, this.hAction, ix);
                final String text = this.actionGetRenditionSubtitleText(this.procHandle, this.hAction, ix);
                if (page >= 0 && mediaRange != null) {
                    // Raw path points are turned into page-space quadrangles by the PDF; with no
                    // points the subtitle keeps a null list.
                    final List<QuadrangleSelection> quards = quardPointArray == null ? null : this.pdf.toQuadrangleSelectionsList(page, quardPointArray);
                    // The engine's media range gives the start at index 0 and the end at index 1.
                    final MediaSubtitleInfo subtitle = new MediaSubtitleInfo(page, quards, mediaRange[0], mediaRange[1], text);

                    final int animRefNo = this.actionGetRenditionSubtitleAnimationRefNum(this.procHandle
                                                                                         , this.hAction
                                                                                         , ix);
                    // An animation reference of zero means there is no preview animation, and the
                    // subtitle's animation info then stays null.
                    if (animRefNo != 0) {
                        final int duration = this.actionGetRenditionSubtitleAnimationDuration(this.procHandle, this.hAction, ix);
                        final MediaSubtitleInfo.AnimationInfo preAnimInfo = new MediaSubtitleInfo.AnimationInfo(animRefNo, duration);
                        subtitle.setAnimationInfo(preAnimInfo);
                    }

                    retVal.add(subtitle);
                }
            }
        }

        return retVal;
    }

    /**
     * 이 Action의 Media 객체의 이름 또는 제목을 돌려준다.
     *
     * 이름을 돌려주는 순서는 다음과 같다.
     *  1. 대상 URI - getDestURI()
     *  2. 멀티미디어 개체명 - getMediaClipName()
     *  3. NO_TITLE 문자열
     *
     * @return Action의 Media 객체의 이름 또는 제목
     */
    public String getMediaTitle() {
        // The fallback order is destination URI, then media clip name, then the NO_TITLE message;
        // empty strings are skipped like null.
        String retVal = this.getDestURI();
        if (AssignChecker.isEmpty(retVal))
            retVal = this.getMediaClipName();

        if (AssignChecker.isEmpty(retVal))
            retVal = Message.NO_TITLE;

        return retVal;
    }

    /**
     * 이 동작 이후에 이어져 있는 다른 액션들을 돌려준다.
     *
     * @return 이어져 있는 다른 액션들 객체의 List, 없을 경우 size=0인 List를 돌려준다.
     */
    public List<Action> getNextActions() {
        final List<Action> retVal = new ArrayList<Action>();
        // Each index that yields a handle above zero becomes a new Action with the same PDF and
        // caller but no additional-action name; invalid handles are silently skipped.
        final int count = this.actionGetNextActionCount(this.procHandle, this.hAction);
        int nextActionHandle;
        for (int i = 0; i < count; i++) {
            nextActionHandle = this.actionGetNextActionHandle(this.procHandle, this.hAction, i);
            if (nextActionHandle > 0)
                retVal.add(new Action(this.procHandle, nextActionHandle, this.pdf, this.caller, null));
        }

        return retVal;
    }

    /**
     * {@link #KIND_RENDITION}이면서 미리보기 이미지가 있는 경우 그 참조번호를 돌려준다.
     *
     * @param toSubtitle subtitle의 미리보기 이미지의 ref를 돌려줄 경우 true, 아니면 false
     * @return {@link #KIND_RENDITION}이면서 미리보기 이미지가 있는 경우 그 참조번호.
     */
    public int getRenditionAnimationRef(final boolean toSubtitle) {
        return this.actionGetRenditionAnimationRefNum(this.procHandle, this.hAction, toSubtitle);
    }

    /**
     * RenditionAction의 Rendition명을 돌려준다.
     *
     * @return RenditionAction의 Rendition명
     */
    public String getRenditionName() {
        return this.actionGetRenditionName(this.procHandle, this.hAction);
    }

    /**
     * 이 동작이 {@link #KIND_RENDITION}인 경우 지정된 작업코드를 돌려준다.
     *
     * @return {@link #KIND_RENDITION}인 경우 실행되어야 하는 작업코드, RENDITION_OP_ 상수 중 하나
     */
    public int getRenditionOP() {
        return this.actionGetRenditionOP(this.procHandle, this.hAction);
    }

    /**
     * {@link #KIND_RENDITION}일 때 용도에 쓰이는 창 높이값을 돌려준다.
     *
     * @return {@link #KIND_RENDITION}일 때 용도에 쓰이는 창 높이값
     */
    public int getRenditionWinHeight() {
        return this.actionGetRenditionWinHeight(this.procHandle, this.hAction);
    }

    /**
     * {@link #KIND_RENDITION}일 때 값이 있는 경우 용도에 따라 쓰이는 창 위치값을 돌려준다.
     *
     * @return {@link #KIND_RENDITION}일 때 사용처에 따라 쓰이는 창 위치값
     */
    public int getRenditionWinPos() {
        return this.actionGetRenditionWinPos(this.procHandle, this.hAction);
    }

    /**
     * {@link #KIND_RENDITION}일 때 값이 있는 경우 용도에 따라 쓰이는 창 너비값을 돌려준다.
     *
     * @return {@link #KIND_RENDITION}일 때 용도에 쓰이는 창 너비값
     */
    public int getRenditionWinWidth() {
        return this.actionGetRenditionWinWidth(this.procHandle, this.hAction);
    }

    /**
     * {@link #KIND_RENDITION}일 때 지정된 page 상에 존재하는 screen 개체를 돌려준다.
     *
     * @return {@link #KIND_RENDITION}일 때 지정된 page 상에 존재하는 screen 개체,
     * 참조가 없으면 caller가 Annotation인 경우 그 Annotation, 그 외에는 null
     */
    public Annotation getScreen(final int page) {
        Annotation retVal = null;
        // A referenced screen annotation is searched on the given page. The page's annotations are
        // looked up first if that has not happened yet, and the engine builds the annotation
        // directly when the lookup list lacks it.
        final int referencedScreenRef = this.actionGetScreenRef(this.procHandle, this.hAction);
        if (referencedScreenRef > 0) {
            AnnotationService annotService = this.pdf.getAnnotationService();
            if (!annotService.isAnnotationsLookupProcessed(page))
                annotService.lookupAnnotations(page);

            retVal = this.pdf.getAnnotationService().findFromLookuped(page, referencedScreenRef);
            // 아직 생성되지 않았을 수 있다.
            if (retVal == null)
                retVal = this.pdf.instantGetAnnotation(page, referencedScreenRef);
        }
        else if (this.caller instanceof Annotation) {
            retVal = (Annotation)this.caller;
        }

        return retVal;
    }

    /**
     * {@link #KIND_RENDITION}일 때 사용처에 따라 쓰이는 창 색상값을 돌려준다.
     *
     * @return {@link #KIND_RENDITION}일 때 사용처에 따라 쓰이는 창 색상값, null 이면 색상 지정 없음.
     */
    public Integer getScreenColor() {
        // The engine gives RGB components between 0 and 1, and any negative component means no
        // colour. For {1.0, 0.5, 0.0} the result is opaque argb(255, 255, 127, 0), since 0.5 * 255
        // = 127.5 is truncated to 127.
        final double[] rgbColorValues = this.actionGetScreenColor(this.procHandle, this.hAction);
        return rgbColorValues != null && rgbColorValues[0] >= 0 && rgbColorValues[1] >= 0 && rgbColorValues[2] >= 0
                ? Color.argb(255, (int)(rgbColorValues[0] * 255), (int)(rgbColorValues[1] * 255), (int)(rgbColorValues[2] * 255))
                : null;
    }

    /**
     * {@link #KIND_RENDITION}일 때 용도에 쓰이는 창의 표시 모드를 돌려준다.
     *
     * @return 창의 표시 모드 값
     */
    public int getScreenMode() {
        return this.actionGetScreenMode(this.procHandle, this.hAction);
    }

    /**
     * {@link #KIND_RENDITION}일 때 해당 page 기준 용도에 쓰이는 창 사각 영역을 돌려준다.
     *
     * @return {@link #KIND_RENDITION}일 때 사각영역,
     * 값이 없는 경우 호출자가 넘긴 caller object가 Annotation인 경우 해당 Annotation의 사각 영역,
     * 그 외에는 null
     */
    public RectF getScreenRect(final int page, final float currentPdfZoom) {
        Annotation annot = null;
        // The annotation is resolved the same way as in getScreen, and its area is then scaled by
        // the given zoom; null is returned when no annotation is found.
        final int referencedScreenRef = this.actionGetScreenRef(this.procHandle, this.hAction);
        if (referencedScreenRef > 0) {
            final AnnotationService annotationService = this.pdf.getAnnotationService();
            if (!annotationService.isAnnotationsLookupProcessed(page))
                annotationService.lookupAnnotations(page);

            annot = this.pdf.getAnnotationService().findFromLookuped(page, referencedScreenRef);
            // 아직 생성되지 않았을 수 있다.
            if (annot == null)
                annot = this.pdf.instantGetAnnotation(page, referencedScreenRef);
        }
        else if (this.caller instanceof Annotation) {
            annot = (Annotation)this.caller;
        }

        return annot == null ? null : annot.area(currentPdfZoom);
    }

    /**
     * 이 동작에 Content Stream이 있는지 확인한다.
     *
     * @return Content Stream이 있으면 true, 없으면 false
     */
    public boolean hasContentStream() {
        return this.actionHasStream(this.procHandle, this.hAction);
    }

    /**
     * {@link #KIND_RENDITION}일 때 controller가 가진 속성이 있는지 확인한다.
     *
     * @return {@link #KIND_RENDITION}일 때 controller가 가진 속성들이 있다면 true
     */
    public boolean hasRenditionController() {
        return this.actionHasRenditionController(this.procHandle, this.hAction);
    }

    /**
     * 오디오 동작인지 여부를 돌려준다.
     * {@link #KIND_SOUND}이거나, Content-Type 또는 대상 URI의 확장자가 오디오인 경우 true.
     *
     * @return 오디오 동작이면 true
     */
    public boolean isAudio() {
        // Sound actions are always audio. Otherwise a content type containing "audio" decides, and
        // failing that the MIME type is guessed from the destination URI's extension, for example
        // "song.mp3" giving an audio type.
        if (this.kind == KIND_SOUND)
            return true;
        else {
            final String contentType = this.getContentType();
            // The content-type test is case-sensitive, while the MIME type guessed from the
            // extension is lower-cased before the test.
            if (contentType == null || contentType.indexOf("audio") < 0) {
                final String destURI = this.getDestURI();
                if (destURI != null) {
                    final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(destURI.toString()));
                    return AssignChecker.isAssigned(mimeType) && mimeType.toLowerCase().indexOf("audio") >= 0;
                }
                else
                    return false;
            }
            else
                return true;
        }
    }

    /**
     * 이 동작이 이용자 event에 의해 수행 된 것인지 여부를 돌려준다.
     *
     * @return 이용자 event에 의해 수행 된 것인지 여부
     */
    public boolean isInvokedFromUserTap() {
        return this.invokedFromUserTap;
    }

    /**
     * 이 동작이 PDF 규격에 따라 미디어 플레이어를 실행시킬 수 있는 종류인지를 판별한다.
     *
     * @return 이 동작이 PDF 규격에 따라 미디어 플레이어를 실행시킬 수 있는 종류인지 여부
     */
    public boolean isMultimedia() {
        return AssignChecker.in(this.kind, new int[] {KIND_MOVIE, KIND_SOUND, KIND_RENDITION});
    }

    /**
     * action 의 포커스 시 보여질 색이 있는지 여부를 돌려준다.
     *
     * @return action 의 포커스 시 보여질 색이 있는지 여부
     */
    public boolean isScreenColorExists() {
        return this.getScreenColor() != null;
    }

    /**
     * 이 동작이 아직도 사용가능한 상태인지 확인한다.
     *
     * @return 이 동작이 아직도 사용가능한 상태이면 true, 아니면 false
     */
    public boolean isValid() {
        // The checks run in this order: a positive kind, a non-zero handle that still equals the
        // PDF's handle, a positive action handle, an open PDF and an unchanged open-time uid.
        // After dispose, procHandle is 0, so the check stops before it reaches the null actionFor.
        return this.kind > 0 && this.procHandle != 0 && this.procHandle == this.pdf.getProcHandle()
            && this.hAction > 0 && this.pdf.isOpened() && this.actionFor.equals(this.pdf.getUnsafeUidForOpenTime());
    }

    /**
     * 비디오 동작인지 여부를 돌려준다.
     * {@link #KIND_SOUND}가 아니면서 Content-Type 또는 대상 URI의 확장자가 비디오인 경우 true.
     *
     * @return 비디오 동작이면 true
     */
    public boolean isVideo() {
        // Mirror of isAudio, except that sound actions are never video and the word "video" is
        // tested instead.
        if (this.kind == KIND_SOUND)
            return false;
        else {
            final String contentType = this.getContentType();
            if (contentType == null || contentType.indexOf("video") < 0) {
                final String destURI = this.getDestURI();
                if (destURI != null) {
                    final String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(destURI.toString()));
                    return AssignChecker.isAssigned(mimeType) && mimeType.toLowerCase().indexOf("video") >= 0;
                }
                else
                    return false;
            }
            else
                return true;
        }
    }

    /**
     * 이 동작 객체를 소멸한다. 소멸된 동작 객체는 더 이상 쓰이지 않는다.
     */
    public void dispose() {
        // The handle is released only while the action is valid, and the handles are then zeroed,
        // so a second call does nothing. If the PDF was closed or reopened, nothing is released
        // here.
        if (this.isValid()) {
            this.actionReleaseActionHandle(this.procHandle, this.hAction);
            this.hAction = 0;
            this.procHandle = 0;
            this.actionFor = null;
        }
    }

    /**
     * 이용자 event에 의해 수행 된 것인지 여부의 플래그를 설정한다.
     *
     * @param invokedFromUserTap 이용자 event에 의해 수행 된 것인지 여부
     */
    public void setInvokedFromUserTap(final boolean invokedFromUserTap) {
        this.invokedFromUserTap = invokedFromUserTap;
    }

    /**
     * 지정 된 객체에 Action에 대한 미디어 정보를 기록한다.
     * 이 메서드를 호출하기전에는 hasContentStream() 를 통해 Content Stream이 있는지 확인해야 한다.
     *
     * @param os 쓰기 대상 객체
     * @throws IOException 쓰기시 오류 발생
     */
    public void writeContentToStream(final OutputStream os) throws IOException {
        // The engine locks the content stream and returns its reference number; the PDF copies
        // that stream into os, and then the stream is unlocked with that same number. Callers must
        // have checked hasContentStream first.
        final int contentRefNoStream = this.actionLockStream(this.procHandle, this.hAction);
        this.pdf.readFromStream(contentRefNoStream, os, false);
        this.actionUnlockStream(this.procHandle, contentRefNoStream);
        // Flushing here means a wrapping stream has passed all bytes on before getMediaContentUri
        // closes and syncs the file.
        os.flush();
    }

    /**
     * Each native accessor below takes the engine process handle and the action handle; the
     * per-subtitle ones also take a zero-based subtitle index below
     * actionGetNumRenditionSubtitles.
     */
    private native int actionGetActionRefNo(int procHandle, int hAction);

    private native String actionGetActionScript(int procHandle, int hAction);

    private native int actionGetActionScriptDestRef(int procHandle, int hAction);

    /**
     * Static, and takes an engine annotation index instead of an action handle; a result above
     * zero is a new action handle, which dispose later releases.
     */
    private static native int actionGetAnnotationActionHandle(int procHandle, int annotIndex, String additionalAction);

    private native String actionGetContentType(int procHandle, int hAction);

    private native int actionGetDestPage(int procHandle, int hAction);

    private native String actionGetDestURI(int procHandle, int hAction);

    private native String actionGetFileCreationDate(int procHandle, int hAction);

    private native String actionGetFileDesc(int procHandle, int hAction);

    private native String actionGetFileModDate(int procHandle, int hAction);

    private native long actionGetFileSize(int procHandle, int hAction);

    private native String actionGetJavaScript(int procHandle, int hAction);

    private native String actionGetMediaClipName(int procHandle, int hAction);

    private native int actionGetMediaClipRef(int procHandle, int hAction);

    private native int actionGetMediaFileRef(int procHandle, int hAction);

    private native double[] actionGetMediaSection(int procHandle, int hAction);

    /**
     * Count of chained actions; getNextActions asks for each index from 0 to count - 1.
     */
    private native int actionGetNextActionCount(int procHandle, int hAction);

    private native int actionGetNextActionHandle(int procHandle, int hAction, int actionIndex);

    private native int actionGetNumRenditionSubtitles(int procHandle, int hAction);

    private native int actionGetRenditionAnimationRefNum(int procHandle, int hAction, boolean toSubtitle);

    private native String actionGetRenditionName(int procHandle, int hAction);

    private native int actionGetRenditionOP(int procHandle, int hAction);

    private native int actionGetRenditionRef(int procHandle, int hAction);
    private native int actionGetRenditionSubtitleAnimationDuration(int procHandle, int hAction, int subtitleIndex);
    private native int actionGetRenditionSubtitleAnimationRefNum(int procHandle, int hAction, int subtitleIndex);
    /**
     * Returns the subtitle's start and end as a two-element array, or null, in which case the
     * subtitle is skipped.
     */
    private native int[] actionGetRenditionSubtitleMediaRange(int procHandle, int hAction, int subtitleIndex);
    private native int actionGetRenditionSubtitlePage(int procHandle, int hAction, int subtitleIndex);
    private native double[] actionGetRenditionSubtitlePathPoints(int procHandle, int hAction, int subtitleIndex);
    private native String actionGetRenditionSubtitleText(int procHandle, int hAction, int subtitleIndex);
    private native int actionGetRenditionWinHeight(int procHandle, int hAction);
    private native int actionGetRenditionWinPos(int procHandle, int hAction);
    private native int actionGetRenditionWinWidth(int procHandle, int hAction);

    private native double[] actionGetScreenColor(int procHandle, int hAction);

    private native int actionGetScreenMode(int procHandle, int hAction);

    private native int actionGetScreenRef(int procHandle, int hAction);

    /**
     * Result becomes the kind field and is compared with the KIND_ constants.
     */
    private native int actionGetType(int procHandle, int hAction);

    private native boolean actionHasRenditionController(int procHandle, int hAction);

    private native boolean actionHasStream(int procHandle, int hAction);

    /**
     * Paired with actionUnlockStream: the value returned here is what writeContentToStream passes
     * back when it unlocks.
     */
    private native int actionLockStream(int procHandle, int hAction);

    /**
     * Called only from dispose, after isValid has confirmed the handle still belongs to the open
     * PDF.
     */
    private native int actionReleaseActionHandle(int procHandle, int hAction);

    private native int actionUnlockStream(int procHandle, int hAction);

}
