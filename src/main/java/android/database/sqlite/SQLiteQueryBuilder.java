/*
 * Assembles a SELECT statement as text from separate clause strings. It checks only that HAVING
 * comes with GROUP BY and that LIMIT is one or two numbers; the clauses themselves are pasted in
 * unchanged.
 */
package android.database.sqlite;

import java.util.regex.Pattern;

public class SQLiteQueryBuilder {
    /**
     * One count, or two numbers split by a comma, with spaces allowed around each: "10" and " 5 ,
     * 10 " pass, while "10 OFFSET 5" fails the whole-string match.
     */
    private static final Pattern LIMIT = Pattern.compile("\\s*\\d+\\s*(,\\s*\\d+\\s*)?");

    /** Joins the given clauses into one SELECT; null or empty clauses are left out. */
    public static String buildQueryString(boolean distinct, String tables, String[] columns, String where, String groupBy, String having, String orderBy,
            String limit) {
        if (empty(groupBy) && !empty(having)) throw new IllegalArgumentException("snx: HAVING clauses are only permitted when using a groupBy clause");
        if (!empty(limit) && !LIMIT.matcher(limit).matches()) throw new IllegalArgumentException("snx: invalid LIMIT clauses:" + limit);
        var sql = new StringBuilder(120).append("SELECT ");
        if (distinct) sql.append("DISTINCT ");
        // No columns, or an empty array, selects all: e.g. distinct with tables "t" and nothing
        // else gives "SELECT DISTINCT * FROM t".
        sql.append(columns != null && columns.length != 0 ? String.join(", ", columns) : "*");
        clause(sql, " FROM ", tables);
        clause(sql, " WHERE ", where);
        clause(sql, " GROUP BY ", groupBy);
        clause(sql, " HAVING ", having);
        clause(sql, " ORDER BY ", orderBy);
        clause(sql, " LIMIT ", limit);
        return sql.toString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static void clause(StringBuilder sql, String name, String clause) {
        if (!empty(clause)) sql.append(name).append(clause);
    }
}
