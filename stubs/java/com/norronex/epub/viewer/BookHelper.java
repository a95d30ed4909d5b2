// Stand-in for the EPUB engine's BookHelper: static reading settings (style, effects, click zones) and HTML/CSS helpers.
package com.norronex.epub.viewer;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BookHelper {
	public enum ClickArea { Left_Corner, Left, Middle, Right, Right_Corner, Top, Bottom }

	/** 0 none, 1 slide, 2 3D curl, 3 vertical scroll */
	public static int animationType = 1;
	public static int animationDuration = 300;
	public static boolean use3DCurling = false;
	public static int nightMode = 0;
	public static int twoPageMode = 0;
	public static int totalPage = 0;
	public static boolean useHistory = true;
	public static int focusTextColor = 0x80919191;
	public static boolean isGingerBread = Build.VERSION.SDK_INT < 11;
	/** null = not set (book default) */
	public static Integer fontSize, lineSpace, paraSpace, indent, leftMargin, topMargin, rightMargin, bottomMargin;
	public static String themeName = "";
	public static String fontName = "", faceName = "", fontPath = "";
	public static String optionFileName = "ViewerStyle.opt";
	public static int backgroundColor = 0xFFFFFF;
	private static int viewStyleType = 200;

	private static boolean set(Integer old, int v) {
		return old == null || old.intValue() != v;
	}

	public static boolean setFontSize(int v) {
		boolean c = set(fontSize, v);
		fontSize = v;
		return c;
	}

	public static Integer getFontSize() {
		return fontSize;
	}

	public static void setFont(String name, String face, String path) {
		fontName = name == null ? "" : name;
		faceName = face == null ? "" : face;
		fontPath = path == null ? "" : path;
	}

	public static boolean setLineSpace(int v) {
		boolean c = set(lineSpace, v);
		lineSpace = v;
		return c;
	}

	public static boolean setParaSpace(int v) {
		boolean c = set(paraSpace, v);
		paraSpace = v;
		return c;
	}

	public static Object getParaSpace() {
		return paraSpace;
	}

	public static boolean setMargin(int l, int t, int r, int b) {
		boolean c = set(leftMargin, l) || set(topMargin, t) || set(rightMargin, r) || set(bottomMargin, b);
		leftMargin = l;
		topMargin = t;
		rightMargin = r;
		bottomMargin = b;
		return c;
	}

	public static boolean setIndent(int v) {
		boolean c = set(indent, v);
		indent = v;
		return c;
	}

	/** Back to the book's own style (reset) */
	public static void setStyleInit(boolean reset) {
		if (!reset)
			return;
		fontSize = lineSpace = paraSpace = indent = null;
		setFont("", "", "");
	}

	/** 100 user style, 200 original */
	public static int getViewStyleType() {
		return viewStyleType;
	}

	public static void setViewStyleType(int t) {
		viewStyleType = t;
	}

	public static void setBackgroundColor(int rgb) {
		backgroundColor = rgb & 0xFFFFFF;
	}

	/** click zones in percent of the page */
	public static int getLeftClickMargin() {
		return 25;
	}

	public static int getRightClickMargin() {
		return 25;
	}

	public static int getTopClickMargin() {
		return 10;
	}

	public static int getBottomClickMargin() {
		return 10;
	}

	public static boolean isIriver() {
		return false;
	}

	/** 1 directory, 2 .epub, 3 .zip, 0 unknown */
	public static int getBookType(String path) {
		if (path == null)
			return 0;
		if (new File(path).isDirectory())
			return 1;
		String p = path.toLowerCase(Locale.ROOT);
		return p.endsWith(".epub") ? 2 : p.endsWith(".zip") ? 3 : 0;
	}

	public static String getFilename(String path) {
		return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
	}

	public static String getOnlyFilename(String path) {
		String f = getFilename(path);
		int i = f.lastIndexOf('.');
		return i > 0 ? f.substring(0, i) : f;
	}

	public static String getDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	public static String getImageStyle() {
		return "\nimg { max-width: 100% !important; max-height: 95vh !important; }";
	}

	public static String getBaseStyle() {
		StringBuilder s = new StringBuilder("\nbody { margin:0; padding:0; }");
		s.append("\ndiv#cynetix_bookcontent {");
		if (fontSize != null)
			s.append(" font-size:").append(fontSize).append("%;");
		if (lineSpace != null)
			s.append(" line-height:").append(lineSpace).append("%;");
		if (leftMargin != null)
			s.append(" padding:").append(topMargin).append("px ").append(rightMargin).append("px ").append(bottomMargin)
					.append("px ").append(leftMargin).append("px;");
		s.append(" }");
		if (paraSpace != null)
			s.append("\np { margin-top:0; margin-bottom:").append(paraSpace).append("em !important; }");
		if (indent != null)
			s.append("\np { text-indent:").append(indent > 0 ? "1em" : "0").append(" !important; }");
		s.append(String.format("\nhtml, body { background-color:#%06X; color:%s; }", backgroundColor, nightMode != 0 ? "#C8C8C8" : "#000000"));
		return s.toString();
	}

	public static String getAnnotateIconStyle(int w, int h, String file) {
		return "\n.flk_memo { display:inline-block; width:" + w + "px; height:" + h + "px; background:url('" + file + "') no-repeat; background-size:contain; }";
	}

	public static String getStartEndStyle(int idx, String start, String end) {
		return "\n.flk_hl" + idx + " { background-color:" + COLORS[Math.max(0, Math.min(idx, COLORS.length - 1))] + "; }"
				+ (start == null ? "" : "\n.flk_hl" + idx + "_s { background:url('" + start + "') no-repeat left; }")
				+ (end == null ? "" : "\n.flk_hl" + idx + "_e { background:url('" + end + "') no-repeat right; }");
	}

	static final String[] COLORS = { "rgba(255,235,59,.5)", "rgba(139,195,74,.5)", "rgba(3,169,244,.4)", "rgba(233,30,99,.35)", "rgba(255,152,0,.45)", "rgba(158,158,158,.4)" };

	public static String getFontStyle(String face, String path) {
		if (face == null || face.length() == 0 || path == null || path.length() == 0)
			return "";
		return "\n@font-face { font-family:'" + face + "'; src:url('" + path + "'); }";
	}

	/** head text with the script that reports word rectangles to the selection view */
	public static String getHeadText(Context context) {
		return "\n<meta name='viewport' content='width=device-width, user-scalable=no'/>\n<script type='text/javascript'>\n"
				+ "function SelectionViewerDoPreprocessBody(){var out=[],w=document.createTreeWalker(document.body,NodeFilter.SHOW_TEXT,null,false),n;"
				+ "while((n=w.nextNode())){var re=/\\S+|\\s+/g,m;while((m=re.exec(n.data))){var r=document.createRange();r.setStart(n,m.index);r.setEnd(n,m.index+m[0].length);"
				+ "var rs=[],cr=r.getClientRects();for(var i=0;i<cr.length;i++)rs.push({left:Math.round(cr[i].left+window.scrollX),top:Math.round(cr[i].top+window.scrollY),"
				+ "width:Math.round(cr[i].width),height:Math.round(cr[i].height)});out.push({type:/\\s/.test(m[0])?2:/^[.,!?;:]+$/.test(m[0])?1:0,text:m[0],rects:rs});}}"
				+ "selectionview.reportSpanRects(JSON.stringify(out),'[]');}\n</script>";
	}

	/** Reads a style file written by ViewerContainer.saveAllStyle; false if there is none. */
	static boolean loadStyle(File f) {
		try {
			JSONObject o = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			fontSize = o.getInt("fontSize");
			setFont(o.optString("fontName"), o.optString("faceName"), o.optString("fontPath"));
			lineSpace = o.getInt("lineSpace");
			paraSpace = o.getInt("paraSpace");
			indent = o.getInt("indent");
			setMargin(o.getInt("left"), o.getInt("top"), o.getInt("right"), o.getInt("bottom"));
			viewStyleType = o.optInt("styleType", 100);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	static void saveStyle(File f, int fontSize, String fontName, String faceName, String fontPath, int lineSpace, int paraSpace, int indent,
			int l, int t, int r, int b) {
		try (FileOutputStream out = new FileOutputStream(f)) {
			JSONObject o = new JSONObject().put("fontSize", fontSize).put("fontName", fontName).put("faceName", faceName).put("fontPath", fontPath)
					.put("lineSpace", lineSpace).put("paraSpace", paraSpace).put("indent", indent).put("left", l).put("top", t).put("right", r)
					.put("bottom", b).put("styleType", viewStyleType);
			out.write(o.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			DebugSet.d("BookHelper", "style not saved " + e);
		}
	}
}
