/* Small working replacement written for this project: a local stand-in for the public protein
 * database services (UniProt query, upload-list, mapping and text records; NCBI efetch), answering
 * from the FASTA and text files of one folder; also the program download folder. */
package server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Usage: java server.DbServer PORT FOLDER, then run the programs with
 * -Dixvevo.uniprot.url=http://127.0.0.1:PORT/ -Dixvevo.ncbi.url=http://127.0.0.1:PORT/
 * <p>
 * The folder is read at each request. Records: every *.fasta / *.fa file; a record is found by
 * any '|'-separated field of the first word of its header (">sp|P12345|NAME_HUMAN ..." by P12345
 * or NAME_HUMAN, ">gi|123|ref|NP_1| ..." by 123 or NP_1, ">YAL001C ..." by YAL001C). Text
 * records: ID.txt (UniProt flat file) and ID.gp (GenPept, else ID.txt). Id mappings: lines
 * "FROM fromId TO toId" of mapping.tab (e.g. "SGD_ID YAL001C ACC P34111"); ACC to ACC maps ids
 * to themselves. Paths answered:
 * <ul>
 * <li>/uniprot/?query=IDS&amp;format=fasta and /uploadlists/?query=IDS&amp;format=fasta: the records</li>
 * <li>/uniprot/ID.txt: the text record</li>
 * <li>/mapping/?from=F&amp;to=T&amp;format=tab&amp;query=IDS: "From	To" and one line per mapped pair</li>
 * <li>/efetch.fcgi?db=protein&amp;rettype=fasta|gp&amp;id=IDS: the records or the text records</li>
 * <li>/mscan/download/NAME: the file NAME of the folder as it is (e.g. MScan.properties, the
 * update file that -Dmscan.update.url=http://127.0.0.1:PORT/mscan/download/MScan.properties
 * makes the programs read)</li>
 * </ul>
 * IDS are separated by '+', ',' or blanks. Unknown ids give no output; unknown paths and missing
 * text records answer 404.
 */
public final class DbServer {

	private DbServer() {
	}

	public static void main(String[] args) throws IOException {

		if (args.length != 2) {
			System.err.println("Usage: java server.DbServer PORT FOLDER");
			System.exit(1);
		}

		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Serving " + args[1] + " at http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/**
	 * Starts the server on the loopback address (port 0: any free port, see getAddress()).
	 */
	public static HttpServer start(int port, File folder) throws IOException {

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);

		server.createContext("/", exchange -> {
			try {
				String body = answer(exchange.getRequestURI().getPath(), params(exchange.getRequestURI().getRawQuery()), folder);
				send(exchange, body == null ? 404 : 200, body == null ? "Not found\n" : body);
			} catch (IOException | RuntimeException e) {
				send(exchange, 500, e + "\n");
			}
		});
		server.start();

		return server;
	}

	private static String answer(String path, Map<String, String> params, File folder) throws IOException {

		String[] ids = params.getOrDefault(path.startsWith("/efetch") ? "id" : "query", "").trim().split("[\\s,+]+");

		if (path.equals("/uniprot/") || path.equals("/uploadlists/") || (path.startsWith("/efetch") && !"gp".equals(params.get("rettype"))))
			return records(folder, ids);
		if (path.startsWith("/uniprot/") && path.endsWith(".txt"))
			return text(folder, path.substring(9, path.length() - 4), ".txt");
		if (path.startsWith("/efetch"))
			return text(folder, ids[0], ".gp");
		if (path.equals("/mapping/"))
			return mapping(folder, params.get("from"), params.get("to"), ids);
		if (path.startsWith("/mscan/download/"))
			return file(new File(folder, path.substring(16)), path.substring(16));

		return null;
	}

	/** @return the FASTA records (header and sequence lines) of the folder, by header */
	private static Map<String, String> readRecords(File folder) throws IOException {

		Map<String, String> records = new LinkedHashMap<>();
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".fasta") || name.endsWith(".fa"));
		String header = null;

		for (File file : files == null ? new File[0] : files)
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
				if (line.startsWith(">"))
					records.put(header = line, "");
				else if (header != null)
					records.put(header, records.get(header) + line + "\n");
			}

		return records;
	}

	private static String records(File folder, String[] ids) throws IOException {

		StringBuilder sb = new StringBuilder();

		for (Map.Entry<String, String> record : readRecords(folder).entrySet())
			for (String key : record.getKey().substring(1).split("\\s", 2)[0].split("\\|"))
				if (!key.isEmpty() && List.of(ids).contains(key)) {
					sb.append(record.getKey()).append('\n').append(record.getValue());
					break;
				}

		return sb.toString();
	}

	private static String text(File folder, String id, String extension) throws IOException {

		File file = new File(folder, id + extension);

		if (!file.isFile())
			file = new File(folder, id + ".txt");

		return file(file, id);
	}

	/** @return the file's text, null if name (the part asked for) is not a plain name or there is no such file */
	private static String file(File file, String name) throws IOException {

		return name.matches("[\\w.-]+") && file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
	}

	private static String mapping(File folder, String from, String to, String[] ids) throws IOException {

		StringBuilder sb = new StringBuilder("From\tTo\n");
		File file = new File(folder, "mapping.tab");
		List<String> lines = file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new ArrayList<>();

		for (String id : ids) {
			if (id.isEmpty())
				continue;
			if ("ACC".equals(from) && "ACC".equals(to))
				sb.append(id).append('\t').append(id).append('\n');
			for (String line : lines) {
				String[] f = line.trim().split("\\s+");
				if (f.length == 4 && f[0].equals(from) && f[1].equals(id) && f[2].equals(to))
					sb.append(id).append('\t').append(f[3]).append('\n');
			}
		}

		return sb.toString();
	}

	private static Map<String, String> params(String rawQuery) {

		Map<String, String> params = new LinkedHashMap<>();

		if (rawQuery != null)
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}

		return params;
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {

		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);

		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
