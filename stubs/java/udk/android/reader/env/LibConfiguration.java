// Stand-in for the PDF library's LibConfiguration: global flags (only those the code reads or sets).
package udk.android.reader.env;
public class LibConfiguration {
    public static boolean QUIZ_SHOW_PROCESSING_DIALOG;
    public static boolean USE_DOUBLE_PAGE_VIEWING;
    public static boolean SCRAP_MAINTAIN_HISTORY;
    public static int SCRAP_THUMBNAIL_SIZE;
    public static boolean DND_POSSIBLE;
    public static boolean USE_INNER_FILEDIR_FOR_PROGRAM_DATA_ROOT;
    public static boolean DEBUGDRAW;
    public static int COLOR32_AREASELECTION_DRAWING_STROKE;
    public static int COLOR32_AREASELECTION_DRAWING_OUT_FILL;
    public static String FORM_FIELD_INPUT_FONT_PATH;
    public static boolean ENABLE_DIRECT_USER_INPUT;
    public static boolean DIRECT_INPUT_CURSOR_BLINK;
    public static int DIRECT_INPUT_CURSOR_BLINK_TERM;
    public static boolean SUPPORT_HEBREW;
    public static boolean ANNOTATION_FREETEXT_BOUNDS_DECREASABLE_FOR_TEXT_FIT;
}
