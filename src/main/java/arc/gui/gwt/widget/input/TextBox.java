/*
 * Single-line input with a grey border, a grey background when disabled and a height of 20 pixels.
 * A tooltip shows the HTML-escaped current text, but only while the class-wide _enableToolTip flag
 * is on and the text is not blank. Input handlers are kept in a list created on first use. The
 * first registration attaches one native 'input' listener, which calls handleInputEvent and then
 * notifyOfInput for each handler in turn.
 */
package arc.gui.gwt.widget.input;

import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.style.StyleRegistry;
import arc.gui.gwt.widget.HTML;
import arc.gui.gwt.widget.tip.ToolTip;
import arc.gui.gwt.widget.tip.ToolTipController;
import arc.gui.gwt.widget.tip.ToolTipHandler;
import arc.mf.client.util.StringUtil;

import com.google.gwt.dom.client.Element;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Standard input text-box for single-line text
 * 
 */
public class TextBox extends TextWidget<com.google.gwt.user.client.ui.TextBox> {

    public static final int DEFAULT_HEIGHT = 20;

    static {
        StyleRegistry.register(TextBox.class)
                .setBorder(1, RGB.GREY_888)
                .setPadding(1)
                .definePsuedoClass("disabled")
                .setBackgroundColour(RGB.GREY_EEE)
                .parent();
    }

    /**
     * Static, so setEnableToolTip affects every TextBox at once, including ones already built.
     */
    private static boolean _enableToolTip = false;
    
    private List<TextBoxInputHandler> _ihs = null;

    public TextBox() {
        super(new com.google.gwt.user.client.ui.TextBox());
        initWidget(textBox());
        domStyle().setProperty("outline", "0 none");
        setToolTip(
                new ToolTip<String>() {
                    @Override
                    public void generate(String ctx, ToolTipHandler th) {
                        if (enableToolTip()) {
                            String value = textBox().getValue();
                            // Null or whitespace-only text produces no tip.
                            if (value == null || StringUtil.isEmptyOrNull(value.trim())) {
                                return;
                            }
                            // Escaping makes the text display literally instead of being parsed as
                            // markup.
                            HTML tip = new HTML(SafeHtmlUtils.htmlEscape(value));
                            th.setTip(tip);
                        }
                    }
                },
                300,
                ToolTipController.defaultHideDelay());
        setHeight(DEFAULT_HEIGHT);
    }
    
    public void addInputHandler(TextBoxInputHandler h) {
        // The native listener is attached only on the first handler, so the element never gets a
        // second one. No method here removes handlers.
        if(_ihs==null) {
            _ihs = new ArrayList<TextBoxInputHandler>();
            setInputHandler(getElement(), this);
        }
        
        _ihs.add(h);
    }
    
    public static void setEnableToolTip(boolean enableToolTip) {
        _enableToolTip = enableToolTip;
    }

    public boolean enableToolTip() {
        return _enableToolTip;
    }
    
    private void notifyOfInput() {
        if (_ihs == null) return;
        
        for(TextBoxInputHandler ih:_ihs) {
            ih.input();
        }
    }
    
    /**
     * Static entry point so the JSNI callback can pass in the box captured at registration.
     */
    private static void handleInputEvent(TextBox tb) {
        tb.notifyOfInput();
    }
    
    /**
     * $entry wraps the callback so that GWT's uncaught-exception handling covers it.
     */
    private native static void setInputHandler(Element element, TextBox textBox) /*-{
    element.addEventListener(
        'input', 
        $entry(
            function(event) {
                @arc.gui.gwt.widget.input.TextBox::handleInputEvent(Larc/gui/gwt/widget/input/TextBox;)(textBox);
            }
        ), 
        false);
    }-*/;
}
