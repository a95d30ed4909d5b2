/*
 * Plain holder for one quiz item's display data: an index, a text and three flags for correct,
 * correct option and incorrect. Each flag is set on its own, and nothing here ties them together.
 */
package udk.android.reader.pdf.annotation;

public class QuizDrawingInfo {

	private int index;
	private boolean correct;
	private boolean correctOption;
	/**
	 * Read and written through isIncorrct and setIncorrct.
	 */
	private boolean incorrect;
	private String text;

	public int getIndex() {
		return index;
	}
	
	public String getText() {
		return text;
	}

	public boolean isCorrect() {
		return correct;
	}
	
	public boolean isCorrectOption() {
		return correctOption;
	}
	
	public boolean isIncorrct() {
		return incorrect;
	}
	
	public void setCorrect(boolean correct) {
		this.correct = correct;
	}
	
	public void setCorrectOption(boolean correctOption) {
		this.correctOption = correctOption;
	}
	
	public void setIncorrct(boolean incorrect) {
		this.incorrect = incorrect;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
}
