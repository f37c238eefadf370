/*
 * Validates a whole order. call clears earlier messages, reloads the order's frames from storage,
 * and builds a fresh validator for each frame. It runs every one of them and gathers all their
 * messages, failing if any frame fails. An order with no frames fails with a single message whose
 * frame slot is null.
 */
package com.cymefen.app.validation;

import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.storage.FrameStorage;
import com.cymefen.app.model.storage.OrderStorage;
import com.cymefen.lib.utility.Validator;

import java.util.LinkedList;
import java.util.List;

import javafx.util.Pair;

/*
    this class validates an order by running a FrameDataValidator over each of its frames.

*/
public class OrderDataValidator extends Validator {
    private final Order _order;
    private List<FrameModel.Frame> _orderFrames;
    private List<FrameDataValidator> _validators;


    /**
     * Returns false when storage yields no frames for the order.
     */
    private boolean loadOrderFrames() {
        FrameStorage frames = new FrameStorage();
        _orderFrames = frames.getFramesForOrder(_order.getOrderId());
        return ! _orderFrames.isEmpty();
    }


    /**
     * The validators are built lazily from _orderFrames, so loadOrderFrames must have run first.
     */
    public List<FrameDataValidator> getValidators() {
        if (_validators == null) {
            _validators = new LinkedList<>();
            for (FrameModel.Frame frame : _orderFrames) {
                FrameDataValidator frameDataValidator = new FrameDataValidator(frame);
                _validators.add( frameDataValidator );
            }
        }
        return _validators;
    }

    @Override
    public boolean call() {
        boolean result = false;
        getMessages().clear();
        // interrogate each frame for problems
        _validators = null;  // refresh our validators if necessary

        if (loadOrderFrames()) {
            result = true;
            // Every validator runs even after one fails, so messages from all frames are gathered.
            for (FrameDataValidator val : getValidators()) {
                if (!val.call())
                    result = false;
                getMessages().addAll(val.getMessages());
            }
        }
        else {
            // The message is paired with null because no single frame applies.
            getMessages().add(new javafx.util.Pair<>( "No packages or add ons found for order!", null ));
        }

        return result;
    }

    public OrderDataValidator(Order order) {
        _order = order;
    }

    public OrderDataValidator( long ordernumber ) {
        OrderStorage storage = new OrderStorage();
        // The order is looked up by number. call then uses it for its order id when loading
        // frames.
        _order = storage.getOrder(ordernumber);
    }

}
