/*
 * Holds one rendition subtitle that Action.getMediaSubtitleInfos builds: its page, the page-space
 * quadrangles where it shows, its media start and end, and its text. Instances are filled once
 * through the constructor; animation info is attached afterwards only when the engine reports an
 * animation reference other than zero.
 */
package udk.android.reader.pdf.action;

import java.util.List;

import udk.android.reader.pdf.selection.QuadrangleSelection;

public class MediaSubtitleInfo {

    /**
     * Reference number and duration of a subtitle's preview animation, both read from the engine
     * for one subtitle index.
     */
    public static class AnimationInfo {
        /** Animation 지속시간 */
        public static int DURATION_ANIMATION = 0;
        /** Subtitle 지속시간 */
        public static int DURATION_SUBTITLE = 1;

        private int duration;
        private int refNum;

        public AnimationInfo(final int refNum, final int duration) {
            this.refNum = refNum;
            this.duration = duration;
        }

        public int getDuration() {
            return this.duration;
        }

        public int getRefNum() {
            return this.refNum;
        }

    }

    private int page;
    /** 2D 좌표값을 쉽게 갖기 위해 */
    private List<QuadrangleSelection> quadrangleSelections;
    /**
     * Taken from index 0 of the engine's media range; rangeTo comes from index 1.
     */
    private int rangeFrom;
    private int rangeTo;
    private String text;
    /**
     * Remains null unless setAnimationInfo is called.
     */
    private AnimationInfo animationInfo;

    public MediaSubtitleInfo(final int page
                           , final List<QuadrangleSelection> quadrangleSelections
                           , final int rangeFrom
                           , final int rangeTo
                           , final String text) {

        this.page = page;
        this.quadrangleSelections = quadrangleSelections;
        this.rangeFrom = rangeFrom;
        this.rangeTo = rangeTo;
        this.text = text;
    }

    public AnimationInfo getAnimationInfo() {
        return this.animationInfo;
    }

    public int getPage() {
        return this.page;
    }

    public List<QuadrangleSelection> getQuards() {
        return this.quadrangleSelections;
    }

    public int getRangeFrom() {
        return this.rangeFrom;
    }

    public int getRangeTo() {
        return this.rangeTo;
    }

    public String getText() {
        return this.text;
    }

    public void setAnimationInfo(final AnimationInfo animationInfo) {
        this.animationInfo = animationInfo;
    }

}
