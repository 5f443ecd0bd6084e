/*
 * Holds a caption and an image resource for one OptionsMenu entry, plus an id that OptionsMenu
 * never reads but passes, with the item, to the selection listener.
 */
package hapc.Hesabdar;

/**
 * An entry of OptionsMenu: its caption, image and id.
 */
public class OptionsMenuItem {
	private String caption;
	private int imageResourceId;
	private int id;

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public int getImageResourceId() {
		return imageResourceId;
	}

	public void setImageResourceId(int imageResourceId) {
		this.imageResourceId = imageResourceId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
