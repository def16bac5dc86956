/*
 * Feeds fixed points into TrajectoryRarefier and checks the clusters, segments and bounds it
 * derives. A cluster grows around a seed point: another point joins when its distance to the seed
 * is at most the cluster distance. Each cluster reports its count, averaged latitude, the seed's
 * time, and the seed's index in the loaded list as order. Segments split the points in load order
 * wherever neighbours fall in different clusters. A time range narrows the points used by bounds
 * and clusters alike.
 */
package com.garrelor.trajectory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.garrelor.honor.model.TrajReturnModel.DatainfoEntity.PoisEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Clustering, ordering, segment splitting and bounds of the trajectory rarefier. */
public class TrajectoryRarefierTest {

    /**
     * Every point gets power 80; only time and position vary between tests.
     */
    private static PoisEntity poi(long time, double lat, double lon) {
        PoisEntity p = new PoisEntity();
        p.setCreate_time(time);
        p.setLat(lat);
        p.setLon(lon);
        p.setPower(80);
        return p;
    }

    /** A, B and D lie within 25 m of each other, C about 1.1 km north; D comes back after C. */
    private static List<PoisEntity> dayPoints() {
        // At 30° latitude 0.0001° is about 11 m, so B lies about 11 m and D about 22 m from A,
        // both inside 50 m, while C is about 1.1 km away.
        return Arrays.asList(poi(100, 30.0, 120.0), poi(200, 30.0001, 120.0),
                poi(300, 30.01, 120.001), poi(400, 30.0002, 120.0));
    }

    @Test
    public void nearPointsClusterAroundTheirSeedAndSortByOrder() {
        TrajectoryRarefier rarefier = new TrajectoryRarefier();
        rarefier.loadPois(dayPoints());
        rarefier.setClusterDistance(50);

        List<RarefyingPoiModel> centroids = rarefier.getCentroids();
        assertEquals(2, centroids.size());
        // A, B and D join A's cluster, so count is 3 and order is 0 from seed A. Latitude is (30.0
        // + 30.0001 + 30.0002) / 3 = 30.0001, and the time is A's 100.
        assertEquals(3, centroids.get(0).count);
        assertEquals(0, centroids.get(0).order);
        assertEquals(30.0001, centroids.get(0).lat, 1e-9);
        assertEquals(100, centroids.get(0).create_time);
        // C alone forms the second cluster, with order 2 for its index.
        assertEquals(1, centroids.get(1).count);
        assertEquals(2, centroids.get(1).order);

        // a wider cell takes all four points into one cluster; the handed-out list is emptied
        rarefier.setClusterDistance(5000);
        // Setting a new distance empties the list handed out earlier and builds another; at 5000
        // m, C, about 1.1 km from A, joins too.
        assertEquals(0, centroids.size());
        assertEquals(4, rarefier.getCentroids().get(0).count);
    }

    @Test
    public void segmentsSplitWhereTheOrderJumps() {
        TrajectoryRarefier rarefier = new TrajectoryRarefier();
        rarefier.loadPois(dayPoints());
        rarefier.setClusterDistance(50);

        // In load order the points fall in clusters 0, 0, 1, 0, which gives three segments: A with
        // B, then C, then D on its own.
        List<RarefyingPoiModel> segments = rarefier.getSegments();
        assertEquals(3, segments.size());
        assertEquals(0, segments.get(0).order);
        assertEquals(2, segments.get(0).count);
        // The first segment averages A and B: (30.0 + 30.0001) / 2 = 30.00005.
        assertEquals(30.00005, segments.get(0).lat, 1e-9);
        assertEquals(2, segments.get(1).order);
        assertEquals(3, segments.get(2).order);
        // D's segment keeps D's index 3 and time 400 instead of merging back into the first.
        assertEquals(400, segments.get(2).create_time);
    }

