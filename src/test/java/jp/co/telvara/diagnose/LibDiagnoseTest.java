/*
 * Feeds LibDiagnose synthetic trips and checks the events and scores it produces. setUp lays out a
 * fresh root with SR.INI and the two reference folders. drive turns segment tables into 200 ms
 * samples for exitDrivingChk, between a start check and the end check the caller makes, and points
 * reads back the score file the end check writes. A gentle and a harsh trip are compared by their
 * category scores, a short trip must stay unscored, and an empty or absent SR.INI must make the
 * start fail.
 */
package jp.co.telvara.diagnose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** libDiagnose through LibDiagnose, fed as Driving_Service feeds it, on drives made up of segments. */
public class LibDiagnoseTest {
	/** Segments {seconds, longitudinal G, yaw deg/s}: start, cruise, turn, cruise, brake to a stop, start, slow turn, cruise. */
	private static final double[][] GENTLE = { { 8, 0.14, 0 }, { 20, 0, 0 }, { 6, 0, 15 }, { 20, 0, 0 }, { 6, -0.2, 0 },
			{ 3, 0, 0 }, { 4, 0.085, 0 }, { 7.5, 0, 12 }, { 40, 0, 0 } };
	/**
	 * Keeps GENTLE's segment order and its 90° turns (3 s × 30°/s and 4.5 s × 20°/s against 6 s ×
	 * 15°/s and 7.5 s × 12°/s), but with sharper turn rates, a -0.5 G stop and a 0.18 G second
	 * start.
	 */
	private static final double[][] HARSH = { { 8, 0.14, 0 }, { 20, 0, 0 }, { 3, 0, 30 }, { 20, 0, 0 }, { 3, -0.5, 0 },
			{ 3, 0, 0 }, { 4, 0.18, 0 }, { 4.5, 0, 20 }, { 40, 0, 0 } };
	/**
	 * Files the end check must leave in the root after a scored drive.
	 */
	private static final String[] RESULTS = { "brake.dbd", "cence.dbd", "handle.dbd", "smooth.dbd", "stop.dbd", "cross.dbd",
			"point.csv", "point_safetyrec.csv", "brake.csv", "handle.csv", "smooth.csv", "stop.csv", "cross.csv" };

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File root;
	private LibDiagnose lib;

	@Before
	public void setUp() throws IOException {
		// ROOT laid out as SafetyRec_System.initSystemfileSet copies the assets
		root = tmp.getRoot();
		copy("SR_INI/SR.INI", "SR.INI");
		for (String dir : new String[] { "Reference_SAFETY", "Reference_DANGER" }) {
			// Asset paths are relative to the working directory, so the test has to run from the
			// module folder.
			for (String name : new File("src/main/assets/" + dir).list()) {
				copy(dir + "/" + name, dir + "/" + name);
			}
		}
		lib = new LibDiagnose(root.getPath());
	}

	private void copy(String asset, String to) throws IOException {
		File dst = new File(root, to);
		// Creates the reference folder on its first file. The TemporaryFolder is new for each
		// test, so a copy never meets an existing file.
		dst.getParentFile().mkdirs();
		Files.copy(new File("src/main/assets", asset).toPath(), dst.toPath());
	}

