/*
 * Carries a picked file's path, name, uri, size and optional bytes, and flattens them into a
 * string-keyed map; the nested builder gathers fields through chained setters before build()
 * creates the object.
 */
package com.mr.flutter.plugin.filepicker

import android.net.Uri

class PickedFile(val path: String?, val name: String?, val uri: Uri?, val size: Long, val bytes: ByteArray?) {

    fun toMap(): HashMap<String, Any?> {
        // The uri goes out as its string form under "identifier"; a null uri becomes the text
        // "null" through Kotlin's nullable toString.
        return hashMapOf<String, Any?>(
            "path" to path,
            "name" to name,
            "size" to size,
            "bytes" to bytes,
            "identifier" to uri.toString()
        )
    }

    class PickedFileBuilder {
        private var path: String? = null
        private var name: String? = null
        private var uri: Uri? = null
        /**
         * Stays 0 unless setSize is called.
         */
        private var size: Long = 0
        private var bytes: ByteArray? = null

        fun setPath(path: String?): PickedFileBuilder {
            this.path = path
            return this
        }

        fun setName(name: String?): PickedFileBuilder {
            this.name = name
            return this
        }

        fun setUri(uri: Uri?): PickedFileBuilder {
            this.uri = uri
            return this
        }

        fun setSize(size: Long): PickedFileBuilder {
            this.size = size
            return this
        }

        fun setBytes(bytes: ByteArray): PickedFileBuilder {
            this.bytes = bytes
            return this
        }

        fun build() = PickedFile(path, name, uri, size, bytes)
    }
}
