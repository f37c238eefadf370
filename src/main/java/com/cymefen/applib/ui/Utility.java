package com.cymefen.applib.ui;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * Small helpers for building forms.
 */
public class Utility
{
	/**
	 * Enter in a text field moves the focus on, as Tab does (Shift+Enter moves back). A field with
	 * its own action keeps its Enter, since the field then doesn't pass the key on.
	 */
	public static void mapEnterToTab(Node root)
	{
		root.addEventHandler(KeyEvent.KEY_PRESSED, event -> {
			if (event.getCode() != KeyCode.ENTER || root.getScene() == null)
				return;
			Node focused = root.getScene().getFocusOwner();
			if (focused instanceof TextField)
			{
				event.consume();
				focused.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.TAB,
						event.isShiftDown(), false, false, false));
			}
		});
	}

	/**
	 * Every node below root, depth first (a scroll pane's content counts as its child).
	 */
	public static List<Node> getAllNodes(Parent root)
	{
		List<Node> nodes = new ArrayList<>();
		addAllNodes(root, nodes);
		return nodes;
	}

	private static void addAllNodes(Parent parent, List<Node> nodes)
	{
		List<Node> children = parent.getChildrenUnmodifiable();
		if (parent instanceof ScrollPane)
		{
			Node content = ((ScrollPane) parent).getContent();
			children = content == null ? List.of() : List.of(content);
		}
		for (Node node : children)
		{
			nodes.add(node);
			if (node instanceof Parent)
				addAllNodes((Parent) node, nodes);
		}
	}

	/**
	 * Hides the column header row; the row exists only once the table's skin is built, so callers
	 * call this again when the table's size changes.
	 */
	public static void hideTableHeader(TableView<?> table)
	{
		Node header = table.lookup("TableHeaderRow");
		if (header != null && header.isVisible())
		{
			header.setManaged(false);
			header.setVisible(false);
		}
	}
}
