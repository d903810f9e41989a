package ixvevo.ms.db;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import ixvevo.common.MScanException;
import ixvevo.ms.db.uniprot.UniprotTools;

/**
 * Mapping of protein ids of one database to the ids of another. Ids of the same database map to
 * themselves; otherwise, with remote set and both databases known to the UniProt mapping service,
 * the service is asked. Ids without a mapping have no entry.
 */
public class DbMapping {

	private final LinkedHashMap<String, Vector<String>> mToDbMapping = new LinkedHashMap<>();

	public DbMapping(int fromDb, int toDb, Vector<String> ids, boolean remote) throws MScanException {

		StringBuilder query = new StringBuilder();
		String[] fromInfo = DbTools.getMappingInfo(fromDb), toInfo = DbTools.getMappingInfo(toDb);
		Vector<String> same;

		for (String id : ids) {
			if (id == null || id.length() == 0)
				continue;
			if (fromDb == toDb) {
				mToDbMapping.put(id, same = new Vector<>());
				same.add(id);
			}
			else
				query.append(query.length() > 0 ? "+" : "").append(id);
		}

		if (query.length() > 0 && remote && fromInfo != null && toInfo != null && "t".equals(fromInfo[2]) && "t".equals(toInfo[2]))
			mToDbMapping.putAll(UniprotTools.getIdMapping(fromInfo[1], toInfo[1], query.toString()));
	}

	public LinkedHashMap<String, Vector<String>> getToDbMapping() {
		return mToDbMapping;
	}

	/**
	 * @return the ids the given ids map to, each once, in order
	 */
	public Vector<String> getToDbIds(Vector<String> fromIds) {

		Vector<String> toIds = new Vector<>(), mapped;

		for (String id : fromIds)
			if ((mapped = mToDbMapping.get(id)) != null)
				for (String toId : mapped)
					if (!toIds.contains(toId))
						toIds.add(toId);

		return toIds;
	}

	/**
	 * @return the ids that map to toId (empty when none)
	 */
	public Vector<String> getFromDbIds(String toId) {

		Vector<String> fromIds = new Vector<>();

		for (Map.Entry<String, Vector<String>> entry : mToDbMapping.entrySet())
			if (entry.getValue().contains(toId))
				fromIds.add(entry.getKey());

		return fromIds;
	}
}
