/*
 * Holds watermark settings as plain strings with getters and setters and no checks. Colour, size
 * and background stay unparsed text, so a value such as textsize "14" or textcolor "#FF0000" is
 * only converted by whatever reads it.
 */
package uni.yscloud.uniplugin.tbs.bean;

/**
 * What WaterMarkView draws: text and subtext in textcolor at textsize (sp, as text) on background.
 */
public class Watermark {
	private String text;
	private String subtext;
	private String textcolor;
	/**
	 * Any string is accepted here, including one that is not a number.
	 */
	private String textsize;
	private String background;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSubtext() {
		return subtext;
	}

	public void setSubtext(String subtext) {
		this.subtext = subtext;
	}

	public String getTextcolor() {
		return textcolor;
	}

	public void setTextcolor(String textcolor) {
		this.textcolor = textcolor;
	}

	public String getTextsize() {
		return textsize;
	}

	public void setTextsize(String textsize) {
		this.textsize = textsize;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}
}
