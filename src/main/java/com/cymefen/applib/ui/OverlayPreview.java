/*
 * Previews a two-line text overlay: a coloured bar above and below a padded box holding two
 * centred labels. The setters recolour the text, the box background and both bars. The layout is
 * built once, by the constructor.
 */
package com.cymefen.applib.ui;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

public class OverlayPreview extends VBox
{
	/**
	 * Initial 300×5 size; the width is later bound to the preview's width.
	 */
	private final Rectangle TopStroke = new Rectangle(300, 5);
	private final Rectangle BottomStroke = new Rectangle(300, 5);

	private final VBox TextBox = new VBox();
	
	private final Label TextLine1 = new Label("EXAMPLE COLOR LINE 1");
	private final Label TextLine2 = new Label("EXAMPLE COLOR LINE 2");
	
	public void setTextLine1(String text) { TextLine1.setText(text); }
	public void setTextLine2(String text) { TextLine2.setText(text); }
	
	public void setTextColor(Color color)
	{
		TextLine1.setTextFill(color);
		TextLine2.setTextFill(color);
	}

	public void setBackgroundColor(Color color)
	{
		// A fill with null radii and insets covers the whole text box.
		TextBox.setBackground(new Background(new BackgroundFill(color, null, null)));
	}

	public void setStrokeColor(Color color) 
	{
		TopStroke.setFill(color);
		BottomStroke.setFill(color);
	}
	
	/**
	 * Stacks top bar, text box and bottom bar; only the text box takes extra vertical space.
	 */
	public void initialize()
	{
		TextBox.setAlignment(Pos.CENTER);
		TextBox.getChildren().addAll(TextLine1, TextLine2);
		setVgrow(TextLine1, Priority.NEVER);
		setVgrow(TextLine2, Priority.NEVER);

		TextBox.setFillWidth(true);
		TextBox.setPadding(new Insets(5, 30, 5, 30));

		getChildren().addAll(TopStroke, TextBox, BottomStroke);

		setVgrow(TopStroke, Priority.NEVER);
		setVgrow(BottomStroke, Priority.NEVER);
		setVgrow(TextBox, Priority.ALWAYS);

		// Bars stretch with the preview so they always span its full width.
		TopStroke.widthProperty().bind(widthProperty());
		BottomStroke.widthProperty().bind(widthProperty());

	    layoutBoundsProperty().addListener((sender, oldval, newval) -> 
	    {
	    });

	}

	public OverlayPreview()
	{
		initialize();
	}
}
