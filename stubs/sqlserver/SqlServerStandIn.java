/*
 * Stand-in for the publisher's SQL Server, for runs and tests on this machine only: SQL Server
 * cannot be had here and no served package speaks its protocol as a server. It listens on
 * loopback and speaks just the part of TDS 7.1 that jTDS 1.3.1 sends for the message form (login,
 * plain batches, and the RPCs sp_prepare, sp_execute and sp_executesql), handing every statement
 * and its parameters on to an embedded H2 database that holds payam_modafeaneharam. What H2 does
 * is what the client hears, and an H2 error becomes a TDS error token. The one thing it answers
 * itself is the server's own settings that jTDS asks for on connecting (SELECT @@MAX_PRECISION).
 */
package sqlserver;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SqlServerStandIn implements Closeable {

    private static final int QUERY = 1, RPC = 3, REPLY = 4, LOGIN7 = 16;
    private static final int SP_EXECUTESQL = 10, SP_PREPARE = 11, SP_EXECUTE = 12;
    private static final int DONE = 0xFD, DONEPROC = 0xFE, DONEINPROC = 0xFF;
    private static final int DONE_MORE = 0x01, DONE_ERROR = 0x02, DONE_COUNT = 0x10;
    /** SQL_Latin1_General_CP1_CI_AS, the server's collation. */
    private static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34};
    /** The server's maximum decimal precision, which jTDS asks for on connecting. */
    private static final String MAX_PRECISION = "38";

    private final String url;
    private final String user;
    private final String password;
    private final ServerSocket server;

    /** Listens on a free loopback port; url names the H2 database, which gets the table. */
    public SqlServerStandIn(String url, String user, String password) throws IOException, SQLException {
        this.url = url;
        this.user = user;
        this.password = password;
        try (Connection h2 = h2(); Statement st = h2.createStatement()) {
            st.execute("CREATE TABLE IF NOT EXISTS payam_modafeaneharam (onvan NVARCHAR(4000), "
                    + "TelHamrah NVARCHAR(50), matn NCLOB, tarikh INT, bakhsh NVARCHAR(50))");
        }
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket client = server.accept();
                    Thread session = new Thread(() -> serve(client));
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private Connection h2() throws SQLException {
        return new org.h2.Driver().connect(url, new Properties());
    }

    private void serve(Socket client) {
        try (Socket socket = client; Connection h2 = h2()) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            Map<Integer, PreparedStatement> prepared = new HashMap<>();
            while (true) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] header = new byte[8];
                do {
                    in.readFully(header);
                    byte[] part = new byte[((header[2] & 0xFF) << 8 | (header[3] & 0xFF)) - 8];
                    in.readFully(part);
                    body.write(part);
                } while ((header[1] & 1) == 0);
                ByteBuffer message = ByteBuffer.wrap(body.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
                Reply reply = new Reply();
                if (header[0] == LOGIN7) {
                    if (!login(message, reply)) {
                        reply.send(out);
                        return;
                    }
                } else if (header[0] == QUERY) {
                    batch(h2, text(message, message.remaining() / 2), reply);
                } else if (header[0] == RPC) {
                    rpc(h2, prepared, message, reply);
                } else {
                    // Any other packet type ends the session, an attention packet included, where
                    // SQL Server would cancel the running request and acknowledge it.
                    return;
                }
                reply.send(out);
            }
        } catch (IOException | SQLException e) {
            // The client went away, or H2 could not be opened: the session ends.
        }
    }

    private boolean login(ByteBuffer login, Reply reply) {
        String loginUser = field(login, 40);
        char[] scrambled = field(login, 44).toCharArray();
        for (int i = 0; i < scrambled.length; i++) {
            int c = scrambled[i];
            scrambled[i] = (char) ((((c >> 4) & 0x0F0F) | ((c << 4) & 0xF0F0)) ^ 0x5A5A);
        }
        // Only the user and password are checked; the requested database is echoed back as the
        // current one whether or not it exists, while SQL Server refuses a login to a database it
        // does not have.
        if (!loginUser.equals(user) || !new String(scrambled).equals(password)) {
            reply.error(18456, "Login failed for user '" + loginUser + "'.");
            reply.done(DONE, DONE_ERROR, 0);
            return false;
        }
        String database = field(login, 68);
        reply.b(0xE3).s(3 + 2 * database.length()).b(1).b(database.length()).str(database).b(0);
        reply.b(0xE3).s(8).b(7).b(5).bytes(COLLATION).b(0);
        String product = "SqlServerStandIn";
        reply.b(0xAD).s(10 + 2 * product.length()).b(1).bytes(new byte[] {0x71, 0, 0, 1})
                .b(product.length()).str(product).bytes(new byte[] {8, 0, 0, 0});
        reply.done(DONE, 0, 0);
        return true;
    }

    private void batch(Connection h2, String sql, Reply reply) {
        if (sql.trim().toUpperCase().startsWith("SELECT @@MAX_PRECISION")) {
            List<String[]> rows = new ArrayList<>();
            rows.add(new String[] {MAX_PRECISION});
            reply.table(new String[] {""}, rows);
            reply.done(DONE, DONE_COUNT, 1);
            return;
        }
        try (Statement st = h2.createStatement()) {
            reply.done(DONE, DONE_COUNT, answer(st, st.execute(sql), reply));
        } catch (SQLException e) {
            reply.error(e.getErrorCode(), e.getMessage());
            reply.done(DONE, DONE_ERROR, 0);
        }
    }

    private void rpc(Connection h2, Map<Integer, PreparedStatement> prepared, ByteBuffer call, Reply reply) {
        int nameLength = call.getShort() & 0xFFFF;
        int proc = nameLength == 0xFFFF ? call.getShort() : -1;
        String name = proc < 0 ? text(call, nameLength) : "";
        if (name.equalsIgnoreCase("sp_executesql")) proc = SP_EXECUTESQL;
        if (name.equalsIgnoreCase("sp_prepare")) proc = SP_PREPARE;
        if (name.equalsIgnoreCase("sp_execute")) proc = SP_EXECUTE;
        call.getShort(); // option flags
        try {
            List<Object> params = new ArrayList<>();
            while (call.hasRemaining()) {
                int paramName = call.get() & 0xFF;
                call.position(call.position() + 2 * paramName + 1); // name, status
                params.add(value(call));
            }
            if (proc == SP_PREPARE) {
                PreparedStatement ps = h2.prepareStatement(markers((String) params.get(2)));
                int handle = prepared.size() + 1;
                prepared.put(handle, ps);
                reply.b(0xAC).s(0).b(0).b(1).bytes(new byte[4]).b(0x26).b(4).b(4).i(handle);
            } else if (proc == SP_EXECUTE) {
                PreparedStatement ps = prepared.get((Integer) params.get(0));
                if (ps == null)
                    throw new SQLException("Could not find prepared statement with handle " + params.get(0) + ".", "S1000", 8179);
                execute(ps, params.subList(1, params.size()), reply);
            } else if (proc == SP_EXECUTESQL) {
                try (PreparedStatement ps = h2.prepareStatement(markers((String) params.get(0)))) {
                    execute(ps, params.subList(2, params.size()), reply);
                }
            } else {
                // Procedures other than these three, such as sp_unprepare, end in error 2812 here,
                // though SQL Server provides them.
                throw new SQLException("Could not find stored procedure '" + (proc < 0 ? name : "#" + proc) + "'.", "42000", 2812);
            }
            reply.done(DONEPROC, 0, 0);
        } catch (SQLException e) {
            reply.error(e.getErrorCode(), e.getMessage());
            reply.done(DONEPROC, DONE_ERROR, 0);
        }
    }

    private void execute(PreparedStatement ps, List<Object> values, Reply reply) throws SQLException {
        for (int i = 0; i < values.size(); i++)
            ps.setObject(i + 1, values.get(i));
        reply.done(DONEINPROC, DONE_MORE | DONE_COUNT, answer(ps, ps.execute(), reply));
    }

    /** Sends the statement's result set, if it has one, and returns the row or update count. */
    private static int answer(Statement st, boolean hasResultSet, Reply reply) throws SQLException {
        if (!hasResultSet)
            return Math.max(st.getUpdateCount(), 0);
        try (ResultSet rs = st.getResultSet()) {
            ResultSetMetaData meta = rs.getMetaData();
            String[] names = new String[meta.getColumnCount()];
            for (int i = 0; i < names.length; i++)
                names[i] = meta.getColumnLabel(i + 1);
            List<String[]> rows = new ArrayList<>();
            while (rs.next()) {
                String[] row = new String[names.length];
                for (int i = 0; i < names.length; i++)
                    row[i] = rs.getString(i + 1);
                rows.add(row);
            }
            reply.table(names, rows);
            return rows.size();
        }
    }

    /** T-SQL's numbered markers @P0, @P1... become H2's ?1, ?2... */
    private static String markers(String sql) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("@P(\\d+)").matcher(sql);
        StringBuffer translated = new StringBuffer();
        while (m.find())
            m.appendReplacement(translated, "?" + (Integer.parseInt(m.group(1)) + 1));
        return m.appendTail(translated).toString();
    }

    /** One RPC parameter value: INTN, NVARCHAR or NTEXT, as jTDS sends them. */
    private static Object value(ByteBuffer b) throws SQLException {
        int type = b.get() & 0xFF;
        if (type == 0x26) {
            b.get();
            int length = b.get();
            return length == 0 ? null : length == 8 ? (Object) b.getLong() : (Object) b.getInt();
        }
        if (type == 0xE7) {
            b.getShort();
            b.position(b.position() + 5);
            int length = b.getShort() & 0xFFFF;
            return length == 0xFFFF ? null : text(b, length / 2);
        }
        if (type == 0x63) {
            b.getInt();
            b.position(b.position() + 5);
            return text(b, b.getInt() / 2);
        }
        throw new SQLException("Unsupported parameter type 0x" + Integer.toHexString(type) + ".", "HY004", 8016);
    }

    /** A LOGIN7 string: offset and length in characters at pos. */
    private static String field(ByteBuffer login, int pos) {
        login.position(login.getShort(pos) & 0xFFFF);
        return text(login, login.getShort(pos + 2) & 0xFFFF);
    }

    private static String text(ByteBuffer b, int chars) {
        byte[] utf16 = new byte[2 * chars];
        b.get(utf16);
        return new String(utf16, StandardCharsets.UTF_16LE);
    }

    /** The tokens of one reply, sent as packets of type REPLY. */
    private static final class Reply extends ByteArrayOutputStream {

        Reply b(int v) {
            write(v);
            return this;
        }

        Reply s(int v) {
            return b(v).b(v >> 8);
        }

        Reply i(int v) {
            return s(v).s(v >> 16);
        }

        Reply bytes(byte[] v) {
            write(v, 0, v.length);
            return this;
        }

        Reply str(String v) {
            return bytes(v.getBytes(StandardCharsets.UTF_16LE));
        }

        void done(int token, int status, int count) {
            b(token).s(status).s(0).i(count);
        }

        void error(int number, String message) {
            String server = "SqlServerStandIn";
            b(0xAA).s(14 + 2 * (message.length() + server.length())).i(number).b(1).b(16)
                    .s(message.length()).str(message).b(server.length()).str(server).b(0).s(1);
        }

        /** COLMETADATA and ROW tokens, every column as NVARCHAR. */
        void table(String[] names, List<String[]> rows) {
            // Every column is described as NVARCHAR and every value sent as its string, whatever
            // the H2 type; SQL Server describes each column by its own type.
            b(0x81).s(names.length);
            for (String name : names)
                s(0).s(1).b(0xE7).s(8000).bytes(COLLATION).b(name.length()).str(name);
            for (String[] row : rows) {
                b(0xD1);
                for (String v : row) {
                    if (v == null)
                        s(0xFFFF);
                    else
                        s(2 * v.length()).str(v);
                }
            }
        }

        void send(OutputStream out) throws IOException {
            byte[] data = toByteArray();
            int pos = 0;
            do {
                int n = Math.min(4088, data.length - pos);
                boolean last = pos + n == data.length;
                out.write(new byte[] {REPLY, (byte) (last ? 1 : 0), (byte) ((n + 8) >> 8), (byte) (n + 8), 0, 0, 1, 0});
                out.write(data, pos, n);
                pos += n;
            } while (pos < data.length);
            out.flush();
        }
    }
}
