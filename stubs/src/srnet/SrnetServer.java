/*
 * A stand-in replacement for the SRnet server (the app's fleet server), for running the app here.
 * Written from the app's own requests and parsers (Login, DriveCalendar, SRnetUtils, entity/*).
 * Master data (companies, offices, drivers) comes from a seed file (stubs/srnet/seed.txt); uploaded
 * drives are kept under the data folder as SRData/<company>/<office>/<driver>/CSV/<yyyyMMdd><sub>/,
 * the path the zip's dayrep_index.csv names, with a per-company upload log <company>_upload.txt.
 * Every answer is computed from that state. Run: java srnet.SrnetServer [port] [dataDir] [seed]
 */
package srnet;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class SrnetServer {

	private static final Pattern KEY = Pattern.compile("[A-Za-z][A-Za-z0-9]*");
	/** The upload folder SRnetUtils.createDriveDataZip writes into dayrep_index.csv. */
	private static final Pattern DRIVE_PATH =
			Pattern.compile("SRData/([A-Za-z0-9]+)/([A-Za-z0-9]+)/([A-Za-z0-9]+)/CSV/([0-9]{8})([A-Za-z0-9_]*)/");
	/** point.csv rows in order (brake, stop, handle, cross, smooth) and the two tags of each pair. */
	private static final String[][] POINT_TAGS = { { "BrakePower", "BrakeRate" }, { "StopPower", "StopTiming" },
			{ "HandleSize", "HandleRate" }, { "CrossPower", "CrossSpeed" }, { "SmoothGx", "SmoothRr" } };

	private final File dataDir;
	private final List<String[]> companies = new ArrayList<String[]>();
	private final List<String[]> offices = new ArrayList<String[]>();
	private final List<String[]> drivers = new ArrayList<String[]>();

	private SrnetServer(File dataDir, File seed) throws IOException {
		this.dataDir = dataDir;
		for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split(",");
			if (line.startsWith("#") || f.length < 2) {
				continue;
			}
			String[] rec = Arrays.copyOfRange(f, 1, f.length);
			if (!KEY.matcher("company".equals(f[0]) ? rec[2] : rec[1]).matches()) {
				throw new IOException("bad key in seed: " + line);
			}
			("company".equals(f[0]) ? companies : "office".equals(f[0]) ? offices : drivers).add(rec);
		}
	}

	/** Starts the server on 127.0.0.1:port with the seed named by -Dsrnet.seed (default stubs/srnet/seed.txt). */
	public static HttpServer start(int port, File dataDir) throws IOException {
		return start(port, dataDir, new File(System.getProperty("srnet.seed", "stubs/srnet/seed.txt")));
	}

	/** Stop it with stop(0) on the returned server. */
	public static HttpServer start(int port, File dataDir, File seed) throws IOException {
		final SrnetServer srnet = new SrnetServer(dataDir, seed);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/srnet/", srnet::handle);
		http.start();
		return http;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		File dataDir = new File(args.length > 1 ? args[1] : "target/srnet-data");
		start(port, dataDir, new File(args.length > 2 ? args[2] : "stubs/srnet/seed.txt"));
		System.out.println("SRnet stand-in on http://127.0.0.1:" + port + "/srnet/ data " + dataDir.getAbsolutePath());
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/srnet/".length());
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		byte[] body = ex.getRequestBody().readAllBytes();
		String answer;
		try {
			Map<String, String> p = new HashMap<String, String>();
			form(ex.getRequestURI().getRawQuery(), p);
			if (type.startsWith("application/x-www-form-urlencoded")) {
				form(new String(body, StandardCharsets.UTF_8), p);
			}
			if ("login".equals(path)) {
				answer = "<result>0</result>";
				for (String[] c : companies) {
					if (c[0].equals(p.get("company_name")) && c[1].equals(p.get("passward"))) {
						answer = "<result>1</result><company_key>" + c[2] + "</company_key>";
					}
				}
				answer = "<datas>" + answer + "</datas>";
			} else if (path.startsWith("verup/") && path.endsWith("/version.md5") && company(path.substring(6, path.length() - 12)) != null) {
				// Changes whenever the offices or drivers this company's login fetches change.
				String key = path.substring(6, path.length() - 12);
				StringBuilder all = new StringBuilder(offices(key));
				for (String[] o : offices) {
					all.append(o[0].equals(key) ? drivers(o[1]) : "");
				}
				StringBuilder md5 = new StringBuilder();
				for (byte b : MessageDigest.getInstance("MD5").digest(all.toString().getBytes(StandardCharsets.UTF_8))) {
					md5.append(String.format("%02x", b));
				}
				answer = md5.toString();
			} else if ("office".equals(path)) {
				answer = offices(p.get("company_key"));
			} else if ("driver".equals(path)) {
				answer = drivers(p.get("office_key"));
			} else if ("day_index".equals(path)) {
				StringBuilder recs = new StringBuilder("<datas>");
				for (String driverKey : p.get("driver_key").split("-")) {
					for (File drive : drives(driverKey, p.get("drive_month"))) {
						String day = drive.getName().substring(0, 8);
						recs.append("<rec><day_key>").append(day).append("</day_key><drive_date>")
								.append(day, 0, 4).append('-').append(day, 4, 6).append('-').append(day, 6, 8)
								.append(" 00:00:00</drive_date><sub_num>").append(drive.getName().substring(8))
								.append("</sub_num><out_time>").append(outTime(drive)).append("</out_time><driver_key>")
								.append(driverKey).append("</driver_key><diag_point>").append(diagPoint(drive))
								.append("</diag_point></rec>");
					}
				}
				answer = recs.append("</datas>").toString();
			} else if (path.startsWith("upload_log/") && path.endsWith("_upload.txt") && company(path.substring(11, path.length() - 11)) != null) {
				// The log holds ",time" per upload. DriveCalendar sorts the fields and takes the
				// second-to-last, so the key (a letter first, sorting after every time) leads.
				String key = path.substring(11, path.length() - 11);
				File log = new File(dataDir, key + "_upload.txt");
				answer = log.exists() ? key + new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
			} else if ("drive_subnum".equals(path)) {
				StringBuilder recs = new StringBuilder("<datas>");
				for (File drive : drives(p.get("driver_key"), p.get("sqldate"))) {
					recs.append("<rec><sub_num>").append(drive.getName().substring(8)).append("</sub_num></rec>");
				}
				answer = recs.append("</datas>").toString();
			} else if ("csv_path".equals(path)) {
				answer = "<result>0</result>";
				String name = p.get("sqldate").substring(0, 10).replace("-", "") + p.get("sub_num");
				for (File drive : drives(p.get("driver_key"), name)) {
					if (drive.getName().equals(name)) {
						answer = "<result>1</result><result_path>"
								+ dataDir.toPath().relativize(drive.toPath()).toString().replace(File.separatorChar, '/') + "/</result_path>";
					}
				}
				answer = "<datas>" + answer + "</datas>";
			} else if ("all_drive_data".equals(path)) {
				answer = allDriveData(p.get("date"), p.get("csv_path"));
			} else if ("upload".equals(path) && type.startsWith("multipart/form-data")) {
				if (!upload(multipart(body, type))) {
					send(ex, 400, "");
					return;
				}
				answer = "";
			} else {
				send(ex, 404, "");
				return;
			}
		} catch (Exception e) {
			send(ex, 400, String.valueOf(e));
			return;
		}
		send(ex, 200, answer);
	}

	private String[] company(String key) {
		for (String[] c : companies) {
			if (c[2].equals(key)) {
				return c;
			}
		}
		return null;
	}

	private String offices(String companyKey) {
		StringBuilder recs = new StringBuilder("<datas>");
		for (String[] o : offices) {
			if (o[0].equals(companyKey)) {
				recs.append("<rec><office_key>").append(o[1]).append("</office_key><office_id>").append(esc(o[2]))
						.append("</office_id><office_name>").append(esc(o[3])).append("</office_name><office_furigana>")
						.append(esc(o[4])).append("</office_furigana></rec>");
			}
		}
		return recs.append("</datas>").toString();
	}

	private String drivers(String officeKey) {
		StringBuilder recs = new StringBuilder("<datas>");
		for (String[] d : drivers) {
			if (d[0].equals(officeKey)) {
				recs.append("<rec><driver_key>").append(d[1]).append("</driver_key><user_id>").append(esc(d[2]))
						.append("</user_id><user_name>").append(esc(d[3])).append("</user_name><user_furigana>")
						.append(esc(d[4])).append("</user_furigana><office_key>").append(d[0]).append("</office_key></rec>");
			}
		}
		return recs.append("</datas>").toString();
	}

	/** Stored drives of a driver whose folder name (yyyyMMdd + sub number) starts with prefix, in name order. */
	private List<File> drives(String driverKey, String prefix) {
		List<File> list = new ArrayList<File>();
		if (!KEY.matcher(driverKey).matches()) {
			return list;
		}
		for (File company : dirs(new File(dataDir, "SRData"))) {
			for (File office : dirs(company)) {
				for (File drive : dirs(new File(new File(office, driverKey), "CSV"))) {
					if (drive.getName().startsWith(prefix)) {
						list.add(drive);
					}
				}
			}
		}
		list.sort(null);
		return list;
	}

	private static File[] dirs(File dir) {
		File[] list = dir.listFiles(File::isDirectory);
		return list == null ? new File[0] : list;
	}

	private static String outTime(File drive) throws IOException {
		return table(lines(drive, drive.getName().substring(0, 8) + "-b.csv"), "DepartureTime").get(0).get("DepartureTime");
	}

	private static int diagPoint(File drive) throws IOException {
		int sum = 0;
		List<String> point = lines(drive, "point.csv");
		for (int i = 0; i < POINT_TAGS.length; i++) {
			int score = Integer.parseInt(point.get(i).split(",")[1].trim());
			sum += score == 0 ? 20 : score; // as the app counts a category without events
		}
		return sum;
	}

	private String allDriveData(String date, String csvPath) throws IOException {
		File drive = new File(dataDir, csvPath);
		if (!DRIVE_PATH.matcher(csvPath).matches() || !date.matches("[0-9]{8}") || !new File(drive, date + "-a.csv").exists()) {
			return "<datas><result>0</result></datas>";
		}
		List<String> a = lines(drive, date + "-a.csv");
		StringBuilder xml = new StringBuilder("<datas><result>1</result><m_data>");
		recs(xml, table(lines(drive, date + "-m.csv"), "OccurDateTime"));
		xml.append("</m_data><b_data>");
		recs(xml, table(lines(drive, date + "-b.csv"), "DepartureTime"));
		xml.append("</b_data><d_data>");
		recs(xml, table(lines(drive, date + "-d.csv"), "DangerNo"));
		xml.append("</d_data><spd_chart><out_time><time>").append(esc(value(a, "OutTime")))
				.append("</time></out_time><Distance>").append(esc(value(a, "Distance"))).append("</Distance>");
		for (Map<String, String> row : table(a, "DateTime")) {
			xml.append("<spd_chrt_rec><time>").append(esc(row.get("DateTime"))).append("</time><spd>")
					.append(esc(row.get("Speed"))).append("</spd></spd_chrt_rec>");
		}
		// The app doubles the smaller value of each pair, so each value is half the score.
		xml.append("</spd_chart><diag_point_data>");
		List<String> point = lines(drive, "point.csv");
		for (int i = 0; i < POINT_TAGS.length; i++) {
			double half = Integer.parseInt(point.get(i).split(",")[1].trim()) / 2.0;
			for (String tag : POINT_TAGS[i]) {
				xml.append('<').append(tag).append('>').append(half).append("</").append(tag).append('>');
			}
		}
		return xml.append("</diag_point_data></datas>").toString();
	}

	/** Stores the zip under the path its dayrep_index.csv names (a re-upload replaces) and logs the time. */
	private boolean upload(Map<String, byte[]> parts) throws IOException {
		String companyKey = new String(parts.getOrDefault("company_key", new byte[0]), StandardCharsets.UTF_8);
		if (!parts.containsKey("Filename") || !parts.containsKey("upfile") || !parts.containsKey("Upload") || company(companyKey) == null) {
			return false;
		}
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(parts.get("upfile")))) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
				files.put(new File(e.getName()).getName(), zip.readAllBytes());
			}
		}
		byte[] index = files.get("dayrep_index.csv");
		String[] f = index == null ? new String[0] : new String(index, StandardCharsets.UTF_8).trim().split(",");
		Matcher m = DRIVE_PATH.matcher(f.length < 3 ? "" : f[2]);
		if (!m.matches() || !m.group(1).equals(companyKey)) {
			return false;
		}
		File drive = new File(dataDir, f[2]);
		clear(drive);
		drive.mkdirs();
		for (Map.Entry<String, byte[]> e : files.entrySet()) {
			Files.write(new File(drive, e.getKey()).toPath(), e.getValue());
		}
		try {
			outTime(drive);
			diagPoint(drive);
		} catch (Exception e) {
			clear(drive);
			drive.delete();
			return false;
		}
		String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
		Files.write(new File(dataDir, companyKey + "_upload.txt").toPath(), ("," + now).getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		return true;
	}

	private static void clear(File dir) {
		File[] old = dir.listFiles();
		for (File f : old == null ? new File[0] : old) {
			f.delete();
		}
	}

	private static List<String> lines(File drive, String name) throws IOException {
		return Files.readAllLines(new File(drive, name).toPath(), StandardCharsets.UTF_8);
	}

	/** The value of a "Key,value" line. */
	private static String value(List<String> lines, String key) {
		for (String line : lines) {
			if (line.startsWith(key + ",")) {
				return line.substring(key.length() + 1);
			}
		}
		return "";
	}

	/** The rows under the header line that starts with first, up to a blank line, keyed by header. */
	private static List<Map<String, String>> table(List<String> lines, String first) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		String[] header = null;
		for (String line : lines) {
			if (header == null) {
				header = line.startsWith(first + ",") ? line.split(",") : null;
				continue;
			}
			if (line.trim().isEmpty()) {
				break;
			}
			String[] v = line.split(",", -1);
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 0; i < header.length; i++) {
				row.put(header[i], i < v.length ? v[i] : "");
			}
			rows.add(row);
		}
		return rows;
	}

	private static void recs(StringBuilder xml, List<Map<String, String>> rows) {
		for (Map<String, String> row : rows) {
			xml.append("<rec>");
			for (Map.Entry<String, String> e : row.entrySet()) {
				xml.append('<').append(e.getKey()).append('>').append(esc(e.getValue())).append("</").append(e.getKey()).append('>');
			}
			xml.append("</rec>");
		}
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void form(String s, Map<String, String> into) {
		for (String pair : s == null ? new String[0] : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** The parts of a multipart/form-data body by name (bytes kept as sent). */
	private static Map<String, byte[]> multipart(byte[] body, String type) {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part);
			if (head < 0 || !name.find() || name.start() > head) {
				continue;
			}
			String content = part.substring(head + 4);
			content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
			parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}

	private static void send(HttpExchange ex, int code, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", (text.startsWith("<") ? "text/xml" : "text/plain") + "; charset=UTF-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
