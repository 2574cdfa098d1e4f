/*
 * Renders a list-valued form field as an editable list: a one-field input form with add, remove,
 * move-down and move-up icons above a grid of the current values, or only the grid when the field
 * is read-only. FieldAndControls keeps its own list of strings in _values. Each edit changes that
 * list, rebuilds the grid through refreshListWithData, and then gives the field a fresh copy, or
 * clears the field when a removal empties the list. Selecting a grid row puts its value into the
 * input, and the input's value listener enables or disables each icon from where that value sits
 * in the list.
 */
package arc.gui.gwt.form.item;

import arc.gui.form.Field;
import arc.gui.form.FieldDefinition;
import arc.gui.form.Form;
import arc.gui.form.FormItemListener;
import arc.gui.form.FormSubmitListener;
import arc.gui.gwt.colour.RGB;
import arc.gui.gwt.widget.BaseWidget;
import arc.gui.gwt.widget.ContainerWidget;
import arc.gui.gwt.widget.event.SelectionHandler;
import arc.gui.gwt.widget.image.Image;
import arc.gui.gwt.widget.list.ListGrid;
import arc.gui.gwt.widget.list.ListGridEntry;
import arc.gui.gwt.widget.panel.HorizontalPanel;
import arc.gui.gwt.widget.panel.VerticalPanel;
import arc.gui.gwt.widget.scroll.ScrollPolicy;
import arc.mf.dtype.ListOfType;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

public class ListOfTypeFormItem implements FormItem {

    /**
     * Pixel width and height given to each of the four action icons.
     */
    public final static int ICON_SIZE = 13;

    /**
     * Widget that owns the working list and the controls that edit it; mustBeUnique makes Enter
     * refuse a value already listed and keeps the add icon disabled for such a value.
     */
    private static class FieldAndControls extends ContainerWidget {
        
        /**
         * Working list, null when the field had no value until the first add; grid row i shows
         * _values.get(i).
         */
        private List<String> _values;
        /**
         * Grid whose entries carry their position in _values as data, so selections and selection
         * events give indexes straight into _values.
         */
        private ListGrid<Integer> _list;
        /**
         * Index of the selected row, or -1 when no row is selected; written by the grid's
         * selection handler.
         */
        private int _sidx;
        private Field _f;
        private boolean _mustBeUnique;
        
        public FieldAndControls(Form form, Field f, boolean mustBeUnique) {
            _f = f;
            _mustBeUnique = mustBeUnique;
            // Copied so edits here leave the field's own list untouched until setValue is called
            // with a new copy.
            List<String> vals = (List<String>) f.value();
            if (vals == null) {
                _values = null;
            } else {
                _values = new ArrayList<String>(vals);
            }

            if (f.isReadOnly(form.editMode())) {
                initReadOnly(f);
            } else {
                initReadWrite(form, f);
            }
            setWidth(200);
            setHeight(120);
            // Set after the widgets are built, so no row counts as selected at the start.
            _sidx = -1;
        }

        private ListGrid<Integer> createListOfValues(Field f) {
            ListGrid<Integer> list = new ListGrid<Integer>(ScrollPolicy.VERTICAL);
            list.setCursorSize(Integer.MAX_VALUE);
            list.fitToParent();
            list.setShowHeader(false);
            // One column, numbered 0, which matches the column 0 used by every entry built in
            // refreshListWithData.
            list.addColumnDefn(0, f.title(), f.description());
            list.setBorder(1, RGB.GREY_CCC);
            list.setEmptyMessage("No values");
            return list;
        }

        private void initReadOnly(Field f) {
            /*
             * Show read-only grid
             */
            _list = createListOfValues(f);
            refreshListWithData();
            initWidget(_list);
        }

