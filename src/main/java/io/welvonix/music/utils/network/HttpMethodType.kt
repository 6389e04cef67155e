/*
 * Lists four request kinds: GET, POST, file upload and file download.
 */
package io.welvonix.music.utils.network

enum class HttpMethodType {
    GET, POST, UPLOAD_FILE, DOWNLOAD_FILE
}
