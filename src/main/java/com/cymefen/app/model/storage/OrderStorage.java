/*
 * Stores and reads photo orders in the ORDERS table through jOOQ, along with the service items on
 * each order and the options attached to those items. Orders carry a one-letter status code. New
 * orders start at "N". Moving into and out of the cart switches between "N" and "C". Queuing for
 * upload sets "U", and marking as sent sets "S". Summary lists are built by querying ORDERS, then
 * counting images and looking up package set names per row. Reordering and deletion coordinate
 * several other storage classes, so that images, groups, individuals, designs, frames, crops and
 * package sets are copied or removed along with the order row.
 */
package com.cymefen.app.model.storage;

import com.cymefen.app.model.FrameModel;
import com.cymefen.app.model.GroupDesignsModel;
import com.cymefen.app.model.GroupDesignsModel.DesignType;
import com.cymefen.app.model.GroupModel;
import com.cymefen.app.model.GroupModel.Group;
import com.cymefen.app.model.ImageModel;
import com.cymefen.app.model.IndividualModel;
import com.cymefen.app.model.OrderModel.Order;
import com.cymefen.app.model.OrderModel.OrderSummary;
import com.cymefen.app.model.generated.Tables;
import com.cymefen.app.model.generated.tables.records.OrdersRecord;
import com.cymefen.app.model.generated.tables.records.OrderserviceitemoptionsRecord;
import com.cymefen.app.model.generated.tables.records.OrderserviceitemsRecord;
import com.cymefen.applib.backend.BackendAPI;
import com.cymefen.lib.utility.AppLogger;
import com.cymefen.lib.utility.Strings;

import java.io.File;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.paint.Color;

import org.jooq.Record1;
import org.jooq.Result;
import org.jooq.SelectConditionStep;
import org.jooq.UpdateConditionStep;

import static com.cymefen.app.model.generated.Tables.ADDONS;
import static com.cymefen.app.model.generated.Tables.FRAMEPACKAGES;
import static com.cymefen.app.model.generated.Tables.FRAMES;
import static com.cymefen.app.model.generated.Tables.ORDERS;
import static com.cymefen.app.model.generated.Tables.ORDERSERVICEITEMOPTIONS;
import static com.cymefen.app.model.generated.Tables.ORDERSERVICEITEMS;

/**
 * The class uses _context, toInteger and toLong without declaring them, so they are inherited.
 * Almost every public method catches its own exceptions, logs them and returns a neutral value
 * such as 0, "", null or an empty list.
 */
public class OrderStorage extends StorageModel {

    /**
     * Written into the version column of every order created here. getOrder also falls back to it
     * when the stored version cannot be read.
     */
    final private double _modelversion = 1.4;

    public OrderStorage() {
    }

    public long newOrder(String orderName) {
        // Creates the order with type "R", the same type that the no-argument getOrderSummaries
        // filters on.
        return newOrder(orderName, "R");
    }

