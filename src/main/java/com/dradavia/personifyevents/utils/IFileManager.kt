package com.dradavia.personifyevents.utils

import java.io.File
import java.io.InputStream

interface IFileManager {
    /**
     * Null when the app ships no such asset.
     */
    fun getFromAssets(name: String): InputStream?

    /**
     * Writes the stream to dir/name.ext, replacing any file there, and returns the file's path.
     */
    fun create(stream: InputStream, name: String, ext: String, dir: File): String

    fun exists(name: String, ext: String, dir: File): File?

    fun lastModifiedDate(file: File): Long
}
