/*
 * Loads, saves and deletes Individual objects in the INDIVIDUALS table through the shared jOOQ
 * context from StorageModel, copying each column to or from the Individual, its height and its
 * shipping address. Every read goes through makeIndividualFromRow, so each lookup maps the columns
 * the same way; putIndividual is the one writer and chooses insert or update from the id. Failures
 * are caught and logged with AppLogger rather than thrown, so callers see empty, null or unchanged
 * results instead of exceptions. getIndividualsForOrder links the table to IMAGES, picking people
 * from the order's non-group image rows.
 */
package com.cymefen.app.model.storage;

import static com.cymefen.app.model.generated.Tables.IMAGES;
import static com.cymefen.app.model.generated.tables.Individuals.INDIVIDUALS;

import com.cymefen.app.model.IndividualModel.Individual;
import com.cymefen.app.model.generated.tables.records.IndividualsRecord;
import com.cymefen.lib.utility.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.jooq.Record1;
import org.jooq.Result;

public class IndividualStorage extends StorageModel {

    /**
     * Returns true whenever the delete runs without throwing, because the affected-row count from
     * execute is ignored; deleting an id that has no row still reports true.
     */
    public boolean removeIndividual(long id) {
        boolean success = false;

        try {
            _context.deleteFrom(INDIVIDUALS).where(INDIVIDUALS.ID.eq(toInteger(id))).execute();
            success = true;
        } catch(Exception e) {
            success = false;
        }

        return success;
    }

    public void putIndividual(Individual person) {
        try {
            String sql = "";
            IndividualsRecord rec = null;
            // An id of 0 marks an Individual that was never stored; any other id is taken as an
            // existing row, which is fetched so that its columns can be overwritten.
            if (0L == person.getId()) {
                sql = "INSERT INTO INDIVIDUALS (name, position, weight, age, jerseyNumber, heightFt, heightIn, jerseyText, ageText, HeightText, weightText, shipName, shipAddress1, shipAddress2, shipCity, shipState, shipZip, shipCountry, shipEmail, shipPhone) values (:vname, :vpos, :vwt, :vage, :vjersey, :vfeet, :vinches, :vjerseyText, :vageText, :vheightText, :vweightText,:sname, :saddress1, :saddress2, :scity, :sstate, :szip, :scountry, :semail, :sphone)";
                // newRecord attaches the record to the context, so the insert below can write it
                // without further setup.
                rec = _context.newRecord(INDIVIDUALS);
            } else {
                sql = "UPDATE INDIVIDUALS SET name = :vname, position = :vpos, weight = :vwt, age = :vage, jerseyNumber = :vjersey, heightFt = :vfeet, heightIn = :vinches, ageText = :vageText, jerseyText = :vjerseyText, heightText = :vheightText, weightText = :vweightText, shipName = :sname, shipAddress1 = :saddress1, shipAddress2 = :saddress2, shipCity = :scity, shipState = :sstate, shipZip = :szip, shipCountry = :scountry, shipEmail = :semail, shipPhone = :sphone  where id = :vid";
                rec = _context.selectFrom(INDIVIDUALS).where(INDIVIDUALS.ID.eq(toInteger(person.getId()))).fetchAny();
            }
            rec.setName(person.getName());
            rec.setPosition(person.getPosition());
            rec.setWeight(person.getWeight());
            rec.setAge(person.getAge());
            rec.setJerseynumber(person.getJerseyNumber());
            rec.setHeightft(person.getHeight().getFeet());
            rec.setHeightin(person.getHeight().getInches());
            rec.setAgetext(person.getAgeText());
            rec.setHeighttext(person.getHeightText());
            rec.setWeighttext(person.getWeightText());
            rec.setJerseytext(person.getJerseyText());
            rec.setShipname(person.getAddress().getShipName());
            rec.setShipaddress1(person.getAddress().getShipAddress1());
            rec.setShipaddress2(person.getAddress().getShipAddress2());
            rec.setShipcity(person.getAddress().getShipCity());
            rec.setShipstate(person.getAddress().getShipState());
            rec.setShipzip(person.getAddress().getShipZip());
            rec.setShipcountry(person.getAddress().getShipCountry());
            rec.setShipemail(person.getAddress().getShipEmail());
            rec.setShipphone(person.getAddress().getShipPhone());

            // After the insert, jOOQ fills in the record's generated key, which is copied back so
            // that a later putIndividual on the same object takes the update branch; for example,
            // an object saved with id 0 that gets key 17 updates row 17 the next time.
            if (0L == person.getId()) {
                rec.insert();
                person.setId(rec.getId());
            } else {
                rec.update();
            }

        } catch(Exception e) {
            AppLogger.exception(e);

        }
    }

