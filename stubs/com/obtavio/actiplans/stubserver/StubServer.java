/*
 * Stand-in for the company's leave server: its JSON-RPC endpoint
 * (POST {context}/rpc and {context}/rpc;jsessionid=ID), sessions, sign-in with the challenge-response
 * password scheme, and the calls the app makes. Loopback only; data in LeaveData.
 * Also stands in for the vendor's site: POST /support/MobileAppErrorReport.php?osName=... stores
 * each error report in a file of a temporary directory and logs it.
 * Start: StubServer PORT [DATA_FILE] (default stubs/server-data.json).
 */
package com.obtavio.actiplans.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obtavio.actiplans.mobilecore.CustomGson;
import com.obtavio.actiplans.mobilecore.model.LeaveRecord;
import com.obtavio.actiplans.mobilecore.model.LeaveStatus;
import com.obtavio.actiplans.mobilecore.model.LeaveTrack;
import com.obtavio.actiplans.mobilecore.network.beans.Challenge;
import com.obtavio.actiplans.mobilecore.network.beans.LoginResult;
import com.obtavio.actiplans.mobilecore.network.beans.RpcError;
import com.obtavio.actiplans.mobilecore.network.beans.RpcResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.LocalDate;

public class StubServer {
    private static final String NO_RIGHT_TO_MANAGE_LICENSES =
            "com.obtavio.actitime.services.LoginService$LicensingInfo$NoRightToManageLicensesException";
    private static final String SESSION_PARAM = ";jsessionid=";

    /** An RPC error: its trace starts with the exception class name, as the app matches it. */
    static class RpcFault extends Exception {
        final String exceptionClass;

        RpcFault(String exceptionClass, String message) {
            super(message);
            this.exceptionClass = exceptionClass;
        }
    }

    private static class Session {
        String challenge;
        LeaveData.Account account;
    }

    private final Gson gson = CustomGson.get();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<Integer, String> deviceTokens = new HashMap<>();
    private final List<File> errorReports = new ArrayList<>();
    private final File errorReportDir = Files.createTempDirectory("error-reports").toFile();
    private final LeaveData data;
    private final HttpServer http;
    private final Method md5;
    private boolean demoDataReported;

    private StubServer(int port, File dataFile) throws IOException, ReflectiveOperationException {
        data = new LeaveData(dataFile);
        // The app's own hash (package-private), so the check is exactly the one the app makes.
        md5 = Class.forName("com.obtavio.actiplans.mobilecore.network.MD5").getMethod("calc", String.class);
        md5.setAccessible(true);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.createContext("/support/MobileAppErrorReport.php", this::errorReport);
        http.start();
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server-data.json"));
        System.out.println("Leave server stand-in listening at http://127.0.0.1:" + server.getPort() + "/");
    }

