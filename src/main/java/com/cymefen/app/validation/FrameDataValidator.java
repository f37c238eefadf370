/*
 * Checks one frame's group, text, color and shipping data. call first works out which data the
 * frame's items and group need (getRequirements) and stores that in _required. It then compares
 * this against the group and address actually set (checkMissingRequirements), which reads
 * _required and so must run second. Each gap becomes a message paired with the frame; some are
 * errors that make call return false, others are warnings that only report a blank. Frames whose
 * group image is missing or is the placeholder are checked separately for team products.
 */
package com.cymefen.app.validation;

import com.cymefen.app.model.Direct2HomeAddress;
import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.GroupModel;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.PackageModel;
import com.cymefen.app.model.ProductModel;
import com.cymefen.app.model.storage.OrderStorage;

import java.util.List;

import javafx.util.Pair;

public class FrameDataValidator extends FrameValidator {
    /**
     * One set of flags serves two uses: which data a frame needs, and which of that data is
     * missing.
     */
    public static class Requirements {
        public Requirements() {
        }

        public boolean bannerColors = false;
        public boolean overlayColors = false;
        public boolean compositeText = false;
        public boolean groupName = false;
        public boolean groupGraphicText = false;
        public boolean calendarText = false;
        public boolean individualGroup = false;
        public boolean shippingAddress = false;
    }

    /**
     * Holds all-false flags until call replaces them with the result of getRequirements.
     */
    Requirements _required = new Requirements();

    public FrameDataValidator(FrameModel.Frame frame) {
        super(frame);
        _required = new Requirements();
    }


    @Override
    public FrameModel.Frame getFrame() {
        return _frame;
    }

    /*
        Determine which bits of frame data are required
    */
    public Requirements getRequirements() {
        // A new result is built on each call. A null frame yields all flags false.
        Requirements required = new Requirements();

        if (null != _frame) {
            OrderStorage orders = new OrderStorage();
            // The order is reloaded from storage on every call and used only for its ship-to-home
            // setting.
            Order ord = orders.getOrder(_frame.getOrderId());

            List<PackageModel.ProductWithQuantityAndDesign> frameitems = _frame.getAllFrameItems();

            // we only need to collect shipping address data IF the order ships directly to home
            if (ord.getShipToHome() && !frameitems.isEmpty())
                required.shippingAddress = true;

            // check if ANY item on a solo (not part of a group) frame requires a group
            if (!_frame.isGroupImage()) {
                // A solo frame needs a group when any of its items is a team item or a composite.
                boolean anyGroupItems = false;
                for (PackageModel.ProductWithQuantityAndDesign pkgQ : frameitems) {
                    if (pkgQ.getProduct().getIsTeamItem() || pkgQ.getProduct().getIsComposite())
                        anyGroupItems = true;
                }
                if (anyGroupItems)
                    required.individualGroup = true;
            }

            if (null != _frame.getGroupImage()) {
                GroupModel.Group group = _frame.getGroupImage().getGroup();
                if (group != null) {
                    // Text in either overlay field makes overlay colors required.
                    int testlen = group.getOverlayText1().trim().length() + group.getOverlayText2().trim().length();
                    if (testlen > 0)
                        required.overlayColors = true;

                    // *only* shows up if there's a group image!
                    if (_frame.isGroupImage() && group.getUseBannerText()) {
                        required.groupName = true;
                        required.bannerColors = true;
                    }
                }
            } else {
                // no group set
                required.bannerColors = false;
                required.overlayColors = false;
                required.groupName = false;
            }


            // Product flags are set whether or not a group image exists. For example, a product
            // with a pro design and pro fields requires the group name even on a frame without a
            // group image.
            for (PackageModel.ProductWithQuantityAndDesign item : frameitems) {
                ProductModel.Product product = item.getProduct();

                // ANY PRO designs with pro fields require the group name
                if (product.getHasProDesign() && product.getHasProFields())
                    required.groupName = true;

                if (product.getIsTeamItem() && product.getHasProFields())
                    required.groupGraphicText = true;
                if (_frame.isGroupImage() && product.getHasCalendar())
                    required.calendarText = true;

                if (product.getIsComposite())
                    required.compositeText = true;
            }


        }
        return required;
    }

