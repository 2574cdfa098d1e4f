package arc.gui.dialog;

import arc.gui.ValidatedInterfaceComponent;
import arc.gui.gwt.widget.dialog.Dialog.DialogHTML;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.gui.image.Image;
import arc.gui.image.StandardImages;
import arc.gui.window.Window;
import arc.mf.client.util.AsynchronousAction;

import com.google.gwt.user.client.ui.Widget;

/**
 * What a posted dialog shows: its kind (which gives the default icon), title, content, button
 * labels, size, modality and scrolling. By default the dialog is 400 by 300, not modal, scrolls
 * vertically and has a single "Dismiss" button.
 */
public class DialogProperties {

	/**
	 * The type only picks the default icon; setIcon replaces it.
	 */
	public enum Type {
		INFORM(StandardImages.INFORMATION), WARN(StandardImages.WARNING);

		private Image _icon;

		Type(Image icon) {
			_icon = icon;
		}

		public Image icon() {
			return _icon;
		}
	}

	private static final int DEFAULT_WIDTH = 400;
	private static final int DEFAULT_HEIGHT = 300;
	private static final String DEFAULT_BUTTON_LABEL = "Dismiss";

	private String _title;
	private Widget _content;
	private Image _icon;
	private String _buttonLabel;
	private boolean _modal;
	private int _width;
	private int _height;
	private ScrollPolicy _sp;

	/**
	 * The content is HTML markup.
	 */
	public DialogProperties(Type type, String title, String html) {
		// The markup is wrapped in the dialog's HTML widget.
		this(type, title, new DialogHTML(html));
	}

	public DialogProperties(Type type, String title, Widget content) {
		_title = title;
		_content = content;
		// type must not be null, since its icon is read here.
		_icon = type.icon();
		_buttonLabel = DEFAULT_BUTTON_LABEL;
		_modal = false;
		_width = DEFAULT_WIDTH;
		_height = DEFAULT_HEIGHT;
		_sp = ScrollPolicy.VERTICAL;
	}

	/**
	 * The window that owns the dialog; null centres the dialog in the page.
	 */
	public Window owner() {
		// Always null in this class; a subclass gives an owner by overriding.
		return null;
	}

	public String title() {
		return _title;
	}

	public Widget content() {
		return _content;
	}

	public Image icon() {
		return _icon;
	}

	public void setIcon(Image icon) {
		_icon = icon;
	}

	public String buttonLabel() {
		return _buttonLabel;
	}

	public void setButtonLabel(String label) {
		_buttonLabel = label;
	}

	/**
	 * The label of the cancel button; null means the dialog has none.
	 */
	public String cancelLabel() {
		// Always null here, so by default the dialog has only the action button, labelled
		// "Dismiss".
		return null;
	}

	public boolean modal() {
		return _modal;
	}

	public void setModal(boolean modal) {
		_modal = modal;
	}

	/**
	 * Is the action button enabled from the start?
	 */
	public boolean actionEnabled() {
		// Always true here; a subclass overrides this to start with the action disabled.
		return true;
	}

	public int width() {
		return _width;
	}

	/**
	 * Width and height are taken as given, with no check on their range.
	 */
	public void setWidth(int width) {
		_width = width;
	}

	public int height() {
		return _height;
	}

	public void setHeight(int height) {
		_height = height;
	}

	public ScrollPolicy scrollPolicy() {
		return _sp;
	}

	public void setScrollPolicy(ScrollPolicy sp) {
		_sp = sp;
	}

	/**
	 * A component whose validity enables the action button; null when the content has none.
	 */
	public ValidatedInterfaceComponent validatedInterface() {
		// Always null here, so the button's state follows no validity unless a subclass overrides
		// this.
		return null;
	}

	/**
	 * The action run when the button is pressed; null when the button only closes the dialog.
	 */
	public AsynchronousAction action() {
		// Always null here, so by default the button only closes the dialog.
		return null;
	}

}