        private void initReadWrite(final Form form, final Field f) {
            FieldDefinition defn = f.definition();
            ListOfType lt = (ListOfType) defn.type();

            VerticalPanel vp = new VerticalPanel();
            vp.fitToParent();
            HorizontalPanel hp = new HorizontalPanel();

            // A separate one-field Form supplies the input, so the editor and Enter handling come
            // from the element type lt.type() rather than the list type.
            Form vform = new Form();
            vform.setShowLabels(false);
            final Field<String> vfield = new Field<String>(new FieldDefinition(null, lt.type(), f.description(), null, 0, 1));
            vform.add(vfield);
            vfield.setEnabled(f.enabled());
            vp.setVisible(f.visible());
            BaseWidget vw = vform.gui();
            vw.setMargin(0);
            hp.add(vw);
            // Enter in the input runs the submit listener below; the input is cleared only when
            // addOnEnter accepts the value, so a rejected duplicate stays in the box.
            vform.setSubmitOnEnter(true);
            vform.setSubmitListener(new FormSubmitListener() {
                @Override
                public void submit(Form f) {
                    // Enter with an empty input does nothing.
                    if (vfield.hasSomeValue()) {
                        if (addOnEnter(vfield.valueAsString())) {
                            vfield.clear();
                        }
                    }
                }
            });
            // The grid is created here because both the selection handler and the remove handler
            // read it.
            _list = createListOfValues(f);
            refreshListWithData();
            final Image addIcon = new Image("resources/images/add.png");
            addIcon.setWidth(ICON_SIZE);
            addIcon.setHeight(ICON_SIZE);
            // All four icons start disabled; the input's value listener enables them once a value
            // is typed or a row is selected.
            addIcon.disable();
            addIcon.setToolTip("Add item");
            addIcon.addClickHandler(new ClickHandler() {
                public void onClick(ClickEvent event) {
                    // The click path calls addValue directly, without addOnEnter's uniqueness
                    // check; under _mustBeUnique the value listener keeps this icon disabled for a
                    // value that is already listed.
                    addValue(vfield.valueAsString());
                    vfield.clear();
                }
            });

            final Image removeIcon = new Image("resources/images/remove.png");
            removeIcon.setWidth(ICON_SIZE);
            removeIcon.setHeight(ICON_SIZE);
            removeIcon.disable();
            removeIcon.setToolTip("Remove item");
            removeIcon.addClickHandler(new ClickHandler() {
                public void onClick(ClickEvent event) {
                    // Removes the first selected row, or the first row holding the typed value when
                    // no row is selected. The icon is enabled only while the input
                    // holds a value present in the list.
                    List<Integer> selected = _list.selections();
                    removeValue(selected == null || selected.isEmpty() ? _values.indexOf(vfield.valueAsString()) : selected.get(0));
                    vfield.clear();
                }
            });
            final Image moveUpIcon = new Image("resources/images/MoveUp.png");
            moveUpIcon.setWidth(ICON_SIZE);
            moveUpIcon.setHeight(ICON_SIZE);
            moveUpIcon.disable();
            moveUpIcon.setToolTip("Move item up");
            final Image moveDownIcon = new Image("resources/images/MoveDown.png");
            moveDownIcon.setWidth(ICON_SIZE);
            moveDownIcon.setHeight(ICON_SIZE);
            moveDownIcon.disable();
            moveDownIcon.setToolTip("Move item down");

            moveUpIcon.addClickHandler(new ClickHandler() {
                @Override
                public void onClick(ClickEvent e) {
                    // After the move, the icons are checked again for the same value at its new
                    // place: moving "b" up in [a,b,c] gives [b,a,c], so up becomes disabled and
                    // down stays enabled.
                    String value = vfield.valueAsString();
                    moveItemUp(value);
                    if (canMoveUp(value)) {
                        moveUpIcon.enable();
                    } else {
                        moveUpIcon.disable();
                    }
                    if (canMoveDown(value)) {
                        moveDownIcon.enable();
                    } else {
                        moveDownIcon.disable();
                    }
                }
            });
            moveDownIcon.addClickHandler(new ClickHandler() {
                @Override
                public void onClick(ClickEvent e) {
                    String value = vfield.valueAsString();
                    moveItemDown(value);
                    if (canMoveUp(value)) {
                        moveUpIcon.enable();
                    } else {
                        moveUpIcon.disable();
                    }
                    if (canMoveDown(value)) {
                        moveDownIcon.enable();
                    } else {
                        moveDownIcon.disable();
                    }
                }
            });
            // Keeps the icon states in step with the input's value; a null value disables every
            // icon.
            vfield.addListener(new FormItemListener() {

                @Override
                public void itemPropertyChanged(arc.gui.form.FormItem f, arc.gui.form.FormItem.Property p) {
                }

                @Override
                public void itemValueChanged(arc.gui.form.FormItem f) {
                    String value = f.valueAsString();
                    if (value == null) {
                        addIcon.disable();
                        removeIcon.disable();
                        moveUpIcon.disable();
                        moveDownIcon.disable();
                    } else {
                        // Add is offered for any value unless uniqueness is required, in which
                        // case only unlisted values qualify; remove needs the value in the list,
                        // and the move icons also need it away from the first or last place.
                        if (_mustBeUnique) {
                            if (containsValue(value)) {
                                addIcon.disable();
                            } else {
                                addIcon.enable();
                            }
                        } else {
                            addIcon.enable();
                        }
                        if (containsValue(value)) {
                            removeIcon.enable();
                        } else {
                            removeIcon.disable();
                        }
                        if (canMoveUp(value)) {
                            moveUpIcon.enable();
                        } else {
                            moveUpIcon.disable();
                        }
                        if (canMoveDown(value)) {
                            moveDownIcon.enable();
                        } else {
                            moveDownIcon.disable();
                        }
                    }
                }

            });
            // Selecting a row copies its value into the input and deselecting empties the input,
            // so the icons follow the selected value.
            _list.setSelectionHandler(new SelectionHandler<Integer>() {
                public void selected(Integer idx) {
                    _sidx = idx;
                    // idx is the data stored on the entry by refreshListWithData, that is, the
                    // value's position in _values.
                    String val = _values.get(_sidx);
                    vfield.setValue(val);
                }

                public void deselected(Integer idx) {
                    _sidx = -1;
                    vfield.setValue(null);
                }
            });

            hp.setSpacing(4);
            // The icons are laid out in the order add, remove, move down, move up.
            hp.add(addIcon);
            hp.setSpacing(0);
            hp.add(removeIcon);
            hp.add(moveDownIcon);
            hp.add(moveUpIcon);
            vp.add(hp);
            vp.setSpacing(2);
            vp.add(_list);
            initWidget(vp);
        }

