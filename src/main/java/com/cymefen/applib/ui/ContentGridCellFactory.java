/*
 * Cell factory for a ControlsFX GridView of order image thumbnails. Each cell update builds a
 * fresh ImageUI image box for the item, wires in the optional prep callback and a click handler,
 * detaches listeners from the box it replaces, then starts loading. Clicks are forwarded to the
 * handler given to the constructor, and a "busy" style class blocks overlapping clicks on the same
 * box.
 */
package com.cymefen.applib.ui;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

import org.controlsfx.control.GridCell;
import org.controlsfx.control.GridView;

public class ContentGridCellFactory implements Callback<GridView<OrderImageThumbnail>, GridCell<OrderImageThumbnail>> {

    private EventHandler<MouseEvent> _clickHandler = null;
    private ImageUI.IPrepImageBox _boxPrep = null;

    @Override
    public GridCell<OrderImageThumbnail> call(GridView<OrderImageThumbnail> param)
    {
        GridCell<OrderImageThumbnail> cell = new GridCell<>()
        {
            @Override
            protected void updateItem(OrderImageThumbnail item, boolean empty) {
                super.updateItem(item, empty);
                if (!empty && null != item) {
                    ImageUI.ImageBox box = ImageUI.makeImageBox(item, ImageUI.THUMBNAIL_WIDTH, ImageUI.THUMBNAIL_HEIGHT, _boxPrep, new EventHandler<MouseEvent>() {
                        @Override
                        public void handle(MouseEvent event) {
                            ImageUI.ImageBox imagenode = (ImageUI.ImageBox)event.getSource();
                            // A click that arrives while this box's handler is still running, such
                            // as during a nested modal wait, is dropped.
                            if(imagenode.getStyleClass().contains("busy"))
                            {
                                return;
                            }
                            imagenode.getStyleClass().add("busy");
                            try
                            {
                                if(null != _clickHandler)
                                {
                                    _clickHandler.handle(event);
                                }
                            }
                            finally
                            {
                                // Removed in finally so that an exception from the handler does
                                // not leave the box unclickable.
                                imagenode.getStyleClass().remove("busy");
                            }
                        }
                    });

                    if(_boxPrep != null)
                    {
                        _boxPrep.call(item, box);
                    }
                    // Cells are reused, so the previous box's listeners are removed before it is
                    // replaced.
                    Node oldbox = getGraphic();
                    if(oldbox instanceof ImageUI.ImageBox)
                    {
                        ((ImageUI.ImageBox)oldbox).removeListeners();
                    }
                    this.setGraphic(box);
                    // Loading starts only after the box is attached as the cell's graphic.
                    box.load();

                }
                else {
                    // Empty cells release the old box's listeners and show nothing.
                    setText(null);
                    Node nodebox = getGraphic();
                    if(nodebox != null && nodebox instanceof ImageUI.ImageBox)
                    {
                        ((ImageUI.ImageBox)nodebox).removeListeners();
                    }
                    setGraphic(null);
                }
            }
        };
        return cell;
    }


    /**
     * Both arguments may be null; with a null callback, clicks only toggle the busy state.
     */
    public ContentGridCellFactory(ImageUI.IPrepImageBox prepper, EventHandler<MouseEvent> callback)
    {
        _boxPrep = prepper;
        _clickHandler = callback;
    }
}