    /** Port 0 takes a free port. */
    public static StubServer start(int port, File dataFile) throws IOException, ReflectiveOperationException {
        return new StubServer(port, dataFile);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** For tests: the device token the user last saved, or null. */
    public synchronized String getDeviceToken(String login) {
        return deviceTokens.get(data.account(login).id);
    }

    /** For tests: the user's record on the day as the server holds it, or null. */
    public synchronized LeaveRecord getRecord(String login, LocalDate day) {
        return data.record(data.account(login), day);
    }

    /** For tests: the files of the error reports received, oldest first. */
    public synchronized List<File> getErrorReports() {
        return new ArrayList<>(errorReports);
    }

    private synchronized void errorReport(HttpExchange exchange) throws IOException {
        File file = new File(errorReportDir, "report-" + (errorReports.size() + 1) + ".txt");
        Files.copy(exchange.getRequestBody(), file.toPath());
        errorReports.add(file);
        System.out.println("Error report (" + exchange.getRequestURI().getRawQuery() + ") stored in " + file
                + ":\n" + Files.readString(file.toPath()));
        exchange.sendResponseHeaders(200, -1);
        exchange.close();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        int rpc = path.lastIndexOf("/rpc");
        String rest = rpc < 0 ? "-" : path.substring(rpc + 4);
        if (!exchange.getRequestMethod().equals("POST") || !rest.isEmpty() && !rest.startsWith(SESSION_PARAM)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String sessionId = rest.isEmpty() ? null
                : URLDecoder.decode(rest.substring(SESSION_PARAM.length()), StandardCharsets.UTF_8);
        JsonObject request = JsonParser.parseReader(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        RpcResponse<Object> response = new RpcResponse<>();
        response.id = request.get("id").getAsInt();
        try {
            response.result = call(request.get("method").getAsString(), request.getAsJsonArray("params"), sessionId);
        } catch (RpcFault fault) {
            response.error = new RpcError();
            response.error.code = 500;
            response.error.msg = fault.getMessage();
            response.error.trace = fault.exceptionClass + ": " + fault.getMessage();
        }
        byte[] body = gson.toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private synchronized Object call(String method, JsonArray params, String sessionId) throws RpcFault {
        if (method.equals("LoginService_v3.getChallenge")) {
            Challenge challenge = new Challenge();
            challenge.sessionId = randomHex(16);
            challenge.challengeValue = randomHex(8);
            Session session = new Session();
            session.challenge = challenge.challengeValue;
            sessions.put(challenge.sessionId, session);
            return challenge;
        }
        Session session = sessionId == null ? null : sessions.get(sessionId);
        if (session == null) {
            throw new RpcFault("java.lang.IllegalStateException", "No valid session");
        }
        switch (method) {
            case "LoginService_v3.login":
                return login(session, param(params, 0, String.class), param(params, 1, String.class));
            case "LoginService_v3.logout":
                sessions.remove(sessionId);
                return null;
            case "LoginService_v3.getLicensingInfo":
                throw new RpcFault(NO_RIGHT_TO_MANAGE_LICENSES, "The user has no right to manage licenses");
        }
        LeaveData.Account me = session.account;
        if (me == null) {
            throw new RpcFault("java.lang.IllegalStateException", "Not signed in");
        }
        switch (method) {
            case "APMobileService_v3.getData":
                return data.dailyData(me, param(params, 0, LocalDate.class));
            case "APMobileService_v3.submitLeave":
                return data.submit(me, param(params, 0, LocalDate.class), param(params, 1, LeaveStatus.class),
                        param(params, 2, LeaveTrack.class), param(params, 3, String.class),
                        param(params, 4, LocalDate.class), param(params, 5, Boolean.class));
            case "APMobileService_v3.saveDeviceToken":
                deviceTokens.put(me.id, param(params, 0, String.class));
                return null;
            case "APMobileService_v3.getUserSchedule":
                return LeaveData.schedule(param(params, 0, LocalDate.class), param(params, 1, LocalDate.class));
            default:
                throw new RpcFault("java.lang.NoSuchMethodException", method);
        }
    }

    private LoginResult login(Session session, String name, String hash) {
        String challenge = session.challenge;
        session.challenge = null;
        LeaveData.Account account = data.account(name);
        LoginResult result = new LoginResult();
        if (account == null || challenge == null
                || !hash.equals(md5(md5(account.password) + challenge + name.toLowerCase(Locale.ROOT)))) {
            result.resultCode = LoginResult.ResultCode.error_authentication_failed;
        } else if (account.disabled) {
            result.resultCode = LoginResult.ResultCode.error_account_disabled;
        } else if (data.trialExpirationDate != null && data.trialExpirationDate.isBefore(LocalDate.now())) {
            result.resultCode = LoginResult.ResultCode.error_trial_expired;
        } else {
            session.account = account;
            result.resultCode = LoginResult.ResultCode.ok;
            result.userId = account.id;
            result.userNameInfo = LeaveData.user(account);
            result.serverUUID = data.serverUUID;
            result.availableServices = Collections.singletonList("APMobileService_v3");
            result.trialExpirationDate = data.trialExpirationDate;
            result.justLoadedDemoDataName = data.demoDataName == null || demoDataReported ? "" : data.demoDataName;
            demoDataReported = true;
        }
        return result;
    }

    private <T> T param(JsonArray params, int index, Class<T> type) {
        return gson.fromJson(params.get(index), type);
    }

    private String md5(String s) {
        try {
            return (String) md5.invoke(null, s);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        return HexFormat.of().formatHex(value);
    }
}
