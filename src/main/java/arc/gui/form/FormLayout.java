package arc.gui.form;

/**
 * How the sections of a form are laid out: all on one page, one page per section, or as the pages
 * of a wizard.
 */
public enum FormLayout {
	SINGLE_PAGE, MULTI_PAGE, WIZARD
}
