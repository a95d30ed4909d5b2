/*
 * Gives the page index of whatever object triggered an Action.
 */
package udk.android.reader.pdf.action;

public interface ActionCaller {

    /**
     * 이 Action 객체를 실제 유발한 객체의 페이지 index를 돌려준다.
     *
     * @return 이 Action 객체를 실제 유발한 객체의 페이지 index
     */
    int getPage();

}