    public Requirements checkMissingRequirements() {
        Requirements missing = new Requirements();

        // When a required group is absent (reference 0), only individualGroup is reported, and
        // every other check, including the shipping address, is skipped.
        if (_required.individualGroup && _frame.getGroupImageRef() == 0) {
            missing.individualGroup = true;
        } else {

            if (null != _frame) {
                ImageModel.Image groupImage = _frame.getGroupImage();
                // Group colors and texts are checked only on frames that are themselves group
                // images.
                if (null != groupImage && _frame.isGroupImage()) {

                    GroupModel.Group group = _frame.getGroupImage().getGroup();
                    if (group != null) {
                        if (_required.bannerColors && group.getBannerTextColor().trim().isEmpty())
                            missing.bannerColors = true;
                        if (_required.overlayColors && group.getOverlayTextColor().trim().isEmpty())
                            missing.overlayColors = true;
                        if (_required.groupName && group.getName2().trim().isEmpty())
                            missing.groupName = true;
                        // Graphic text counts as missing only when all three lines are blank; one
                        // filled line is enough.
                        if (_required.groupGraphicText && group.getGroupText1().trim().isEmpty() && group.getGroupText2().trim().isEmpty() && group.getGroupText3().trim().isEmpty())
                            missing.groupGraphicText = true;
                        if (_required.calendarText && group.getCalendarText1().trim().isEmpty())
                            missing.calendarText = true;
                    } else {
                        // With a group image but no group object, only the group name can be
                        // reported as missing.
                        if (_required.groupName)
                            missing.groupName = true;
                    }
                }
                // an address needs a street line plus city, state and zip
                if (_required.shippingAddress) {
                    Direct2HomeAddress addr = _frame.getShippingAddress();
                    if (addr.getShipAddress1().isEmpty() && addr.getShipAddress2().isEmpty())
                        missing.shippingAddress = true;
                    else if (addr.getShipCity().isEmpty() || addr.getShipState().isEmpty() || addr.getShipZip().isEmpty())
                        missing.shippingAddress = true;
                }
            }
        }
        return missing;
    }


    private void addMissingGroupDataWarning(String missingitem) {
        // Names the group image's file when there is one, otherwise the individual image's file.
        String imagename = _frame.getGroupImage() != null ? _frame.getGroupImage().getFilename() : _frame.getIndividualImage().getFilename();
        getMessages().add(new javafx.util.Pair<>(String.format("Warning: %s not specified for %s (will be left blank)", missingitem, imagename), _frame));
    }

    @Override
    public boolean call() {
        boolean result = false;
        boolean placeholderProblems = false; // if true, indicates this is a placeholder with *SOME* required fields
        boolean isPlaceholderImage = false;

        // if there are straight up no products selected here, just bail out here.
        // (there's no validation problems, we just skip this one)
        if (!_frame.isGroupImage() && _frame.getPackages().isEmpty() && _frame.getAddOns().isEmpty())
            return true;

        // _required must be refreshed here, before checkMissingRequirements reads it.
        _required = getRequirements();

        Requirements missing = checkMissingRequirements();

        // Either name falls back to "this image" when that image is absent.
        String groupImageName = _frame.getGroupImage() != null ? _frame.getGroupImage().getFilename() : "this image";
        String individualImageName = _frame.getIndividualImage() != null ? _frame.getIndividualImage().getFilename() : "this image";
        String imagename = _frame.isGroupImage() ? groupImageName : individualImageName;


        // This error message is added, but missing.individualGroup does not take part in the
        // result below.
        if (missing.individualGroup)
            getMessages().add(new javafx.util.Pair<>("Error:  No group set for " + individualImageName, _frame));

        if (missing.shippingAddress)
            getMessages().add(new javafx.util.Pair<>("Direct2Home requires a complete shipping address for  " + imagename, _frame));

        // check for PLACEHOLDER IMAGE oddities:
        // an individual frame with no group image assigned (id of 0)
        // OR
        // an individual frame whose assigned group image is the placeholder image
        if (!_frame.isGroupImage() && (_frame.getGroupImageRef() == 0 || _frame.getGroupImage() != null && _frame.getGroupImage().isPlaceholder() ) ) {
            isPlaceholderImage = true;
            boolean groupIssues = false;
            boolean compositeIssues = false;
            // At most one message of each kind is added, and the scan stops once both kinds have
            // been found.
            for (PackageModel.ProductWithQuantityAndDesign item : _frame.getAllFrameItems()) {
                if (item.getDesignType() == GroupDesignsModel.DesignType.COMPOSITE && !compositeIssues) {
                    compositeIssues = true;
                    getMessages().add(new javafx.util.Pair<>("Error:  Memory Mates ordered with no team for " + individualImageName, _frame));
                }
                if (item.getDesignType() == GroupDesignsModel.DesignType.GROUP && !groupIssues) {
                    groupIssues = true;
                    getMessages().add(new javafx.util.Pair<>("Error:  Group products ordered with no team for " + individualImageName, _frame));
                }
                if (groupIssues && compositeIssues)
                    break;
            }
            placeholderProblems = compositeIssues || groupIssues;
        }

        // Only overlay colors, banner colors, placeholder problems and the shipping address fail
        // the frame. Group name, graphic text, composite text and calendar text only add warnings.
        result = !missing.overlayColors && !missing.bannerColors && !placeholderProblems && !missing.shippingAddress;

        if (missing.overlayColors)
            getMessages().add(new javafx.util.Pair<>("Error: Overlay colors are required for " + groupImageName, _frame));
        if (missing.bannerColors)
            getMessages().add(new javafx.util.Pair<>("Error: Banner colors are required for " + groupImageName, _frame));
        if (missing.groupName)
            addMissingGroupDataWarning("Group name");
        if (missing.groupGraphicText)
            addMissingGroupDataWarning("Group graphic text");
        if (missing.compositeText && !missing.groupName) // only show this if we haven't already highlighted the group!
            addMissingGroupDataWarning("Memory Mate text");
        if (missing.calendarText)
            addMissingGroupDataWarning("Calendar text");

        return result;
    }
}
