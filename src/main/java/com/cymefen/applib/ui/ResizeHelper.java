/*
 * Resizes an undecorated stage through filters on its scene: mouse moves pick the border band
 * under the pointer and set the cursor, a press snapshots pointer and stage geometry, and drags
 * resize from that snapshot. The handlers share the edge and start arrays, so press and drag act
 * only when the last move found a border.
 */
package com.cymefen.applib.ui;

import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

/**
 * Lets the user resize an undecorated stage by dragging its edges and corners, never below the
 * stage's minimum size.
 */
public class ResizeHelper
{
	private static final int BORDER = 6;

	public static void addResizeListener(Stage stage)
	{
		Scene scene = stage.getScene();
		// x: -1 left edge, 1 right edge, 0 neither; y likewise for top and bottom
		int[] edge = new int[2];
		// Press snapshot: pointer screen x, y, then stage x, y, width, height.
		double[] start = new double[6];

		scene.addEventFilter(MouseEvent.MOUSE_MOVED, event -> {
			double x = event.getSceneX();
			double y = event.getSceneY();
			// In a 500-wide scene, x below 6 gives -1 and x above 494 gives 1.
			edge[0] = x < BORDER ? -1 : (x > scene.getWidth() - BORDER ? 1 : 0);
			edge[1] = y < BORDER ? -1 : (y > scene.getHeight() - BORDER ? 1 : 0);
			scene.setCursor(cursorFor(edge[0], edge[1]));
		});
		scene.addEventFilter(MouseEvent.MOUSE_PRESSED, event -> {
			if (edge[0] == 0 && edge[1] == 0)
				return;
			start[0] = event.getScreenX();
			start[1] = event.getScreenY();
			start[2] = stage.getX();
			start[3] = stage.getY();
			start[4] = stage.getWidth();
			start[5] = stage.getHeight();
			event.consume();
		});
		scene.addEventFilter(MouseEvent.MOUSE_DRAGGED, event -> {
			if (edge[0] == 0 && edge[1] == 0)
				return;
			double dx = event.getScreenX() - start[0];
			double dy = event.getScreenY() - start[1];
			if (edge[0] != 0)
			{
				// Left edge, width 400, pointer moved 30 right: width becomes 370 and x moves 30,
				// so the right edge stays put.
				double width = Math.max(stage.getMinWidth(), start[4] + edge[0] * dx);
				if (edge[0] < 0)
					stage.setX(start[2] + start[4] - width);
				stage.setWidth(width);
			}
			if (edge[1] != 0)
			{
				double height = Math.max(stage.getMinHeight(), start[5] + edge[1] * dy);
				if (edge[1] < 0)
					stage.setY(start[3] + start[5] - height);
				stage.setHeight(height);
			}
			event.consume();
		});
		// Release is consumed on a border so nodes beneath don't get it.
		scene.addEventFilter(MouseEvent.MOUSE_RELEASED, event -> {
			if (edge[0] != 0 || edge[1] != 0)
				event.consume();
		});
	}

	private static Cursor cursorFor(int x, int y)
	{
		if (x < 0)
			return y < 0 ? Cursor.NW_RESIZE : (y > 0 ? Cursor.SW_RESIZE : Cursor.W_RESIZE);
		if (x > 0)
			return y < 0 ? Cursor.NE_RESIZE : (y > 0 ? Cursor.SE_RESIZE : Cursor.E_RESIZE);
		return y < 0 ? Cursor.N_RESIZE : (y > 0 ? Cursor.S_RESIZE : Cursor.DEFAULT);
	}
}
