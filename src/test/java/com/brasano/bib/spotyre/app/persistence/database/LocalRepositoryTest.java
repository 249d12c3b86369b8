/*
 * Exercises the local repository on the Robolectric database: a vehicle built from a REST vehicle
 * object is saved and read back with its axle and tyre casings, and a vehicle synced too long ago
 * is purged. Brands and products saved from two threads at once must all be stored, and a stored
 * product must be found by the offline search that joins the brand table. Helpers give each
 * vehicle one axle of two tyres whose RFIDs share a prefix.
 */
package com.brasano.bib.spotyre.app.persistence.database;

import com.brasano.bib.spotyre.app.model.Brand;
import com.brasano.bib.spotyre.app.model.Casing;
import com.brasano.bib.spotyre.app.model.Position;
import com.brasano.bib.spotyre.app.model.Product;
import com.brasano.bib.spotyre.app.model.Vehicle;
import com.brasano.bib.spotyre.app.persistence.database.async.ClearOutdatedDataThread;
import com.brasano.tid_api_rest_interface.a.b.Tyre;
import com.brasano.tid_api_rest_interface.model.vehicle.AxleConfig;
import com.brasano.tid_api_rest_interface.model.vehicle.Vehicle2;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LocalRepositoryTest {

    /**
     * Builds a vehicle with one axle at position 1 holding two tyres; their RFIDs are the prefix
     * followed by 1 and 2, with casing ranks 1 and 2, so prefix "…A" gives "…A1" and "…A2".
     */
    private static Vehicle vehicle(String immat, String rfidPrefix) {
        Vehicle2 dto = new Vehicle2();
        dto.vehicleId = immat + "-id";
        dto.registrationNumber = immat;
        AxleConfig axle = new AxleConfig();
        axle.position = 1;
        axle.tireCount = 2;
        dto.axles = Arrays.asList(axle);
        dto.tyres = Arrays.asList(tyre(rfidPrefix + "1", 1), tyre(rfidPrefix + "2", 2));
        return new Vehicle(dto);
    }

    /**
     * The tyre id is the RFID with "-id" appended; the axle rank is 1 for every tyre.
     */
    private static Tyre tyre(String rfid, int casingRank) {
        Tyre tyre = new Tyre();
        tyre.tyreId = rfid + "-id";
        tyre.rfid = rfid;
        tyre.position = new Tyre.Ranking();
        tyre.position.axleRank = 1;
        tyre.position.casingRank = casingRank;
        return tyre;
    }

    @Test
    public void vehicleWithAxlesAndCasingsIsReadBackAndAnOutdatedOneIsPurged() throws InterruptedException {
        Vehicle recent = vehicle("AB-123-CD", "3034257BF400B780000000A");
        recent.setLastSync(new Date());
        LocalRepository.save(recent);
        Vehicle outdated = vehicle("ZZ-999-ZZ", "3034257BF400B780000000B");
        // One day past the cleaning threshold: with a threshold of N days, the last sync is now
        // minus N+1 days, while the other vehicle was synced now.
        outdated.setLastSync(DateUtils.addDays(new Date(), -ClearOutdatedDataThread.DAY_NUMBER_DATABASE_CLEAN - 1));
        LocalRepository.save(outdated);

        Vehicle read = LocalRepository.getSingle(Vehicle.class, "immat", "AB-123-CD");
        assertEquals(1, read.getAxles().size());
        // The capacity read back is the axle's tyre count of 2.
        assertEquals(2, read.getAxles().get(0).getCapacity());
        assertEquals(2, read.getTyres().size());
        // Position(1, 2) is axle 1, casing rank 2, so this is the second tyre, whose RFID ends in
        // "A2".
        Casing casing = (Casing) read.getTyres().get(new Position(1, 2));
        assertEquals("3034257BF400B780000000A2", casing.getRfid());
        // The casing, read alone by its RFID, points back to the vehicle just read.
        assertEquals(read.getId(), LocalRepository.getSingle(Casing.class, "rfid", "3034257BF400B780000000A2").getVehicle().getId());

        // The purge is started and joined, so it has ended before the checks below.
        Thread purge = new ClearOutdatedDataThread();
        purge.start();
        purge.join();

        assertNotNull(LocalRepository.getSingle(Vehicle.class, "immat", "AB-123-CD"));
        assertNull(LocalRepository.getSingle(Vehicle.class, "immat", "ZZ-999-ZZ"));
    }

    @Test
    public void productsAndBrandsSavedAtOnceAreAllStored() throws InterruptedException {
        // As after sign-in, when the brands and the company's products are loaded in parallel: a
        // product's save stores its brand inside its own.
        Thread brands = new Thread(() -> {
            // Each round saves a fresh numbered brand and another "ZETA", so the same brand name
            // is saved on every round while the other thread saves products naming it.
            for (int i = 0; i < 100; i++) {
                LocalRepository.saveAll(Arrays.asList(new Brand("BRAND-" + i), new Brand("ZETA")));
            }
        });
        Thread products = new Thread(() -> {
            for (int i = 0; i < 100; i++) {
                LocalRepository.saveAll(Arrays.asList(new Product("CAI-" + i, "Zeta " + i, "ZETA")));
            }
        });
        // As daemons the threads cannot keep the JVM alive; a save that hangs makes each join give
        // up after 30 seconds, and the check below reports it.
        brands.setDaemon(true);
        products.setDaemon(true);
        brands.start();
        products.start();
        brands.join(30000);
        products.join(30000);

        assertFalse("the saves ended", brands.isAlive() || products.isAlive());
        // Each of the 100 rounds saves one product with its own CAI, so all 100 must be stored.
        assertEquals(100, LocalRepository.count(Product.class));
    }

    @Test
    public void storedProductIsFoundOfflineByBrandNumericPatternAndWidth() {
        LocalRepository.save(new Brand("ZETA"));
        Product product = new Product("CAI-1", "Zeta 315", "ZETA");
        product.setTreadPattern("X315");
        product.setWidth(315.0);
        LocalRepository.save(product);

        // The offline product search: the brand through its table, the other fields on Product.
        List<Product> found = LocalRepository.getLikeForeign(Product.class, new String[] {"brand", "tread_pattern", "width"},
                new Object[] {null, "315", 315.0}, new boolean[] {true, false, false}, new Class[] {Brand.class, null, null},
                new String[] {"name", null, null}, new Object[] {"ZETA", null, null}, null, true);

        // One product is found: its tread pattern "X315" holds the searched "315", its width is
        // 315.0 and its brand is named "ZETA".
        assertEquals(1, found.size());
        assertEquals("CAI-1", found.get(0).getCai());
    }
}
