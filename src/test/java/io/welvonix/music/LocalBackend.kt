/*
 * Gives tests a real HTTP backend running in a child JVM, plus two polling helpers for
 * Robolectric's main looper. LocalBackend picks a free port, starts the process and blocks in init
 * until its output says "listening". A daemon thread keeps collecting output into lines, which
 * logged searches. waitUntil and luaReplies both drive the main looper; luaReplies also flushes
 * the GL thread before reading the Lua bridge log.
 */
package io.welvonix.music

import android.os.Looper
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.cocos2dx.lib.Cocos2dxGLSurfaceView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Not a test: runs stubs/backend/Backend.java on a free 127.0.0.1 port with its own files folder
 * and keeps the lines it logs.
 */
class LocalBackend(vararg args: String) : AutoCloseable {
    val dir: File = Files.createTempDirectory("backend").toFile()
    /**
     * Binding port 0 lets the system choose a free loopback port; the socket is closed at once so
     * the backend can bind that port.
     */
    val port = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
    val url = "http://127.0.0.1:$port"
    /**
     * Copy-on-write, because the reader thread appends while test threads read.
     */
    val lines = CopyOnWriteArrayList<String>()
    /**
     * The java launcher runs a single .java source file directly; stderr is merged so every line
     * lands in lines.
     */
    private val process = ProcessBuilder(File(System.getProperty("java.home"), "bin/java").path,
        "stubs/backend/Backend.java", "$port", dir.path, *args).redirectErrorStream(true).start()

    init {
        val started = CountDownLatch(1)
        thread(isDaemon = true) {
            process.inputStream.bufferedReader().forEachLine {
                lines.add(it)
                // Only the first "listening" line matters; later countDown calls do nothing.
                if ("listening" in it) started.countDown()
            }
        }
        check(started.await(60, TimeUnit.SECONDS)) { "backend did not start: $lines" }
    }

    /** A logged line holding every one of the texts. */
    fun logged(vararg texts: String) = lines.any { line -> texts.all { it in line } }

    override fun close() {
        // Ends the child process; the temporary folder is left in place.
        process.destroy()
    }
}

/** Runs the main looper (and its clock) until the condition holds, for at most 60 s. */
fun waitUntil(what: String, condition: () -> Boolean) {
    // The deadline is wall-clock time, while each round also advances the looper clock by 100 ms.
    val end = System.currentTimeMillis() + 60_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // A short real sleep gives background threads time to run between rounds.
        Thread.sleep(20)
    }
}

/** "luaFunc json" of each call the engine's Lua bridge got, once the main looper and the GL thread are idle. */
fun luaReplies(): List<String> {
    shadowOf(Looper.getMainLooper()).idle()
    val latch = CountDownLatch(1)
    Cocos2dxGLSurfaceView.queueEvent { latch.countDown() }
    check(latch.await(60, TimeUnit.SECONDS)) { "GL thread stuck" }
    // removePrefix leaves exactly "luaFunc json" for each call.
    return ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").map { it.msg }
        .filter { it.startsWith("callLuaFunctionWithString ") }.map { it.removePrefix("callLuaFunctionWithString ") }
}