        /**
         * Used by Enter submission; returns false without adding when uniqueness is required and
         * the value is already listed, so the caller keeps the input.
         */
        private boolean addOnEnter(String value) {
            if (_mustBeUnique && containsValue(value)) {
                return false;
            }
            addValue(value);
            return true;
        }

        /**
         * True only when the value's first occurrence is past index 0; with duplicates, [a,b,a]
         * gives index 0 for "a", so it cannot move up.
         */
        private boolean canMoveUp(String value) {
            if (_values == null) {
                return false;
            }
            // Values not in the list cannot be moved
            if (_values.indexOf(value) <= 0) {
                return false;
            }
            return true;
        }

        /**
         * True when the value's first occurrence exists and is not the last element: in [a,b,c],
         * "b" at 1 of size 3 passes and "c" at 2 fails.
         */
        private boolean canMoveDown(String value) {
            if (_values == null) {
                return false;
            }
            int idx = _values.indexOf(value);
            if (idx < 0 || idx == (_values.size() - 1)) {
                return false;
            }
            return true;
        }

        /**
         * Moves the value's first occurrence one place earlier by removing it and inserting it
         * again: "c" in [a,b,c] goes from 2 to 1, giving [a,c,b]. The grid is rebuilt, the field
         * gets a new copy, and row idx-1 is selected so the selection follows the item.
         */
        private void moveItemUp(String value) {
            int idx = _values.indexOf(value);
            if (idx == 0) {
                return;
            }
            _values.remove(idx);
            _values.add(idx - 1, value);
            refreshListWithData();
            _f.setValue(new ArrayList<String>(_values));
            _list.select(idx - 1);
        }

        /**
         * Mirror of moveItemUp: "a" in [a,b,c] moves from 0 to 1, giving [b,a,c], and row idx+1 is
         * selected afterwards.
         */
        private void moveItemDown(String value) {
            int idx = _values.indexOf(value);
            if (idx == (_values.size() - 1)) {
                return;
            }
            _values.remove(idx);
            _values.add(idx + 1, value);
            refreshListWithData();
            _f.setValue(new ArrayList<String>(_values));
            _list.select(idx + 1);
        }

        /**
         * Rebuilds every grid entry from _values, storing index i as each entry's data so that
         * selection and removal can map rows back to list positions; a null or empty list just
         * clears the grid.
         */
        private void refreshListWithData() {
            if (_values == null || _values.isEmpty()) {
                _list.clear();
            } else {
                List<ListGridEntry<Integer>> vals = new ArrayList<ListGridEntry<Integer>>(_values.size());
                int i = 0;
                for (Object o : _values) {
                    ListGridEntry<Integer> lge = new ListGridEntry<Integer>(0, o.toString());
                    lge.setData(i);
                    vals.add(lge);
                    i++;
                }
                _list.setData(vals);
            }
        }

        /**
         * Null-safe, so it can be called before any value exists.
         */
        private boolean containsValue(String value) {
            if (_values == null) {
                return false;
            }
            return _values.contains(value);
        }

        /**
         * Creates the list on first use and appends even duplicates, then rebuilds the grid and
         * hands the field a new copy so the field never shares _values.
         */
        private void addValue(String value) {
            if (_values == null) {
                _values = new ArrayList<String>();
            }
            _values.add(value);
            refreshListWithData();
            _f.setValue(new ArrayList<String>(_values));
        }

        /**
         * idx.intValue() picks List.remove(int), which removes by position; passing the Integer
         * itself would call remove(Object) and search for an equal element instead. Emptying the
         * list clears the field rather than setting an empty list.
         */
        private void removeValue(Integer idx) {
            if (_values == null) {
                return;
            }
            _values.remove(idx.intValue());
            refreshListWithData();
            if (_values.isEmpty()) {
                _f.clear();
            } else {
                _f.setValue(new ArrayList<String>(_values));
            }
        }
    }

    /**
     * Plain lists allow duplicate values; the focus listener is not used.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public Widget create(Form form, Field f, FormItemFocusListener fl, FormSubmitOnEnter fse) {
        return create(form, f, fse, false);
    }

    /**
     * Entry point for subclasses to choose the uniqueness rule.
     */
    protected Widget create(Form form, Field f, FormSubmitOnEnter fse, boolean mustBeUnique) {
        return new FieldAndControls(form, f, mustBeUnique);
    }

}
