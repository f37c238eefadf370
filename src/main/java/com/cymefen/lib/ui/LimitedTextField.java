package com.cymefen.lib.ui;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.TextField;

/**
 * A text field whose typed text is capped at maxLength characters (0 means no cap) and, unless
 * forceUppercase is switched off, upper-cased. Text set by code is taken as given.
 */
public class LimitedTextField extends TextField {
    public final BooleanProperty forceUppercase = new SimpleBooleanProperty(true);
    private int _maxLength = 0;

    public LimitedTextField() {
        super();
    }

    public int getMaxLength() {
        return _maxLength;
    }

    public void setMaxLength(int maxLength) {
        _maxLength = maxLength;
    }

    public String getTrimmedText() {
        String text = getText();
        return text == null ? "" : text.trim();
    }

    @Override
    public void replaceText(int start, int end, String text) {
        super.replaceText(start, end, limit(text, end - start));
    }

    @Override
    public void replaceSelection(String text) {
        super.replaceSelection(limit(text, getSelection().getLength()));
    }

    private String limit(String text, int replaced) {
        if (forceUppercase.get())
            text = text.toUpperCase();
        if (_maxLength > 0) {
            int room = Math.max(0, _maxLength - getLength() + replaced);
            if (text.length() > room)
                text = text.substring(0, room);
        }
        return text;
    }
}