    /**
     * Inserts a row with fixed defaults: status "N", flags "N" or 0, empty strings and zero
     * references. It returns the database-assigned id, or 0 if the insert throws.
     */
    public long newOrder(String orderName, String orderType) {

        long orderId = 0;
        try {
            OrdersRecord rec = _context.newRecord(ORDERS);
            rec.setOrdertype(orderType);
            rec.setName(orderName);
            rec.setVersion(this._modelversion);
            rec.setBriNumber(0L);
            rec.setNotes("");
            rec.setIstest("N");
            rec.setAllmetallic("N");
            rec.setShiptohome(0);
            rec.setShipvia("");
            rec.setStatus("N");
            rec.setUseDataImport(0);
            rec.setImportFilename("");
            rec.setBatchref(0L);

            rec.insert(); // we now have an id assigned

            // The id is read from the record only after insert() has run.
            orderId = rec.getOrderid();
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        return orderId;
    }

    /**
     * Names are matched exactly. fetchAny returns just one record when several orders share a
     * name, and the result is 0 when no order matches or the query fails.
     */
    public long getOrderId(String orderName) {
        long orderId = 0;
        try {
            OrdersRecord rec = _context.selectFrom(ORDERS)
                    .where(ORDERS.NAME.eq(orderName))
                    .fetchAny();
            if (rec != null) {
                orderId = rec.getOrderid();
            }
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        return orderId;
    }

    /**
     * Returns "" when no order has this id or the lookup fails.
     */
    public String getOrderName(long ordernumber) {
        String ordername = "";
        try {
            OrdersRecord rec = _context.selectFrom(ORDERS)
                    .where(ORDERS.ORDERID.eq(toInteger(ordernumber)))
                    .fetchAny();
            if (rec != null) {
                ordername = rec.getName().toString();
            }
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        return ordername;
    }

    /**
     * Turns each ORDERS record into an OrderSummary, keeping the query's row order. With
     * importedOnly set, rows whose importFrom reads as 0 are skipped. Each kept row costs an
     * image-count query and, when it has a package set, a name lookup.
     */
    private List<OrderSummary> getSummaries(Result<OrdersRecord> qry, boolean importedOnly) {
       ImageStorage images = new ImageStorage();
       PackageStorage pkgstore = new PackageStorage();
       List<OrderSummary> summaries = new LinkedList<>();

       for (OrdersRecord record: qry) {
           // The check uses toLong because importFrom can be absent. For example, an order with
           // importFrom 0 is dropped when importedOnly is true and kept otherwise.
           if (importedOnly && (0 == toLong(record.getImportFrom()))) {
               continue;
           }

           long ordernumber = record.getOrderid();
           long imagecount = images.countOrderImages(ordernumber);
           long packageId = record.getPackagesetref();
           String packageSetName = "(none selected)";
           // A packagesetref of 0 means no package set, so the placeholder label is shown instead
           // of a lookup.
           if (0L != packageId) {
               packageSetName = pkgstore.getPackageSetName(packageId);
           }
           long orderDate = 0;
           long editDate = 0;
           long briNumber = 0;
           long reorderFrom = 0;
           long shipToHome = 0;

           String name = Strings.NotNull(record.getName().toString());
           String status = Strings.NotNull(record.getStatus());
           String orderType = Strings.NotNull(record.getOrdertype());

           // All five fields share one try with an empty catch. If the created timestamp cannot be
           // converted, the edit date, BRI number, reorder source and ship-to-home value also stay
           // 0.
           try {
               // stored timestamps are read as UTC and converted to epoch milliseconds
               orderDate = Timestamp.from(LocalDateTime.from(record.getCreated()).toInstant(ZoneOffset.ofTotalSeconds(0))).getTime();
               editDate =  Timestamp.from(LocalDateTime.from(record.getEdited()).toInstant(ZoneOffset.ofTotalSeconds(0))).getTime();
               briNumber = record.getBriNumber();
               reorderFrom = toLong(record.getReorderFrom());
               shipToHome = record.getShiptohome();
           } catch (Exception e) {
           }
           OrderSummary summary = new OrderSummary(ordernumber,
                   packageId,
                   packageSetName,
                   name,
                   imagecount,
                   orderDate,
                   editDate,
                   status,
                   orderType,
                   briNumber,
                   reorderFrom,
                   shipToHome != 0);

           summaries.add(summary);
       }
       return summaries;
    }



    /**
     * The id is unique here, so at most one summary comes back. The result is null if the order is
     * missing or the query fails.
     */
    public OrderSummary getOrderSummary(long ordernumber) {
        OrderSummary summary = null;
        try {
            Result<OrdersRecord> recs = _context.selectFrom(ORDERS).where(ORDERS.ORDERID.eq(toInteger(ordernumber))).fetch();
            List<OrderSummary> orders = getSummaries(recs, false);
            if (orders.size()>0) {
                summary = orders.get(0);
            }
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        return summary;
    }

    /**
     * Lists orders with status "N" and type "R", newest first.
     */
    public List<OrderSummary> getOrderSummaries() {
        return getOrderSummaries("N", "R");
    }

    public List<OrderSummary> getOrderSummaries(String status, String orderType) {
        return getOrderSummaries(status, orderType, false);
    }

    /**
     * Accepts a single status, or several joined by "|". The order type works the same way, and a
     * null or empty type means any type. Results are sorted by creation time, newest first.
     */
    public List<OrderSummary> getOrderSummaries(String status, String orderType, boolean importedOnly) {
        List<OrderSummary> summaries = new LinkedList<>();
        String typeclause = "";

        try {
            SelectConditionStep<OrdersRecord> qry = null;
            // Because split takes a regular expression, "|" splits between every character. "N|C"
            // becomes "N", "|" and "C", and the single-capital-letter filter then keeps only N and
            // C for the IN clause.
            if (status.contains("|")) {
                String[] statuses = status.split("|");
                List<String> stats = new LinkedList<>();
                for (String stat : statuses) {
                    if (stat.matches("^[A-Z]$")) {
                        stats.add(stat);
                    }
                }
                qry = _context.selectFrom(ORDERS).where(ORDERS.STATUS.in(stats));
            } else {
                qry = _context.selectFrom(ORDERS).where(ORDERS.STATUS.eq(status));
            }

            // The type condition is chained onto the same query object. Split with the same
            // pattern, "R|D" yields "R", "|" and "D", and all three go into the IN list
            // unfiltered.
            if ((null != orderType) && (!orderType.isEmpty())) {
                if (orderType.contains("|")) {
                    String[] orderTypes = orderType.split("|");
                    qry.and(ORDERS.ORDERTYPE.in(orderTypes));
                } else {
                    qry.and(ORDERS.ORDERTYPE.eq(orderType));
                }
            }

            Result<OrdersRecord> recs = qry.orderBy(ORDERS.CREATED.desc()).fetch();
            summaries = getSummaries(recs, importedOnly);
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        return summaries;
    }



    /**
     * Lists every order stamped with this batch reference, whatever its status or type, newest
     * first.
     */
    public List<OrderSummary> getOrderSummariesByBatch(long batchid) {
        List<OrderSummary> summaries = new LinkedList<>();

        try {
            Result<OrdersRecord> recs = _context.selectFrom(ORDERS)
                    .where(ORDERS.BATCHREF.eq(batchid))
                    .orderBy(ORDERS.CREATED.desc())
                    .fetch();
            summaries = getSummaries(recs, false);
       } catch (Exception e) {
           AppLogger.exception(e);
       }

       return summaries;
    }


    /**
     * Only the reference column changes. Frame package rows are left untouched, unlike in
     * removeOrderPackageSet.
     */
    public void setOrderPackageSet(long orderid, long packageSetId) {
        try {
            _context.update(ORDERS).set(ORDERS.PACKAGESETREF, packageSetId)
                    .where(ORDERS.ORDERID.eq(toInteger(orderid)))
                    .execute();
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }

    public void setOrderBatchReference(long orderid, long batchId) {
        try {
            _context.update(ORDERS).set(ORDERS.BATCHREF, batchId)
                    .where(ORDERS.ORDERID.eq(toInteger(orderid)))
                    .execute();
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }

    /**
     * Runs outside any try block, so query failures reach the caller. Every caller in this class
     * wraps the call in its own try.
     */
    private List<Long> getFrameIdsForOrder(long orderid) {
        return _context.select(FRAMES.ID)
                .from(FRAMES)
                .where(FRAMES.ORDERREF.eq(orderid))
                .fetch().stream().map(r-> toLong(r.value1())).collect(Collectors.toList());
    }

    /**
     * Frame package rows are deleted before the order's reference is reset to 0. That way packages
     * tied to the old set do not stay on frames once the order shows no set.
     */
    public void removeOrderPackageSet(long orderid) {
        try {
            // get the frames in this order
            // delete all the frame package rows for those frames
            _context.deleteFrom(Tables.FRAMEPACKAGES)
                    .where(Tables.FRAMEPACKAGES.FRAMEREF.in(getFrameIdsForOrder(orderid)))
                    .execute();

            //unset the order value
            _context.update(ORDERS).set(ORDERS.PACKAGESETREF, 0L)
                    .where(ORDERS.ORDERID.eq(toInteger(orderid)))
                    .execute();
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }

    /**
     * Stores the BRI number that getBriOrder later uses to find the order.
     */
    public void setBriOrderNumber(long orderid, long briNumber) {
        try {
            _context.update(ORDERS).set(ORDERS.BRI_NUMBER, briNumber)
                    .where(ORDERS.ORDERID.eq(toInteger(orderid)))
                    .execute();
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }

    /**
     * Builds a full Order from one ORDERS row and then loads its service items, each with its
     * options. It returns null when the row is missing or any uncaught step throws.
     */
    public Order getOrder(long orderId) {
        Order result = null;

        try {
            OrdersRecord rec = _context.selectFrom(ORDERS)
                    .where(ORDERS.ORDERID.eq(toInteger(orderId))).fetchAny();

            if (rec != null) {
                result = new Order();
                result.setOrderId(rec.getOrderid());
                // If the version cannot be read, the error is logged and the current model version
                // is used instead.
                try {
                    result.setVersion(rec.getVersion());
                } catch (Exception e) {
                    String customer = String.format("Customer %s", BackendAPI.getCustomerNumberIfLoggedIn());
                    AppLogger.exception("", e);
                    result.setVersion(_modelversion);
                }
                result.setName(rec.getName().toString());
                // Created and edited times are read as UTC wall-clock values. For example, a
                // stored 10:00 becomes the instant 10:00Z.
                result.setCreated(Date.from(LocalDateTime.from(rec.getCreated()).toInstant(ZoneOffset.ofTotalSeconds(0))));
                result.setEdited(Date.from(LocalDateTime.from(rec.getEdited()).toInstant(ZoneOffset.ofTotalSeconds(0))));
                result.setBriNumber(rec.getBriNumber());
                result.setNotes(rec.getNotes());
                result.setTest(rec.getIstest().equalsIgnoreCase("Y"));
                result.setAllMetallic(rec.getAllmetallic().equalsIgnoreCase("Y"));
                result.setShipVia(rec.getShipvia());
                result.setOrderType(rec.getOrdertype());
                result.setBatchRef(rec.getBatchref());
                result.setReorderFrom(toLong(rec.getReorderFrom()));
                result.setImportFrom(toLong(rec.getImportFrom()));
                result.setShipToHome(rec.getShiptohome()!=0);
                result.setUseDataImport(rec.getUseDataImport()!=0);
                result.setImportFilename(rec.getImportFilename());
                try {
                    result.setFinalized(Date.from(LocalDateTime.from(rec.getFinalized()).toInstant(ZoneOffset.ofTotalSeconds(0))));
                } catch (Exception e) {
                    // the finalized date may not be set
                }
                // An empty status is repaired to "N" in the database before it is mapped. This
                // keeps charAt(0) below from failing on an empty string.
                if (rec.getStatus().length()==0) {
                    rec.setStatus("N");
                    rec.update();
                }
                // Only the first letter counts, in any case. For example, "s" maps to Sent, and
                // any letter outside C, F, R, S and U maps to NotSent.
                switch (rec.getStatus().toUpperCase().charAt(0)) {
                    case 'C':
                        result.setStatus(com.cymefen.app.model.OrderModel.Order.StatusCode.InCart);
                        break;
                    case 'F':
                        result.setStatus(com.cymefen.app.model.OrderModel.Order.StatusCode.Complete);
                        break;
                    case 'R':
                        result.setStatus(com.cymefen.app.model.OrderModel.Order.StatusCode.ReSending);
                        break;
                    case 'S':
                        result.setStatus(com.cymefen.app.model.OrderModel.Order.StatusCode.Sent);
                        break;
                    case 'U':
                        result.setStatus(com.cymefen.app.model.OrderModel.Order.StatusCode.Uploading);
                        break;
                    default:
                        result.setStatus(com.cymefen.app.model.OrderModel.Order.StatusCode.NotSent);
                        break;
                }
                result.setPackageSetRef(rec.getPackagesetref());

                // Makes one query for the service items, then one more query per item for its
                // options.
                for (OrderserviceitemsRecord srec : _context.selectFrom(Tables.ORDERSERVICEITEMS).where(Tables.ORDERSERVICEITEMS.ORDERREF.eq(toLong(orderId))).fetch()) {
                    Order.ServiceItem osi = new Order.ServiceItem();
                    osi.setID(srec.getId());
                    osi.setOrderRef(srec.getOrderref());
                    osi.setItemCode(srec.getItemcode());
                    osi.setQuantity(srec.getQuantity());

                    for (OrderserviceitemoptionsRecord optrec : _context.selectFrom(Tables.ORDERSERVICEITEMOPTIONS).where(Tables.ORDERSERVICEITEMOPTIONS.OSIREF.eq(osi.getID())).fetch()) {
                        Order.ServiceItem.Option opt = new Order.ServiceItem.Option();
                        opt.setId(optrec.getId());
                        opt.setServiceItemRef(optrec.getOsiref());
                        opt.setOptionName(String.valueOf(optrec.getOptionname()));
                        opt.setOptionValue(String.valueOf(optrec.getOptionvalue()));
                        osi.getOptions().add(opt);
                    }
                    result.getServiceItems().add(osi);
                }
            }
        }

        catch (Exception e) {
            AppLogger.exception(e);
        }
        return result;
    }

    /**
     * Resolves the BRI number to an order id with one query, then loads the whole order through
     * getOrder. If several orders share the number, fetchAny picks one.
     */
    public Order getBriOrder(long briOrderId) {
        Order result = null;

        try {
            OrdersRecord rec = _context.selectFrom(ORDERS)
                    .where(ORDERS.BRI_NUMBER.eq(briOrderId)).fetchAny();
            if (rec != null) {
               result = getOrder(rec.getOrderid());
            }
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        return result;
    }

    /**
     * Loads each matching order in full. Ids whose getOrder returns null are skipped.
     */
    public List<Order> getOrdersUsingPackageSet(long setId) {
        List<Order> orders = new LinkedList<>();
        try {
            Result<Record1<Integer>> recs = _context.select(ORDERS.ORDERID).from(ORDERS).where(ORDERS.PACKAGESETREF.eq(setId)).fetch();
            for (Record1<Integer> rec: recs) {
                Order o = getOrder(rec.value1());
                if (null!=o) {
                    orders.add(o);
                }
            }
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        return orders;
    }

    public long countOrdersUsingPackageSet(long setId) {
        // Starts at 1, so a failed count reports 1 rather than 0.
        long count = 1L;
        try {
            count = _context.fetchCount(_context.selectFrom(ORDERS).where(ORDERS.PACKAGESETREF.eq(setId)));
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        return count;
    }

    /**
     * Counts orders in status "C", which the cart methods below use as the cart marker.
     */
    public long countOrdersInCart() {
        long count = 0;
        try {
            count = _context.fetchCount(_context.selectFrom(ORDERS).where(ORDERS.STATUS.eq("C")));
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        return count;
    }

    /**
     * Moves every order in the cart back to "N" in a single update. Unlike removeOrderFromCart, it
     * does not check importFrom.
     */
    public void clearCart() {
        try {
            _context.update(ORDERS).set(ORDERS.STATUS, "N").where(ORDERS.STATUS.eq("C")).execute();
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    /**
     * Only rows with importFrom 0 are changed. When oldStatus is non-empty, the row must also
     * currently hold that status, so a mismatched status leaves the row unchanged without an
     * error.
     */
    public void setOrderStatus(long orderId, String status, String oldStatus) {
         try {
            UpdateConditionStep<OrdersRecord> qry = _context.update(ORDERS).set(ORDERS.STATUS, status).where(ORDERS.ORDERID.eq(toInteger(orderId))).and(ORDERS.IMPORT_FROM.eq(0));
            if ((null!=oldStatus)&&(!oldStatus.isEmpty())) {
                qry.and(ORDERS.STATUS.eq(oldStatus));
            }
            qry.execute();
       } catch (Exception e) {
           AppLogger.exception(e);
       }

    }


    /**
     * Only orders currently at "N" enter the cart.
     */
    public void putOrderInCart(long orderId) {
        setOrderStatus(orderId, "C", "N");
    }

    /**
     * Only orders currently at "C" leave the cart.
     */
    public void removeOrderFromCart(long orderId) {
        setOrderStatus(orderId, "N", "C");
    }

    /**
     * Sets status "U", which getUploadableOrderNumbers picks up. It records the batch and stamps
     * the finalized time with the local clock. Unlike setOrderStatus, it does not check the prior
     * status or importFrom.
     */
    public void queueOrderToSend(long orderId, long batchref) {
        try {
            _context.update(ORDERS).set(ORDERS.STATUS, "U")
                    .set(ORDERS.BATCHREF, batchref)
                    .set(ORDERS.FINALIZED, LocalDateTime.now())
                    .where(ORDERS.ORDERID.eq(toInteger(orderId)))
                    .execute();
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }

    public void setName(long orderId, String orderName) {
        try {
            _context.update(ORDERS).set(ORDERS.NAME, orderName)
                    .where(ORDERS.ORDERID.eq(toInteger(orderId)))
                    .execute();
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }
    public void setShipToHome(long orderId, Boolean shiptohome) {
        try {
            _context.update(ORDERS).set(ORDERS.SHIPTOHOME, shiptohome?1:0)
                    .where(ORDERS.ORDERID.eq(toInteger(orderId)))
                    .execute();
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }

    public void setUseDataImport(long orderId, Boolean useImport) {
        try {
            _context.update(ORDERS).set(ORDERS.USE_DATA_IMPORT, useImport?1:0)
                    .where(ORDERS.ORDERID.eq(toInteger(orderId)))
                    .execute();
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }

    /**
     * Returns true whenever the update runs without an exception, including when no row has this
     * id.
     */
    public Boolean setImportFilename(long orderId, String filename) {
        Boolean result = false;
        try {
            _context.update(ORDERS).set(ORDERS.IMPORT_FILENAME, filename)
                    .where(ORDERS.ORDERID.eq(toInteger(orderId)))
                    .execute();
            result = true;
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        return result;
    }


    /**
     * A null oldStatus skips the status check, so any order not imported from another becomes "S".
     */
    public void markOrderAsSent(long orderId) {
        setOrderStatus(orderId,"S",null);
    }

    /**
     * Adds up the add-on quantities across every frame of the order. Exceptions are swallowed
     * without logging, and whatever sum was reached is returned.
     */
    public long countTotalAddOns(long orderId) {
        long count = 0;
        try {
            Result<Record1<Integer>> recs = _context.select(ADDONS.QUANTITY).from(ADDONS).where(ADDONS.FRAMEREF.in(getFrameIdsForOrder(orderId))).fetch();
            for (Record1<Integer> rec: recs) {
                count += rec.value1();
            }
        } catch (Exception e) {

        }
        return count;
    }

    /**
     * Adds up the frame package quantities the same way as countTotalAddOns. Failures are also
     * unlogged.
     */
    public long countTotalPackages(long orderId) {
        long count = 0L;
        try {
            Result<Record1<Integer>> recs = _context.select(FRAMEPACKAGES.QUANTITY).from(FRAMEPACKAGES).where(FRAMEPACKAGES.FRAMEREF.in(getFrameIdsForOrder(orderId))).fetch();
            for (Record1<Integer> rec: recs) {
                count += rec.value1();
            }
       } catch (Exception e) {

        }
        return count;
    }

    /**
     * Collects ids in status "U" (queued) or "R" (re-sending).
     */
    public List<Long> getUploadableOrderNumbers() {
        List<Long> result = new ArrayList<>();
        try {
            Result<Record1<Integer>> recs =  _context.select(ORDERS.ORDERID).from(ORDERS).where(ORDERS.STATUS.eq("U")).or(ORDERS.STATUS.eq("R")).fetch();
            for (Record1<Integer> rec: recs) {
                result.add(Long.valueOf(rec.value1()));
            }
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        return result;
    }

    /**
     * Creates a new "N" order that copies the original's settings, package set, images, groups,
     * individuals, group-level designs, frames and crops. It returns the new id, or 0 if the order
     * row could not be created.
     */
    public long reorder(long orderNumber) {
        Order original = getOrder(orderNumber);
        long newOrderId = 0;
        try {
            // The new order's number is the count of earlier reorders plus one. For example, with
            // two existing reorders the name becomes "REORDER 3 of <name>". If the original is
            // missing, original is null, the name format throws, and the method returns 0.
            long reordercount = _context.fetchCount(_context.selectFrom(ORDERS).where(ORDERS.REORDER_FROM.eq(orderNumber)));
            reordercount += 1;
            String newName = String.format("REORDER %d of %s", reordercount, original.getName());
            // Names longer than 256 characters are cut to their first 255.
            if (newName.length() > 256) {
                newName = newName.substring(0, 255);
            }
            OrdersRecord newOrder = _context.newRecord(ORDERS);
            newOrder.setName(newName);
            newOrder.setVersion(this._modelversion);
            newOrder.setOrdertype(original.getOrderType());
            newOrder.setNotes(original.getNotes());
            newOrder.setIstest(original.isTest() ? "Y" : "N");
            newOrder.setAllmetallic(original.isAllMetallic() ? "Y" : "N");
            newOrder.setShipvia(original.getShipVia());
            // The source id is narrowed to int for the reorder column, and the same column is what
            // the count above queries.
            newOrder.setReorderFrom((int) orderNumber);
            newOrder.setBatchref(0L);
            newOrder.setBriNumber(0L);
            newOrder.setStatus("N");
            newOrder.setShiptohome(original.getShipToHome() ? 1:0);
            newOrder.setUseDataImport(original.getUseDataImport()?1:0);
            newOrder.setImportFilename(original.getImportFilename());
            newOrder.insert();
            newOrderId = newOrder.getOrderid();
        } catch (Exception e) {
            AppLogger.exception(e);
        }
        // The copying below runs only when the new order row exists. It happens outside the try,
        // so failures here propagate to the caller.
        if (newOrderId>0) {
            FrameStorage frameStore = new FrameStorage();
            ImageStorage imageStore = new ImageStorage();
            GroupStorage groupStore = new GroupStorage();
            GroupDesignsStorage groupDesignStore = new GroupDesignsStorage();
            IndividualStorage individualStore = new IndividualStorage();
            CropStorage cropStore = new CropStorage();

            // copy the package set (if any)
            if (original.getPackageSetRef()>0) {
                // The cloned set is tied to the new order and then recorded as the new order's
                // package set.
                PackageStorage packages = new PackageStorage();
                long newPackageSetId = packages.clonePackageSetToOrder(original.getPackageSetRef(), newOrderId);
                setOrderPackageSet(newOrderId, newPackageSetId);
            }
            DesignType[] designtypes = new DesignType[]{
                    DesignType.THEME,
                    DesignType.BUTTON,
                    DesignType.COMPOSITE,
                    DesignType.STADIUM,
                    DesignType.MAGAZINE,
                    DesignType.GROUP,
                    DesignType.PRO,
                    DesignType.PENNANT,
                    DesignType.SMPOB,
                    DesignType.SMPOF
            };
            // These maps, keyed by old id, make sure each group, person and image is copied
            // exactly once, even when several images share a group or person.
            Map<Long, Long> oldGroupToNewGroupMap = new HashMap<>();
            Map<Long, Long> oldPersonToNewPersonMap = new HashMap<>();
            Map<Long, Long> oldImageToNewImageMap = new HashMap<>();

            // copy all the images (and descriptors for now)
            List<ImageModel.Image> images = imageStore.getOrderImages(orderNumber);
            for (ImageModel.Image img: images) {
                // A reference of 0 means no group, and the same holds for personRef below.
                Group oldGroup = img.getGroupRef()==0?null:img.getGroup();
                if (oldGroup!=null && !oldGroupToNewGroupMap.containsKey(img.getGroupRef())) {
                    Group newGroup = new Group(oldGroup);
                    groupStore.putGroup(newGroup);
                    oldGroupToNewGroupMap.put(oldGroup.getId(),newGroup.getId());
                }
                IndividualModel.Individual oldPerson = img.getPersonRef()==0?null:img.getIndividual();
                if (oldPerson!=null && !oldPersonToNewPersonMap.containsKey(img.getPersonRef())) {
                    IndividualModel.Individual newPerson = new IndividualModel.Individual(oldPerson);
                    individualStore.putIndividual(newPerson);
                    oldPersonToNewPersonMap.put(oldPerson.getId(), newPerson.getId());
                }
                // The copied image is the first id returned by addOrderImage for the original file
                // path. It is then linked to the copied group and person through the maps.
                if (!oldImageToNewImageMap.containsKey(img.getId())) {
                    List<Long> imgids = imageStore.addOrderImage(newOrderId, new File(img.getPathname()));
                    long newImageId = imgids.get(0);
                    oldImageToNewImageMap.put(img.getId(), newImageId);
                    if (img.getGroupRef() > 0) {
                        imageStore.setImageAsGroup(newImageId, oldGroupToNewGroupMap.get(img.getGroupRef()), img.isGroup());
                    }
                    if (img.getPersonRef() > 0) {
                        imageStore.setImagePersonReference(newImageId,oldPersonToNewPersonMap.get(img.getPersonRef()));
                    }
                    // Every design type is checked, but only group-level designs for this image
                    // are copied. The copy is re-pointed at the new order, with the new image id
                    // as its group reference.
                    if (img.isGroup()) {
                        for (DesignType designType: DesignType.values()) {
                            GroupDesignsModel design = groupDesignStore.getDesign(orderNumber, img.getId(), designType);
                            if (null!=design && design.getLevel()==GroupDesignsModel.Level.GROUP_LEVEL) {
                                GroupDesignsModel newDesign = new GroupDesignsModel(design);
                                newDesign.setOrderRef(newOrderId);
                                newDesign.setGroupRef(newImageId);
                                groupDesignStore.putDesign(newDesign);
                            }
                        }
                    }
                }
            }

            // Frames are copied after all images so that each image reference can be translated
            // through oldImageToNewImageMap.
            List<FrameModel.Frame> frames = frameStore.getFramesForOrder(original.getOrderId());
            for (FrameModel.Frame oldframe: frames) {
                FrameModel.Frame newFrame = new FrameModel.Frame();
                newFrame.setOrderId(newOrderId);
                long newIndividualImageRef = 0;
                long newGroupImageRef = 0;
                // A reference of 0 means the frame has no image of that kind, and the frame field
                // is left unset.
                if (oldframe.getIndividualImageRef()>0) {
                    newIndividualImageRef = oldImageToNewImageMap.get(oldframe.getIndividualImageRef());
                    newFrame.setIndividualImageRef(newIndividualImageRef);
                }
                if (oldframe.getGroupImageRef()>0) {
                    newGroupImageRef = oldImageToNewImageMap.get(oldframe.getGroupImageRef());
                    newFrame.setGroupImageRef(newGroupImageRef);
                }
                newFrame.isGroupImage(oldframe.isGroupImage());
                frameStore.putFrame(newFrame);

                // Crops are copied after putFrame, so newFrame.getId() is read once the frame has
                // been stored. Each crop is keyed by both the frame and its image.
                if (oldframe.getIndividualImageRef()>0) {
                    cropStore.copyCrops(oldframe.getId() ,oldframe.getIndividualImageRef(), newFrame.getId(), newIndividualImageRef);
                }
                if (oldframe.getGroupImageRef()>0) {
                    cropStore.copyCrops(oldframe.getId(), oldframe.getGroupImageRef(), newFrame.getId(), newGroupImageRef);
                }
            }
        }
        return newOrderId;
    }

    /**
     * Does nothing unless the order can be loaded. The delete order is: frames (with their
     * packages and add-ons cleared first), groups, individuals, images, the package set, and
     * finally the order row.
     */
    public void deleteOrder(long ordernumber) {
        try {
            FrameStorage frameStore = new FrameStorage();
            ImageStorage imageStore = new ImageStorage();
            GroupStorage groupStore = new GroupStorage();
            GroupDesignsStorage groupDesignStore = new GroupDesignsStorage();
            IndividualStorage individualStore = new IndividualStorage();
            PackageStorage packageStore = new PackageStorage();
            OrderStorage orderStore = new OrderStorage();

            Order order = orderStore.getOrder(ordernumber);

            if (null != order) {

                // Packages and add-ons are set to empty lists before each frame is removed, so no
                // rows still refer to a deleted frame.
                for (FrameModel.Frame frame : frameStore.getFramesForOrder(ordernumber)) {
                    frameStore.putFramePackages(frame.getId(), new ArrayList<>());
                    frameStore.putFrameAddons(frame.getId(), new ArrayList<>());
                    frameStore.removeFrame(frame.getId());
                }

                for (GroupModel.Group group: groupStore.getGroupsForOrder(ordernumber)) {
                    groupStore.removeGroup(group.getId(), 0);
                }

                for (IndividualModel.Individual person: individualStore.getIndividualsForOrder(ordernumber)) {
                    individualStore.removeIndividual(person.getId());
                }

                for (ImageModel.Image img: imageStore.getOrderImages(ordernumber)) {
                    imageStore.removeOrderImage(ordernumber,img.getId());
                }

                // A package set reference of 0 means there is nothing to remove.
                if (order.getPackageSetRef()>0) {
                    packageStore.removePackageSet(order.getPackageSetRef());
                }
                _context.deleteFrom(ORDERS).where(ORDERS.ORDERID.eq(toInteger(ordernumber))).execute();
            }
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }

    /**
     * An order id of 0 means a new record. Any other id loads the existing row and overwrites its
     * fields. Created, edited, finalized, reorderFrom and packagesetref are not written here.
     */
    public void putOrder(Order order) {
        try {
            String sql = "";
            OrdersRecord rec =  null;

            if (order.getOrderId() == 0) {
                rec = _context.newRecord(ORDERS);
            } else {
                rec = _context.selectFrom(ORDERS)
                        .where(ORDERS.ORDERID.eq(toInteger(order.getOrderId())))
                        .fetchAny();
            }
                rec.setName(order.getName());
                rec.setVersion(order.getVersion());
                rec.setBriNumber(order.getBriNumber());
                rec.setNotes(order.getNotes());
                rec.setIstest(order.isTest() ? "Y" : "N");
                rec.setAllmetallic(order.isAllMetallic() ? "Y" : "N");
                rec.setShipvia(order.getShipVia());
                // Only the first character of the status's string form is stored.
                rec.setStatus(order.getStatus().toString().substring(0, 1));
                rec.setBatchref(order.getBatchRef());
                rec.setOrdertype(order.getOrderType());
                rec.setImportFrom((int) order.getImportFrom());
                rec.setShiptohome(order.getShipToHome()?1:0);
                rec.setUseDataImport(order.getUseDataImport()?1:0);
                rec.setImportFilename(order.getImportFilename());

                // After an insert, the generated id is written back into the caller's Order, so a
                // second putOrder updates that row instead of inserting again.
                if (order.getOrderId() == 0) {
                    // insert
                    rec.insert();
                    order.setOrderId(rec.getOrderid());
                } else {
                    // update
                    rec.update();
                }
        } catch (Exception e) {
            AppLogger.exception(e);
       }
    }

    /**
     * Options are deleted before their parent item. fetchOne expects at most one item per code on
     * an order, and if several match it throws; the exception is caught and logged.
     */
    private void deleteServiceItem(long orderId, String itemCode) {
        try {
            Record1<Integer> rec = _context.select(ORDERSERVICEITEMS.ID)
                    .from(ORDERSERVICEITEMS)
                    .where(ORDERSERVICEITEMS.ORDERREF.eq(orderId))
                    .and(ORDERSERVICEITEMS.ITEMCODE.eq(itemCode))
                    .fetchOne();
            // The id is cast to long because the options table stores the item reference as a
            // long.
            if (rec!=null) {
                int recId = (Integer) rec.get(0);
                _context.deleteFrom(ORDERSERVICEITEMOPTIONS)
                        .where(ORDERSERVICEITEMOPTIONS.OSIREF.eq((long) recId))
                        .execute();

                _context.deleteFrom(ORDERSERVICEITEMS)
                        .where(ORDERSERVICEITEMS.ID.eq(recId))
                        .execute();
            }
        } catch (Exception e) {
            AppLogger.exception(e);
        }


    }

    /**
     * Deleting first keeps one item per code for the order. Each map entry becomes its own option
     * row, pointing at the new item's id read after insert().
     */
    private void addServiceItem(long orderId, String itemCode, int quantity, Map<String,String> options) {
        deleteServiceItem(orderId, itemCode);
        try {
            OrderserviceitemsRecord rec = _context.newRecord(ORDERSERVICEITEMS);
            rec.setOrderref(orderId);
            rec.setQuantity(quantity);
            rec.setItemcode(itemCode);
            rec.insert();
            // An empty map inserts just the item with no options.
            for (String k: options.keySet()) {
                OrderserviceitemoptionsRecord optRec = _context.newRecord(ORDERSERVICEITEMOPTIONS);
                optRec.setOsiref((long) rec.getId());
                optRec.setOptionname(k);
                optRec.setOptionvalue(options.get(k));
                optRec.insert();
            }
        } catch (Exception e) {
            AppLogger.exception(e);
        }
    }

    /**
     * The class composite item is removed in every case and re-added only when useIt is true. Its
     * quantity is fixed at 1.
     */
    public void setServiceItemClassComposites(long orderId, boolean useIt, Color backgroundColor) {
        deleteServiceItem(orderId, "SICLASSCOMPOSITE");
        if (useIt) {
            HashMap<String, String> options = new HashMap<>();
            // JavaFX Color.toString gives a hexadecimal form, so opaque white is stored as
            // "0xffffffff".
            options.put("background", backgroundColor.toString());
            addServiceItem(orderId,"SICLASSCOMPOSITE",1,options);
        }
    }

    /**
     * The faculty composite item carries only a quantity and no options.
     */
    public void setServiceItemFacultyComposites(long orderId, boolean useIt, int quantity) {
        deleteServiceItem(orderId, "SIFACULTYCOMPOSITE");
        if (useIt) {
            HashMap<String, String> options = new HashMap<>();
            addServiceItem(orderId,"SIFACULTYCOMPOSITE",quantity,options);
        }
    }

    /**
     * The cover image path is stored as the "image" option.
     */
    public void setServiceItemStudentDirectory(long orderId, boolean useIt, int quantity, String coverImagePath) {
        deleteServiceItem(orderId, "SISTUDENTDIR");
        if (useIt) {
            HashMap<String, String> options = new HashMap<>();
            options.put("image", coverImagePath);
            addServiceItem(orderId,"SISTUDENTDIR",quantity,options);
        }
    }

    /**
     * The useNames flag is stored as "Y" or "N" under "usenames".
     */
    public void setServiceItemAdminStickers(long orderId, boolean useIt, int quantity, Boolean useNames) {
        deleteServiceItem(orderId, "SIADMINSTICKERS");
        if (useIt) {
            HashMap<String, String> options = new HashMap<>();
            options.put("usenames", useNames?"Y":"N");
            addServiceItem(orderId,"SIADMINSTICKERS",quantity,options);
        }
    }

    /**
     * The yearbook CD item carries only a quantity and no options.
     */
    public void setServiceItemYearbookCD(long orderId, boolean useIt, int quantity) {
        deleteServiceItem(orderId, "SIYEARBOOKCD");
        if (useIt) {
            HashMap<String, String> options = new HashMap<>();
            addServiceItem(orderId,"SIYEARBOOKCD",quantity,options);
        }
    }

    /**
     * The card settings become six options. Booleans are stored as "Y"/"N" for the hole punch and
     * "V"/"H" for the orientation, and the background is stored as the color's hex string.
     */
    public void setServiceItemStudentIDCards(long orderId, boolean useIt, int quantity, boolean holes, boolean vertical, Color background, String backgroundImagePath, String backSideImagePath, String design) {
        deleteServiceItem(orderId, "SISTUDENTIDCARDS");
        if (useIt) {
            HashMap<String, String> options = new HashMap<>();
            options.put("holepunch", holes?"Y":"N");
            options.put("orientation", vertical?"V":"H");
            options.put("background", background.toString());
            options.put("image", backgroundImagePath);
            options.put("backimage", backSideImagePath);
            options.put("design", design);
            addServiceItem(orderId,"SISTUDENTIDCARDS",quantity,options);
        }
    }
}
