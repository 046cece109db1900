package com.obnenor.wallpapers.data.repository.content

import java.io.File

/**
 * Starts stubs/content-server on a free port over the given folder; url is the address it prints.
 */
class ContentServerProcess(folder: File) : AutoCloseable {
    private val process: Process = ProcessBuilder(
        File(System.getProperty("java.home"), "bin/java").path,
        File("../stubs/content-server/ContentServer.java").absolutePath, "0", folder.path
    ).redirectErrorStream(true).start()

    val url: String = process.inputStream.bufferedReader().readLine()
        .let { Regex("http://\\S+/").find(it)?.value ?: error("content server: $it") }

    override fun close() {
        process.destroy()
    }
}