    @Test
    public void membershipIsTestedAgainstTheSeedInclusively() {
        // d is the exact distance for 0.0004° of latitude, about 44 m, which is also the spacing
        // between neighbours in the chain.
        double d = AMapUtils.calculateLineDistance(new LatLng(30.0, 120.0), new LatLng(30.0004, 120.0));
        List<PoisEntity> chain = Arrays.asList(poi(1, 30.0, 120.0), poi(2, 30.0004, 120.0), poi(3, 30.0008, 120.0));
        TrajectoryRarefier rarefier = new TrajectoryRarefier();
        rarefier.loadPois(chain);

        // exactly the radius away joins; the third point is near the second but not the seed
        rarefier.setClusterDistance(d);
        // With radius d, point 2 lies exactly d from the seed and joins. Point 3 is 2d from the
        // seed, so it seeds its own cluster with order 2 even though it is only d from point 2.
        List<RarefyingPoiModel> centroids = rarefier.getCentroids();
        assertEquals(2, centroids.size());
        assertEquals(2, centroids.get(0).count);
        assertEquals(2, centroids.get(1).order);

        // Half a metre less and no point reaches a seed, giving three single-point clusters.
        rarefier.setClusterDistance(d - 0.5);
        assertEquals(3, rarefier.getCentroids().size());
    }

    @Test
    public void boundsSpanTheLoadedPointsAndThenTheTimeRange() {
        TrajectoryRarefier rarefier = new TrajectoryRarefier();
        rarefier.loadPois(dayPoints());
        // Before any distance is set, the bounds already span all four points: the minimum and
        // maximum latitude and longitude.
        LatLngBounds bounds = rarefier.getBounds();
        assertEquals(30.0, bounds.southwest.latitude, 1e-9);
        assertEquals(120.0, bounds.southwest.longitude, 1e-9);
        assertEquals(30.01, bounds.northeast.latitude, 1e-9);
        assertEquals(120.001, bounds.northeast.longitude, 1e-9);

        // only the points from 150 to 300 s count
        rarefier.setClusterDistance(50);
        // The range keeps the points at 200 and 300, so the end is inclusive; true is returned
        // because points remain.
        assertTrue(rarefier.setTimeRange(150, 300));
        bounds = rarefier.getBounds();
        // B and C remain: southwest takes B's 30.0001, northeast C's 30.01.
        assertEquals(30.0001, bounds.southwest.latitude, 1e-9);
        assertEquals(30.01, bounds.northeast.latitude, 1e-9);
        assertEquals(2, rarefier.getCentroids().size());
        // Order stays the index in the full loaded list: B is 1, not 0.
        assertEquals(1, rarefier.getCentroids().get(0).order);

        // an empty or reversed range changes nothing
        assertFalse(rarefier.setTimeRange(500, 600));
        // A rejected range leaves the earlier narrowing in force.
        assertEquals(30.0001, rarefier.getBounds().southwest.latitude, 1e-9);
        // C at 300 would still fall in 300 to 300, so the false here comes from start not being
        // before end.
        assertFalse(rarefier.setTimeRange(300, 300));

        // a new load restores the whole day; an empty load gives the whole world
        rarefier.loadPois(dayPoints());
        // Three segments again, as for the unfiltered day, so a new load clears the time range.
        assertEquals(3, rarefier.getSegments().size());
        rarefier.loadPois(new ArrayList<PoisEntity>());
        // With no points the bounds fall back to the whole world: southwest latitude -90,
        // northeast longitude 180.
        assertEquals(-90, rarefier.getBounds().southwest.latitude, 0);
        assertEquals(180, rarefier.getBounds().northeast.longitude, 0);
    }

    @Test
    public void comparatorOrdersByPointIndex() {
        List<RarefyingPoiModel> list = new ArrayList<RarefyingPoiModel>();
        // The fifth constructor argument is the order the comparator sorts on; the first values 5,
        // 9, 1 run out of step with it, so sorting by them would fail the assertions.
        list.add(new RarefyingPoiModel(5, 0, 0, 0, 7));
        list.add(new RarefyingPoiModel(9, 0, 0, 0, 2));
        list.add(new RarefyingPoiModel(1, 0, 0, 0, 4));
        Collections.sort(list, new PoiOrderComparator());
        assertEquals(2, list.get(0).order);
        assertEquals(4, list.get(1).order);
        assertEquals(7, list.get(2).order);
    }
}
