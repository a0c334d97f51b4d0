/*
 * Wraps file access: it reads bundled assets, copies a stream into dir/name.ext, and checks for or
 * dates such files. Because create and exists build the same path, a file written by one is found
 * by the other.
 */
package com.dradavia.personifyevents.utils

import android.content.Context

import java.io.File
import java.io.FileNotFoundException
import java.io.InputStream

class FileManager(private val context: Context) : IFileManager {
    /**
     * Any other IOException is not caught and reaches the caller.
     */
    override fun getFromAssets(name: String): InputStream? = try {
        context.assets.open(name)
    } catch (e: FileNotFoundException) {
        null
    }

    override fun create(stream: InputStream, name: String, ext: String, dir: File): String {
        val file = File(dir, "$name.$ext")
        // Both streams are closed when the copy ends or fails.
        stream.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file.path
    }

    override fun exists(name: String, ext: String, dir: File): File? =
        File(dir, "$name.$ext").takeIf { it.exists() }

    override fun lastModifiedDate(file: File): Long = file.lastModified()
}