	/** Starts as Driving_Service does, feeds one sample per 200 ms and answers the events reported. */
	private List<Short> drive(int itype, double[]... segments) {
		assertEquals(0, lib.exitDrivingStartChk(1, 1, itype));
		List<Short> events = new ArrayList<>();
		double kmh = 0, heading = 350, lat = 35;
		int count = 0;
		for (double[] seg : segments) {
			// seg[0] seconds at five samples a second, so an 8 s segment gives 40 samples.
			for (int i = 0; i < seg[0] * 5; i++) {
				double before = kmh, g = seg[1], yaw = seg[2];
				// Speed changes by g × 9.80665 × 3.6 × 0.2 km/h per sample. 0.14 G adds about 0.99
				// km/h, so the 8 s start reaches about 39.5 km/h, and the -0.2 G stop sheds about
				// 1.41 km/h a sample until it is clamped at 0.
				kmh = Math.max(0, kmh + g * 9.80665 * 3.6 * 0.2);
				// Once the car stands, a remaining braking sample reports no G.
				g = before == 0 && kmh == 0 ? 0 : g;
				// Distance from the mean of the old and new speed over the step: a steady 36 km/h
				// gives 10 m/s × 0.2 s = 2 m.
				double metres = (before + kmh) / 2 / 3.6 * 0.2;
				// A 6 s turn at 15°/s adds 90°, taking 350 to 440 % 360 = 80.
				heading = (heading + yaw * 0.2) % 360;
				// Latitude grows by the distance at about 111 km a degree, while longitude stays
				// at 139.
				lat += metres / 111000;
				LibDiagnose_DataRevisionData d = new LibDiagnose_DataRevisionData();
				d.setDblpLatitude(lat);
				d.setDblpLongitude(139);
				d.setDblpGpsDistance(metres);
				d.setDblpGpsSpeed(kmh);
				d.setDblpCompasseDirection(heading);
				// Longitudinal G in units of 1/10000 G, so 0.14 G is sent as 1400.
				d.setS_x2((short) (g * 10000));
				// Lateral G is speed × yaw rate / g: 36 km/h turning at 15°/s gives 10 × 0.2618 /
				// 9.80665 ≈ 0.267 G, sent as 2669.
				d.setS_y2((short) (kmh / 3.6 * Math.toRadians(yaw) / 9.80665 * 10000));
				d.setS_spd2((short) (kmh * 10));
				d.setCount(count++);
				// A nonzero return is an event reported for this sample; only those are kept, in
				// order.
				short event = lib.exitDrivingChk(d, "");
				if (event != 0) {
					events.add(event);
				}
			}
		}
		return events;
	}

	private List<String> points() throws IOException {
		return Files.readAllLines(new File(root, "point_safetyrec.csv").toPath());
	}

	private static int total(List<String> points) {
		int sum = 0;
		// The first five lines each hold one category with its score in the second column. The
		// sixth is the Ver line.
		for (String line : points.subList(0, 5)) {
			sum += Integer.parseInt(line.split(",")[1]);
		}
		return sum;
	}

	@Test
	public void drivesAreDiagnosedAndTheHarshOneScoresLower() throws IOException {
		// The gentle trip uses itype 2 and must raise no event.
		assertEquals(List.of(), drive(2, GENTLE));
		assertEquals(0, lib.exitDrivingEndChk());
		List<String> gentle = points();

		// the phone loose in the car (itype 1): G from GPS speed and compass
		assertEquals(List.of((short) 3, (short) 2), drive(1, HARSH));
		assertEquals(0, lib.exitDrivingEndChk());
		for (String name : RESULTS) {
			assertTrue(name, new File(root, name).exists());
		}
		List<String> harsh = points();
		// Each category scores far lower on the harsh trip, for example brake 17 against 4.
		assertEquals(List.of("10Brake,17,11", "20Stop,13,22", "30Handle,18,31", "40Cross,18,42"), gentle.subList(0, 4));
		assertEquals(List.of("10Brake,4,11", "20Stop,4,21", "30Handle,6,31", "40Cross,4,42"), harsh.subList(0, 4));
		assertEquals("Ver,3", harsh.get(5));
		assertEquals(6, harsh.size());
		// The message shows both totals when the comparison fails.
		assertTrue(total(gentle) + " > " + total(harsh), total(gentle) > total(harsh));
	}

	@Test
	public void tooShortDriveIsNotScored() {
		// Ten seconds of gentle acceleration (50 samples) is too short, so the end check returns
		// -1 and writes no score file.
		drive(2, new double[] { 10, 0.1, 0 });
		assertEquals(-1, lib.exitDrivingEndChk());
		assertFalse(new File(root, "point_safetyrec.csv").exists());
	}

	@Test
	public void startFailsWithoutSrIni() throws IOException {
		File ini = new File(root, "SR.INI");
		// An empty SR.INI, and then no SR.INI at all, must each make the start check return -1.
		Files.write(ini.toPath(), new byte[0]);
		assertEquals(-1, lib.exitDrivingStartChk(1, 1, 1));
		ini.delete();
		assertEquals(-1, lib.exitDrivingStartChk(1, 1, 1));
	}
}
