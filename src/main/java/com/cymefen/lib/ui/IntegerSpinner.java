/*
 * Restricts a Spinner<Integer> editor to digit entry and commits typed text into the value
 * factory. A key filter set up at construction checks every key event and steps the value on arrow
 * presses. Enter, Tab and loss of focus all go through doCommit, which parses the text with the
 * factory's converter and restores the old value when parsing fails.
 */
package com.cymefen.lib.ui;

import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.input.KeyEvent;
import javafx.util.StringConverter;

public class IntegerSpinner extends Spinner<Integer> {
    void restrictToNumericEntry(KeyEvent keyEvent) {
        // Key-typed events carry an UNDEFINED code and so always reach the default branch. Pressed
        // and released events for unlisted keys carry an undefined character and are consumed
        // there too. Only typed single digits get through, so no minus sign can be entered.
        switch (keyEvent.getCode()) {
            case TAB -> {
                // Not consumed, so Tab still moves focus; the commit runs on both the press and
                // the release.
                if(isEditable()) {
                    doCommit();
                }
            }
            case BACK_SPACE, DELETE -> {}
            // Let through so the editor's action commits the value.
            case ENTER -> {}
            case UP -> {
                // Only the press steps, so one keystroke moves the value once; consuming it stops
                // any further handling.
                if ( keyEvent.getEventType() == KeyEvent.KEY_PRESSED) {
                    increment();
                    keyEvent.consume();
                }
            }
            case DOWN -> {
                if ( keyEvent.getEventType() == KeyEvent.KEY_PRESSED) {
                    decrement();
                    keyEvent.consume();
                }
            }
            default -> {
                if (!keyEvent.getCharacter().matches("\\d")) {
                    keyEvent.consume();
                }
            }
        }
    }

    private void init() {
        addEventFilter(KeyEvent.ANY, this::restrictToNumericEntry);
        getEditor().setOnAction(e -> {
            if (isEditable()) {
                doCommit();
            }
        });

        getEditor().focusedProperty().addListener(( ObservableValue<? extends Boolean> observable, Boolean oldvalue, Boolean newvalue ) -> {
            if (!newvalue) {
                if (isEditable()) {
                    doCommit();
                }
            }
        });

        this.focusedProperty().addListener((observable, oldvalue, newvalue) -> {
            if (newvalue) {
                // when regaining focus, just select the whole field
                IntegerSpinner self = this;
                // Deferred to a later pulse, so focus and text are checked again, since either may
                // have changed by then.
                Platform.runLater(() -> {
                    if (self.isFocused() && !self.getEditor().getText().isEmpty())
                        self.getEditor().selectAll();
                });
            } else {
                if (isEditable()) {
                    doCommit();
                }
            }
        });

    }

    /**
     * Spinner's no-arg constructor leaves the value factory null, so doCommit does nothing until
     * one is set.
     */
    public IntegerSpinner() {
        super();
        init();
    }

    public IntegerSpinner(int min, int max, int initial) {
        super(min, max, initial);
        init();
    }

    private void doCommit() {
        String text = getEditor().getText();
        SpinnerValueFactory<Integer> valueFactory = this.getValueFactory();
        if (valueFactory != null) {
            StringConverter<Integer> converter = valueFactory.getConverter();
            if (converter != null) {
                try {
                    // With an integer converter, "42" sets 42, while "4x" throws
                    // NumberFormatException and the editor shows the current value again.
                    Integer value = converter.fromString(text);
                    valueFactory.setValue(value);
                } catch (NumberFormatException nfe) {
                    getEditor().setText(converter.toString(valueFactory.getValue()));
                }
            }
        }
    }

}
