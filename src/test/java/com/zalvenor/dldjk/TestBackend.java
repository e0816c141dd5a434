/*
 * Keeps at most one BackendServer running for the tests and points the app's dldjk.host system
 * property at it while it runs. start always stops any earlier server first, and stop puts the
 * property back as it was before that start. copyData gives a test its own writable copy of DATA
 * to pass to start(File).
 */
package com.zalvenor.dldjk;

import backendstub.BackendServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * Starts the backend stand-in in-process on a free port and points the app at it (dldjk.host).
 */
public final class TestBackend {

    public static final File DATA = new File("stubs/backend-data");

    private static BackendServer server;
    /** The host setting before start (e.g. a closed local port from the build), put back by stop. */
    private static String previousHost;

    private TestBackend() {
    }

    public static BackendServer start() throws IOException {
        return start(DATA);
    }

    public static BackendServer start(File dataDir) throws IOException {
        // stop runs before previousHost is read, so the saved value is the one from before any
        // test server, not an earlier server's URL.
        stop();
        previousHost = System.getProperty("dldjk.host");
        server = new BackendServer(dataDir).start();
        System.setProperty("dldjk.host", server.getBaseUrl());
        return server;
    }

    /** A fresh copy of the stand-in's data in a temporary folder, for a test to change. */
    public static Path copyData() throws IOException {
        Path dir = Files.createTempDirectory("backend-data");
        Path src = DATA.toPath();
        try (Stream<Path> files = Files.walk(src)) {
            // Files.walk gives the root first and each folder before its contents, so folders
            // exist before files are copied into them. The root maps to dir itself, which
            // createDirectories accepts as already existing.
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = dir.resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to);
            }
        }
        return dir;
    }

    public static void stop() {
        // Without a running server nothing changes, so a second stop leaves the property alone.
        if (server != null) {
            server.stop();
            server = null;
            if (previousHost == null) {
                System.clearProperty("dldjk.host");
            } else {
                System.setProperty("dldjk.host", previousHost);
            }
        }
    }
}