    /**
     * Returns null, not a partly filled object, if any column read throws. A null name reads as
     * empty.
     */
    private Individual makeIndividualFromRow(IndividualsRecord row) {
        Individual person = new Individual();
        try {
            person.setId(row.getId());
            person.setName((String) row.getName());
            person.setPosition(row.getPosition());
            person.setJerseyNumber(row.getJerseynumber());
            person.setWeight(row.getWeight());
            person.setAge(row.getAge());
            person.setHeight(row.getHeightft(), row.getHeightin());
            person.setAgeText(row.getAgetext());
            person.setHeightText(row.getHeighttext());
            person.setWeightText(row.getWeighttext());
            person.setJerseyText(row.getJerseytext());

            person.getAddress().setShipName(row.getShipname());
            person.getAddress().setShipAddress1(row.getShipaddress1());
            person.getAddress().setShipAddress2(row.getShipaddress2());
            person.getAddress().setShipCity(row.getShipcity());
            person.getAddress().setShipState(row.getShipstate());
            person.getAddress().setShipZip(row.getShipzip());
            person.getAddress().setShipCountry(row.getShipcountry());
            person.getAddress().setShipEmail(row.getShipemail());
            person.getAddress().setShipPhone(row.getShipphone());


        } catch(Exception e) {
            AppLogger.exception(e);
            person = null;
        }
        return person;
    }

    public Individual getIndividual(long id) {
        // Starts with an empty Individual, so a missing row returns a blank object rather than
        // null; null comes back only when makeIndividualFromRow fails on a row that was found.
        Individual person = new Individual();
        try {
            IndividualsRecord rec = _context.selectFrom(INDIVIDUALS).where(INDIVIDUALS.ID.eq(toInteger(id))).fetchAny();
            if(null != rec) {
                person = makeIndividualFromRow(rec);
            }
        } catch(Exception e) {
            AppLogger.exception(e);
        }
        return person;
    }

    public Individual load(long id) {
        return getIndividual(id);
    }

    /**
     * Returns an empty list if either query throws. Each person comes back once even when several
     * images point to them, because the second query matches ids with IN, and the results follow
     * the database's row order.
     */
    public List<Individual> getIndividualsForOrder(long orderid) {
        List<Individual> individuals = new ArrayList<>();
        try {
            // collect the people referenced by the order's non-group images
            ArrayList<Long> ids = new ArrayList<>();
            // Only image rows whose ISGROUP is "N" supply PERSONREF values; rows with any other
            // ISGROUP value are ignored.
            Result<Record1<Long>> idl = _context.select(IMAGES.PERSONREF).from(IMAGES).where(IMAGES.ORDERREF.eq(orderid)).and(IMAGES.ISGROUP.eq("N")).fetch();
            for(Record1<Long> rec : idl) {
                ids.add(rec.value1());
            }
            Result<IndividualsRecord> recs = _context.selectFrom(INDIVIDUALS).where(INDIVIDUALS.ID.in(ids)).fetch();
            for(IndividualsRecord rec : recs) {
                // A row that fails conversion adds a null entry to the list rather than being
                // skipped.
                individuals.add(makeIndividualFromRow(rec));
            }
        } catch(Exception e) {
            AppLogger.exception(e);
        }

        return individuals;
    }
}
